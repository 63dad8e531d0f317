/*
 * Handler for the select-all checkbox on the friends list: checking marks every friend as selected
 * and changes the label to Unselect All, and unchecking clears every selection and changes it
 * back.
 */
package app.cyranix.handlers;

import android.widget.CompoundButton;

import com.welritia.cyranix.SendChips;

public class SendChipsSelectAllListener implements CompoundButton.OnCheckedChangeListener
{
    public final SendChips chips;

    public SendChipsSelectAllListener(SendChips sendChips) {
        this.chips = sendChips;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            this.chips.checkText.setText("Unselect All");
            // The loop runs friends.size() times, so selected needs at least that many entries;
            // the adapter is notified on each pass, and never when the list is empty.
            for (int i = 0; i < this.chips.friends.size(); ++i) {
                this.chips.selected[i] = true;
                this.chips.adapter.notifyDataSetChanged();
            }
        }
        else {
            this.chips.checkText.setText("Select All");
            for (int i = 0; i < this.chips.friends.size(); ++i) {
                this.chips.selected[i] = false;
                this.chips.adapter.notifyDataSetChanged();
            }
        }
    }
}
