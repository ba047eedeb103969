/*
 * Chooses between an AdMob banner and a Yandex banner for one screen and follows that screen's
 * Lifecycle. The constructor creates the AdMob view in the given container and binds a Yandex view
 * sized to the display in dp. It registers for AdLoadState changes and, if AdMob is enabled, arms
 * a 20-second timer. Each state change or timeout reruns updateBannerVisibility. That method loads
 * AdMob while its SDK is initialized and enabled; otherwise it hides AdMob and shows and loads
 * Yandex once ads are initialized. A successful AdMob load or onDestroy cancels the timer.
 */
package ru.vallelia.pilomaterial.ads;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.ads.AdLoadState;
import app.ads.BannerAdHelper;
import app.ads.BannerAdLoader;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.Timer;
import java.util.TimerTask;

import ru.vallelia.pilomaterial.R;

public final class AdsBannerController implements DefaultLifecycleObserver {
    private final AdView admobBanner;
    private final BannerAdView yandexBanner;
    /**
     * Created in the constructor; cancelled by a successful AdMob load or by onDestroy.
     */
    private Timer timeoutTimer;
    private final Handler mainHandler;
    private final BannerAdEventListener yandexListener =
            new YandexBannerListener();
    private final AdListener admobListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(AdError error) {
            Log.d("AdsBannerController", "failed to load admob banner: " + error);
        }

        @Override
        public void onAdLoaded() {
            Log.d("AdsBannerController", "admob banner successfully loaded");
            // Stops the pending timeout so a loaded AdMob banner is not swapped for Yandex.
            timeoutTimer.cancel();
        }
    };

    public AdsBannerController(
            ViewGroup googleAdsBannerContainerView,
            Activity activity,
            Resources resources,
            Lifecycle lifecycle
    ) {
        timeoutTimer = new Timer();
        mainHandler = new Handler(Looper.getMainLooper());
        BannerAdLoader.resetLayoutFlag();
        admobBanner = BannerAdLoader.createBannerAdView(googleAdsBannerContainerView);
        admobBanner.setAdUnitId(resources.getString(R.string.admob_banner_id));
        admobBanner.setAdListener(admobListener);
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Pixels to dp, truncated by the int cast below, e.g. 1080 px at density 2.75 gives 392
        // dp.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        String bannerId = resources.getString(R.string.yandex_banner_id);
        yandexBanner = BannerAdHelper.bindBannerAdView(activity, bannerId, (int) dpWidth, (int) dpHeight, yandexListener);
        // Any later ad-state change on AdLoadState reruns the banner choice for this controller;
        // the listener is cleared again in onDestroy.
        AdLoadState.setListener(() -> onAdsStateChanged(this));
        // Give AdMob 20 seconds to load before falling back to the Yandex banner
        if (AdLoadState.enabled) {
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread. The flag is flipped here, and the
                    // view work is posted to the main looper.
                    AdLoadState.enabled = false;
                    mainHandler.post(() -> logTimeout(AdsBannerController.this));
                }

                private static void logTimeout(AdsBannerController controller) {
                    Log.d("AdsBannerController", "admob time is out");
                    onTimeout(controller);
                }
            }, 20000L);
        }

        lifecycle.addObserver(this);
    }

    private static void onAdsStateChanged(AdsBannerController controller) {
        controller.updateBannerVisibility();
    }

    private static void onTimeout(AdsBannerController controller) {
        controller.updateBannerVisibility();
    }

    private void updateBannerVisibility() {
        View targetBanner = admobBanner;
        Runnable showAction;
        // Boolean.TRUE.equals treats a null state as false, so an unknown SDK state never selects
        // AdMob.
        if (Boolean.TRUE.equals(AdLoadState.getSdkInitialized()) && AdLoadState.enabled) {
            showAction = () -> showAdmobBanner(this);
        } else {
            // When neither network is ready, nothing changes; a later state change calls this
            // method again.
            if (!Boolean.TRUE.equals(AdLoadState.getAdsInitialized())) {
                return;
            }

            admobBanner.setVisibility(View.GONE);
            targetBanner = yandexBanner;
            showAction = () -> showYandexBanner(this);
        }

        // Posted to the chosen banner's queue, so showing and loading run on the UI thread after
        // pending work for that view.
        targetBanner.post(showAction);
    }

    private static void showAdmobBanner(AdsBannerController controller) {
        controller.startAdmobAd();
    }

    private static void showYandexBanner(AdsBannerController controller) {
        controller.yandexBanner.setVisibility(View.VISIBLE);
        controller.startYandexAd();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Cancels any pending timeout when this lifecycle callback fires; a cancelled Timer cannot
        // schedule again. Dropping the state listener lets the dead screen go.
        timeoutTimer.cancel();
        AdLoadState.setListener(null);
    }

    private void startAdmobAd() {
        BannerAdLoader.loadAd(admobBanner);
    }

    private void startYandexAd() {
        BannerAdHelper.loadAd(yandexBanner);
    }
}
