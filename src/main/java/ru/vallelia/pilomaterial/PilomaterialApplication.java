/*
 * Starts both ad SDK initializations when the process starts. Each completion callback sets its
 * AdLoadState flag to true, which runs the registered state listener; nothing here ever sets a
 * flag to false.
 */
package ru.vallelia.pilomaterial;

import android.app.Application;

import app.ads.AdLoadState;

/**
 * Initializes both ad SDKs at start; their completion sets AdLoadState, which the banner
 * controller listens to.
 */
public class PilomaterialApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.google.android.gms.ads.MobileAds.initialize(this, () -> AdLoadState.setSdkInitialized(true));
        com.yandex.mobile.ads.common.MobileAds.initialize(this, () -> AdLoadState.setAdsInitialized(true));
    }
}
