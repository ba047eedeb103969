/*
 * Builds a Yandex banner view with its unit id, size in dp and event listener, hides it with GONE,
 * and appends it as the last child of the activity's root layout. Loading is a separate call, so
 * the caller decides when the request goes out and when to make the view visible.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;

/**
 * Places Yandex banners at the end of the activity's layout, hidden until they are shown.
 */
public final class BannerAdHelper {
    private BannerAdHelper() {
    }

    public static BannerAdView bindBannerAdView(Activity activity, String adUnitId, int widthDp,
                                                int heightDp, BannerAdEventListener listener) {
        BannerAdView bannerView = new BannerAdView(activity);
        bannerView.setAdUnitId(adUnitId);
        bannerView.setAdSize(widthDp, heightDp);
        bannerView.setBannerAdEventListener(listener);
        bannerView.setVisibility(View.GONE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame must already hold a first child that is a ViewGroup, or this line
        // throws.
        ViewGroup screen = (ViewGroup) content.getChildAt(0);
        screen.addView(bannerView);
        return bannerView;
    }

    public static void loadAd(BannerAdView bannerView) {
        bannerView.loadAd();
    }
}
