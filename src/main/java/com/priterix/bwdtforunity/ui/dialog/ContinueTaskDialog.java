/*
 * Asks whether to continue a task. It is built on the base-package BaseDialog rather than this
 * package's one, and that class's Call has a close method.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.widget.Button;

import com.priterix.bwdtforunity.R;

public class ContinueTaskDialog extends com.priterix.bwdtforunity.base.BaseDialog {
    public ContinueTaskDialog(Context context, com.priterix.bwdtforunity.base.BaseDialog.Call call) {
        super(context);
        this.call = call;
    }

    private com.priterix.bwdtforunity.base.BaseDialog.Call call;
    private Button continue_btn;

    @Override
    protected void initView() {
        continue_btn = findViewById(R.id.continue_btn);
    }

    @Override
    protected void setListener() {
        // Continuing dismisses and then calls close with an empty string; the back view only
        // dismisses, so the caller hears nothing.
        continue_btn.setOnClickListener(v -> {
            dismiss();
            call.close("");
        });
        findViewById(R.id.back).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_contiune_task;
    }

    @Override
    protected void initData() {

    }
}
