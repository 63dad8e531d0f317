package app.cyranix.handlers;

import android.view.View;
import android.widget.EditText;

import com.welritia.cyranix.AvatarScreen;
import com.utils.PreferenceManager;

import app.network.ApiRequests;

/**
 * Applies the name typed into the edit dialog after the click sound. An unchanged name only closes
 * the dialog; a different one closes it, shows the progress indicator and sends the edit request.
 */
public class AvatarNameClick implements View.OnClickListener {
    private final AvatarScreen screen;
    private final EditText text;

    public AvatarNameClick(AvatarScreen screen, EditText text) {
        this.screen = screen;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // Play button click sound
        screen.soundManager.playButtonClick();
        
        String name = text.getText().toString();
        // The text is compared exactly as typed, with no trimming or empty check, so " Bob" or an
        // empty string counts as a change.
        if (name.equals(PreferenceManager.getUserName())) {
            if (screen.nameDialog != null) {
                if (screen.nameDialog.isShowing()) {
                    PreferenceManager.dismissDialogSafely(screen.nameDialog);
                }
            }
        } else {
            if (screen.nameDialog != null) {
                if (screen.nameDialog.isShowing()) {
                    PreferenceManager.dismissDialogSafely(screen.nameDialog);
                }
            }
            screen.gridHelper.show();
            ApiRequests.sendEditName(name);
        }
    }
}
