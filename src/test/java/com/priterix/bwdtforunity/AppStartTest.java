/*
 * Checks what application start sets up and when the splash dialog appears. An activity that
 * returns to the foreground after more than a second away gets a StartAdDialog, which closes on a
 * tap or after about three seconds. A short absence or a newly started activity gets nothing.
 */
package com.priterix.bwdtforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.priterix.bwdtforunity.control.Super;
import com.priterix.bwdtforunity.ui.dialog.StartAdDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppHarness {

    @Test
    public void startSetsUpTheAppAndItsSdks() {
        assertSame(app, Super.getContext());
        assertSame(app, com.litemob.toponlib.Super.getContext());
        assertNotNull(TTAdSdk.getAdManager());
        // Start stores the device id under the androidid key.
        assertEquals("9774d56d682e549c", SPUtil.getString("androidid", ""));
    }

    @Test
    public void splashShowsOnReturnAfterASecondAndClosesOnSkipOrTimeOver() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Going to the background starts the away time that decides whether a splash shows.
        controller.pause().stop();
        // 1500 ms is past the one-second threshold; the no-splash test uses 800 ms for the other
        // side.
        later(1500);
        controller.start();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof StartAdDialog);
        // Showing can lag the start call, so the looper runs until the dialog is up.
        waitFor(splash::isShowing);
        FrameLayout adLayout = splash.findViewById(R.id.ad_layout);
        // In this setup, the first child of ad_layout acts as the skip control.
        adLayout.getChildAt(0).performClick();
        assertFalse(splash.isShowing());

        // resume, then pause and stop, make a second trip to the background, which must produce a
        // new dialog.
        controller.resume().pause().stop();
        later(1500);
        controller.start();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != splash && second.isShowing());
        // 3100 ms runs past the splash timer, so the dialog closes by itself.
        later(3100);
        assertFalse(second.isShowing());
    }

    @Test
    public void noSplashForAQuickReturnOrAnotherActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        // 800 ms away is under a second, so returning shows nothing.
        later(800);
        controller.start();
        controller.resume().pause();
        later(1500);
        // A newly created activity is not a return, so it shows nothing either.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // Null means no dialog of any kind was created during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
