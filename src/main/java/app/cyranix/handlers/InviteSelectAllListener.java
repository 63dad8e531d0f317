/*
 * Select-all checkbox handler. It sets the checkedStates entries, up to the invitable friends
 * count, to the new checked state, changes the label text, and refreshes the list adapter so the
 * rows redraw.
 */
package app.cyranix.handlers;

import android.widget.CompoundButton;

import com.welritia.cyranix.InviteFriends;

public class InviteSelectAllListener implements CompoundButton.OnCheckedChangeListener{

    private final InviteFriends inviteFriends;

    public InviteSelectAllListener(InviteFriends friends) {
        this.inviteFriends = friends;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (isChecked) {
            inviteFriends.checkText.setText("Unselect All");
            // The loop bound is the friend list size, so checkedStates must hold at least that
            // many entries.
            for (int i = 0; i < inviteFriends.invitableFriends.size(); i++) {
                inviteFriends.checkedStates[i] = true;
                inviteFriends.invitableAdapter.notifyDataSetChanged();
            }
        } else {
            inviteFriends.checkText.setText("Select All");
            for (int i = 0; i < inviteFriends.invitableFriends.size(); i++) {
                inviteFriends.checkedStates[i] = false;
                inviteFriends.invitableAdapter.notifyDataSetChanged();
            }
        }
    }
}
