/*
 * Shows one download-and-try task: it loads the task from the server, downloads and installs the
 * task's APK, times how long the user has been trying it, lets the user answer two quiz questions
 * and watch reward videos, and then requests the payout. The flow is driven by resetTaskInfo,
 * which fetches the TaskInfo, fills the views and then branches to checkTask (download, install
 * and launch) or to the end-of-task dialogs once answer_num reaches 2. Two background threads do
 * the timing: one adds one second to playTime each second, and the other polls download progress
 * into the main-thread handler. State such as isDownloading, isFirstInstall and isAutoStartApp is
 * shared between these callbacks and the handler. Download ids persist in the static
 * AppConfig.Constance.downloadIdMap, keyed by task id, so a download started here can be found
 * again later.
 */
package com.priterix.bwdtforunity.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.priterix.bwdtforunity.R;
import com.priterix.bwdtforunity.base.AppConfig;
import com.priterix.bwdtforunity.base.Http;
import com.priterix.bwdtforunity.base.HttpResult;
import com.priterix.bwdtforunity.bean.TaskInfo;
import com.priterix.bwdtforunity.bean.VideoAd;
import com.priterix.bwdtforunity.downloads.DownLoads;
import com.priterix.bwdtforunity.downloads.FileUtils;
import com.priterix.bwdtforunity.ui.ToastUtils;
import com.priterix.bwdtforunity.ui.dialog.AnswerErrOneDialog;
import com.priterix.bwdtforunity.ui.dialog.AnswerErrTwoDialog;
import com.priterix.bwdtforunity.ui.dialog.AnswerSuccessOneDialog;
import com.priterix.bwdtforunity.ui.dialog.AnswerSuccessTwoDialog;
import com.priterix.bwdtforunity.ui.dialog.BaseDialog;
import com.priterix.bwdtforunity.ui.dialog.ExitTaskDialog;
import com.priterix.bwdtforunity.ui.dialog.LoadingDialog;
import com.litemob.toponlib.LogUtils;
import com.litemob.toponlib.interfaces.VideoAdCall;
import com.litemob.toponlib.open.Ju;
import com.unity3d.player.UnityPlayer;

public class TaskInfoActivity extends FragmentActivity {
    private ImageView back_btn;
    private SwipeRefreshLayout refresh_layout;
    private ImageView icon;
    private TextView text;
    private TextView money;
    private TextView appName;
    private TextView info2_text3;
    private TextView info3_text1;
    private TextView info4_text1;
    private TextView info4_text2;
    private TextView info4_text3;
    private RecyclerView list;

    /**
     * The progress bar and the label over it share one slot: while downloading the label shows the
     * percent, and otherwise it becomes the tappable start-task button.
     */
    private ProgressBar progressView;
    private TextView progressText;

    private RelativeLayout video_layout;
    private Adapter adapter;

    /**
     * Created at most once per activity instance by checkDownloadProgress; its loop ends when
     * isRunThread turns false.
     */
    private Thread downloadThread;

    /**
     * Message codes for the handler: the percent while downloading, download finished, and the
     * delayed install posted from the answer click.
     */
    private final int case_downloading = 0;
    private final int case_download_over = 1;
    private final int case_install_app = 2;

