/*
 * Wraps one private SharedPreferences file named sp_util in static methods. init stores it in a
 * single field that every read and write then goes through, so calling either before init
 * dereferences null.
 */
package com.priterix.bwdtforunity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide string preferences; init must run first (BaseApplication does it at start).
 */
public class SPUtil {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so later reads return their default.
     */
    public static void put(String key, String value) {
        // apply saves to disk in the background, but getString sees the new value at once from
        // memory.
        preferences.edit().putString(key, value).apply();
    }
}
