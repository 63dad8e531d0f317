/*
 * Handles two message codes for the coin store. Code 2092 hands its payload to loadStoreItems.
 * Code 1074 carries a JSON purchase response: on success it shows the purchase result with the new
 * coin, level and point values, or opens EarnFreeChips with the pending coin count when those
 * values are missing, then clears the pending purchase flag and hides the purchase text. An error
 * response calls showPurchaseDialog(false).
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welritia.cyranix.CoinStore;
import com.welritia.cyranix.EarnFreeChips;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinStoreMessageHandler implements Handler.Callback
{
    public final CoinStore store;

    public CoinStoreMessageHandler(CoinStore coinStore) {
        this.store = coinStore;
    }

    @Override
    public boolean handleMessage(Message msg) {
        final int what = msg.what;
        if (what == 2092) {
            try {
                // Any failure while loading items is printed and dropped.
                CoinStore.loadStoreItems(this.store, msg.obj.toString());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (what == 1074) {
            // Progress is hidden before parsing, so it goes away even when the payload is not
            // valid JSON.
            CoinStore.hideProgressFor((this.store), 2);
            try {
                final JSONObject object = new JSONObject(msg.obj.toString());
                if (!object.getBoolean("err")) {
                    // When data is not a JSON object, the else branch opens EarnFreeChips, just as
                    // it does when one of the three fields is missing.
                    if (object.get("data") instanceof JSONObject) {
                        final JSONObject data = object.getJSONObject("data");
                        if (data.has("vCoin") && data.has("vLevel") && data.has("point")) {
                            (this.store).showPurchaseSuccess((this.store.pendingCoins), data.getLong("vCoin"), data.getInt("vLevel"),
                                data.getLong("point"));
                        }
                        else {
                            final Intent intent = new Intent(this.store, EarnFreeChips.class);
                            // Extras carry the fixed value 5 under Referell and the pending coin
                            // count under DATA.
                            intent.putExtra("Referell", 5);
                            intent.putExtra("DATA", this.store.pendingCoins);
                            (this.store).startActivity(intent);
                            this.store.overridePendingTransition(R.anim.activity_transition_in,
                                R.anim.activity_transition_out);
                        }
                    }
                    else {
                        final Intent intent2 = new Intent(this.store, EarnFreeChips.class);
                        intent2.putExtra("Referell", 5);
                        intent2.putExtra("DATA", this.store.pendingCoins);
                        (this.store).startActivity(intent2);
                        this.store.overridePendingTransition(R.anim.activity_transition_in,
                            R.anim.activity_transition_out);
                    }
                    // Runs after either success path, so the pending flag is cleared whichever
                    // screen was chosen.
                    PreferenceManager.purchasePending = false;
                    (this.store).purchaseText.setVisibility(View.GONE);
                }
                else {
                    this.store.showPurchaseDialog(false);
                }
            }
            catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
