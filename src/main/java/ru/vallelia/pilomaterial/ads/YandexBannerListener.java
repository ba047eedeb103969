/*
 * Receives Yandex banner events. Load failures are logged under the AdsBannerController tag. The
 * clicked, loaded, impression, left-application and returned-to-application events are forwarded
 * to the static handlers in BannerAdListener.DefaultBannerAdListener, with this listener passed
 * along. The package-private constructor lets AdsBannerController create it from the same package.
 */
package ru.vallelia.pilomaterial.ads;

import android.util.Log;

import app.ads.BannerAdListener;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public final class YandexBannerListener implements BannerAdListener {
    YandexBannerListener() {
    }

    @Override
    public void onAdClicked() {
        BannerAdListener.DefaultBannerAdListener.onAdClicked(this);
    }

    @Override
    public void onAdFailedToLoad(AdRequestError adRequestError) {
        // Only logs here; switching between banners is handled by AdsBannerController.
        Log.d("AdsBannerController", "failed to load yandex banner: " + adRequestError);
    }

    @Override
    public void onAdLoaded() {
        BannerAdListener.DefaultBannerAdListener.onAdLoaded(this);
    }

    @Override
    public void onImpression(ImpressionData data) {
        BannerAdListener.DefaultBannerAdListener.onImpression(this, data);
    }

    @Override
    public void onLeftApplication() {
        BannerAdListener.DefaultBannerAdListener.onLeftApplication(this);
    }

    @Override
    public void onReturnedToApplication() {
        BannerAdListener.DefaultBannerAdListener.onReturnedToApplication(this);
    }
}
