/*
 * Closes the offer's error dialog when the dialog's click callback fires, using the DashOffer
 * given at construction.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.DashOffer;

import app.dialog.ClickCallback;

public class DashOfferDismissListener implements ClickCallback {
    public final DashOffer offer;

    public DashOfferDismissListener(DashOffer offer) {
        this.offer = offer;
    }

    @Override
    public void onClick() {
        offer.errorDialog.dismiss();
    }
}
