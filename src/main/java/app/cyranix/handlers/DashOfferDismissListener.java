package app.cyranix.handlers;

import com.welritia.cyranix.DashOffer;

/**
 * Closes the offer's error dialog when the click callback fires.
 */
public class DashOfferDismissListener implements ClickEvents.ClickCallback {
    public final DashOffer offer;

    public DashOfferDismissListener(DashOffer offer) {
        this.offer = offer;
    }

    @Override
    public void onClick() {
        offer.errorDialog.dismiss();
    }
}
