package app.ads;

/**
 * Subclasses must override onClosed; onFailed defaults to doing nothing.
 */
public class InterstitialAdCallback {

    // Throws unless overridden by a subclass.
    public void onClosed() {
        throw null;
    }

    public void onFailed(){

    }
}
