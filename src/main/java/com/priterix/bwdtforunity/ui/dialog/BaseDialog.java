/*
 * Base for the package's dialogs. onCreate inflates getLayout, makes the dialog cancelable by
 * touch and back key, dims the background, then calls initView, initData and setListener in that
 * order.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface Call {
        void call(Object data);
    }

    /**
     * When false, onKeyDown refuses every key; only the three-argument constructor sets it.
     */
    private boolean us_close = true;//能否用按键关闭

    public BaseDialog(Context context, int themeResId, boolean us_close) {
        super(context, themeResId);
        this.us_close = us_close;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = .8f;
            window.setAttributes(layoutParams);
        }
        // Order matters here: subclasses look up views in initView that setListener then uses, and
        // initData runs after the cancel defaults above, so a subclass calling
        // setCancelable(false) there overrides them.
        initView();
        initData();
        setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!us_close) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
