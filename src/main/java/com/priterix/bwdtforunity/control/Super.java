/*
 * Static holder of one Context. getWidth, getHeight and dp2px read the display metrics from it on
 * every call instead of caching them, so each of them throws if init never ran.
 */
package com.priterix.bwdtforunity.control;

import android.content.Context;

/**
 * The application context and the screen's size, set once at start by BaseApplication.
 */
public class Super {
    private static Context context;

    public static void init(Context context) {
        Super.context = context;
    }

    public static Context getContext() {
        return context;
    }

    //屏幕宽度，像素
    public static int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //屏幕高度，像素
    public static int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(int dp) {
        // Adds 0.5 before the int cast so the result rounds to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
