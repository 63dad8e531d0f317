/*
 * After each edit of the buddy search text, refreshes whichever adapter the buddies grid holds.
 * For a BuddiesAdapter, the hub's buddiesAdapter is notified of a data change; for a
 * RequestsAdapter, the adapter is detached and set again, so the grid rebinds its rows. Nothing
 * happens when the grid or its adapter is missing, and any exception is printed and swallowed.
 */
package app.cyranix.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.welritia.cyranix.BuddiesHub;

public class SearchTextWatcher implements TextWatcher {
    public final BuddiesHub hub;

    public SearchTextWatcher(BuddiesHub hub) {
        this.hub = hub;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (hub.buddiesGrid == null || hub.buddiesGrid.getAdapter() == null) {
                return;
            }

            if (hub.buddiesGrid.getAdapter() instanceof BuddiesHub.BuddiesAdapter) {
                hub.buddiesAdapter.notifyDataSetChanged();
            } else if (hub.buddiesGrid.getAdapter() instanceof BuddiesHub.RequestsAdapter) {
                // Re-attach the adapter so the list is rebuilt
                BuddiesHub.RequestsAdapter adapter = (BuddiesHub.RequestsAdapter) hub.buddiesGrid.getAdapter();
                hub.buddiesGrid.setAdapter(null);
                hub.buddiesGrid.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
