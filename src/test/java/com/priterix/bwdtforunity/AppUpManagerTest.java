/*
 * Walks the update flow. It fetches the update check, then shows AppUpManager's dialog with its
 * list of changes. The first tap asks for storage permission, the second downloads from the local
 * server, and the install intent follows. A URL that cannot be fetched must end in a failure toast
 * and a closed dialog.
 */
package com.priterix.bwdtforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.priterix.bwdtforunity.base.Http;
import com.priterix.bwdtforunity.base.HttpResult;
import com.priterix.bwdtforunity.bean.DownloadBean;
import com.priterix.bwdtforunity.downloads.AppUpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AppUpManagerTest extends AppHarness {

    @Test
    public void updateListsChangesAsksForStorageDownloadsAndInstallsOrToastsAFailure() throws Exception {
        AtomicReference<DownloadBean> answer = new AtomicReference<>();
        // Only the data callback records anything; the other two do nothing.
        Http.getInstance().getDownloadUrl(new HttpResult<DownloadBean>() {
            @Override
            public void success(DownloadBean data) {
                answer.set(data);
            }

            @Override
            public void success() {
            }

            @Override
            public void over() {
            }
        });
        waitFor(() -> answer.get() != null);
        // Exactly one update check reached the server, and its query starts with uid=.
        assertEquals(1, requests("core/v_update?uid=").size());

        Activity activity = Robolectric.setupActivity(Activity.class);
        new AppUpManager.CreateBuild(activity).setContext(activity).setUrl(server.url() + "update.apk")
                .BuildList(List.of("修复已知问题", "提现更快")).build();
        AlertDialog dialog = AppUpManager.alertDialog;
        assertTrue(dialog.isShowing());
        // One row per change string, so two strings give two children.
        assertEquals(2, ((LinearLayout) dialog.findViewById(R.id.linearLayout_001)).getChildCount());
        // Before any tap, the progress button carries its start label.
        assertEquals("立即更新", text(dialog, R.id.progress_001));

        dialog.findViewById(R.id.progress_001).performClick();
        // Without the permission, the first tap only requests it and keeps the progress area
        // hidden.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_root).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same tap starts the download and shows the progress area.
        dialog.findViewById(R.id.progress_001).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_root).getVisibility());
        waitFor(() -> !dialog.isShowing());
        // The dialog closes when the download ends, and its last progress text still ends in a
        // percent sign.
        assertTrue(text(dialog, R.id.textview_progress).endsWith("%"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.priterix.bwdtforunity.fileprovider", install.getData().getAuthority());
        // The package waits in this app's own folder, where other apps can't swap it.
        assertTrue(install.getData().getPath().matches("/files/\\d+bwdtUpDateAPK\\.apk"));
        // One download request in total, so the first tap, made without permission, fetched
        // nothing.
        assertEquals(1, requests("update.apk").size());

        // An address that cannot be fetched makes the download fail.
        new AppUpManager.CreateBuild(activity).setContext(activity).setUrl("no-such-address")
                .BuildList(List.of()).build();
        AppUpManager.alertDialog.findViewById(R.id.progress_001).performClick();
        // Waits on the toast text, because the failure arrives off the main thread.
        waitFor(() -> "下载失败~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!AppUpManager.alertDialog.isShowing());
    }
}
