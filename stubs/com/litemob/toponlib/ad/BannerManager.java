// Stand-in for the ad wrapper's banner: show adds a plain banner at the foot of the activity,
// lifted by the margin; close removes it.
package com.litemob.toponlib.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.litemob.toponlib.container.BannerFrameLayout;

public class BannerManager {
    private static final BannerManager instance = new BannerManager();
    private BannerFrameLayout banner;

    public static BannerManager getInstance() {
        return instance;
    }

    public void show(Activity activity, int width, int height, int margin, BannerFrameLayout.Type... types) {
        close();
        banner = new BannerFrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = margin;
        activity.addContentView(banner, params);
    }

    public void close() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
