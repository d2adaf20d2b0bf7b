/*
 * Inflates dialog_read_permission through the template methods of the ui.dialog base. Only
 * setListener does any work: it wires setting_btn.
 */
package com.priterix.bwdtforunity.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.priterix.bwdtforunity.R;

/**
 * Tells the user that storage permission is needed. After "never ask again" only the system
 * settings can grant it, so the button opens this app's page there.
 */
public class ReadPermissionDialog extends BaseDialog {

    public ReadPermissionDialog(Context context) {
        super(context, R.style.dialogNoTransparent);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_read_permission;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.setting_btn).setOnClickListener(v -> {
            // Dismisses first, so the dialog is not still open when the user comes back from
            // settings.
            dismiss();
            // The package URI built from this app's own name opens the settings page for this app
            // instead of a list.
            getContext().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getContext().getPackageName(), null)));
        });
    }

    @Override
    protected void initData() {

    }
}
