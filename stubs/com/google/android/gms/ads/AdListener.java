// Stand-in for AdMob's ad listener (the ad SDK is not served and not rebuilt here).
package com.google.android.gms.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);
}
