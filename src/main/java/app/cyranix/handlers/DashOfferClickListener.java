/*
 * On a click, sends game setup data through ApiRequests with PreferenceManager.timerLabel, the
 * value 1, three empty strings and -1, and prints any exception instead of letting it escape.
 */
package app.cyranix.handlers;

import android.view.View;

import app.network.ApiRequests;
import com.welritia.cyranix.DashOffer;
import com.utils.PreferenceManager;

public class DashOfferClickListener implements View.OnClickListener {

    public DashOfferClickListener(DashOffer offer) {
    }

    @Override
    public void onClick(View view) {
        try {
            ApiRequests.sendGameSetupData(PreferenceManager.timerLabel, 1, "", "", "", -1);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
