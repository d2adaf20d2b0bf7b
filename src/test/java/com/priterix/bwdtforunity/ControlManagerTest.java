/*
 * Calls ControlManager's static entry points the way Unity would. It checks the effects: lines
 * logged under the Unity tag, views added to the current activity, the clipboard, toasts, server
 * requests and started activities.
 */
package com.priterix.bwdtforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.litemob.toponlib.container.BannerFrameLayout;
import com.priterix.bwdtforunity.control.ControlManager;
import com.priterix.bwdtforunity.ui.activity.TaskActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

public class ControlManagerTest extends AppHarness {

    private static int count(String message) {
        // Counts exact lines, each formed as NativeHelperCallBack, the callback name and the
        // payload, so partial matches are not counted.
        return Collections.frequency(unityMessages(), "NativeHelperCallBack " + message);
    }

    @Test
    public void videosAnswerUnityAtMostOnceInFiveSecondsEach() {
        // Each call returns true, but each kind answers Unity once per five seconds, so two reward
        // and two full-screen calls give two messages.
        assertTrue(ControlManager.showRewardVideo());
        assertTrue(ControlManager.showRewardVideo());
        assertTrue(ControlManager.showFullScreenVideo());
        assertTrue(ControlManager.showFullScreenVideo());
        // later(1) runs the posted answers.
        later(1);
        assertEquals(2, count("showVideoCallBack success"));

        // At 4901 ms the reward window is still open, so that call adds nothing. At 5101 ms both
        // kinds answer again, which brings the total to 4.
        later(4900);
        ControlManager.showRewardVideo();
        later(200);
        ControlManager.showRewardVideo();
        ControlManager.showFullScreenVideo();
        later(1);
        assertEquals(4, count("showVideoCallBack success"));
    }

    @Test
    public void interstitialShowsAfterASecond() {
        // The interstitial is posted with a one-second delay, so it has not shown at 999 ms and
        // has shown at 1001 ms.
        assertTrue(ControlManager.showInsertVideo());
        later(999);
        assertTrue(ShadowLog.getLogsForTag("LogUtils").stream().noneMatch(log -> log.msg.equals("insert ad shown")));
        later(2);
        assertTrue(ShadowLog.getLogsForTag("LogUtils").stream().anyMatch(log -> log.msg.equals("insert ad shown")));
    }

    @Test
    public void bannerShowsAndClosesOnAChangeOfStateOnTallScreensOrForTheWeb() {
        ViewGroup content = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        // showBanner returns whether it acted. true adds the banner on top of the content, a
        // second true while it is shown returns false, and false removes it.
        assertTrue(ControlManager.showBanner(true));
        later(1);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof BannerFrameLayout);
        assertFalse(ControlManager.showBanner(true));
        assertTrue(ControlManager.showBanner(false));
        later(1);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof BannerFrameLayout);

        // On a 640 dp tall screen the bottom banner is refused unless the last argument is true;
        // at 780 dp it shows without it.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        assertFalse(ControlManager.showBottomBanner(true, 0, 0, false));
        assertTrue(ControlManager.showBottomBanner(true, 0, 0, true));
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi");
        assertTrue(ControlManager.showBottomBanner(true, 0, 0, false));
    }

    @Test
    public void weChatLoginAndSharesTellUnityThatWeChatIsMissing() throws Exception {
        // The test device has no such app installed, so login returns false and Unity is told
        // once.
        assertFalse(ControlManager.getWeChatCode("10086"));
        assertEquals(1, count("onNotWeChat 未安装微信"));

        // The share first fetches the icon from the server and then reports asynchronously, hence
        // waitFor.
        assertTrue(ControlManager.shareToChat("https://example.com", "title", "describe", server.url() + "icon/1.png"));
        waitFor(() -> count("onNotWeChat 未安装微信") == 2);
        assertEquals(1, requests("icon/1.png").size());

        // A real 300x200 PNG on disk gives the image share a file to read.
        File image = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(ControlManager.shareToChatAtImg(image.getPath()));
        waitFor(() -> count("onNotWeChat 未安装微信") == 3);
    }

    @Test
    public void thumbnailIsASquareJpegOfTheShorterEdge() {
        // 300x120 becomes 120x120 and 50x200 becomes 50x50, so the square's side is the shorter
        // edge.
        byte[] wide = ControlManager.bmpToByteArray(Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888), 80);
        Bitmap square = BitmapFactory.decodeByteArray(wide, 0, wide.length);
        assertEquals(120, square.getWidth());
        assertEquals(120, square.getHeight());
        byte[] tall = ControlManager.bmpToByteArray(Bitmap.createBitmap(50, 200, Bitmap.Config.ARGB_8888), 80);
        assertEquals(50, BitmapFactory.decodeByteArray(tall, 0, tall.length).getHeight());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the output is JPEG.
        assertEquals((byte) 0xFF, wide[0]);
        assertEquals((byte) 0xD8, wide[1]);
    }

    @Test
    public void deviceInfoIsCopiedAndReportedOnlyWithAStoredId() throws Exception {
        SPUtil.put("uid", "10086");
        assertTrue(ControlManager.getDeviceInfo());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Missing imei, oaid and mac come out as empty fields; each line is wrapped in pipes and
        // the stored uid comes last.
        assertEquals("|imei=|\n|oaid=|\n|mac=|\n|uid=10086|", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // With androidid removed, the first report sends nothing; the second, with an id stored,
        // sends the only request.
        SPUtil.put("androidid", null);
        assertTrue(ControlManager.reportDeviceInfo("7", "callback"));
        later(1);
        SPUtil.put("androidid", "a1b2");
        ControlManager.reportDeviceInfo("8", "callback");
        later(1);
        waitFor(() -> !requests("monitor/Activate").isEmpty());
        // The extra 200 ms gives a stray second request time to arrive before the count.
        Thread.sleep(200);
        assertEquals(1, requests("monitor/Activate").size());
        // Empty mac, oaid and imei still appear as keys. uid is the argument passed to
        // reportDeviceInfo, not the stored 10086.
        assertEquals("/monitor/Activate?mac=&oaid=&imei=&androidid=a1b2&uid=8", requests("monitor/Activate").get(0));
        // The report also stores its uid, replacing 10086.
        assertEquals("8", SPUtil.getString("uid", ""));
    }

    @Test
    public void taskWallOpensForAUid() {
        // An empty uid is refused before any activity starts.
        assertFalse(ControlManager.OnShowActiveTixian(""));
        assertNull(shadowOf(UnityPlayer.currentActivity).getNextStartedActivity());
        assertTrue(ControlManager.OnShowActiveTixian("5"));
        Intent wall = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), wall.getComponent().getClassName());
        // Opening the wall stores the uid it was given.
        assertEquals("5", SPUtil.getString("uid", ""));
    }
}
