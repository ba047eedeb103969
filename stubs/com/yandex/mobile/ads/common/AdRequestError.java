// Stand-in for the Yandex ads SDK's load error (the ad SDK is not served and not rebuilt here).
package com.yandex.mobile.ads.common;

/**
 * Lacks the SDK's getCode and getDescription.
 */
public class AdRequestError {
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdRequestError " + code + ": " + description;
    }
}
