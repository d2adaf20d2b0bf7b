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
            Log.e("OkHttp--", URLDecoder.decode(message, "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException exception) {
            // A line that isn't valid URL encoding, such as "100%", is logged as it came.
            Log.e("OkHttp--", message);
        }
    }
}
