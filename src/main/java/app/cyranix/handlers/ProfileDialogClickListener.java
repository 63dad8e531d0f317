/*
 * Closes whichever dialog it was built with after playing the profile screen's click sound.
 * Because the dialog is passed in, one class can serve any profile dialog's close button.
 */
package app.cyranix.handlers;

import android.app.Dialog;
import android.view.View;

import com.welritia.cyranix.ProfileScreen;
import com.utils.PreferenceManager;

public class ProfileDialogClickListener implements View.OnClickListener {
    public final ProfileScreen screen;
    public final Dialog dialog;

    public ProfileDialogClickListener(ProfileScreen profileScreen, Dialog dialog) {
        this.screen = profileScreen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.screen.soundManager.playButtonClick();
        PreferenceManager.dismissDialogSafely(this.dialog);
    }
}
