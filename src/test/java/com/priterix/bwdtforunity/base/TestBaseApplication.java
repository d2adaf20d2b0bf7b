/*
 * Sets the emulated clock and Android ID, then hands over to BaseApplication's own onCreate.
 */
package com.priterix.bwdtforunity.base;

import android.os.SystemClock;
import android.provider.Settings;

import java.time.Instant;

/**
 * Robolectric starts this in place of BaseApplication (its rule for a "Test" class of the manifest's
 * application). It plays the device, which has an Android ID from its first boot and a clock that
 * shows the date, where Robolectric's has none and starts near 0; then it starts the app as it is.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Written before super.onCreate, so any read of ANDROID_ID during startup already finds
        // it.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
