package com.fenvetia.android.instacollage;

import android.provider.Settings;

/**
 * The host's part: a real device always has an ANDROID_ID, Robolectric's has none, so one is set
 * before the application hashes it. Robolectric uses this class in place of ApplicationController.
 */
public class TestApplicationController extends ApplicationController {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        super.onCreate();
    }
}
