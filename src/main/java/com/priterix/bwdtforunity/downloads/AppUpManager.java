/*
 * Shows an in-app update dialog styled through a builder, then downloads a new APK over HTTP and
 * hands it to the system installer. A caller fills in a CreateBuild and calls build, which stores
 * it in the static createBuild and shows the dialog. Tapping the update button checks storage
 * permission; once it is granted, the button gives way to a progress bar and downloadAPK runs on a
 * worker thread. That thread reports to mHandler, which moves the bar, installs on success, or
 * closes the dialog with a toast on failure. All state is static, so one update flow runs at a
 * time.
 */
package com.priterix.bwdtforunity.downloads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.priterix.bwdtforunity.R;
import com.priterix.bwdtforunity.control.Super;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 软件更新
 */
public class AppUpManager {
    /**
     * Message codes the download thread sends to mHandler.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;
    /**
     * Set by showNoticeDialog; mHandler dismisses it whichever way the download ends, so the
     * dialog must have been shown first.
     */
    public static AlertDialog alertDialog;

    private static AlertDialog downloadDialog;
    /* 保存app更新包地址 */
    private static final String savePath = Super.getContext().getExternalFilesDir(null) + "/";
    /**
     * Computed once when the class loads, so every download in the same process writes to the same
     * timestamped file under the app's external files directory, and installApk reads that file.
     */
    private static final String saveFileName = savePath + System.currentTimeMillis() + "bwdtUpDateAPK.apk";
    /**
     * Written by the download thread and read by mHandler. It holds the bar value, which is the
     * percent done plus 25.
     */
    private static int progress;
    private static ProgressBar mProgress;
    public static TextView textview_progress;
    public static TextView progress_001;
    public static RelativeLayout progress_root;
    public static CreateBuild createBuild;


    /* 停止下载更新app标志 */
    private static boolean cancelFlag = false;

    /**
     * Created without a Looper argument, so it binds to the thread that loads the class, and that
     * thread must have a Looper. All view updates run there, not on the download thread.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //正在下载
                case DOWNLOADING:
                    progress_001.setEnabled(false);
                    mProgress.setProgress(progress);
                    // Removes the 25 offset for the label: a bar value of 75 shows 50%.
                    textview_progress.setText(progress - 25 + "%");
                    break;
                // 下载完成
                case DOWNLOADED:
                    progress_001.setEnabled(true);
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // Starts the installer from the finished file before the update dialog is
                    // closed.
                    installApk();
                    alertDialog.dismiss();
                    break;
                //下载失败
                case DOWNLOAD_FAILED:
                    progress_001.setEnabled(true);
                    alertDialog.dismiss();
                    // The toast uses the builder's context, so setContext must have been called.
                    Toast.makeText(createBuild.getContext(), "下载失败~", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 显示系统升级对话框
     */
    private static void showNoticeDialog(CreateBuild createBuild) {
        // 构造系统升级提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(createBuild.getContext());
        // The button, progress area and bar are kept in static fields so mHandler and
        // verifyStoragePermissions can reach them after this method returns.
        View view = View.inflate(createBuild.getContext(), R.layout.app_updata_view, null);
        LinearLayout background = view.findViewById(R.id.app_updata_back_view);
        ImageView top_icon_1 = view.findViewById(R.id.top_icon_1);
        TextView top_icon_2 = view.findViewById(R.id.top_icon_2);
        progress_001 = view.findViewById(R.id.progress_001);
        ScrollView scrollview = view.findViewById(R.id.scrollview);
        LinearLayout linearLayout_001 = view.findViewById(R.id.linearLayout_001);
        progress_root = view.findViewById(R.id.progress_root);
        mProgress = view.findViewById(R.id.progressbar);
        textview_progress = view.findViewById(R.id.textview_progress);

        progress_001.setText("立即更新");


        LayoutInflater inflater = LayoutInflater.from(createBuild.getContext());
        DialogStyle style = createBuild.getDialogStyle();

        // Zero means the style value was never set, so the layout's own resource is kept; the same
        // applies to the checks below.
        if (style.background != 0) {
            background.setBackgroundResource(style.background);
        }

        if (style.top_icon != 0) {
            top_icon_1.setBackgroundResource(style.top_icon);
        }

        if (style.progress_start != 0) {
            progress_001.setBackgroundResource(style.progress_start);
        }

        // Context.getDrawable exists only from API 21, so older devices keep the layout's bar
        // drawable.
        if (style.progress_bar_drawable != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProgress.setProgressDrawable(createBuild.getContext().getDrawable(style.progress_bar_drawable));
            }
        }

        // Adds one text row per entry, so a list must be set through BuildList; listTextColor must
        // be a string Color.parseColor accepts, such as #FF0000.
        for (int i = 0; i < style.list.size(); i++) {
            View view_tmp = inflater.inflate(R.layout.item_tab_textview, linearLayout_001, false);
            TextView textView = view_tmp.findViewById(R.id.textview_001);
            textView.setText("" + style.list.get(i));
            if (style.listTextColor != null) {
                textView.setTextColor(Color.parseColor(style.listTextColor));
            }
            linearLayout_001.addView(view_tmp);
        }


        // 更新提示
        builder.setView(view);
        // 拦截返回键
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the back key, so the dialog cannot be backed out of; other keys
                // pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);//禁止点击区域其他地方消失

