/*
 * Base for full-width, dimmed dialogs: onCreate sets the subclass layout, sizes the window, then
 * calls initView, initData and setListener in that order. The three-argument constructor can turn
 * off key handling so the dialog ignores the back key.
 */
package com.priterix.bwdtforunity.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public abstract class ADBaseDialog extends Dialog {
    /**
     * True by default; only the three-argument constructor can set it to false.
     */
    private boolean us_close = true;

    public ADBaseDialog(Context context, int themeResId, boolean us_close) {
        super(context, themeResId);
        this.us_close = us_close;
    }

    public ADBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, so subclasses can find its views there.
        setContentView(getLayout());
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog spans the screen width. A dim of 0.8 darkens most of what lies behind it.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = .8f;
            window.setAttributes(params);
        }
        initView();
        initData();
        setListener();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false skips Dialog's key handling for every key, so back no longer cancels the
        // dialog.
        if (!us_close) return false;
        return super.onKeyDown(keyCode, event);
    }

    public interface CallDialogNext {
        void ok(Object object);

        void next(Object object);

        void cancle(Object object);
    }

    public interface Call {
        void call(Object object);
    }

    public interface CallDialog {
        void ok(Object object);

        void cancle(Object object);
    }
}
