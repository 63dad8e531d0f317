package app.cyranix.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.welritia.cyranix.SendChips;

/**
 * Refreshes the friend list after the search text changes; its adapter filters by that text.
 */
public class SendChipsSearchWatcher implements TextWatcher {
    public final SendChips chips;

    public SendChipsSearchWatcher(SendChips chips) {
        this.chips = chips;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (chips.adapter != null) {
            chips.adapter.notifyDataSetChanged();
        }
    }
}
