/*
 * Holds one rewarded video ad: init builds an ATRewardVideoAd for a placement id picked at random,
 * listens to it with this object and loads it. show plays the ad when it is ready and otherwise
 * only reloads. The callbacks reload after each play start and after each close, and they pass
 * start, close and click on to the VideoAdCall given to show. init must run before show, or show
 * throws NullPointerException.
 */
package com.priterix.bwdtforunity.ad;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.litemob.toponlib.LogUtils;
import com.litemob.toponlib.Super;
import com.litemob.toponlib.interfaces.VideoAdCall;

public class VideoManager implements ATRewardVideoListener {

    private ATRewardVideoAd atRewardVideoAd;
    /**
     * Set only by the two-argument show, so later one-argument show calls keep reporting to it.
     */
    private VideoAdCall videoAdCall;

    public void init(Activity activity, String... ads) {
        if (activity == null || ads == null) {
            throw new NullPointerException("activity or ads == null");
        }
        // An empty array would make nextInt(0) throw IllegalArgumentException, so it is refused
        // here.
        if (ads.length == 0) {
            throw new NullPointerException("ads.length == 0");
        }

        // Only the first init builds the ad; with ads {"a","b","c"}, nextInt(3) picks one id for
        // the manager's lifetime, and later init calls change nothing.
        if (atRewardVideoAd == null) {
            atRewardVideoAd = new ATRewardVideoAd(activity, ads[Super.random.nextInt(ads.length)]);
            atRewardVideoAd.setAdListener(this);
            atRewardVideoAd.load();
        }
    }

    public void show(Activity activity) {
        if (atRewardVideoAd == null) {
            throw new NullPointerException("请先调用init初始化激励视频");
        }
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        if (atRewardVideoAd.isAdReady()) {
            atRewardVideoAd.show(activity);
        } else {
            // Nothing plays in this case and onRewardedVideoAdLoaded does nothing, so the caller
            // must call show again once the load finishes.
            atRewardVideoAd.load();
        }
    }

    public void show(Activity activity, VideoAdCall videoAdCall) {
        if (atRewardVideoAd == null) {
            throw new NullPointerException("请先调用init初始化激励视频");
        }
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        this.videoAdCall = videoAdCall;
        if (atRewardVideoAd.isAdReady()) {
            atRewardVideoAd.show(activity);
        } else {
            atRewardVideoAd.load();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        // Load failures are only logged, and the VideoAdCall is not told.
        LogUtils.ee(adError.getDesc());
        LogUtils.ee(adError.printStackTrace());
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
        if (atRewardVideoAd != null) atRewardVideoAd.load();
        if (videoAdCall != null) videoAdCall.show();
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
        LogUtils.ee(adError.getDesc());
        LogUtils.ee(adError.printStackTrace());
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
        if (atRewardVideoAd != null) atRewardVideoAd.load();
        if (videoAdCall != null) videoAdCall.close();
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
        if (videoAdCall != null) videoAdCall.click();
    }

    @Override
    public void onReward(ATAdInfo adInfo) {
    }
}
