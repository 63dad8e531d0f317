// Stands in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd: loads at once, and show() reports opened then closed, later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private boolean immersiveMode, loading, loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setImmersiveMode(boolean immersiveMode) { this.immersiveMode = immersiveMode; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public boolean isLoaded() { return loaded; }

    public boolean isLoading() { return loading; }

    /**
     * Every load succeeds on the next main-looper turn. onAdFailedToLoad is never called, unlike
     * the SDK.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /**
     * Nothing is displayed. The listener hears onAdOpened and then onAdClosed right away.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("InterstitialAd", "showing " + adUnitId + (immersiveMode ? " (immersive)" : ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
