/*
 * Sets up the app process: app-wide helpers, HTTP, the stored device ANDROID_ID, then TTAdSdk,
 * WNAdSdk, UMConfigure and Ju.init, then activity lifecycle tracking. The tracking shows a
 * StartAdDialog when the user comes back to the same activity after more than a second away. It
 * decides this from the last paused activity's name and pause time, which are kept in fields.
 */
package com.priterix.bwdtforunity.base;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.priterix.bwdtforunity.SPUtil;
import com.priterix.bwdtforunity.control.Super;
import com.priterix.bwdtforunity.ui.dialog.StartAdDialog;
import com.litemob.toponlib.open.Ju;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.wannuosili.sdk.WNAdConfig;
import com.wannuosili.sdk.WNAdSdk;

public class BaseApplication extends Application {
    /**
     * Counts returns to a paused activity and is only ever incremented.
     */
    private int activityIndex = 0;
    /**
     * Local class name of the last paused activity, or empty once another activity is created or
     * started.
     */
    private String activityName = "";
    /**
     * Time in milliseconds of the last pause.
     */
    private long outAppTime = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        Super.init(getApplicationContext());
        SPUtil.init(getApplicationContext());
        BaseHttp.initHttpRx(getApplicationContext());
        SPUtil.put("androidid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        // From API 28, WebView data directories can't be shared between processes, so each
        // non-main process gets its own suffix before any WebView use.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        TTAdSdk.init(getApplicationContext(), buildConfig());

        WNAdSdk.initialize(
                new WNAdConfig.Builder()
                        .setAppId("YOUR_WN_APP_ID")
                        .setDebug(true)
                        .setContext(getApplicationContext())
                        .build()
        );
        
        //友盟
        UMConfigure.preInit(
                getApplicationContext(),
                "YOUR_UMENG_APP_KEY",
                "");
        //统计方式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        Ju.init(getApplicationContext(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
        initLife();
    }

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                //必传参数，录入appid
                .appId(AppConfig.byteAdAppId)
                //使用TextureView控件播放视频
                .useTextureView(true)
                //必传参数，录入应用的名字
                .appName(AppConfig.APP_NAME)
                //落地页主题
                .titleBarTheme(1)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 3)
                //允许弹窗提示用户下载
                .allowShowNotify(true)
                //允许在锁屏界面展示广告
                .allowShowPageWhenScreenLock(true)
                //调试模式下，可以看到更多日志，非调试模式下无SDK log输出
                .debug(true)
                //不支持多进程
                .supportMultiProcess(false)
                .build();
    }

    public void initLife() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A newly created activity clears the name, so going to a new screen never counts
                // as a return.
                activityName = "";
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Starting a different activity than the one paused also clears it, as when going
                // back from B to A.
                if (!activityName.equals(activity.getLocalClassName())) {
                    activityName = "";
                }
                if (activityName.equals(activity.getLocalClassName())) {
                    activityIndex += 1;
                    if (activityIndex >= 1) {
                        // If the activity paused at 10000 ms and started at 10800, 800 is not over
                        // 1000 and no dialog appears; if it started at 12500, 2500 is over 1000
                        // and one does.
                        if (System.currentTimeMillis() - outAppTime > 1000) {
                            new StartAdDialog(activity).show();
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Recorded on every pause, including in-app navigation; the start checks above
                // decide whether it was a return.
                outAppTime = System.currentTimeMillis();
                activityName = activity.getLocalClassName();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {


            }
        });
    }
}
