/*
 * Builds and shows a two-button confirmation dialog. Callers chain the ConfirmDialogBuilder
 * setters and call create(context) last; that call stores the context and builds the dialog. The
 * constructor copies the title, message and button texts into the shared dialog layout, then wires
 * each button to a listener object that keeps the builder. show() and dismiss() are overridden so
 * that they act only while the owning activity is alive, and show() copies the activity's system
 * UI visibility onto the dialog window.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;

import com.welritia.cyranix.R;

public class ConfirmDialog extends Dialog {

    // Variables
    public Activity activity;
    /**
     * Shared sound player; the button listeners reach it through this field to play the click
     * sound.
     */
    public SoundManager tracker;
    public Button positiveButton, negativeButton;
    public TextView titleView, messageView;



    //  Constructor - Confirm Dialog
    public ConfirmDialog(ConfirmDialogBuilder builder, ConfirmDialogPositiveListener positiveListener) {
        super(builder.context, R.style.Theme_Transparent);
        // The context must be an Activity, because this cast fails otherwise and show() and
        // dismiss() need its isFinishing() state and its window.
        this.activity = (Activity) builder.context;
        this.tracker = SoundManager.getInstance(builder.context);

        setContentView(R.layout.dialog);

        // The back key and outside touches do not close the dialog, so it closes only through a
        // button or a dismiss() call.
        setCancelable(false);

        // Check if Dialog Window Exists
        if (this.getWindow() != null) {
            this.getWindow().getAttributes().windowAnimations = R.style.SmallDialogAnimation;
        }

        // Bind XML Elements
        titleView = findViewById(R.id.title_text);
        messageView = findViewById(R.id.message_text);
        positiveButton = findViewById(R.id.positive_button);
        negativeButton = findViewById(R.id.negative_button);


        this.titleView.setTypeface(FontLoader.getTypeface());
        this.messageView.setTypeface(FontLoader.getTypeface());
        this.positiveButton.setTypeface(FontLoader.getTypeface());
        this.negativeButton.setTypeface(FontLoader.getTypeface());


        // The texts are copied once here, so changing the builder's strings after create() does
        // not alter a dialog already built.
        this.titleView.setText(builder.title);
        this.messageView.setText(builder.message);
        this.positiveButton.setText(builder.positiveText);
        this.negativeButton.setText(builder.negativeText);


        // Set Button Click Listener.
        this.positiveButton.setOnClickListener(new ConfirmDialogPositiveListener(this, builder));
        // The listeners keep the builder and read its callbacks at click time, so a callback set
        // on the builder after create() still runs.
        this.negativeButton.setOnClickListener(new ConfirmDialogNegativeListener(this, builder));
    }


    //  Dismiss Dialog
    @SuppressWarnings("deprecation")
    @Override
    public void dismiss() {
        // isDestroyed() exists only from API 17, so older versions check isFinishing() alone.
        // Nothing is dismissed while the activity is finishing or destroyed or while the dialog is
        // not showing, and any platform exception is printed and swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed() && isShowing())
                try {
                    super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else {
            if (!activity.isFinishing() && isShowing())
                try {
                    super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    //  Show Dialog
    @Override
    public void show() {
        // Same guards and API split as dismiss(), except that a dialog already showing is left
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed() && !this.isShowing()) {
                try {
                    // The window stays non-focusable while it is shown and given the activity's
                    // system UI visibility flags. Only then is it made focusable again, so the
                    // dialog takes the activity's visibility before it can take focus. Clearing
                    // the flag last lets the buttons accept input.
                    this.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    super.show();
                    this.getWindow().getDecorView()
                            .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    this.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!activity.isFinishing() && !this.isShowing()) {
                try {
                    this.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    super.show();
                    this.getWindow().getDecorView()
                            .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    this.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Defaults apply when a setter is not called: "Title", "Message", "OK" and "CANCEL". Each
     * setter returns the builder, so calls chain.
     */
    public static class ConfirmDialogBuilder {
        public Context context;
        public String title = "Title";
        public String message = "Message";
        public String positiveText = "OK";
        public String negativeText = "CANCEL";

        /**
         * Either callback may stay null; the button then only plays its sound and dismisses the
         * dialog.
         */
        public ClickCallback positiveListener, negativeListener;

        //  Set Negative Listener
        public ConfirmDialogBuilder setNegativeListener(ClickCallback negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        //  Set Positive Listener
        public ConfirmDialogBuilder setPositiveListener(ClickCallback positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        //  Set Positive Text
        public ConfirmDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        //  Set Title
        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        //  Set Message
        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        //  Set Negative Text
        public ConfirmDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        //  Created Confirm Dialog
        public ConfirmDialog create(Context context) {
            // The context is set only here, so create() must be the last step. Calling it again
            // builds a new dialog that shares this builder.
            this.context = context;
            return new ConfirmDialog(this, null);
        }

    }
}
