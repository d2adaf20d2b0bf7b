/*
 * Tests the smaller pieces: the banner managers, the video manager and adapter, OO, ToastUtils,
 * the dialogs and HttpObserver. Each test records callbacks as strings in events, so order is
 * checked with one equality against a list literal. HttpObserver results are fed synchronously
 * through Observable.just, so its callbacks land before the assertions without any looper work.
 */
package com.priterix.bwdtforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litemob.toponlib.interfaces.VideoAdCall;
import com.priterix.bwdtforunity.ad.VideoManager;
import com.priterix.bwdtforunity.ad.YLBVideoAdapter;
import com.priterix.bwdtforunity.base.BaseResult;
import com.priterix.bwdtforunity.base.HttpObserver;
import com.priterix.bwdtforunity.base.ShowJson;
import com.priterix.bwdtforunity.bean.VideoAd;
import com.priterix.bwdtforunity.control.DialogBannerManager;
import com.priterix.bwdtforunity.control.TenMoneyBanner;
import com.priterix.bwdtforunity.control.TenMoneyBanner2;
import com.priterix.bwdtforunity.ui.OO;
import com.priterix.bwdtforunity.ui.ToastUtils;
import com.priterix.bwdtforunity.ui.dialog.AnswerSuccessOneDialog;
import com.priterix.bwdtforunity.ui.dialog.LoadingDialog;
import com.priterix.bwdtforunity.ui.dialog.TimeNotTipsDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PartsTest extends AppHarness {
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    private FrameLayout shownFrame() {
        FrameLayout frame = new FrameLayout(UnityPlayer.currentActivity);
        // Making the frame the content attaches it to a window, and later(1) then runs the layout
        // and posted work before the frame is used.
        UnityPlayer.currentActivity.setContentView(frame);
        later(1);
        return frame;
    }

    @Test
    public void dialogBannerShowsTheAdOverItsBackgroundAndCloses() {
        FrameLayout frame = shownFrame();
        DialogBannerManager.getInstance().init();
        DialogBannerManager.getInstance().show(frame);
        // show adds a background image first and the ad view over it, in that child order.
        assertEquals(2, frame.getChildCount());
        assertNotNull(((ImageView) frame.getChildAt(0)).getDrawable());
        assertFalse(frame.getChildAt(1) instanceof ImageView);
        DialogBannerManager.getInstance().close(frame);
        // close removes both children.
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void tenMoneyBannerClickOnADownTaskTellsUnityAndRunsTheOverTask() {
        FrameLayout frame = shownFrame();
        TenMoneyBanner.getInstance().init();
        // With true, a click both runs the over task and sends Unity one message.
        TenMoneyBanner.getInstance().show(frame, true, () -> events.add("over"));
        frame.getChildAt(0).performClick();
        assertEquals(List.of("over"), events);
        assertEquals(List.of("NativeHelperCallBack overTenSecondsDialog success"), unityMessages());
        TenMoneyBanner.getInstance().close(frame);
        assertEquals(0, frame.getChildCount());

        TenMoneyBanner2.getInstance().init();
        TenMoneyBanner2.getInstance().show2(frame);
        // show2 adds a single child, which close2 removes again.
        assertEquals(1, frame.getChildCount());
        TenMoneyBanner2.getInstance().close2(frame);
        // With false, the click still runs the over task but sends no second Unity message, so the
        // count stays at 1.
        TenMoneyBanner2.getInstance().show(frame, false, () -> events.add("over2"));
        frame.getChildAt(0).performClick();
        assertEquals(List.of("over", "over2"), events);
        assertEquals(1, unityMessages().size());
    }

    @Test
    public void videoManagerPlaysTheLoadedVideoAndLoadsTheNext() {
        VideoManager videos = new VideoManager();
        Activity activity = UnityPlayer.currentActivity;
        try {
            // Before init, show throws NullPointerException with a message asking for init first.
            videos.show(activity);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("请先调用init初始化激励视频", expected.getMessage());
        }
        videos.init(activity, "b1", "b2");
        VideoAdCall call = new VideoAdCall() {
            @Override
            public void show() {
                events.add("show");
            }

            @Override
            public void click() {
                events.add("click");
            }

            @Override
            public void close() {
                events.add("close");
            }
        };
        // After init, a loaded video plays at once. Each show ends in close and loads the next
        // video, which is why a second show in a row also plays.
        videos.show(activity, call);
        // The one-argument show still records show and close, so it reuses the listener given
        // last.
        videos.show(activity);
        assertEquals(List.of("show", "close", "show", "close"), events);
    }

    @Test
    public void wnAdapterReportsTheLoadAndThePlayToTopOn() {
        YLBVideoAdapter adapter = new YLBVideoAdapter();
        adapter.mLoadListener = new CustomRewardVideoAdapter.LoadListener() {
            @Override
            public void onAdCacheLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadError(String code, String message) {
                events.add("error");
            }
        };
        adapter.mImpressionListener = new CustomRewardVideoAdapter.ImpressionListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                events.add("start");
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                events.add("end");
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                events.add("click");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                events.add("closed");
            }

            @Override
            public void onReward() {
                events.add("reward");
            }
        };
        // Showing before any load is ignored: no event is recorded and the adapter stays not
        // ready.
        adapter.show(UnityPlayer.currentActivity);
        assertFalse(adapter.isAdReady());
        // Loading with appid and adid in the server map reports loaded and marks the ad ready.
        adapter.loadCustomNetworkAd(app, Map.of("appid", "a1", "adid", "s1"), Map.of());
        assertTrue(adapter.isAdReady());
        adapter.show(UnityPlayer.currentActivity);
        // One show runs the whole sequence synchronously in this order and then clears readiness,
        // so each load serves one play.
        assertEquals(List.of("loaded", "start", "end", "reward", "closed"), events);
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void ooDecodesWhatItEncodesAndGivesEmptyForGarbage() {
        // The encoded text must not contain the plain digits, and decoding returns the original,
        // non-ASCII characters included.
        String secret = OO.enCode("uid=10086&金币=5");
        assertFalse(secret.contains("10086"));
        assertEquals("uid=10086&金币=5", OO.deCode(secret));
        // Text that enCode did not produce decodes to an empty string rather than throwing.
        assertEquals("", OO.deCode("bm90IGEgY2lwaGVy"));
    }

    @Test
    public void toastsShowTheirTextAndTheTimedOneAtMostOnceInTwoSeconds() {
        ToastUtils.makeToast(app, "普通");
        // makeToast always shows its text.
        assertEquals("普通", toast());
        ToastUtils.makeToastToTime(app, "一");
        ToastUtils.makeToastToTime(app, "二");
        // The second timed toast within two seconds is dropped, so the first stays latest; after
        // 2000 ms a new one shows.
        assertEquals("一", toast());
        later(2000);
        ToastUtils.makeToastToTime(app, "三");
        assertEquals("三", toast());
    }

    @Test
    public void dialogsAnswerTheirCallerAndCloseThemselves() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // continue_btn answers 1 and exit answers 2, and each dismisses its own dialog.
        new TimeNotTipsDialog(activity, data -> events.add((String) data)).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.continue_btn).performClick();
        new TimeNotTipsDialog(activity, data -> events.add((String) data)).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertEquals(List.of("1", "2"), events);
        assertFalse(dialog.isShowing());

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // The loading image has an animation set as soon as the dialog shows.
        assertNotNull(loading.findViewById(R.id.img_1).getAnimation());

        AnswerSuccessOneDialog right = new AnswerSuccessOneDialog(activity);
        right.show();
        // The answer dialog closes itself at 2000 ms: it is still open at 1990 and gone by 2010.
        later(1990);
        assertTrue(right.isShowing());
        later(20);
        assertFalse(right.isShowing());
    }

    private static BaseResult<VideoAd> result(String json) {
        // TypeToken keeps the full generic type, so Gson builds a VideoAd for data instead of a
        // map.
        return new Gson().fromJson(json, new TypeToken<BaseResult<VideoAd>>() {
        }.getType());
    }

    private HttpObserver<VideoAd> observer(Object end) {
        // Each callback writes one event. end is the activity or dialog the observer checks before
        // passing data on.
        return new HttpObserver<VideoAd>(end) {
            @Override
            protected void onResult(VideoAd data) {
                events.add("data " + data.getStatus());
            }

            @Override
            protected void onResult() {
                events.add("no data");
            }

            @Override
            protected void onOver() {
                events.add("over");
            }
        };
    }

    private void deliver(Object end, String json) {
        // Observable.just emits on the calling thread, so the observer finishes before deliver
        // returns.
        Observable.just(result(json)).subscribe(observer(end));
    }

    @Test
    public void httpObserverRoutesByCodeAndAlwaysEndsWithOver() {
        // Code 200 with data calls onResult(data), and 200 without data calls onResult(); both end
        // in onOver.
        deliver(null, "{\"code\":200,\"message\":\"ok\",\"data\":{\"status\":3}}");
        assertEquals(List.of("data 3", "over"), events);
        events.clear();
        deliver(null, "{\"code\":200,\"message\":\"ok\"}");
        assertEquals(List.of("no data", "over"), events);
        events.clear();

        // Another code toasts the server message, skips the result and still runs onOver.
        deliver(null, "{\"code\":404,\"message\":\"任务不存在\",\"data\":{\"status\":3}}");
        assertEquals("任务不存在", toast());
        assertEquals(List.of("over"), events);
        events.clear();
        ShadowToast.reset();
        // isToastErr is static, so finally restores it to keep later deliveries and tests
        // unaffected.
        HttpObserver.isToastErr = false;
        try {
            deliver(null, "{\"code\":500,\"message\":\"服务器错误\"}");
        } finally {
            HttpObserver.isToastErr = true;
        }
        // Code 501 shows no toast even with isToastErr back on, so the latest toast is still null
        // after both replies.
        deliver(null, "{\"code\":501,\"message\":\"忽略\",\"data\":{\"status\":3}}");
        assertNull(toast());
        assertEquals(List.of("over", "over"), events);
        events.clear();

        // A transport error also ends in onOver alone.
        observer(null).onError(new IOException("connection refused"));
        assertEquals(List.of("over"), events);
        events.clear();

        Activity gone = Robolectric.setupActivity(Activity.class);
        gone.finish();
        // When end is a finished activity, or a dialog on one, data is not delivered but onOver
        // still runs.
        deliver(gone, "{\"code\":200,\"message\":\"ok\",\"data\":{\"status\":3}}");
        deliver(new Dialog(gone), "{\"code\":200,\"message\":\"ok\",\"data\":{\"status\":3}}");
        assertEquals(List.of("over", "over"), events);

        // ShowJson logs under OkHttp-- verbatim; the percent sign shows the line is not used as a
        // format string.
        new ShowJson().log("--> GET /wall/task?note=100%");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OkHttp--");
        assertEquals("--> GET /wall/task?note=100%", logs.get(logs.size() - 1).msg);
    }
}
