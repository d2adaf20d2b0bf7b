/*
 * Shows a success layout that dismisses itself roughly two seconds after it is created; it has no
 * buttons, listeners or callback.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priterix.bwdtforunity.R;

public class AnswerSuccessOneDialog extends BaseDialog {

    public AnswerSuccessOneDialog(Context context) {
        super(context, R.style.dialogNoTransparent);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_answer_success_one;
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // initData runs inside onCreate on first show, so the 2000 ms countdown starts when the
        // dialog first appears.
        handler.sendEmptyMessageDelayed(0, 2000);
    }
}
