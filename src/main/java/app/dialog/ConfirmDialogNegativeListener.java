/*
 * Handles a tap on a confirm dialog's negative button. It plays the click sound through the
 * dialog's SoundManager, runs the builder's negative callback when one is set, and then dismisses
 * the dialog.
 */
package app.dialog;

import android.view.View;

public class ConfirmDialogNegativeListener implements View.OnClickListener {

    public final ConfirmDialog.ConfirmDialogBuilder builder;
    public final ConfirmDialog dialog;

    //  Constructor - Confirm Dialog Negative Listener
    public ConfirmDialogNegativeListener(ConfirmDialog confirmDialog, ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder) {
        this.builder = confirmDialogBuilder;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.tracker.playButtonClick();
        // The callback is read from the builder at click time and runs before dismiss().
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick();
        }
        dialog.dismiss();
    }
}
