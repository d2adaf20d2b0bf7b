package com.priterix.bwdtforunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priterix.bwdtforunity.base.AppConfig;
import com.priterix.bwdtforunity.base.BaseHttp;
import com.priterix.bwdtforunity.control.ControlManager;
import com.priterix.bwdtforunity.ui.activity.TaskActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/**
 * The start: the app boots under Robolectric from its manifest, the game server's stand-in runs on
 * loopback, and this plays Unity's part once, printing what the app shows and sends to Unity. Not a
 * test: run it with mvn test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        AppConfig.BASE_URL = server.url();
        BaseHttp.initHttpRx(RuntimeEnvironment.getApplication());
        System.out.println("game server stand-in at " + server.url());

        // Unity's activity, and the uid Unity hands over to open the task wall.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        System.out.println("OnShowActiveTixian(\"10086\") -> " + ControlManager.OnShowActiveTixian("10086"));
        TaskActivity wall = Robolectric.buildActivity(TaskActivity.class,
                shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup().get();
        RecyclerView list = wall.findViewById(R.id.list);
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            idle();
        }
        System.out.println("task wall, cash button: " + ((TextView) wall.findViewById(R.id.cashBtn)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            TextView dict = list.getChildAt(i).findViewById(R.id.dict);
            TextView money = list.getChildAt(i).findViewById(R.id.money);
            boolean over = list.getChildAt(i).findViewById(R.id.over_task).isShown();
            System.out.println("  " + title.getText() + " | " + dict.getText() + " | " + money.getText() + (over ? " | 已完成" : ""));
        }

        UnityPlayer.currentActivity = wall;
        System.out.println("showRewardVideo() -> " + ControlManager.showRewardVideo());
        System.out.println("showBanner(true) -> " + ControlManager.showBanner(true));
        System.out.println("getDeviceInfo() -> " + ControlManager.getDeviceInfo());
        ClipboardManager clipboard = (ClipboardManager) wall.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("  clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText().toString().replace("\n", " "));
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("reportDeviceInfo(\"10086\", \"\") -> " + ControlManager.reportDeviceInfo("10086", ""));
        System.out.println("shareToChat(...) -> " + ControlManager.shareToChat("https://example.com/share", "来答题", "答题赚红包", server.url() + "icon/1.png"));
        System.out.println("getWeChatCode(\"10086\") -> " + ControlManager.getWeChatCode("10086"));
        for (int i = 0; i < 100; i++) {
            idle();
        }
        for (String request : server.requests) {
            if (request.startsWith("/monitor/")) {
                System.out.println("  server received " + request);
            }
        }
        System.out.println("sent to Unity:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("  " + item.msg);
        }
        server.stop();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
