/*
 * Tests TaskInfoActivity, the screen for one task, against the loopback server. Each test opens
 * task 1 with a taskId extra and waits for its loading dialog to close. It then drives the screen
 * through clicks, through private fields set by reflection and through Robolectric's shadows of
 * DownloadManager, PackageManager, dialogs and toasts. Task 1 has two questions and a two-step
 * video count, and the tests walk download and install, the install and play-time gates before
 * answers, wrong and right answers, and leaving. After each test, stopThreads sets the activity's
 * isRunThread and isRunPlayTimeThread fields to false.
 */
package com.priterix.bwdtforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.priterix.bwdtforunity.base.AppConfig;
import com.priterix.bwdtforunity.ui.activity.TaskInfoActivity;
import com.priterix.bwdtforunity.ui.dialog.AnswerErrOneDialog;
import com.priterix.bwdtforunity.ui.dialog.AnswerErrTwoDialog;
import com.priterix.bwdtforunity.ui.dialog.AnswerSuccessOneDialog;
import com.priterix.bwdtforunity.ui.dialog.AnswerSuccessTwoDialog;
import com.priterix.bwdtforunity.ui.dialog.ExitTaskDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class TaskInfoTest extends AppHarness {
    /**
     * Package the tests install as the task's app; the screen checks for it before it accepts
     * answers and launches it from the start button.
     */
    private static final String APP = "com.example.idiom";
    /**
     * Where the screen downloads task 1's apk and where it looks for a finished file, under the
     * public Downloads folder in a folder named after AppConfig.APP_NAME.
     */
    private final String apk = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + AppConfig.APP_NAME + "/成语大闯关1.apk";
    private TaskInfoActivity task;
    private ActivityController<TaskInfoActivity> controller;

    /**
     * Returns only once the private loadingDialog stops showing, so every test starts after the
     * first load from the server has settled.
     */
    private void open(int taskId) throws InterruptedException {
        controller = Robolectric.buildActivity(TaskInfoActivity.class, new Intent(app, TaskInfoActivity.class).putExtra("taskId", taskId)).setup();
        task = controller.get();
        waitFor(() -> !ReflectionHelpers.<Dialog>getField(task, "loadingDialog").isShowing());
    }

    @After
    public void stopThreads() {
        // Null when a test failed before any screen was built, so nothing is set then.
        if (task != null) {
            ReflectionHelpers.setField(task, "isRunThread", false);
            ReflectionHelpers.setField(task, "isRunPlayTimeThread", false);
        }
    }

    /**
     * Installs the task's app on the device, with a launcher activity.
     */
    private void installTaskApp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        // Installing the package alone gives it no activity to start; the MAIN and LAUNCHER filter
        // below gives it one that a launch-intent lookup for APP finds.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(APP, APP + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Clicks the answer row at index option; the detail test shows there are three, so 0 to 2 are
     * valid.
     */
    private void pick(int option) {
        RecyclerView list = task.findViewById(R.id.list);
        list.getChildAt(option).performClick();
    }

    private void playedLongEnough() {
        // 61 seconds in milliseconds, written straight into the field the screen counts play time
        // in, which clears the play-time gate without waiting.
        ReflectionHelpers.setField(task, "playTime", 61_000L);
    }

    /**
     * Task 1 is on question 0 of 2 with its count at 0 of 2, and three answer rows are laid out.
     */
    @Test
    public void detailShowsTheTaskAndItsFirstQuestion() throws Exception {
        open(1);
        assertEquals("成语大闯关", text(task, R.id.app_name));
        assertEquals("0.50", text(task, R.id.money));
        assertEquals("游戏首页上方显示的是什么？", text(task, R.id.info4_text3));
        assertEquals("第0/2题", text(task, R.id.info4_text2));
        assertTrue(text(task, R.id.info3_text1).endsWith("还差2次(0/2)"));
        RecyclerView list = task.findViewById(R.id.list);
        assertEquals(3, list.getChildCount());
    }

    /**
     * With no taskId extra the screen toasts and finishes during setup, before it asks the server
     * for any task.
     */
    @Test
    public void withoutATaskIdTheScreenClosesWithAToast() {
        task = Robolectric.buildActivity(TaskInfoActivity.class).setup().get();
        assertEquals("任务错误，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(task.isFinishing());
        assertTrue(requests("wall/task").isEmpty());
    }

    /**
     * No apk file exists, so opening task 1 starts a DownloadManager request for the server's
     * apk/1.apk into the apk path, its id kept in downloadIdMap under the task id.
     */
    @Test
    public void notInstalledDownloadsWithProgressThenInstalls() throws Exception {
        open(1);
        assertEquals("任务开始下载..", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) UnityPlayer.currentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(AppConfig.Constance.downloadIdMap.get(1));
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        assertEquals(server.url() + "apk/1.apk", download.getUri().toString());
        assertEquals(apk, download.getDestination().getPath());

        // Back on the page before the file is there: the download is started again, not doubled.
        long first = AppConfig.Constance.downloadIdMap.get(1);
        controller.pause().stop().restart().start().resume();
        // Coming back to the page gives task 1 a new download id, and the count of 1 below shows
        // the old request was dropped rather than kept.
        waitFor(() -> AppConfig.Constance.downloadIdMap.get(1) != first);
        assertEquals(1, shadowOf(manager).getRequestCount());
        download = shadowOf(shadowOf(manager).getRequest(AppConfig.Constance.downloadIdMap.get(1)));
        // 500 of 2000 bytes is 25 percent, which the screen polls and shows as 正在下载 25%.
        download.setTotalSize(2000);
        download.setBytesSoFar(500);
        waitFor(() -> text(task, R.id.progressText).equals("正在下载 25%"));
        download.setBytesSoFar(2000);
        // At 2000 of 2000 the label turns back to 开始任务 and the screen fires the install intent
        // checked below.
        waitFor(() -> text(task, R.id.progressText).equals("开始任务"));
        Intent install = shadowOf(task).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.priterix.bwdtforunity.fileprovider", install.getData().getAuthority());
        // The content URI goes through the app's FileProvider, which maps the external storage
        // root to /external.
        assertEquals("/external/Download/" + AppConfig.APP_NAME + "/成语大闯关1.apk", install.getData().getPath());
    }

    /**
     * An empty file at the apk path counts as a finished download, so opening goes straight to the
     * install intent.
     */
    @Test
    public void aDownloadedFileInstallsAtOnceAndTheInstalledAppStartsAndCountsPlayTime() throws Exception {
        new File(apk).getParentFile().mkdirs();
        new File(apk).createNewFile();
        open(1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(task).getNextStartedActivity().getAction());

        installTaskApp();
        task.findViewById(R.id.progressText).performClick();
        // Tapping the start button with APP installed launches it; the screen then adds up play
        // time, here to at least one second.
        waitFor(() -> shadowOf(task).peekNextStartedActivity() != null);
        assertEquals(APP, shadowOf(task).getNextStartedActivity().getComponent().getPackageName());
        waitFor(() -> ReflectionHelpers.<Long>getField(task, "playTime") >= 1000);
    }

    /**
     * Answers are refused first for the missing app, then for short play time. A wrong first
     * answer moves on to question 2, and a wrong second one ends the task with result 10001, the
     * code the wall treats as a finished task.
     */
    @Test
    public void answersNeedTheAppInstalledAndPlayedThenAWrongOneEndsTheTask() throws Exception {
        open(1);
        pick(0);
        assertEquals("应用安装后才能继续哦～", toast());

        installTaskApp();
        pick(0);
        assertEquals("试玩时长不足，请继续体验", toast());

        playedLongEnough();
        pick(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AnswerErrOneDialog);
        waitFor(() -> text(task, R.id.info4_text2).equals("第1/2题"));
        assertEquals("第一关的成语是几个字？", text(task, R.id.info4_text3));
        // The first answer request carries the query the server records for option 1 on question
        // 1.
        assertTrue(requests("wall/answer").get(0).contains("is=1&answer_id=11"));

        pick(2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnswerErrTwoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertEquals(10001, shadowOf(task).getResultCode());
        assertTrue(task.isFinishing());
    }

    /**
     * Right answers with videos still owed: the success dialog asks for videos. Each video_layout
     * tap plays the stub reward video, whose callbacks all run at once, so the count reaches 1/2
     * without waiting. The second one draws the award once, toasts and finishes with 10001.
     */
    @Test
    public void bothRightWithVideosLeftAsksForVideosAndTheLastVideoDrawsTheAward() throws Exception {
        installTaskApp();
        open(1);
        playedLongEnough();
        pick(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AnswerSuccessOneDialog);
        waitFor(() -> text(task, R.id.info4_text2).equals("第1/2题"));
        pick(2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnswerSuccessTwoDialog);
        assertEquals("看完视频即可领取奖励", text(ShadowDialog.getLatestDialog(), R.id.tips));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();

        task.findViewById(R.id.video_layout).performClick();
        waitFor(() -> text(task, R.id.info3_text1).endsWith("(1/2)"));
        task.findViewById(R.id.video_layout).performClick();
        waitFor(task::isFinishing);
        assertEquals("任务成功！奖励已自动发放到余额", toast());
        assertEquals(10001, shadowOf(task).getResultCode());
        assertEquals(1, requests("wall/draw").size());
    }

    /**
     * The server is put in the state of both answers given and both videos seen before the screen
     * opens, so opening shows the final success dialog with the task's money. Its button closes
     * the screen with 10001.
     */
    @Test
    public void bothRightWithVideosDoneDrawsAndShowsTheAward() throws Exception {
        call("wall/answer?task_id=1&is=-1&answer_id=11");
        call("wall/answer?task_id=1&is=-1&answer_id=12");
        call("wall/video?task_id=1");
        call("wall/video?task_id=1");
        open(1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnswerSuccessTwoDialog);
        AnswerSuccessTwoDialog dialog = (AnswerSuccessTwoDialog) ShadowDialog.getLatestDialog();
        assertEquals("0.50", text(dialog, R.id.money));
        assertEquals("继续赚钱", ((Button) dialog.findViewById(R.id.btn)).getText().toString());
        dialog.findViewById(R.id.btn).performClick();
        assertEquals(10001, shadowOf(task).getResultCode());
        assertTrue(task.isFinishing());
    }

    /**
     * Back asks through ExitTaskDialog: no_exit_btn keeps the screen open and exit_btn finishes
     * it.
     */
    @Test
    public void leavingAsksToStayOrExit() throws Exception {
        installTaskApp();
        open(1);
        task.findViewById(R.id.back_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitTaskDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.no_exit_btn).performClick();
        assertFalse(task.isFinishing());

        task.findViewById(R.id.back_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_btn).performClick();
        assertTrue(task.isFinishing());
    }
}
