// Stand-in for the ad wrapper's log helper: both levels log under the tag "LogUtils".
package com.litemob.toponlib;

import android.util.Log;

public class LogUtils {
    public static void e(Object msg) {
        Log.e("LogUtils", String.valueOf(msg));
    }

    public static void ee(Object msg) {
        Log.e("LogUtils", String.valueOf(msg));
    }
}
