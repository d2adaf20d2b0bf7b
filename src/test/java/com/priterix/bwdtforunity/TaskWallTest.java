/*
 * Tests TaskActivity, the task wall, against the loopback server. openWall builds it and waits
 * until three rows are laid out and the loading dialog has closed. Tests then read the rows as
 * text, tap them and answer Android's storage permission request by calling Activity's
 * dispatchRequestPermissionsResult with the extras the framework reads. Task screens the wall
 * opens are taken from the shadow's queue of activities started for result, where the permission
 * requests also land.
 */
package com.priterix.bwdtforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priterix.bwdtforunity.ui.activity.TaskActivity;
import com.priterix.bwdtforunity.ui.activity.TaskInfoActivity;
import com.priterix.bwdtforunity.ui.dialog.ContinueTaskDialog;
import com.priterix.bwdtforunity.ui.dialog.LoadingDialog;
import com.priterix.bwdtforunity.ui.dialog.ReadPermissionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class TaskWallTest extends AppHarness {
    /**
     * The refusal test sets each one's rationale flag by index, so the order here is the one it
     * relies on.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private TaskActivity wall;
    private RecyclerView list;

    private void openWall() throws InterruptedException {
        wall = Robolectric.buildActivity(TaskActivity.class).setup().get();
        list = wall.findViewById(R.id.list);
        // getLatestDialog must not be null here; the wall's loading dialog stays the latest one
        // until another dialog appears.
        waitFor(() -> list.getChildCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // One string per row, such as 天天消消乐 0.80 done, where done means the row's over_task
            // mark is visible.
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.money)).getText()
                    + (row.findViewById(R.id.over_task).getVisibility() == View.VISIBLE ? " done" : ""));
        }
        return rows;
    }

    private void tap(int row) {
        later(1100);
        list.getChildAt(row).performClick();
    }

    /**
     * The next task screen the wall started, past the system's permission requests.
     */
    private Intent nextStarted() {
        // Drains the queue: entries with no component are dropped and the first with one is
        // returned, so a later call sees only what was started after it.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(wall).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null) {
                return next.intent;
            }
        }
        return null;
    }

    /**
     * Answers the permission request the app made, as the system does.
     */
    private void answerPermissions(int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(wall).getLastRequestedPermission();
        // Called by reflection because the method is not public. The results are paired by index
        // with the permission names of the last request, so pass one result per requested
        // permission.
        ReflectionHelpers.callInstanceMethod(Activity.class, wall, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)));
    }

    /**
     * Open tasks come first, the done one last; refreshing fetches the list a second time, and
     * back closes the wall.
     */
    @Test
    public void wallShowsOpenTasksFirstWithoutThisAppAndTheMoney() throws Exception {
        openWall();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals(List.of("成语大闯关 0.50", "开心农场 1.00", "天天消消乐 0.80 done"), rows());
        assertEquals("1.20元  全部提现", text(wall, R.id.cashBtn));

        SwipeRefreshLayout refresh = wall.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        // The listener is read from SwipeRefreshLayout's private mListener field and called by
        // hand, which is what a swipe gesture would trigger.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(2, requests("wall/task_list").size());

        wall.findViewById(R.id.back_btn).performClick();
        assertTrue(wall.isFinishing());
    }

    /**
     * A first tap asks for both storage permissions and, once they are granted, opens task 1 with
     * a taskId extra.
     */
    @Test
    public void tapOpensTheTaskOnceBothStoragePermissionsAreGranted() throws Exception {
        openWall();
        tap(0);
        shadowOf(app).grantPermissions(STORAGE);
        answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Intent started = nextStarted();
        assertEquals(TaskInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("taskId", 0));

        // Another task while this one runs asks first; continue reopens the running one.
        tap(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContinueTaskDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_btn).performClick();
        assertEquals(1, nextStarted().getIntExtra("taskId", 0));

        // Back from a finished task with 10001, the wall opens the next one at once.
        shadowOf(wall).receiveResult(started, 10001, null);
        // After the 10001 result the running task is cleared, so this tap opens task 2 without the
        // continue dialog.
        tap(1);
        assertEquals(2, nextStarted().getIntExtra("taskId", 0));

        // A row marked done only toasts, and nothing is started.
        tap(2);
        assertEquals("任务已经完成啦～", toast());
        assertNull(nextStarted());
    }

    /**
     * Refused with the rationale flag still set, nothing opens and no settings dialog appears.
     * With the first permission's flag cleared, a refusal counts as refused for good, and the
     * settings dialog's button opens this app's details page.
     */
    @Test
    public void refusedPermissionOpensNothingAndRefusedForEverPointsToSettings() throws Exception {
        openWall();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        tap(0);
        answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertNull(nextStarted());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReadPermissionDialog);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        tap(0);
        answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReadPermissionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_btn).performClick();
        Intent settings = shadowOf(wall).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /**
     * The first withdrawal takes the balance to 0元 with one wall/fetch request; a second one shows
     * the message the server returns for an empty balance.
     */
    @Test
    public void withdrawEmptiesTheMoneyAndASecondTryShowsTheServersError() throws Exception {
        openWall();
        wall.findViewById(R.id.cashBtn).performClick();
        waitFor(() -> text(wall, R.id.cashBtn).startsWith("0元"));
        assertEquals("提现发起成功", toast());
        assertEquals(1, requests("wall/fetch").size());

        wall.findViewById(R.id.cashBtn).performClick();
        waitFor(() -> "余额不足，无法提现".equals(toast()));
    }
}
