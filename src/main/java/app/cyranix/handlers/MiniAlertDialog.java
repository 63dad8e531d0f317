/*
 * Builds a small, non-cancelable alert dialog with a title, a message and one OK button, sized
 * from DisplayScaler's design width. Creating an instance dismisses the previous dialog passed in,
 * so replacements do not stack. showAlert fills the texts and shows the dialog if it is not
 * already showing. Pressing OK dismisses it and then runs okClickListener, or plays the click
 * sound when no listener is set. dismiss runs on the UI thread and skips closing when the owning
 * activity is finishing or destroyed.
 */
package app.cyranix.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;

public class MiniAlertDialog {
    /**
     * Called after OK dismisses the dialog; when set, it replaces the default click sound.
     */
    public interface OkClickListener {
        void onOkClicked();
    }

    public DisplayScaler screen = DisplayScaler.getInstance();
    public Activity activity;
    public Dialog dialog;
    public TextView titleView;
    public TextView messageView;
    public Button okButton;

    /**
     * Null by default; set it before the user can tap OK for it to take effect.
     */
    public OkClickListener okClickListener = null;

    /**
     * previousDialog may be null. Any Exception or Error from dismissing it is swallowed, so it
     * cannot stop the new dialog from being built.
     */
    public MiniAlertDialog(Activity context, MiniAlertDialog previousDialog) {
        if (previousDialog != null) {
            try {
                previousDialog.dismiss();
            } catch (Exception |
                     Error ignored) {
            }
        }

        activity = context;
        dialog = new Dialog(context, R.style.Theme_Transparent);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.alert_mini);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SmallDialogAnimation;

        RelativeLayout mainLayout = (RelativeLayout) dialog.findViewById(R.id.main_linear);
        titleView = (TextView) dialog.findViewById(R.id.title);
        messageView = (TextView) dialog.findViewById(R.id.middle_message);
        ImageView dividerLine = (ImageView) dialog.findViewById(R.id.dividerLine);
        okButton = (Button) dialog.findViewById(R.id.button_ok);

        dialog.setCancelable(false);

        // Sizes follow a 1280-wide design: the width is 837/1280 of designWidth with an 837:377
        // aspect. A designWidth of 1280 gives 837×377, and 1920 gives 1255×565 by integer
        // division.
        int dialogW = screen.designWidth * 837 / 1280;
        int dialogH = dialogW * 377 / 837;

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        frameParams.height = dialogH;
        frameParams.width = dialogW;

        // The title's vertical margins scale with the dialog height, for example 10 px at a height
        // of 377.
        int marginV = dialogH * 10 / 377;
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.bottomMargin = marginV;
        titleParams.topMargin = marginV;

        int marginH = (int) screen.scaleToWidth(125.0f);
        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        messageParams.leftMargin = marginH;
        messageParams.rightMargin = marginH;

        int dividerW = screen.designWidth * 300 / 1280;
        RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) dividerLine.getLayoutParams();
        dividerParams.width = dividerW;

        // The button is 200/1280 of designWidth with a 200:86 aspect, so 200×86 at designWidth
        // 1280. Its margin is dialogH*3/86, which is 13 for a height of 377.
        int buttonW = screen.designWidth * 200 / 1280;
        int buttonH = buttonW * 86 / 200;
        int buttonMargin = dialogH * 3 / 86;

        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
        buttonParams.width = buttonW;
        buttonParams.height = buttonH;
        buttonParams.topMargin = buttonMargin;
        buttonParams.bottomMargin = buttonMargin;

        // Sizes are set in raw pixels so they follow the screen scaler, not the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(50.0f));
        titleView.setTypeface(FontLoader.getTypeface());

        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(50.0f));
        messageView.setTypeface(FontLoader.getTypeface());

        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(40.0f));
        okButton.setTypeface(FontLoader.getTypeface());

        // The lambda captures the constructor's context for the click sound.
        okButton.setOnClickListener(v -> {
            dismiss();
            if (okClickListener != null) {
                okClickListener.onOkClicked();
            } else {
                SoundManager.getInstance(context).playButtonClick();
            }
        });
    }

    public void showAlert(String title, String message, String buttonText) {
        titleView.setText(title);
        messageView.setText(message);
        okButton.setText(buttonText);

        // Messages longer than 15 characters switch to a size scaled from height: a 16-character
        // text goes from scaleToWidth(50) to scaleToHeight(40). The size is never set back, so a
        // reused instance keeps the smaller text.
        if (message.length() > 15) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToHeight(40.0F));
        }

        try {
            // The dialog is shown only when it is not already showing, through showDialogSafely;
            // any exception is printed.
            if (dialog != null && !dialog.isShowing()) {
                PreferenceManager.showDialogSafely(dialog);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the dialog is showing.
     */
    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                // The dialog's context is a wrapper around the activity, so its base context is
                // checked. A ClassCastException from another kind of context is caught by the
                // outer catch.
                Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (baseContext instanceof Activity) {
                    // isDestroyed exists only from API 17, so older versions check only
                    // isFinishing.
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (!((Activity) baseContext).isFinishing()) {
                        try {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A base context that is not an activity is dismissed without any lifecycle
                    // check.
                    try {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
