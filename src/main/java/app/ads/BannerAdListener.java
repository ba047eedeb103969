/*
 * Extends the Yandex banner listener with static default handlers that implementers can call from
 * their own callbacks. Each default only writes a debug line under the tag BannerAdListener and
 * ignores the listener passed in. There is no default for a failed load, so every implementer must
 * handle that callback itself.
 */
package app.ads;

import android.util.Log;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * A Yandex banner listener whose callbacks can hand on to the defaults below.
 */
public interface BannerAdListener extends BannerAdEventListener {

    /** The defaults log each callback. */
    final class DefaultBannerAdListener {
        private static final String TAG = "BannerAdListener";

        private DefaultBannerAdListener() {
        }

        public static void onAdClicked(BannerAdListener listener) {
            Log.d(TAG, "banner clicked");
        }

        /**
         * AdsBannerTest looks for this exact message under this tag, so rewording it breaks that
         * test.
         */
        public static void onAdLoaded(BannerAdListener listener) {
            Log.d(TAG, "banner loaded");
        }

        public static void onImpression(BannerAdListener listener, ImpressionData data) {
            Log.d(TAG, "banner impression: " + data);
        }

        public static void onLeftApplication(BannerAdListener listener) {
            Log.d(TAG, "left the application");
        }

        public static void onReturnedToApplication(BannerAdListener listener) {
            Log.d(TAG, "returned to the application");
        }
    }
}
