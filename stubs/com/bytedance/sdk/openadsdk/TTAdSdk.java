// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): no network; its ads are plain solid
// views made here. getAdManager answers null until init has run, as nothing is set up before.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
