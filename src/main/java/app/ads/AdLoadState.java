/*
 * Holds static, process-wide flags for whether each ad SDK has finished initializing, plus one
 * listener that every setter runs synchronously, on the caller's thread, even when the value does
 * not change. The getters return a three-valued Boolean, where null means no report has arrived
 * yet.
 */
package app.ads;

/**
 * What the app knows of its two ad SDKs. Every change of either SDK's state calls the listener.
 */
public final class AdLoadState {
    /** True until AdMob is given up. */
    public static boolean enabled = true;

    private static Boolean sdkInitialized;
    private static Boolean adsInitialized;
    /**
     * Only one listener is kept: setting another replaces the first, and setting null turns
     * notification off.
     */
    private static Runnable listener;

    private AdLoadState() {
    }

    /** Whether AdMob's SDK is initialized; null until known. */
    public static Boolean getSdkInitialized() {
        return sdkInitialized;
    }

    public static void setSdkInitialized(Boolean initialized) {
        sdkInitialized = initialized;
        notifyListener();
    }

    /** Whether the Yandex ads SDK is initialized; null until known. */
    public static Boolean getAdsInitialized() {
        return adsInitialized;
    }

    public static void setAdsInitialized(Boolean initialized) {
        adsInitialized = initialized;
        notifyListener();
    }

    public static void setListener(Runnable stateListener) {
        listener = stateListener;
    }

    private static void notifyListener() {
        if (listener != null) {
            listener.run();
        }
    }
}
