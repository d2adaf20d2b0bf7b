package com.priterix.bwdtforunity.base;

import android.provider.Settings;

/**
 * Robolectric starts this in place of BaseApplication (its rule for a "Test" class of the manifest's
 * application). It plays the device, which has an Android ID from its first boot and Robolectric's
 * does not, then starts the app as it is.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
