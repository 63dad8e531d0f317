/*
 * Loads and shows one full-screen interstitial ad held in a static field, so every manager
 * instance shares it. prepareAd creates the ad once when Google Play services is available,
 * attaches a listener and starts a load. showAd shows a loaded ad and stores the caller's
 * callback, which the listener calls when the ad closes. After each close a new load starts, so
 * the next showAd has an ad ready.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.welritia.cyranix.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    /**
     * Set only by getInstance; the constructor does not store itself here.
     */
    public static InterstitialAdManager instance;
    public static InterstitialAd interstitialAd;
    /**
     * Replaced by every constructor call, and the application context is kept instead of the
     * passed one, so this static field does not hold on to an Activity.
     */
    public static Context appContext;
    public InterstitialAdCallback callback;

    public InterstitialAdManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public void prepareAd() {
        // Without Play services nothing is created or loaded, so interstitialAd stays null and
        // loadAd and showAd fall through their null checks.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS) {

            // The ad and its listener are built only on the first call; later calls only request
            // another load.
            if(interstitialAd == null) {
                interstitialAd = new InterstitialAd(appContext);
                interstitialAd.setImmersiveMode(true);
                interstitialAd.setAdUnitId(appContext.getResources().getString(R.string.AD_MOB_INTERSTITIAL_ID));

                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    public void onAdClosed() {
                        super.onAdClosed();

                        // Reloading before the caller is notified means the next ad is already
                        // loading when the callback runs.
                        if(interstitialAd != null && !interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                            loadAd();
                        }

                        if(callback != null) {
                            callback.onClosed();
                        }
                    }
                });
            }

            loadAd();
        }
    }

    public static InterstitialAdManager getInstance(Context context){
        if(instance == null){
            instance = new InterstitialAdManager(context);
        }
        return instance;
    }

    public final void loadAd(){
        // A load starts only when no ad is ready and none is in flight, so repeated calls do not
        // stack requests.
        if(interstitialAd != null && !interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public void showAd(InterstitialAdCallback adCallback){
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();

            // A null adCallback leaves the previously stored callback in place, and that one runs
            // when this ad closes.
            if(adCallback != null){
                callback = null;
                callback = adCallback;
            }
        } else {
            // When nothing is ready a load starts, and the caller is told at once through
            // onFailed.
            if(interstitialAd != null && !interstitialAd.isLoading()){
                loadAd();
            }

            if(adCallback != null){
                adCallback.onFailed();
            }
        }
    }


}
