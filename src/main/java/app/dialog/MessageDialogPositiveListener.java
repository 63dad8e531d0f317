/*
 * Handles a tap on a message dialog's positive button. It plays the click sound through the
 * dialog's SoundManager, runs the builder's positive callback when one is set, and then dismisses
 * the dialog.
 */
package app.dialog;

import android.view.View;

public class MessageDialogPositiveListener implements View.OnClickListener {

    public final MessageDialog.MessageDialogBuilder builder;
    public final MessageDialog dialog;

    //  Constructor - Message Dialog Positive Listener
    public MessageDialogPositiveListener(MessageDialog messageDialog, MessageDialog.MessageDialogBuilder messageDialogBuilder) {
        this.dialog = messageDialog;
        this.builder = messageDialogBuilder;
    }

    @Override
    public void onClick(View v) {
        dialog.tracker.playButtonClick();
        // The callback is read from the builder at click time and runs before dismiss().
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick();
        }
        dialog.dismiss();
    }
}
