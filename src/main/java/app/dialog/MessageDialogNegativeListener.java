/*
 * Handles a tap on a message dialog's negative button. It plays the click sound through the
 * dialog's SoundManager, runs the builder's negative callback when one is set, and then dismisses
 * the dialog.
 */
package app.dialog;

import android.view.View;

public class MessageDialogNegativeListener implements View.OnClickListener {

    public final MessageDialog.MessageDialogBuilder builder;
    public final MessageDialog dialog;

    //  Constructor - Message Dialog Negative Listener
    public MessageDialogNegativeListener(MessageDialog messageDialog, MessageDialog.MessageDialogBuilder messageDialogBuilder) {
        this.dialog = messageDialog;
        this.builder = messageDialogBuilder;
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
