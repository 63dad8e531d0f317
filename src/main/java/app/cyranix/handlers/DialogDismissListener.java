/*
 * Closes a dialog when any of its buttons is pressed; the button id is not checked, so every
 * button just dismisses it.
 */
package app.cyranix.handlers;

import android.content.DialogInterface;

import com.welritia.cyranix.DashBoard;

public class DialogDismissListener implements DialogInterface.OnClickListener {

    public DialogDismissListener(DashBoard.BillingManager manager) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
