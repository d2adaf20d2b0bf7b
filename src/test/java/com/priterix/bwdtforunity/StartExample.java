/*
 * Drives the app once the way Unity would, asserting nothing. It asks ControlManager to open the
 * task wall for uid 10086 and builds the TaskActivity from the intent that call started on Unity's
 * activity. Once the list fills, it prints each row. It then makes the wall Unity's current
 * activity and calls the other ControlManager entry points, printing each return value. It also
 * prints the clipboard and toast that follow, the monitor requests the loopback server got and the
 * messages that reached Unity. Each waitFor holds the run until the asynchronous part it names has
 * happened.
 */
package com.priterix.bwdtforunity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priterix.bwdtforunity.control.ControlManager;
import com.priterix.bwdtforunity.ui.activity.TaskActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the app boots under Robolectric from its manifest, the game server's stand-in runs on
 * loopback (AppHarness starts it and points the app at it), and this plays Unity's part once,
 * printing what the app shows and sends to Unity. Not a test: run it with mvn test -Dtest=StartExample.
 */
public class StartExample extends AppHarness {

    @Test
    public void run() throws Exception {
        System.out.println("game server stand-in at " + server.url());

        // Unity's activity, and the uid Unity hands over to open the task wall.
        System.out.println("OnShowActiveTixian(\"10086\") -> " + ControlManager.OnShowActiveTixian("10086"));
        // OnShowActiveTixian only starts an activity from UnityPlayer.currentActivity, so the wall
        // is built from the intent Robolectric recorded there, extras included.
        TaskActivity wall = Robolectric.buildActivity(TaskActivity.class,
                shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup().get();
        RecyclerView list = wall.findViewById(R.id.list);
        // The rows arrive from the server after setup returns, so reading them earlier would print
        // an empty wall.
        waitFor(() -> list.getChildCount() > 0);
        System.out.println("task wall, cash button: " + text(wall, R.id.cashBtn));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            TextView dict = list.getChildAt(i).findViewById(R.id.dict);
            TextView money = list.getChildAt(i).findViewById(R.id.money);
            // isShown is true only when the mark and every parent are visible, so a hidden row
            // part never counts as done.
            boolean over = list.getChildAt(i).findViewById(R.id.over_task).isShown();
            System.out.println("  " + title.getText() + " | " + dict.getText() + " | " + money.getText() + (over ? " | 已完成" : ""));
        }

        // The calls below run against whatever activity UnityPlayer.currentActivity holds, so the
        // wall takes Unity's place from here on.
        UnityPlayer.currentActivity = wall;
        System.out.println("showRewardVideo() -> " + ControlManager.showRewardVideo());
        System.out.println("showBanner(true) -> " + ControlManager.showBanner(true));
        System.out.println("getDeviceInfo() -> " + ControlManager.getDeviceInfo());
        ClipboardManager clipboard = (ClipboardManager) wall.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads what getDeviceInfo left on the clipboard; with no clip set, getPrimaryClip gives
        // null and this line throws.
        System.out.println("  clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText().toString().replace("\n", " "));
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("reportDeviceInfo(\"10086\", \"\") -> " + ControlManager.reportDeviceInfo("10086", ""));
        System.out.println("shareToChat(...) -> " + ControlManager.shareToChat("https://example.com/share", "来答题", "答题赚红包", server.url() + "icon/1.png"));
        System.out.println("getWeChatCode(\"10086\") -> " + ControlManager.getWeChatCode("10086"));
        // Printing starts only after the server has logged a monitor request and exactly three
        // messages have gone to Unity; fewer would leave the lists below short.
        waitFor(() -> !requests("monitor/").isEmpty() && unityMessages().size() == 3);
        for (String request : requests("monitor/")) {
            System.out.println("  server received " + request);
        }
        System.out.println("sent to Unity:");
        for (String message : unityMessages()) {
            System.out.println("  " + message);
        }
    }
}
