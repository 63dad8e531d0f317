package app.ads;

/**
 * Subclasses must override onAdDismissed; onAdUnavailable defaults to doing nothing.
 */
public class InterstitialAdCallback {

    // Throws unless overridden by a subclass.
    public void onAdDismissed() {
        throw null;
    }

    public void onAdUnavailable(){

    }
}
