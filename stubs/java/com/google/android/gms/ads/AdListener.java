// Stands in for Google Mobile Ads' com.google.android.gms.ads.AdListener (old interstitial API).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdOpened() {}

    public void onAdLeftApplication() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdClosed() {}
}
