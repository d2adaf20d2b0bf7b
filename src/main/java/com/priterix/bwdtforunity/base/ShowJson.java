package com.priterix.bwdtforunity.base;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp log sink that URL-decodes each line so encoded query values read plainly in Logcat.
 */
public class ShowJson implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        try {
            // UTF-8 is always supported in Java, so the empty catch is never reached.
            Log.e("OkHttp--", URLDecoder.decode(message, "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
        }
    }
}
