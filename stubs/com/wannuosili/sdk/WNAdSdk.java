// Stand-in for the WN ad SDK: no network; a reward video load succeeds at once.
package com.wannuosili.sdk;

public class WNAdSdk {
    private static final AdManager adManager = new AdManager();

    public static void initialize(WNAdConfig config) {
    }

    public static AdManager getAdManager() {
        return adManager;
    }

    public static class AdManager {
        public void loadRewardVideoAd(WNAdSlot slot, WNRewardVideoAd.RewardVideoAdListener listener) {
            listener.onLoad(new WNRewardVideoAd());
        }
    }
}
