/*
 * Click handler for the exit button of the SSL error dialog: it dismisses the dialog, finishes the
 * login activity with the slide transition, then ends the app process.
 */
package app.cyranix.handlers;

import android.os.Process;
import android.view.View;

import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.R;

public class PrimaryExitDialogListener implements View.OnClickListener
{
    public final LoginActivity.ConnectionDialogs owner;

    public PrimaryExitDialogListener(LoginActivity.ConnectionDialogs dialogs) {
        this.owner = dialogs;
    }

    @Override
    public void onClick(View view) {
        this.owner.loginActivity.sslErrorDialog.dismiss();
        this.owner.loginActivity.finish();
        this.owner.loginActivity.overridePendingTransition(R.anim.activity_transition_in,
                R.anim.activity_transition_out);
        // Killing the process closes the whole app, not just this activity, so other open screens
        // go with it.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

}
