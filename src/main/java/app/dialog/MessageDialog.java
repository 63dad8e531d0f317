/*
 * Builds and shows a message dialog with zero, one or two buttons. The caller sets the public
 * fields of a MessageDialogBuilder, including the owning activity, and passes the builder to the
 * constructor. The constructor copies the title and message into the shared dialog layout and
 * shows each button only when its text is non-null, wiring that button to a listener that keeps
 * the builder. show() and dismiss() act only while the activity is alive.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;

import com.welritia.cyranix.R;

public class MessageDialog extends Dialog {

    // Variables
    public SoundManager tracker;
    /**
     * Checked by show() and dismiss(); its window also supplies the system UI visibility that
     * show() copies.
     */
    public Activity activity;

    //  Constructor - Message Dialog
    public MessageDialog(MessageDialogBuilder builder, MessageDialogPositiveListener positiveListener) {
        super(builder.activity, R.style.Theme_Transparent);
        activity = builder.activity;
        tracker = SoundManager.getInstance(activity);
        setContentView(R.layout.dialog);

        // Cancelable defaults to false in the builder, and then the back key and outside touches
        // leave the dialog open.
        setCancelable(builder.cancelable);

        // Check if Dialog Window Exists
        if (this.getWindow() != null) {
            this.getWindow().getAttributes().windowAnimations = R.style.SmallDialogAnimation;
        }

        // Bind XML Elements
        TextView titleTxt = findViewById(R.id.title_text);
        titleTxt.setTypeface(FontLoader.getTypeface());
        titleTxt.setText(builder.title);

        TextView messageTxt = findViewById(R.id.message_text);
        messageTxt.setTypeface(FontLoader.getTypeface());
        messageTxt.setText(builder.message);

        Button positiveBtn = findViewById(R.id.positive_button);
        Button negativeBtn = findViewById(R.id.negative_button);


        // Set if Positive
        if (MessageDialogBuilder.getPositiveText(builder) != null) {
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setTypeface(FontLoader.getTypeface());
            positiveBtn.setText(MessageDialogBuilder.getPositiveText(builder));
            positiveBtn.setOnClickListener(new MessageDialogPositiveListener(this, builder));
        } else {
            positiveBtn.setVisibility(View.GONE);
        }

        // Set if Negative
        if (MessageDialogBuilder.getNegativeText(builder) != null) {
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setTypeface(FontLoader.getTypeface());
            negativeBtn.setText(MessageDialogBuilder.getNegativeText(builder));
            // The listener reads the builder's callback at click time, so a callback assigned
            // after construction still takes effect.
            negativeBtn.setOnClickListener(new MessageDialogNegativeListener(this, builder));
        } else {
            negativeBtn.setVisibility(View.GONE);
        }

    }

    //  Dismiss Message Dialog
    @SuppressWarnings("deprecation")
    @Override
    public void dismiss() {
        // isDestroyed() exists only from API 17, so below that only isFinishing() is checked. A
        // dialog whose activity is finishing or destroyed, or one not showing, is left as it is,
        // and platform exceptions are printed and swallowed.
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

    //  Dialog Show Function
    @Override
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed() && !isShowing()) {
                // FLAG_NOT_FOCUSABLE is held while the window is shown and given the activity's
                // system UI visibility, then cleared so the buttons accept input. The dialog
                // therefore takes the activity's visibility before it can take focus.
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
        } else {
            if (!activity.isFinishing() && !isShowing()) {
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
     * The builder has no create method: its fields are set directly and it is passed to the
     * MessageDialog constructor. activity is required, because the constructor and show() use it.
     * Title and message default to "Title" and "Message"; button texts and callbacks default to
     * null.
     */
    public static class MessageDialogBuilder {
        public Activity activity;
        public boolean cancelable = false;
        public String title = "Title";
        public String message = "Message";
        public String positiveText;
        public String negativeText;
        public ClickCallback positiveListener, negativeListener;

        //  Get Positive Text
        public static String getPositiveText(MessageDialogBuilder builder) {
            return builder.positiveText;
        }

        //  Get Negative Text
        public static String getNegativeText(MessageDialogBuilder builder) {
            return builder.negativeText;
        }

    }

}
