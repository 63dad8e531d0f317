/*
 * Collects feedback through a form with name, email and comment fields, and sends it. onCreate
 * fills the name from storage and locks it, and does the same for the email when one is stored.
 * onClick ignores any tap within 1 s of the last accepted one, then either closes or validates the
 * fields. It shows only the first failing field's error. A valid form sends the stored player id
 * with the comment, closes the screen and shows a thank-you toast.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.handlers.BaseActivity;
import app.network.ApiRequests;

import com.utils.PreferenceManager;

public class Feedback extends BaseActivity implements View.OnClickListener {

    public TextView title ;
    public ImageView closeButton ;
    public EditText nameInput ;
    public EditText emailInput ;
    public EditText commentInput ;
    public Button sendButton ;

    public SoundManager dataManager ;
    /**
     * Time of the last accepted tap on either button. Starting at 0 lets the first tap through
     * once the device has been up more than 1 s.
     */
    public long lastClickTime = 0;


    // email validation function
    public boolean isValidEmail(String target) {
        // matches() requires the whole trimmed string to fit the platform email pattern, not just
        // a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    // processing close and send feedback clicks
    @Override
    public void onClick(View v) {
        // Example: a tap at 10,000 ms then one at 10,600 ms is dropped. The drop does not move
        // lastClickTime, so a tap at 11,000 ms is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        lastClickTime=SystemClock.elapsedRealtime();

        if(v == closeButton){
            dataManager.playButtonClick();
            finish();
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }

        // Checks run in a fixed order: name, email presence, email format, comment. A later field
        // is not checked until every earlier one passes.
        if(v == sendButton) {
            String email_input = emailInput.getText().toString().trim();
            String name = nameInput.getText().toString().trim();

            // checking name input
            if (name.length() == 0) {
                nameInput.setError("Please enter your name");
            }
            // checking email input
            else if (email_input.length() == 0) {
                emailInput.setError("Please enter your email");
            }
            // checking email input is valid or not
            else if (!isValidEmail(email_input)) {
                emailInput.setError("Please enter valid email");
            }
            // checking comment input
            else if (commentInput.getText().toString().trim().length() == 0) {
                commentInput.setError("Please enter your comment");
            }
            // sending the feedback comment
            else {

                final String comment = commentInput.getText().toString().trim();

                dataManager.playButtonClick();
                // Only the player id and comment are passed. Any result of the call is not
                // checked, so the screen closes and the toast shows regardless.
                ApiRequests.sendFeedback(PreferenceManager.getPlayerId(), comment);
                finish();
                Toast.makeText(Feedback.this, "Feedback successfully sent, Thanks!", Toast.LENGTH_LONG).show();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_new);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dataManager = SoundManager.getInstance(getApplicationContext());

        title = (TextView) findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.close);
        nameInput = (EditText) findViewById(R.id.name);
        emailInput = (EditText) findViewById(R.id.email);
        commentInput = (EditText) findViewById(R.id.comment);
        sendButton = (Button) findViewById(R.id.send_now);
        ImageView line = (ImageView) findViewById(R.id.line);

        title.setTypeface(FontLoader.getTypeface());
        nameInput.setTypeface(FontLoader.getTypeface());
        emailInput.setTypeface(FontLoader.getTypeface());
        commentInput.setTypeface(FontLoader.getTypeface());
        sendButton.setTypeface(FontLoader.getTypeface());

        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // String.format with %s writes "null" if the stored name is null. The field is disabled,
        // so the name cannot be edited here.
        nameInput.setText(String.format("%s",PreferenceManager.getUserName()));

        nameInput.setEnabled(false);

        // An empty stored email leaves the field empty and editable; any other value is shown and
        // locked.
        if (!PreferenceManager.getUserEmail().equals("")) {
            emailInput.setText(String.format("%s",PreferenceManager.getUserEmail()));
            emailInput.setEnabled(false);
        }
    }
}
