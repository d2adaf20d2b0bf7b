// Stand-in for Pangle's express (banner) ad: a solid view that reports its show when attached
// and its click when tapped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTNativeExpressAd {
    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = TTAdNative.solidView(context, Color.rgb(74, 144, 217), slot.width, slot.height, v -> {
            if (listener != null) listener.onAdShow(v, 1);
        });
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        // Calls onRenderSuccess before returning, and onRenderFail never fires, while Pangle
        // renders express ads asynchronously.
        listener.onRenderSuccess(view, slot.width, slot.height);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
