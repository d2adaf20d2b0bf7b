/*
 * Loads one TT banner express ad at a time and shows its rendered view inside a dialog's
 * FrameLayout. init creates the ad client and starts the first load, and each successful render
 * stores the view in a static field. show moves that view into the given layout, and each onAdShow
 * starts the next load so a fresh view is ready for the next dialog. The target layout and
 * background image are also static, so only one dialog layout is tracked at a time.
 */
package com.priterix.bwdtforunity.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.priterix.bwdtforunity.R;
import com.priterix.bwdtforunity.base.AppConfig;
import com.litemob.toponlib.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.util.List;

//弹窗的横幅广告
public class DialogBannerManager {
    /**
     * Lazily created single instance.
     */
    private static DialogBannerManager bannerManager;
    /**
     * Background image view created in init and reused for each show.
     */
    private static ImageView back;
    private TTAdNative ttAdNative;
    private TTNativeExpressAd ttNativeExpressAd;
    private boolean isFirst = false;

    public static DialogBannerManager getInstance() {
        if (bannerManager == null) {
            bannerManager = new DialogBannerManager();
        }
        return bannerManager;
    }

    /**
     * Latest rendered ad view; it is null until the first render succeeds and is replaced by each
     * later render.
     */
    private static View view;

    /**
     * Must run before loadAd, which uses ttAdNative; the background view is also created here.
     */
    public void init() {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(Super.getContext());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(Super.getContext());
        back = new ImageView(Super.getContext());
        loadAd();
    }

    /**
     * Scales each axis separately, so the aspect ratio is not kept; e.g. 630x280 to 945x420 scales
     * both axes by 1.5, while 600x300 to 945x420 stretches 1.575 wide and 1.4 tall.
     */
    public Bitmap getNewBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newBitmap;
    }


    private void loadAd() {
        // Only the first code in the configured array is used.
        String[] codes = AppConfig.BannerAdCode_Size6;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codes[0])
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(315, 140) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();

        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                //加载失败
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is kept, since one ad is requested.
                ttNativeExpressAd = ads.get(0);
                bindAdListener(ttNativeExpressAd);
                // The rendered view arrives later in onRenderSuccess.
                ttNativeExpressAd.render();
            }

        });
    }

    /**
     * Layout passed to the latest show and cleared by close; onAdShow adds the background only
     * while it is set and visible.
     */
    private static FrameLayout ad_layout;

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                // The background image is added only while a dialog layout is attached and
                // visible; it is removed first so repeated shows do not stack copies, and goes in
                // at index 0 so it sits behind the ad.
                if (ad_layout != null && ad_layout.isShown() && back != null) {
                    ad_layout.removeView(back);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // Same 315x140 dp as the requested express size, converted to pixels.
                    params.height = Super.dp2px(140);
                    params.width = Super.dp2px(315);
                    back.setLayoutParams(params);
                    Bitmap bm = BitmapFactory.decodeResource(UnityPlayer.currentActivity.getResources(), R.mipmap.banner_ad_back);
                    back.setImageBitmap(getNewBitmap(bm, params.width, params.height));
                    ad_layout.addView(back, 0);
                    LogUtils.ee("BannerManager调用了onAdShow");
                }
                // Starts loading the next ad; its render later replaces view for the next show
                // call.
                loadAd();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                DialogBannerManager.view = view;
            }
        });

    }


    /**
     * Records the layout even when no view has rendered yet; in that case the layout's contents
     * are left untouched.
     */
    public void show(FrameLayout ad_layout) {
        DialogBannerManager.ad_layout = ad_layout;
        if (ad_layout != null) {
            // Clearing first leaves the ad view as the layout's only child.
            if (view != null) {
                ad_layout.removeAllViews();
                ad_layout.addView(view);
            }
        }
    }

    /**
     * Clears both the passed layout and the one kept from show, then forgets the latter, so
     * onAdShow stops adding the background.
     */
    public void close(FrameLayout ad_layout) {
        if (ad_layout != null) {
            ad_layout.removeAllViews();
        }
        if (DialogBannerManager.ad_layout != null) {
            DialogBannerManager.ad_layout.removeAllViews();
            DialogBannerManager.ad_layout = null;
        }
    }

}
