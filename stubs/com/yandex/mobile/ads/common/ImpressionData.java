// Stand-in for the Yandex ads SDK's impression data (the ad SDK is not served and not rebuilt
// here); the banner stand-in counts no impressions, so nothing makes one.
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
