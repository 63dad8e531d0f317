/*
 * Lets the player report another user. onCreate requires the extras buddy_id, un and pp; it loads
 * the rounded profile picture through Universal Image Loader, then sizes and styles the views. The
 * radio group reports changes to ReportUserCheckedListener, which sets reportReason, while submit
 * and close come to this activity's onClick. Submit either sends the report through
 * ApiRequests.sendFeedbackReport and shows a success alert that closes the screen on OK, or shows
 * a warning alert that leaves the screen open. showAlertDialog builds a single Dialog on first use
 * and reuses it for every later alert; onDestroy dismisses it if it is showing.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.ReportUserCheckedListener;
import app.network.ApiRequests;

import app.cyranix.util.DebugLog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.utils.PreferenceManager;
import app.cyranix.font.FontLoader;

public class ReportUser extends BaseActivity implements View.OnClickListener {

    public TextView titleView;
    public ImageView titleLine;
    public TextView usernameView;
    public Button submitButton;
    public ImageView userPic;
    public DisplayScaler screenScaler;
    public RadioGroup reasonGroup;
    public RadioButton cheatingRadio;
    public RadioButton abusingRadio;
    public RadioButton inappropriateRadio;
    public RadioButton otherRadio;
    public EditText otherText;
    /**
     * buddyId, userName and profilePic start as empty strings and are replaced from the intent
     * extras in onCreate.
     */
    public String buddyId;
    public String userName;
    public String profilePic;
    public String reportReason;
    public Button closeButton;
    public SoundManager soundManager;
    /**
     * Built in onCreate before the profile picture is requested, which uses these options.
     */
    public DisplayImageOptions imageOptions;
    /**
     * Created on the first alert and reused afterwards, so each call must rewrite every view it
     * relies on.
     */
    public Dialog alertDialog;

    public ReportUser(){
        screenScaler = DisplayScaler.getInstance();
        buddyId = "";
        userName = "";
        profilePic = "";
        reportReason = "";
    }

    /**
     * The first call builds a no-title dialog that cannot be cancelled, so only its OK button
     * dismisses it. Later calls proceed only if the activity is not finishing and the dialog is
     * not already showing, which means a second alert raised while one is up is dropped.
     * isDestroyed is checked only on API 17 and above, where it exists. Any exception in this gate
     * aborts the call.
     */
    public final void showAlertDialog(String heading, String message, String buttonText, boolean isCloseActivity)
    {
        try {
            boolean isProceed = false;
            if (alertDialog == null) {
                alertDialog = new Dialog(this, R.style.Theme_Transparent);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.alert_dialog);
                alertDialog.setCancelable(false);

                isProceed = true;
            }
            else {
                if (Build.VERSION.SDK_INT >= 17) {
                    isProceed = !(ReportUser.this.isFinishing() || ReportUser.this.isDestroyed() || alertDialog.isShowing());
                } else {
                    isProceed = !(ReportUser.this.isFinishing() || alertDialog.isShowing());
                }
            }

            if (!isProceed) {
                return;
            }
        }
        catch (Exception mex)
        {
            mex.printStackTrace();
            return;
        }

        // Views are refilled on every call, with the background taken from the shared preloader.
        ImageView backgroundImage = (ImageView) alertDialog.findViewById(R.id.background_image);
        backgroundImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));


        FrameLayout mainFrame = (FrameLayout) alertDialog.findViewById(R.id.main_frame);
        LinearLayout mainLinear = (LinearLayout) alertDialog.findViewById(R.id.main_linear);
        TextView titleTextView = (TextView) alertDialog.findViewById(R.id.title);
        ImageView titleLine = (ImageView) alertDialog.findViewById(R.id.line);
        TextView messageTextView = (TextView) alertDialog.findViewById(R.id.message);
        Button okButton = (Button) alertDialog.findViewById(R.id.button1);



        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40f));
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30f));

        messageTextView.setTypeface(DebugLog.sizeTextAndGetTypeface(screenScaler, 30f, okButton,TypedValue.COMPLEX_UNIT_PX, titleTextView));
        okButton.setTypeface(FontLoader.getTypeface());

        titleTextView.setText("" + heading);
        messageTextView.setText("" + message);
        okButton.setText("" + buttonText);

        // The main frame gets the full design size (the *1280/1280 and *720/720 factors leave it
        // unchanged) and the inner column 650/1280 of the width. Here -2 is WRAP_CONTENT and 17 is
        // Gravity.CENTER.
        DebugLog.setFrameParams(this.screenScaler.designWidth * 1280 / 1280, this.screenScaler.designHeight * 720 / 720, 17, mainFrame);
        DebugLog.setFrameParams(this.screenScaler.designWidth * 650 / 1280, -2, 17, mainLinear);


        // lineHeight also serves as the divider's top and bottom margins; at 1280 the divider is
        // 543 x 30 with 30-pixel margins.
        int lineWidth = this.screenScaler.designWidth * 543 / 1280;
        int lineHeight = lineWidth * 30 / 543;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
        layoutParams.bottomMargin = lineHeight;
        layoutParams.topMargin = lineHeight;
        layoutParams = DebugLog.setParamsAndCreate(titleLine, layoutParams, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The params returned by setParamsAndCreate get margins of designHeight*15/720 (15 at a
        // height of 720) and are applied to the message view.
        layoutParams.bottomMargin = layoutParams.topMargin = this.screenScaler.designHeight * 15 / 720;
        messageTextView.setLayoutParams(layoutParams);


        // For example, designWidth 1920 gives 1920*177/1280 = 265 by 265*77/177 = 115, with a top
        // margin of 115/5 = 23.
        int buttonWidth = this.screenScaler.designWidth * 177 / 1280;
        int buttonHeight = buttonWidth * 77 / 177;
        layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutParams.topMargin = buttonHeight / 5;
        okButton.setLayoutParams(layoutParams);

        // A new listener replaces the old one on each call, so the isCloseActivity of the latest
        // alert decides whether OK also finishes the activity.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playButtonClick();
                PreferenceManager.dismissDialogSafely(alertDialog);

                if (isCloseActivity)
                {
                    finish();
                    overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
                }
            }
        });


        PreferenceManager.showDialogSafely(alertDialog);
    }

    @Override
    public void onClick(View v) {
        // There is no click throttling here, and close finishes without playing the click sound.
        switch(v.getId()){
            case R.id.close:{
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
            }
            case R.id.submit:{
                // Any non-blank text is sent, whichever reason is checked; blank text is rejected
                // only while the text box is visible, so a hidden box sends only the reason.
                if(otherText.getText().toString().trim().length() > 0){
                    ApiRequests.sendFeedbackReport(buddyId, otherText.getText().toString().trim(), reportReason,userName);
                    showAlertDialog(getResources().getString(R.string.report), getResources().getString(R.string.report_success_message), getResources().getString(R.string.ok_button),true);
                }else if(otherText.getVisibility() == View.VISIBLE){
                    showAlertDialog(getResources().getString(R.string.stop), getResources().getString(R.string.enter_report), getResources().getString(R.string.ok_button),false);
                }else{

                    // The text is blank in this branch, so the report carries only buddyId,
                    // reportReason and userName.
                    ApiRequests.sendFeedbackReport(buddyId, otherText.getText().toString().trim(), reportReason,userName);
                    showAlertDialog(getResources().getString(R.string.report), getResources().getString(R.string.report_success_message), getResources().getString(R.string.ok_button),true);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_user);

        ImageView backgroundImage = (ImageView) findViewById(R.id.background_image);
        backgroundImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        soundManager = SoundManager.getInstance(getApplicationContext());

        // Caches images on disk but not in memory; the corner radius is scaleHeightPx(8).
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.cacheOnDisk(true);
        RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer((int)this.screenScaler.scaleHeightPx(8.0f));
        optionsBuilder.displayer(displayer);
        imageOptions = optionsBuilder.build();


        Bundle b = getIntent().getExtras();

        // reportReason is not in the extras: it starts empty and ReportUserCheckedListener sets it
        // to the checked option's tag, which every report sends as its reason.
        if(b != null && b.containsKey("buddy_id") && b.containsKey("un") && b.containsKey("pp")){
            buddyId = b.getString("buddy_id");
            userName = b.getString("un");
            profilePic = b.getString("pp");

        }else{
            // finish() does not end onCreate, so the view setup below still runs, using the empty
            // defaults.
            this.finish();
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }

        titleView = (TextView) this.findViewById(R.id.title);
        titleLine = (ImageView) this.findViewById(R.id.title_line);
        userPic = (ImageView) this.findViewById(R.id.user_pic);

        // The picture URL is built from the pp extra by PreferenceManager.buildUrl.
        ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(profilePic), userPic, imageOptions);

        usernameView = (TextView) this.findViewById(R.id.username);
        usernameView.setText(userName);

        reasonGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        cheatingRadio = (RadioButton) this.findViewById(R.id.rdo_cheating);
        abusingRadio = (RadioButton) this.findViewById(R.id.rdo_abusing);
        inappropriateRadio = (RadioButton) this.findViewById(R.id.rdo_inappropriate);
        otherRadio = (RadioButton) this.findViewById(R.id.rdo_other);
        otherText = (EditText) this.findViewById(R.id.other_text);
        submitButton = (Button) this.findViewById(R.id.submit);
        closeButton = (Button) this.findViewById(R.id.close);

        reasonGroup.setOnCheckedChangeListener(new ReportUserCheckedListener(this));
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        this.screenScaler.applySizeAndMargin(titleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, 0, 0);
        this.screenScaler.applySizeAndMargin(titleLine, 30, 951, 0, 10, 0, 0);
        this.screenScaler.applySizeAndMargin(userPic, 240, 240, 20, 20, 30, 0);
        this.screenScaler.applySizeAndMargin(usernameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, 0, 10);
        this.screenScaler.applyFullLayout(otherText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 10,10,10,10,10);
        this.screenScaler.applySizeAndMargin(submitButton, 80, 240, 0, 0, 0, 10);
        this.screenScaler.applySizeAndMargin(closeButton, 83, 84, 0, 14, 18, 0);


        // These text sizes scale with the design height in pixels, through scaleHeightPx.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleHeightPx(50.0F));
        this.usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleHeightPx(30.0F));
        this.cheatingRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleHeightPx(26.0F));
        this.abusingRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleHeightPx(26.0F));
        this.inappropriateRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleHeightPx(26.0F));
        this.otherRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleHeightPx(26.0F));
        this.otherText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleHeightPx(30.0F));
        this.submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleHeightPx(30.0F));


        titleView.setTypeface(FontLoader.getTypeface());
        usernameView.setTypeface(FontLoader.getTypeface());
        cheatingRadio.setTypeface(FontLoader.getTypeface());
        abusingRadio.setTypeface(FontLoader.getTypeface());
        inappropriateRadio.setTypeface(FontLoader.getTypeface());
        otherRadio.setTypeface(FontLoader.getTypeface());
        otherText.setTypeface(FontLoader.getTypeface());
        submitButton.setTypeface(FontLoader.getTypeface());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // Dismisses the reused alert only if it was created and is still showing; any
            // exception is printed and not rethrown.
            if (alertDialog != null && alertDialog.isShowing())
            {
                PreferenceManager.dismissDialogSafely(alertDialog);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing beyond the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
