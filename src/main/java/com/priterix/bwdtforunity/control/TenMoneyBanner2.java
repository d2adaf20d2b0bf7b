/*
 * Keeps one banner-ad manager with its own static views and layouts, which preloads two express
 * banner ads and shows them in layouts that callers supply. init creates the loader and starts the
 * first request. Each returned ad is rendered, and a successful render stores the view in view or
 * view2 by the ad's position in the list. show and show2 attach the ready views, each impression
 * triggers a new load, and clicks report through this class's OverTask and, when requested, a
 * success message.
 */
package com.priterix.bwdtforunity.control;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.priterix.bwdtforunity.base.AppConfig;

import java.util.List;
import java.util.Random;

public class TenMoneyBanner2 {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static TenMoneyBanner2 bannerManager = null;
    private TTAdNative ttAdNative;

    private TTNativeExpressAd ttNativeExpressAd;
    private TTNativeExpressAd ttNativeExpressAd2;
    /**
     * Static rendered views, replaced each time a newer ad renders and read by show and show2 when
     * they are called.
     */
    private static View view;
    private static View view2;
    /**
     * Layouts the views were last attached to, remembered so close and close2 can empty them.
     */
    private static FrameLayout ad_layout;
    private static FrameLayout ad_layout2;
    private static ImageView back;

    private Random random = new Random();

    private OverTask overTask;

    /**
     * Set by show; when true, clicking either ad also sends the success message to
     * overTenSecondsDialog.
     */
    private boolean isDownTask = false;

    public static TenMoneyBanner2 getInstance() {
        if (bannerManager == null) {
            bannerManager = new TenMoneyBanner2();
        }
        return bannerManager;
    }

    /**
     * Must be called before show, since loadAd uses ttAdNative and the views only exist after a
     * render succeeds.
     */
    public void init() {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(Super.getContext());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(Super.getContext());
        back = new ImageView(Super.getContext());
        loadAd();
    }


    /**
     * Stretches the bitmap to the target size with separate x and y factors; for example, 300x150
     * to 150x150 uses factors 0.5 and 1.0, so the aspect ratio is not kept.
     */
    public Bitmap getNewBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = ((float) newWidth) / bWidth;
        float scaleH = ((float) newHeight) / bHeight;
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, true);
    }

    private void loadAd() {
        // Each request draws a random code id from AppConfig.BannerAdCode_Size6, which must be
        // non-empty because nextInt(0) throws, and asks for two ads at an express size of 285x130.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.BannerAdCode_Size6[random.nextInt(AppConfig.BannerAdCode_Size6.length)])
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(285, 130)
                .setImageAcceptedSize(640, 320)
                .build();

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The listener is attached before render so the render outcome reaches it; the
                // second ad exists only if the list has more than one entry.
                ttNativeExpressAd = list.get(0);
                bindAdListener(ttNativeExpressAd, 0);
                ttNativeExpressAd.render();

                if (list.size() > 1) {
                    ttNativeExpressAd2 = list.get(1);
                    bindAdListener(ttNativeExpressAd2, 1);
                    ttNativeExpressAd2.render();
                }
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad, final int index) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // OverTask runs on every click, while the message depends on the flag set by show.
                if (isDownTask) {
                    ControlManager.sendMessage("overTenSecondsDialog", "success");
                }

                if (overTask != null) {
                    overTask.over();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // Each impression requests fresh ads; already attached views stay until show or
                // show2 is called again.
                loadAd();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // index is the ad's list position, which picks the static field this render fills.
                if (index == 0) {
                    TenMoneyBanner2.view = view;
                } else {
                    TenMoneyBanner2.view2 = view;
                }
            }
        });
    }

    /**
     * If no view has rendered yet, the layout is still remembered, so close can clear it, but
     * nothing is added.
     */
    public void show(FrameLayout ad_layout, boolean type, OverTask task) {
        isDownTask = type;
        overTask = task;
        TenMoneyBanner2.ad_layout = ad_layout;
        if (ad_layout != null) {
            if (view != null) {
                ad_layout.removeAllViews();
                ad_layout.addView(view);
            }
        }
    }

    /**
     * Clears the given layout and the one remembered by show, then drops the remembered reference
     * so it is not cleared twice.
     */
    public void close(FrameLayout ad_layout2) {
        if (ad_layout2 != null) {
            ad_layout2.removeAllViews();
        }

        if (TenMoneyBanner2.ad_layout != null) {
            TenMoneyBanner2.ad_layout.removeAllViews();
            TenMoneyBanner2.ad_layout = null;
        }
    }

    /**
     * Shows the second ad's view, present only after a two-ad load whose second ad rendered.
     */
    public void show2(FrameLayout ad_layout2) {
        TenMoneyBanner2.ad_layout2 = ad_layout2;
        if (ad_layout2 != null) {
            if (view2 != null) {
                ad_layout2.removeAllViews();
                ad_layout2.addView(view2);
            }
        }
    }

    /**
     * Same as close, but for the layout remembered by show2.
     */
    public void close2(FrameLayout ad_layout2) {
        if (ad_layout2 != null) {
            ad_layout2.removeAllViews();
        }

        if (TenMoneyBanner2.ad_layout2 != null) {
            TenMoneyBanner2.ad_layout2.removeAllViews();
            TenMoneyBanner2.ad_layout2 = null;
        }
    }


    /**
     * Callback run on every ad click.
     */
    public interface OverTask {
        void over();
    }
}
