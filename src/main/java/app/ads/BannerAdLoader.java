/*
 * createBannerAdView appends an AdView to the container and registers a layout listener. On the
 * first pass with a nonzero width, the listener sets the banner's layout params to that width and
 * a 50 dp height, then detaches itself. layoutDone is static, so one reset covers every banner
 * made after it. Loading is a separate call.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * Places AdMob banners. A banner takes its size from its container once, at the container's first
 * layout; the flag that guards this is cleared for each new screen.
 */
public final class BannerAdLoader {
    /** Standard banner height */
    private static final int BANNER_HEIGHT_DP = 50;

    private static boolean layoutDone;

    private BannerAdLoader() {
    }

    public static void resetLayoutFlag() {
        layoutDone = false;
    }

    public static AdView createBannerAdView(ViewGroup container) {
        AdView bannerView = new AdView(container.getContext());
        container.addView(bannerView);
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (layoutDone || right - left == 0) {
                    return;
                }
                layoutDone = true;
                container.removeOnLayoutChangeListener(this);
                float density = v.getResources().getDisplayMetrics().density;
                ViewGroup.LayoutParams params = bannerView.getLayoutParams();
                params.width = right - left;
                // Rounds to the nearest pixel: at density 2.625, 50 dp is 131.25, plus 0.5 gives
                // 131.75, which truncates to 131.
                params.height = (int) (BANNER_HEIGHT_DP * density + 0.5f);
                // The new params are posted, so they are applied after the current layout pass has
                // finished.
                v.post(() -> bannerView.setLayoutParams(params));
            }
        });
        return bannerView;
    }

    public static void loadAd(AdView bannerView) {
        bannerView.loadAd();
    }
}
