/*
 * Plugs a WNAdSdk rewarded video into the ATRewardVideoAd mediation as a custom adapter.
 * loadCustomNetworkAd takes "adid" from serviceExtras and asks WNAdSdk for an ad. On load, the ad
 * is stored and given a listener that turns its show, click, close, complete and reward events
 * into mImpressionListener calls, and then the load is reported through mLoadListener. isAdReady
 * and show both work off the stored ad, which the close event clears.
 */
package com.priterix.bwdtforunity.ad;

import android.app.Activity;
import android.content.Context;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.litemob.toponlib.LogUtils;
import com.wannuosili.sdk.WNAdSdk;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.util.Map;

public class YLBVideoAdapter extends CustomRewardVideoAdapter {

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        LogUtils.e("优量宝appid：" + serviceExtras.get("appid"));
        LogUtils.e("优量宝adid：" + serviceExtras.get("adid"));
        // A missing "adid" makes toString throw NullPointerException before any load starts;
        // "appid" is only logged.
        loadAd(serviceExtras.get("adid").toString());
    }

    /**
     * Non-null only between a load and that ad's close.
     */
    private WNRewardVideoAd wnRewardVideoAd;

    @Override
    public boolean isAdReady() {
        LogUtils.e(wnRewardVideoAd != null);
        return wnRewardVideoAd != null;

    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkName() {
        // These return the text "null", not a null reference.
        return "null";
    }

    @Override
    public String getNetworkPlacementId() {
        return "null";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "null";
    }

    @Override
    public void show(Activity activity) {
        LogUtils.e("开始播放广告");
        // With no stored ad, this call does nothing and tells no listener.
        if (wnRewardVideoAd != null) {
            wnRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    private void loadAd(String adId) {

        WNAdSlot slot = new WNAdSlot.Builder().setSlotId(adId).setOrientation(1).build();
        WNAdSdk.getAdManager().loadRewardVideoAd(slot, new WNRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("优量宝：code=" + code + "    msg：" + message);
                mLoadListener.onAdLoadError(code + "", message);
            }

            @Override
            public void onLoad(WNRewardVideoAd ad) {
                // A null ad reports neither success nor error.
                if (ad != null) {
                    wnRewardVideoAd = ad;

                    // The listener is attached before onAdCacheLoaded, so events from the first
                    // show are already forwarded.
                    ad.setInteractionListener(new WNRewardVideoAd.InteractionListener() {
                        @Override
                        public void onAdShow() {
                            mImpressionListener.onRewardedVideoAdPlayStart();
                        }

                        @Override
                        public void onAdClick() {
                            mImpressionListener.onRewardedVideoAdPlayClicked();
                        }

                        @Override
                        public void onAdClose() {
                            // Cleared before the close is reported, so isAdReady is already false
                            // for whoever reacts to it; the next ad needs a new
                            // loadCustomNetworkAd.
                            wnRewardVideoAd = null;
                            mImpressionListener.onRewardedVideoAdClosed();
                        }

                        @Override
                        public void onVideoComplete() {
                            mImpressionListener.onRewardedVideoAdPlayEnd();
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            // Only a verified reward is forwarded; the amount and name are
                            // dropped.
                            if (rewardVerify) {
                                mImpressionListener.onReward();
                            }
                        }
                    });
                    mLoadListener.onAdCacheLoaded();
                }
            }
        });

    }

}
