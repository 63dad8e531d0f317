/*
 * Refreshes the invite-friends screen's grids after every edit of the watched text. The invitable
 * adapter is notified whenever its grid and adapter exist, and exactly one tab adapter is
 * notified, picked by the Facebook and offline tab flags. Only afterTextChanged does any work.
 */
package app.cyranix.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.welritia.cyranix.InviteFriends;

public class AdapterRefreshWatcher implements TextWatcher {
    public final InviteFriends friends;

    public AdapterRefreshWatcher(InviteFriends inviteFriends) {
        this.friends = inviteFriends;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each refresh has its own try, so a failure in one adapter still lets the later ones
        // refresh.
        if (this.friends.invitableGrid != null && this.friends.invitableAdapter != null) {
            try {
                this.friends.invitableAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.friends.facebookGrid != null && this.friends.facebookTabSelected && !this.friends.offlineTabSelected && this.friends.facebookAdapter != null) {
            try {
                this.friends.facebookAdapter.notifyDataSetChanged();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // This is the same rule in negated form: it runs only when the offline grid and adapter
        // exist, offline is selected and Facebook is not.
        if (!(this.friends.offlineGrid == null || !this.friends.offlineTabSelected || this.friends.facebookTabSelected || this.friends.offlineAdapter == null)) {
            try {
                this.friends.offlineAdapter.notifyDataSetChanged();
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
        // With neither tab flag set, the all-players tab is showing, so its adapter is the one
        // refreshed.
        if (this.friends.allPlayersGrid != null && !this.friends.facebookTabSelected && !this.friends.offlineTabSelected && this.friends.allPlayersAdapter != null) {
            try {
                this.friends.allPlayersAdapter.notifyDataSetChanged();
            } catch (Exception e222) {
                e222.printStackTrace();
            }
        }
    }
}
