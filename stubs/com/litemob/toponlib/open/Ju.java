// Stand-in for the ad wrapper's entry: no network. A shown video reports show and close; a shown
// interstitial only logs, as it has no callback.
package com.litemob.toponlib.open;

import android.app.Activity;
import android.content.Context;

import com.litemob.toponlib.LogUtils;
import com.litemob.toponlib.Super;
import com.litemob.toponlib.interfaces.FullVideoAdCall;
import com.litemob.toponlib.interfaces.VideoAdCall;

public class Ju {
    private static final AdManager adManager = new AdManager();

    public static void init(Context context, String appId, String appKey) {
        Super.init(context);
    }

    public static AdManager getVideoManager() {
        return adManager;
    }

    public static AdManager getFullVideoManager() {
        return adManager;
    }

    public static AdManager getInsertAdManager() {
        return adManager;
    }

    public static class AdManager {
        public void show(Activity activity, VideoAdCall call) {
            call.show();
            call.close();
        }

        public void show(Activity activity, FullVideoAdCall call) {
            call.show();
            call.close();
        }

        public void show(Activity activity) {
            LogUtils.e("insert ad shown");
        }
    }
}
