/*
 * Offers exit or stay for a task and reports the choice through Call as a string code: "1" for
 * staying, "2" for exiting.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.widget.Button;

import com.priterix.bwdtforunity.R;

public class ExitTaskDialog extends BaseDialog {
    public ExitTaskDialog(Context context, Call call) {
        super(context, R.style.dialogNoTransparent);
        this.call = call;
    }

    private Call call;
    private Button exit_btn;
    private Button no_exit_btn;

    @Override
    protected void initView() {
        exit_btn = findViewById(R.id.exit_btn);
        no_exit_btn = findViewById(R.id.no_exit_btn);
    }

    @Override
    protected void setListener() {
        no_exit_btn.setOnClickListener(v -> {
            dismiss();
            call.call("1");
        });
        exit_btn.setOnClickListener(v -> {
            dismiss();
            call.call("2");
        });
        // The back view, like the touch-outside and back-key cancel left on by BaseDialog, closes
        // without any callback, so the caller gets neither code.
        findViewById(R.id.back).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_exit_task;
    }

    @Override
    protected void initData() {

    }
}
