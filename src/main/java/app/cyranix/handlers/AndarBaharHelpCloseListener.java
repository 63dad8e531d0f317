/*
 * Click handler that plays the button sound and closes the Andar Bahar panel's help dialog. It
 * reads the dialog from the panel at click time, so a dialog created after this listener still
 * gets closed, and a click with none showing only plays the sound.
 */
package app.cyranix.handlers;

import android.app.Dialog;
import android.view.View;

import com.welritia.cyranix.MiniGame;
import com.utils.PreferenceManager;
import app.cyranix.config.SoundManager;

public class AndarBaharHelpCloseListener implements View.OnClickListener{
    private final MiniGame.AndarBaharPanel gameSession;

    public AndarBaharHelpCloseListener(MiniGame.AndarBaharPanel panel) {
        this.gameSession = panel;
    }

    @Override
    public void onClick(View view) {
        SoundManager.getInstance(view.getContext()).playButtonClick();
        Dialog helpDialog = this.gameSession.helpDialog;
        if (helpDialog != null && helpDialog.isShowing()) {
            PreferenceManager.dismissDialogSafely(this.gameSession.helpDialog);
        }
    }
}
