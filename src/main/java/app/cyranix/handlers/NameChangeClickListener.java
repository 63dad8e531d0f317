/*
 * Validates a new display name from the dialog's text field and sends it as a name edit. Every
 * path closes the change-name dialog.
 */
package app.cyranix.handlers;

import android.view.View;
import android.widget.EditText;

import com.welritia.cyranix.ProfileScreen;
import com.utils.PreferenceManager;

import app.network.ApiRequests;

public class NameChangeClickListener implements View.OnClickListener {
    public final ProfileScreen screen;
    public final EditText input;

    public NameChangeClickListener(ProfileScreen profileScreen, EditText editText) {
        this.screen = profileScreen;
        this.input = editText;
    }

    @Override
    public void onClick(View view) {
        this.screen.soundManager.playButtonClick();
        String trim = this.input.getText().toString().trim();
        int length = trim.length();
        // The trimmed name must be 1 to 14 characters long. Input of only spaces trims to 0 and
        // gets the valid-name error; a 20-character name gets the too-long error.
        if (length <= 0 || length >= 15) {
            PreferenceManager.dismissDialogSafely(this.screen.changeNameDialog);
            if (length > 15) {
                this.screen.showAlertDialog("Error", "You can't type more than 15 words", "Ok");
                return;
            } else {
                this.screen.showAlertDialog("Error", "Please enter valid name", "Ok");
                return;
            }
        }
        // An unchanged name closes the dialog without sending a request.
        if (trim.equals(PreferenceManager.getUserName())) {
            PreferenceManager.dismissDialogSafely(this.screen.changeNameDialog);
            return;
        }
        PreferenceManager.dismissDialogSafely(this.screen.changeNameDialog);
        // ProfileHandler's 1043 branch, which stores the returned name, dismisses this loader.
        this.screen.loadingDialog.show();
        ApiRequests.sendEditName(trim);
    }
}
