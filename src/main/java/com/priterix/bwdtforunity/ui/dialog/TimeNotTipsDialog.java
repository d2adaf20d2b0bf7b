/*
 * Offers continue and exit buttons and reports the choice as a string code through Call: "1" for
 * continue, "2" for exit.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.widget.Button;

import com.priterix.bwdtforunity.R;

public class TimeNotTipsDialog extends BaseDialog {

    private Call call;
    private Button continue_btn;
    private Button exit;

    public TimeNotTipsDialog(Context context, Call call) {
        super(context, R.style.dialogNoTransparent);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_time_not_tips;
    }

    @Override
    protected void initView() {
        exit = findViewById(R.id.exit);
        continue_btn = findViewById(R.id.continue_btn);
    }

    @Override
    protected void setListener() {
        // Each button dismisses first; cancelling by touch outside or back key, left enabled by
        // BaseDialog, closes with no code.
        continue_btn.setOnClickListener(v -> {
            dismiss();
            call.call("1");
        });
        exit.setOnClickListener(v -> {
            dismiss();
            call.call("2");
        });
    }

    @Override
    protected void initData() {

    }
}
