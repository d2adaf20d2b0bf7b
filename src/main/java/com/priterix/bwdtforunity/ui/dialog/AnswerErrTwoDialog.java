/*
 * Shows a second error layout whose single button is the only way out. The dialog cannot be
 * cancelled by touch or back key, and pressing the button dismisses it and reports "success" to
 * the caller's Call.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.Button;

import com.priterix.bwdtforunity.R;

public class AnswerErrTwoDialog extends BaseDialog {

    private Button btn;
    private Call call;

    public AnswerErrTwoDialog(Context context, Call call) {
        super(context, R.style.dialogNoTransparent);
        this.call = call;
    }

    @Override
    protected void initView() {
        btn = findViewById(R.id.btn);
    }

    @Override
    protected void initData() {
        // These run after BaseDialog.onCreate has set both flags to true, so these settings win.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_answer_err_two;
    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(v -> {
            dismiss();
            call.call("success");
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
