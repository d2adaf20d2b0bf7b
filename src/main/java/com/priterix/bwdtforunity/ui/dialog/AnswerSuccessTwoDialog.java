/*
 * Shows a reward amount and a button in a dialog that cannot be cancelled by touch or back key.
 * The isSeeVideo flag picks the mode: when true, the layout's own button and tip texts stay and
 * the button only closes; when false, the texts are replaced and the button also reports "success"
 * through Call.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.priterix.bwdtforunity.R;

public class AnswerSuccessTwoDialog extends BaseDialog {

    private TextView money;
    private Button btn;
    private Call call;
    private TextView tips;
    private boolean isSeeVideo;
    private String moneyText;

    public AnswerSuccessTwoDialog(Context context, String moneyText, boolean isSeeVideo, Call call) {
        super(context, R.style.dialogNoTransparent);
        this.isSeeVideo = isSeeVideo;
        this.moneyText = moneyText;
        this.call = call;
    }

    @Override
    protected void initView() {
        money = findViewById(R.id.money);
        tips = findViewById(R.id.tips);
        btn = findViewById(R.id.btn);
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        money.setText(moneyText);
        // Replaces the texts with "keep earning" and a note that the reward was paid to the
        // balance and can be withdrawn at any time.
        if (!isSeeVideo){
            btn.setText("继续赚钱");
            tips.setText("奖励已自动发放到了余额，可随时提现");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_answer_success_two;
    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(v -> {
            // Only the false mode notifies the caller, and it dismisses first.
            if (isSeeVideo){
                dismiss();
            }else {
                dismiss();
                call.call("success");
            }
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
