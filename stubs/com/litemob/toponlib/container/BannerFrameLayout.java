// Stand-in for the ad wrapper's banner container: a plain solid frame, and the placement types.
package com.litemob.toponlib.container;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class BannerFrameLayout extends FrameLayout {
    public BannerFrameLayout(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(74, 144, 217));
    }

    public enum Type {
        bottom, bottom_margin, center_w
    }
}
