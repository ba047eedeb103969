// Stand-in for AdMob's banner view (an ad service, not rebuilt here): loads no ad,
// answers its listener on the main thread and shows a plain placeholder once "loaded".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View {
    private static final int PLACEHOLDER_HEIGHT_DP = 50;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loaded when an ad unit id is set, an error otherwise; told on the main thread. */
    public void loadAd() {
        // AdMob's loadAd takes an AdRequest and fetches an ad; this one fetches nothing and only
        // posts its result to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(new AdError(1, "no ad unit id"));
                return;
            }
            loaded = true;
            setBackgroundColor(Color.parseColor("#455A64"));
            requestLayout();
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is a fixed 50 dp once loaded and zero before; AdMob sizes the banner by
        // setAdSize.
        int height = loaded ? (int) (PLACEHOLDER_HEIGHT_DP * getResources().getDisplayMetrics().density) : 0;
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loaded) canvas.drawText("AdMob", 8 * getResources().getDisplayMetrics().density, getHeight() * 0.6f, textPaint);
    }
}
