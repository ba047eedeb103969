// Stand-in for the Yandex ads SDK's banner view (the ad SDK is not served and not rebuilt here):
// loads no ad, answers its listener on the main thread and shows a plain placeholder once "loaded".
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends View {
    /** The placeholder's height, at most the size's height */
    private static final int PLACEHOLDER_HEIGHT_DP = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String adUnitId;
    private BannerAdEventListener listener;
    private int widthDp;
    private int heightDp;
    private boolean loaded;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** Loaded when an ad unit id is set, an error otherwise; told on the main thread. */
    public void loadAd() {
        // The SDK's loadAd takes an AdRequest and fetches an ad; this one fetches nothing and
        // posts the outcome to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdFailedToLoad(new AdRequestError(1, "no ad unit id"));
                return;
            }
            loaded = true;
            requestLayout();
            invalidate();
            if (listener != null) listener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (widthDp * density);
        // The height is capped at 50 dp and stays zero until loaded.
        int height = loaded ? (int) (Math.min(heightDp, PLACEHOLDER_HEIGHT_DP) * density) : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) return;
        paint.setColor(Color.parseColor("#FFCC00"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        canvas.drawText("Yandex", 8 * getResources().getDisplayMetrics().density, getHeight() * 0.6f, paint);
    }
}
