/*
 * Robolectric base for the app tests. Before each test it starts a GameServer, points
 * AppConfig.BASE_URL at it and rebuilds the HttpApi so the app's calls reach that server. It also
 * clears stored download ids and FileProvider's cached roots, and sets UnityPlayer.currentActivity
 * to a fresh Activity. The helpers drive the main looper, seed server state and read recorded
 * requests, Unity log lines and toasts.
 */
package com.priterix.bwdtforunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priterix.bwdtforunity.base.AppConfig;
import com.priterix.bwdtforunity.base.BaseHttp;
import com.unity3d.player.UnityPlayer;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import gameserver.GameServer;

/**
 * Each test gets a fresh game server stand-in with the app pointed at it, and Unity's activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected GameServer server;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new GameServer();
        AppConfig.BASE_URL = server.url();
        // Must come after the BASE_URL assignment, because initHttpRx reads the URL only once.
        BaseHttp.initHttpRx(app);
        // The map is static, so without this clear, ids from one test would leak into the next.
        AppConfig.Constance.downloadIdMap.clear();
        // FileProvider keeps its roots for good; Robolectric gives each test new storage folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setupActivity runs the activity through create, start and resume, so it is visible when
        // tests add views to it.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; the app's calls run on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds in all. Each round runs the main-looper
        // tasks due now, so work posted from other threads gets executed.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met during the last sleep still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static void later(long millis) {
        // Advances Robolectric's clock and runs tasks due in that span with no real waiting, which
        // is how tests pin delays such as 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends a request to the server as another client would, to set up its state.
     */
    protected void call(String pathAndQuery) throws IOException {
        // Opening and closing the stream is enough for the server to record the request; the body
        // is ignored.
        new URL(server.url() + pathAndQuery).openStream().close();
    }

    protected List<String> requests(String path) {
        // Matches by prefix on the recorded path and query, so core/v_update?uid= matches any uid.
        return server.requests.stream().filter(r -> r.startsWith("/" + path)).collect(Collectors.toList());
    }

    protected static List<String> unityMessages() {
        // Only lines logged under the tag Unity, in the order they were logged.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The latest toast's text, from ToastUtils' own view or a plain toast.
     */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView text = view == null ? null : view.findViewById(R.id.toast_msg);
        // Uses the plain toast text when there is no custom view or no toast_msg in it; returns
        // null when no toast was shown.
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
