// Stand-in for the ad wrapper's globals: the context Ju.init gives, the screen width, a Random.
package com.litemob.toponlib;

import android.content.Context;

import java.util.Random;

public class Super {
    public static Random random = new Random();
    private static Context context;

    public static void init(Context context) {
        Super.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
