// Stand-in for AdMob's ad listener (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * AdMob's AdListener is an abstract class.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);
}