        // The button runs the permission check instead of the download, because the download
        // writes a file.
        progress_001.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyStoragePermissions(createBuild.getActivity());
            }
        });

        //默认弹出对话框背景为白色， 所以必须设置window的背景为透明，这样弹出写的圆角才会有效果
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }


    /**
     * 下载apk文件
     */
    public static void downloadAPK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the URL at run time from the shared builder, so setUrl must have been
                    // called before the button is tapped.
                    URL url = new URL(createBuild.getDialogStyle().downUrl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    // Creates the target directory if it is missing; mkdir creates only the last
                    // level.
                    File file = new File(savePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(saveFileName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    // Running byte total used to work out the progress fraction.
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        count += numread;

                        // With a length of 2048 and 1024 bytes read, this gives 50, which the next
                        // line stores as 75.
                        progress = (int) ((float) count / length * 100.0F);
                        // Because of this offset the bar already reads 25 before the first bytes
                        // arrive.
                        progress += 25;
                        // 下载进度
                        mHandler.sendEmptyMessage(DOWNLOADING);

                        // End of stream is checked after the progress message, so the last
                        // DOWNLOADING message goes out before DOWNLOADED.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOADED);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelFlag);// 点击取消就停止下载.

                    fos.close();
                    is.close();
                } catch (Exception e) {
                    // Any failure, whether a bad URL, a network error or a file error, ends the
                    // download and reaches mHandler as DOWNLOAD_FAILED.
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 安装apk文件
     */
    protected static void installApk() {
        // The same path downloadAPK wrote to, fixed when the class loaded.
        File apkfile = new File(saveFileName);
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        //判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 a file URI cannot be passed to another app, so the file goes
            // through a FileProvider whose authority is the package name plus .fileprovider, and
            // the read grant lets the installer open it.
            uri = FileProvider.getUriForFile(createBuild.getContext(), createBuild.getContext().getPackageName() + ".fileprovider", apkfile);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkfile);
        }
        //执行的数据类型
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        createBuild.getContext().startActivity(intent);
    }


    /**
     * Contract for the dialog builder; each setter returns the CreateBuild so calls can be
     * chained.
     */
    public abstract static class AppViewBuilder {
        public abstract CreateBuild setContext(Context mContext);

        public abstract CreateBuild setUrl(String url);

        public abstract CreateBuild setProgressStart(int i);

        public abstract CreateBuild setListTextColor(String text);

        public abstract CreateBuild setProgressBar(int id);

        public abstract CreateBuild setBackground(int i);

        public abstract CreateBuild setTopIcon1(int url);

        public abstract CreateBuild setTopIcon2(int url);

        public abstract CreateBuild BuildList(List<String> list);

        public abstract void build();

        public abstract DialogStyle getDialogStyle();

        public abstract Activity getActivity();

        public abstract Context getContext();
    }


    /**
     * Values collected by CreateBuild; int resource ids left at 0 keep the layout's defaults.
     */
    public static class DialogStyle {
        public List<String> list;
        public int background;
        public int top_icon;
        public int top_icon_2;
        public String downUrl;
        public int progress_start;
        public String listTextColor;
        public int progress_bar_drawable;
    }

    /**
     * Needs both an activity, from the constructor, for the permission request and a context, from
     * setContext, for inflation, toasts and installing.
     */
    public static class CreateBuild extends AppViewBuilder {

        Activity activity;
        Context mContext;
        DialogStyle dialogStyle = new DialogStyle();

        public CreateBuild(Activity activity) {
            this.activity = activity;
        }

        public CreateBuild setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }


        public CreateBuild setUrl(String url) {
            dialogStyle.downUrl = url;
            return this;
        }

        public CreateBuild setProgressStart(int i) {
            dialogStyle.progress_start = i;
            return this;
        }

        public CreateBuild setListTextColor(String string) {
            dialogStyle.listTextColor = string;
            return this;
        }

        public CreateBuild setProgressBar(int id) {
            dialogStyle.progress_bar_drawable = id;
            return this;
        }

        public CreateBuild setBackground(int i) {
            dialogStyle.background = i;
            return this;
        }

        public CreateBuild setTopIcon1(int url) {
            dialogStyle.top_icon = url;
            return this;
        }

        public CreateBuild setTopIcon2(int url) {
            dialogStyle.top_icon_2 = url;
            return this;
        }

        public CreateBuild BuildList(List<String> list) {
            dialogStyle.list = list;
            return this;
        }

        /**
         * Publishes this builder through the static createBuild before the dialog appears, because
         * the handler, the download and the install all read it from there.
         */
        public void build() {
            createBuild = this;
            showNoticeDialog(this);
        }

        public DialogStyle getDialogStyle() {
            return dialogStyle;
        }

        public Activity getActivity() {
            return activity;
        }

        public Context getContext() {
            return mContext;
        }
    }

    /**
     * Request code sent with the storage permission request. This class has no result callback, so
     * the download starts only when verifyStoragePermissions runs again with permission granted.
     */
    public static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 10001;

    // 请求存储权限，已授权则开始下载
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When permission is missing, only the request is made; the button stays visible so it can
        // be tapped again.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS
            );
        } else {
            // Swaps the button for the progress area before the download starts; these views were
            // bound by showNoticeDialog, so the dialog must already be showing.
            progress_001.setVisibility(View.GONE);
            progress_root.setVisibility(View.VISIBLE);
            AppUpManager.downloadAPK();
        }
    }


}
