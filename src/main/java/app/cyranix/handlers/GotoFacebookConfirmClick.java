/*
 * Confirm action of the GotoFacebook dialog: plays the click sound, closes the dialog, notifies
 * the dashboard and finishes the activity.
 */
package app.cyranix.handlers;

import android.app.Dialog;
import android.view.View;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.GotoFacebook;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

public class GotoFacebookConfirmClick implements View.OnClickListener {
    private final GotoFacebook facebook;
    private final Dialog dialog;

    public GotoFacebookConfirmClick(GotoFacebook facebook, Dialog dialog) {
        this.facebook = facebook;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        facebook.manager.playButtonClick();
        PreferenceManager.dismissDialogSafely(dialog);
        // The dashboard handler is static and may be null; in that case the 2008 message is
        // skipped and the activity still finishes.
        if (DashBoard.messageHandler != null)
            DashBoard.messageHandler.sendEmptyMessage(2008);
        facebook.finish();
        facebook.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
