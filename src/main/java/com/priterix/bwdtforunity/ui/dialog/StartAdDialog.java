/*
 * Displays a splash ad from TTAdSdk in a transparent dialog that ignores the back key. initData,
 * run from onCreate on first show, creates the ad loader and requests the ad. A load error or
 * timeout dismisses the dialog, and a loaded ad's view is placed in ad_layout, after which
 * skipping or the ad's countdown ending dismisses it.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.priterix.bwdtforunity.R;
import com.priterix.bwdtforunity.base.ADBaseDialog;

public class StartAdDialog extends ADBaseDialog {

    private FrameLayout ad_layout;

    public StartAdDialog(Context context) {
        super(context, R.style.dialogTransparent);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_start_ad;
    }

    @Override
    protected void initView() {
        ad_layout = findViewById(R.id.ad_layout);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        loadSplashAd();
    }

    private TTAdNative mTTAdNative;

    /**
     * Requests one splash ad for a 1080 by 1920 image with deep links allowed. The final 2000
     * argument is the load timeout in milliseconds, after which onTimeout fires.
     */
    private void loadSplashAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求开屏广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                dismiss();
            }

            @Override
            public void onTimeout() {
                dismiss();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad is ignored: nothing is added and the dialog is not dismissed here.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                //把SplashView添加到ViewGroup中
                ad_layout.removeAllViews();
                ad_layout.addView(view);

                // Click and show events are ignored; only the two end-of-ad events close the
                // dialog.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onAdSkip() {
                        dismiss();
                    }

                    @Override
                    public void onAdTimeOver() {
                        dismiss();
                    }
                });
            }
        }, 2000);
    }

    /**
     * Back presses are refused so the ad cannot be closed that way; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
