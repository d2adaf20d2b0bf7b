// Stand-in for the ad wrapper's bottom banner: the same plain banner as BannerManager.
package com.litemob.toponlib.ad;

public class BannerBottomManager extends BannerManager {
    private static final BannerBottomManager instance = new BannerBottomManager();

    public static BannerBottomManager getInstance() {
        return instance;
    }
}
