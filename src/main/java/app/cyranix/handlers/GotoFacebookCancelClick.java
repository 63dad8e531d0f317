/*
 * Cancel action of the GotoFacebook dialog: closes the dialog and the activity with the standard
 * transition. It plays no click sound and sends no dashboard message, unlike the confirm action.
 */
package app.cyranix.handlers;

import android.app.Dialog;
import android.view.View;

import com.welritia.cyranix.GotoFacebook;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

public class GotoFacebookCancelClick implements View.OnClickListener {
    private final GotoFacebook facebook;
    private final Dialog dialog;

    public GotoFacebookCancelClick(GotoFacebook facebook, Dialog dialog) {
        this.facebook = facebook;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PreferenceManager.dismissDialogSafely(dialog);
        facebook.finish();
        facebook.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
