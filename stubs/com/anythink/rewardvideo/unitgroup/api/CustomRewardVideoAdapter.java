// Stand-in for TopOn's base of custom reward video adapters: the mediation layer sets the two
// listeners before it loads through the adapter.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public abstract class CustomRewardVideoAdapter {
    public LoadListener mLoadListener;
    public ImpressionListener mImpressionListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras);

    public abstract boolean isAdReady();

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract void show(Activity activity);

    public interface LoadListener {
        void onAdCacheLoaded();

        void onAdLoadError(String code, String message);
    }

    public interface ImpressionListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayEnd();

        void onRewardedVideoAdPlayClicked();

        void onRewardedVideoAdClosed();

        void onReward();
    }
}
