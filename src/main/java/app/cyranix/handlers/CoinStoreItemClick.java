/*
 * Forwards a tap on a coin store row to the adapter's clickListener, using the position fixed when
 * this listener was built, one instance per row.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.CoinStore;

public class CoinStoreItemClick implements View.OnClickListener {
    private final CoinStore.CoinAdapter adapter;
    private final int position;

    public CoinStoreItemClick(CoinStore.CoinAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.clickListener.onItemClick(position);
    }
}
