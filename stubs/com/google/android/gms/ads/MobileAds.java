// Stand-in for AdMob's SDK entry (an ad service, not rebuilt here): reaches no
// server and reports its initialization later, on the main thread, as the real SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    /** How long the stand-in takes to initialize */
    public static final long INIT_DELAY_MS = 500;

    private MobileAds() {
    }

    public static void initialize(Context context, Runnable onComplete) {
        // Calls a Runnable after a fixed 500 ms, not AdMob's completion listener.
        new Handler(Looper.getMainLooper()).postDelayed(onComplete, INIT_DELAY_MS);
    }
}