    /**
     * Read from the intent extra "taskId"; it stays -1 when the extra is missing, and onStart then
     * closes the screen.
     */
    int taskId;
    private TaskInfo taskInfo;
    /**
     * Besides marking an active download, a true value makes finish() close at once without the
     * exit dialog, so the end-of-task paths set it just before finishing.
     */
    private boolean isDownloading = false;
    private DownLoads downLoads = new DownLoads();
    /**
     * Guards against starting the APK installer more than once per screen, since download-over and
     * reload paths can each reach an install.
     */
    private boolean isFirstInstall = false;
    private LoadingDialog loadingDialog;
    /**
     * Loop flags for the two worker threads; finish() and onDestroy clear both so each loop ends
     * after its current sleep.
     */
    private boolean isRunPlayTimeThread = true;
    private boolean isRunThread = true;
    /**
     * Milliseconds counted by playTimeThread, compared against the task's play_time in minutes
     * before answers are accepted.
     */
    private long playTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_task);
        initView();
    }

    private void initView() {
        // With -1 as the default, a missing extra can be detected in onStart.
        taskId = getIntent().getIntExtra("taskId", -1);
        back_btn = findViewById(R.id.back_btn);
        refresh_layout = findViewById(R.id.refresh_layout);
        icon = findViewById(R.id.icon);
        text = findViewById(R.id.text);
        money = findViewById(R.id.money);
        appName = findViewById(R.id.app_name);
        info2_text3 = findViewById(R.id.info2_text3);
        info3_text1 = findViewById(R.id.info3_text1);
        info4_text1 = findViewById(R.id.info4_text1);
        info4_text2 = findViewById(R.id.info4_text2);
        info4_text3 = findViewById(R.id.info4_text3);
        list = findViewById(R.id.list);
        progressView = findViewById(R.id.progressView);
        progressText = findViewById(R.id.progressText);
        video_layout = findViewById(R.id.video_layout);

        text.setText(Html.fromHtml("<u><span style=\"color : #FF5D00\";>完成答题</span></u><span style=\"color: #5B4134\";>下载应用最高可领20元红包</span>"));
        info4_text1.setText(Html.fromHtml("<span style=\"color : #5B4134\";>答题完成后可</span><span style=\"color: #FF5D00\";>领奖励</span>"));

        initData();
    }

    private void initData() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Each item is one answer choice string; the clicked position is compared with the
        // answer's getSucc index.
        adapter = new Adapter(R.layout.item_answer);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setFocusable(false);
        list.setHasFixedSize(true);
        list.setNestedScrollingEnabled(false);

        initListener();
    }

    private void initListener() {
        // A pull to refresh reloads only when the loading dialog is not already up, so overlapping
        // reloads are not started; over() in resetTaskInfo stops the spinner.
        refresh_layout.setOnRefreshListener(() -> {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
                resetTaskInfo();
            }

        });

        back_btn.setOnClickListener((v) -> {
            finish();
        });

        // Tapping the start button sets isAutoStartApp and reloads, so checkTask or
        // checkIsDownloadOver will launch or install the app in the same pass.
        progressText.setOnClickListener((v) -> {
                    isAutoStartApp = true;
                    resetTaskInfo();
                }
        );

        video_layout.setOnClickListener((v) -> {
            Ju.getVideoManager().show(TaskInfoActivity.this, new VideoAdCall() {
                @Override
                public void click() {
                }

                @Override
                public void show() {
                }

                // After the video closes, the view is reported to the server for this task; on
                // success the page reloads so the watched-video count and remaining count refresh.
                @Override
                public void close() {
                    Http.getInstance().videoAd(taskId + "", new HttpResult<VideoAd>() {
                        @Override
                        public void success(VideoAd videoAd) {
                            resetTaskInfo();
                        }

                        @Override
                        public void success() {

                        }

                        @Override
                        public void over() {

                        }
                    });
                }


            });
        });

        adapter.setOnItemClickListener((adapter, view, i) -> {
            // answer_num counts questions already answered; at 2 both are done and further taps
            // only show a toast.
            if (taskInfo.getTask_info().getAnswer_num() == 2) {
                ToastUtils.makeToast(this, "已完成答题");
                return;
            }
            if (taskInfo != null) {
                // Answers are accepted only while the task app is installed and the trial time is
                // long enough; otherwise the user is steered back to installing or playing.
                if (downLoads.checkAppInstalled(this, taskInfo.getTask_info().getBuild_id())) {
                    LogUtils.e(System.currentTimeMillis() - playTime);

                    // play_time is in minutes, so for example play_time 3 needs playTime above 3 *
                    // 60 * 1000 = 180000 ms, which is 181 ticks of the timer thread.
                    if (playTime > taskInfo.getTask_info().getPlay_time() * 60 * 1000 && playTime != 0) {
                        if (taskInfo.getTask_info().getAnswer_num() == 0) {
                            // The first question compares the tapped position with the correct
                            // index: a match sends reason "-1" and shows the success dialog, and a
                            // miss sends "1" and shows the error dialog.
                            if (i == taskInfo.getAnswer().get(0).getSucc()) {
                                answerHttp("-1", taskInfo.getAnswer().get(0).getId() + "");
                                new AnswerSuccessOneDialog(TaskInfoActivity.this).show();
                            } else {
                                answerHttp("1", taskInfo.getAnswer().get(0).getId() + "");
                                new AnswerErrOneDialog(TaskInfoActivity.this).show();
                            }

                        } else if (taskInfo.getTask_info().getAnswer_num() == 1) {
                            // The second question shows no dialog here; the reload after answering
                            // reaches answer_num 2, and resetTaskInfo shows the final success or
                            // error dialog.
                            if (i == taskInfo.getAnswer().get(1).getSucc()) {
                                answerHttp("-1", taskInfo.getAnswer().get(1).getId() + "");
                            } else {
                                answerHttp("1", taskInfo.getAnswer().get(1).getId() + "");
                            }
                        }
                    } else {
                        ToastUtils.makeToast(TaskInfoActivity.this, "试玩时长不足，请继续体验");
                    }
                } else {
                    ToastUtils.makeToast(this, "应用安装后才能继续哦～");
                    // The install is posted 2.5 seconds later through the handler, and only when
                    // no download is running, because the APK file may not be complete yet.
                    if (!isDownloading)
                        handler.sendEmptyMessageDelayed(case_install_app, 2500);
                }
            }
        });
    }

    /**
     * Sends the answer with the given reason and answer id, then reloads the task in the over
     * callback and not in success, so the question counter and the next question come from the
     * server.
     */
    private void answerHttp(String reason, String answerId) {
        Http.getInstance().answer(taskId + "", reason, answerId, new HttpResult<VideoAd>() {
            @Override
            public void over() {
                resetTaskInfo();
            }

            @Override
            public void success() {

            }

            @Override
            public void success(VideoAd videoAd) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, including returns from the installer or from
        // the launched task app, so the task state and install check are refreshed each time.
        if (taskId == -1) {
            Toast.makeText(this, "任务错误，请重试", Toast.LENGTH_SHORT).show();
            // Calls super.finish() directly so that the overridden finish() and its exit dialog
            // are skipped.
            super.finish();
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            resetTaskInfo();
        }
    }

    private Thread playTimeThread;

    /**
     * Starts the trial timer once; later calls do nothing because the thread field is already set.
     * It counts elapsed time from its first start, whether or not the task app is in front.
     */
    private void runPlayTimeThread() {
        if (playTimeThread == null) {
            playTimeThread = new Thread() {
                @Override
                public void run() {
                    while (isRunPlayTimeThread) {
                        try {
                            Thread.sleep(1000);
                            playTime += 1000;
                            LogUtils.e("当前试玩时长：" + playTime / 1000 + "秒");

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            playTimeThread.start();
        }

    }

    /**
     * Fetches the task for taskId, keeps it in taskInfo for the click handlers and the handler,
     * and fills the header, question and requirement texts; over() always hides the loading dialog
     * and the refresh spinner.
     */
    final void resetTaskInfo() {
        Http.getInstance().getTaskInfo(taskId + "", new HttpResult<TaskInfo>() {
            @Override
            public void success(TaskInfo obj) {
                taskInfo = obj;
                Glide.with(TaskInfoActivity.this).load(obj.getTask_info().getIcon()).into(icon);
                appName.setText(obj.getTask_info().getTitle());
                money.setText(obj.getTask_info().getAward());

                // Question 0 is shown while none is answered, and question 1 from then on,
                // including after both are answered.
                if (obj.getTask_info().getAnswer_num() == 0) {
                    adapter.setNewData(obj.getAnswer().get(0).getCheck());
                    info4_text3.setText(obj.getAnswer().get(0).getAnswer());
                } else if (obj.getTask_info().getAnswer_num() >= 1) {
                    adapter.setNewData(obj.getAnswer().get(1).getCheck());
                    info4_text3.setText(obj.getAnswer().get(1).getAnswer());
                }
                // Shows the answered count over the total, for example answer_num 1 with two
                // answers gives "第1/2题".
                info4_text2.setText("第" + obj.getTask_info().getAnswer_num() + "/" + obj.getAnswer().size() + "题");

                info2_text3.setText(Html.fromHtml("<span style=\"color : #5B4134\";>2.需通过本页面下载安装并</span><span style=\"color: #FF5D00\";>试玩" + obj.getTask_info().getPlay_time() + "分钟以上</span>"));

                // The remaining count is video_num minus already_video, so for example 3 and 1
                // render as still needing 2, followed by (1/3).
                info3_text1.setText(Html.fromHtml("<span style=\"color : #5B4134\";>1.看</span><span style=\"color: #FF5D00\";>" + obj.getTask_info().getVideo_num() + "次</span></span><span style=\"color: #5B4134\";>视频，还差" + (obj.getTask_info().getVideo_num() - obj.getTask_info().getAlready_video()) + "次</span></span><span style=\"color: #FF5D00\";>(" + obj.getTask_info().getAlready_video() + "/" + obj.getTask_info().getVideo_num() + ")</span>"));
                if (obj.getTask_info().getAnswer_num() == 2) {

                    // The task succeeds only if both answers report getIs 1; any other combination
                    // shows the error dialog, which closes the screen.
                    if (obj.getAnswer().get(0).getIs() == 1 && obj.getAnswer().get(1).getIs() == 1) {
                        //任务成功，第三关后看完视频，并发放奖励
                        if (obj.getTask_info().getVideo_num() == obj.getTask_info().getAlready_video()) {
                            // Once all required videos are watched the payout is requested; status
                            // 0 ends the task, removes its download id and returns result 10001.
                            Http.getInstance().draw(taskId + "", new HttpResult<VideoAd>() {
                                @Override
                                public void success(VideoAd videoAd) {
                                    if (videoAd.getStatus() == 0) {
                                        // If the videos-needed dialog was already shown, the
                                        // payout follows a video watched later, so a toast
                                        // replaces the second dialog and the screen closes
                                        // directly.
                                        if (isShowVideoTipsDialog) {
                                            ToastUtils.makeToast(TaskInfoActivity.this, "任务成功！奖励已自动发放到余额");
                                            isDownloading = true;
                                            AppConfig.Constance.downloadIdMap.remove(obj.getTask_info().getId());

                                            setResult(10001);
                                            finish();
                                        } else {
                                            new AnswerSuccessTwoDialog(TaskInfoActivity.this, obj.getTask_info().getAward(), false, msg -> {

                                                if (((String) msg).equals("success")) {
                                                    isDownloading = true;
                                                    AppConfig.Constance.downloadIdMap.remove(obj.getTask_info().getId());
                                                    setResult(10001);
                                                    finish();
                                                }
                                            }).show();

                                        }

                                    }
                                }

                                @Override
                                public void success() {

                                }

                                @Override
                                public void over() {

                                }
                            });
                            //任务成功，需要看完视频
                        } else {
                            // The dialog telling the user videos are still needed appears only
                            // once per screen, and the flag then switches the later payout path to
                            // the toast.
                            if (!isShowVideoTipsDialog)
                                new AnswerSuccessTwoDialog(TaskInfoActivity.this, obj.getTask_info().getAward(), true, o -> {
                                }).show();
                            isShowVideoTipsDialog = true;
                        }
                    } else {
                        new AnswerErrTwoDialog(TaskInfoActivity.this, msg -> {
                            isDownloading = true;
                            AppConfig.Constance.downloadIdMap.remove(obj.getTask_info().getId());
                            setResult(10001);
                            finish();
                        }).show();
                    }
                    // After both answers there is nothing left to download, so the progress area
                    // is reset to the plain start button.
                    progressView.setVisibility(View.GONE);
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText("开始任务");
                    progressText.setBackgroundResource(R.mipmap.start_task_btn);


                } else {
                    checkTask(obj);
                }
            }

            @Override
            public void over() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (refresh_layout != null)
                    refresh_layout.setRefreshing(false);
            }

            @Override
            public void success() {

            }
        });
    }

    /**
     * Installed apps go straight to timing and, if the user tapped start, are launched; otherwise
     * the APK file and download state decide the next step.
     */
    private void checkTask(TaskInfo obj) {
        if (!downLoads.checkAppInstalled(TaskInfoActivity.this, obj.getTask_info().getBuild_id())) {


            checkIsDownloadOver(obj);

        } else {

            runPlayTimeThread();

            progressView.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText("开始任务");
            progressText.setBackgroundResource(R.mipmap.start_task_btn);
            if (isAutoStartApp) {
                try {
                    // A launch intent for the task's package is started; if the package has no
                    // launch intent or the start fails, the catch shows a toast asking the user to
                    // open it by hand.
                    startActivity(getPackageManager().getLaunchIntentForPackage(taskInfo.getTask_info().getBuild_id()));
                    runPlayTimeThread();
                    isAutoStartApp = false;
                } catch (Exception e) {
                    ToastUtils.makeToast(this, "打开App失败，请手动打开");

                }
            }

        }
    }

    /**
     * Handles three cases for an existing file: with no tracked download id the file is installed
     * only when the user tapped start; with an id the download is polled until it reports 100; a
     * finished file is then installed once.
     */
    private void checkIsDownloadOver(TaskInfo obj) {
        LogUtils.e("查看文件是否存在:" + getAppPath(obj));
        if (FileUtils.fileIsExists(getAppPath(obj))) {
            Long id = AppConfig.Constance.downloadIdMap.get(obj.getTask_info().getId());

            if (id == null) {
                if (isAutoStartApp) {
                    downLoads.installApk2(this, getAppPath(obj));
                    isFirstInstall = true;
                    runPlayTimeThread();
                    isAutoStartApp = false;
                }
            } else {
                // A file can exist while the download manager is still writing it, so a percent
                // below 100 hands off to polling instead of installing.
                int p = downLoads.getDownloadPercent(id, UnityPlayer.currentActivity);
                if (p != 100) {
                    checkDownloadProgress(obj);
                    return;
                }
            }

            LogUtils.e("文件存在，可以直接安装");
            progressView.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText("开始任务");

            progressText.setBackgroundResource(R.mipmap.start_task_btn);
            // Because the first branch already sets isFirstInstall, an auto-start install there is
            // not repeated here.
            if (!isFirstInstall) {
                downLoads.installApk2(this, getAppPath(obj));
                isFirstInstall = true;
                runPlayTimeThread();
            }

        } else {
            LogUtils.e("文件不存在，看看是不是正在下载");

            checkRunningDownloadTask(obj);

        }
    }

    /**
     * Starts a fresh download named by title plus id, the same name getAppPath builds, records its
     * id in the shared map and begins polling progress.
     */
    private void checkRunningDownloadTask(TaskInfo obj) {
        Long runningId = AppConfig.Constance.downloadIdMap.get(obj.getTask_info().getId());
        long downloadId = 0;
        if (runningId == null) {
            downloadId = downLoads.download(UnityPlayer.currentActivity, obj.getTask_info().getTitle() + obj.getTask_info().getId(), obj.getTask_info().getUrl());
            AppConfig.Constance.downloadIdMap.put(obj.getTask_info().getId(), downloadId);
            Toast.makeText(TaskInfoActivity.this, "任务开始下载..", Toast.LENGTH_SHORT).show();

        } else {
            // The download that left no file yet is cancelled before it is started again.
            downLoads.cancel(runningId, UnityPlayer.currentActivity);
            AppConfig.Constance.downloadIdMap.remove(obj.getTask_info().getId());
            downloadId = downLoads.download(UnityPlayer.currentActivity, obj.getTask_info().getTitle() + obj.getTask_info().getId(), obj.getTask_info().getUrl());
            AppConfig.Constance.downloadIdMap.put(obj.getTask_info().getId(), downloadId);
            Toast.makeText(TaskInfoActivity.this, "任务开始下载..", Toast.LENGTH_SHORT).show();

        }

        checkDownloadProgress(obj);

    }

    private void checkDownloadProgress(TaskInfo obj) {
        // The poll loop reads the id from the map each round, so a replaced id is picked up; when
        // the id is gone it clears isRunThread and stops.
        if (downloadThread == null) {
            downloadThread = new Thread() {
                @Override
                public void run() {
                    while (isRunThread) {
                        try {
                            Long id = AppConfig.Constance.downloadIdMap.get(obj.getTask_info().getId());
                            if (id != null) {
                                int downloadProgress = downLoads.getDownloadPercent(id, UnityPlayer.currentActivity);
                                Message message = new Message();
                                // Every percent below 100 is reported as in progress and exactly
                                // 100 as finished, once each 300 ms, carried as an Integer in
                                // message.obj.
                                if (downloadProgress != 100) {
                                    message.what = case_downloading;
                                } else {
                                    message.what = case_download_over;
                                }
                                message.obj = downloadProgress;
                                handler.sendMessage(message);
                                Thread.sleep(300);
                            } else {
                                isRunThread = false;
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            downloadThread.start();
        }
    }

    private boolean isAutoStartApp = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case case_downloading:
                    int p = (int) msg.obj;
                    // The button stays disabled during the download so a tap cannot start a reload
                    // that restarts the download.
                    progressText.setEnabled(false);
                    progressText.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setProgress(p);
                    progressText.setBackgroundResource(0);
                    LogUtils.e("下载进度：" + p);
                    progressText.setText("正在下载 " + p + "%");
                    isDownloading = true;
                    break;
                case case_download_over:
                    isDownloading = false;
                    // Ends the poll loop after the first finished report, and installs the APK at
                    // most once through the isFirstInstall guard.
                    isRunThread = false;
                    progressText.setEnabled(true);
                    progressView.setVisibility(View.GONE);
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText("开始任务");

                    progressText.setBackgroundResource(R.mipmap.start_task_btn);

                    if (!isFirstInstall) {
                        if (taskInfo != null) {
                            downLoads.installApk2(TaskInfoActivity.this, getAppPath(taskInfo));
                            isFirstInstall = true;
                            runPlayTimeThread();
                        }
                    }

                    break;
                case case_install_app:
                    // Posted from the answer click when the app is missing and no download runs;
                    // it installs from the expected path without checking that the file exists.
                    downLoads.installApk2(TaskInfoActivity.this, getAppPath(taskInfo));
                    runPlayTimeThread();
                    break;
            }
        }
    };

    /**
     * Binds each answer choice string to the item's text view.
     */
    class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView text = helper.getView(R.id.text);
            text.setText(item);
        }
    }

    /**
     * An active download, or an end-of-task path that set isDownloading, closes immediately;
     * otherwise the exit dialog is shown and only its result "2" stops both threads and closes.
     */
    @Override
    public void finish() {
        if (!isDownloading) {
            new ExitTaskDialog(TaskInfoActivity.this, new BaseDialog.Call() {
                @Override
                public void call(Object msg) {
                    if (((String) msg).equals("2")) {
                        isRunThread = false;
                        isRunPlayTimeThread = false;
                        TaskInfoActivity.super.finish();
                    }
                }
            }).show();
        } else {
            isRunThread = false;
            isRunPlayTimeThread = false;
            super.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both flags lets the timer and poll loops end within one sleep, at most 1000 ms
        // and 300 ms.
        isRunThread = false;
        isRunPlayTimeThread = false;
    }

    private String getAppPath(TaskInfo obj) {
        // For example title "Foo" and id 7 give the base path plus "Foo7.apk", matching the name
        // passed to the download.
        return getBasePath() + obj.getTask_info().getTitle() + obj.getTask_info().getId() + ".apk";
    }

    private String getBasePath() {
        // External storage, then the standard Downloads directory, then a folder named after
        // AppConfig.APP_NAME, with a trailing slash so the file name can be appended.
        return Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + AppConfig.APP_NAME + "/";
    }

    /**
     * Set once the videos-still-needed dialog has shown; it then makes a successful payout close
     * with a toast instead of the success dialog.
     */
    private boolean isShowVideoTipsDialog = false;
}
