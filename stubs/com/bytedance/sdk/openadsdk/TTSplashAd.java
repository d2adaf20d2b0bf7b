// Stand-in for Pangle's splash ad: a solid view filling its parent. It reports its show when
// attached and its time over 3 s later; a tap on it skips.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = TTAdNative.solidView(context, Color.rgb(255, 179, 107), -1, -1, v -> {
            if (listener != null) {
                listener.onAdShow(v, 1);
                v.postDelayed(listener::onAdTimeOver, 3000);
            }
        });
        // A tap reports onAdSkip, never onAdClicked, while Pangle reports a tap on the splash as a
        // click.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdSkip();
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
