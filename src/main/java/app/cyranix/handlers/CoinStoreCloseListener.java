/*
 * Click handler that closes the coin store: it disposes the store's billing helper, then finishes
 * the activity with the slide transition.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.CoinStore;
import com.welritia.cyranix.R;

public class CoinStoreCloseListener implements View.OnClickListener
{

    public final CoinStore coinStore;

    public CoinStoreCloseListener(final CoinStore coinStore) {
        super();
        this.coinStore = coinStore;
    }

    @Override
    public void onClick(final View view) {
        // A failure while disposing is only printed, so the store still closes.
        try {
            (this.coinStore).iabHelper.dispose();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.coinStore.finish();
        this.coinStore.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
