/*
 * Fixes the dialogNoTransparent style for subclasses, so they pass only a context.
 */
package com.priterix.bwdtforunity.base;

import android.content.Context;

import com.priterix.bwdtforunity.R;

/**
 * The dialog base of ui.dialog with the default theme and a Call that answers through close.
 */
public abstract class BaseDialog extends com.priterix.bwdtforunity.ui.dialog.BaseDialog {

    public BaseDialog(Context context) {
        super(context, R.style.dialogNoTransparent);
    }

    /**
     * The implementation receives whatever value the dialog hands back as it closes.
     */
    public interface Call {
        void close(Object object);
    }
}
