/*
 * Shows a spinning image on a transparent dialog; the animation is loaded in initView and
 * restarted on every show.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.priterix.bwdtforunity.R;

public class LoadingDialog extends BaseDialog {
    ImageView img_1;
    Animation rotateAnimation;

    public LoadingDialog(Context context) {
        super(context, R.style.dialogTransparent);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog__loading_layout;
    }

    @Override
    protected void initView() {
        img_1 = findViewById(R.id.img_1);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_anim_voice);
        // A linear interpolator keeps the rotation speed constant instead of easing at each
        // cycle's ends.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
    }

    @Override
    public void show() {
        super.show();
        // The first super.show creates the dialog, running onCreate and so initView, which sets
        // rotateAnimation before this check.
        if (rotateAnimation != null) {
            img_1.startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }
}
