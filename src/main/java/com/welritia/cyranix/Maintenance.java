/*
 * Shows a full-screen maintenance notice and a countdown until service returns, with every size
 * and margin scaled from a 1280 by 720 design through the shared DisplayScaler. onCreate reads the
 * seconds left from the launching intent's DATA extra. It either shows a fixed "up shortly" text
 * or formats the time and starts a one-second Timer that runs a MaintenanceTimerTask built with
 * this activity. The countdown TextView and the isShowing flag are static, so they can be read
 * through the class. onDestroy stops the timer and resets both.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.MaintenanceTimerTask;
import app.cyranix.font.FontLoader;

import com.utils.PreferenceManager;

import java.util.Timer;

/**
 * This class set up for create maintenance
 * screen activity with time count details.
 */
public class Maintenance extends BaseActivity {

    public DisplayScaler screenScaler;
    public ImageView closeButton, dividerLine, iconImage;
    public TextView titleText, subtitleText, detailText;
    /**
     * Held on the class rather than the instance, and replaced by each new onCreate.
     */
    public static TextView countdownText;

    /**
     * Seconds left, taken from the DATA extra; it stays zero when the intent has no extras.
     */
    public int remainingSeconds;
    public Timer countdownTimer;

    public SoundManager dataManager;
    /**
     * Set true in onResume and false in onDestroy only; pausing the activity does not clear it.
     */
    public static boolean isShowing;

    public Maintenance() {
        remainingSeconds = 0;
        screenScaler = DisplayScaler.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance);
        ((ImageView) findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dataManager = SoundManager.getInstance(getApplicationContext());
        titleText = findViewById(R.id.title);
        subtitleText = findViewById(R.id.text1);
        detailText = findViewById(R.id.text2);
        countdownText = findViewById(R.id.text3);
        dividerLine = findViewById(R.id.line);
        iconImage = findViewById(R.id.icon);
        closeButton = findViewById(R.id.close);
        // The unit is pixels, so the scaler's result is used as an exact pixel size.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
        titleText.setTypeface(FontLoader.getTypeface());
        subtitleText.setTypeface(FontLoader.getTypeface());
        detailText.setTypeface(FontLoader.getTypeface());
        countdownText.setTypeface(FontLoader.getTypeface());
        // Width is 84 design pixels scaled to designWidth, and height keeps the 84:83 image ratio;
        // with designWidth 1280 this gives 84 by 83. Integer division truncates, so small screens
        // can lose a pixel.
        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(84 * screenScaler.designWidth / 1280, 83 * (84 * screenScaler.designWidth / 1280) / 84, android.view.Gravity.RIGHT | android.view.Gravity.TOP);
        closeBtnParams.rightMargin = (18 * screenScaler.designWidth / 1280);
        closeBtnParams.topMargin = (14 * screenScaler.designHeight / 720);
        closeButton.setLayoutParams(closeBtnParams);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (40 * screenScaler.designHeight / 720);
        titleText.setLayoutParams(titleParams);
        // The 543 by 30 divider is scaled on width only, so its ratio holds; at designWidth 640 it
        // is 271 by 14 after truncation.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams((543 * screenScaler.designWidth / 1280), (30 * (543 * screenScaler.designWidth / 1280) / 543));
        dividerParams.topMargin = (10 * screenScaler.designHeight / 720);
        dividerLine.setLayoutParams(dividerParams);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleParams.topMargin = (12 * screenScaler.designHeight / 720);
        subtitleText.setLayoutParams(subtitleParams);
        // Height is 330 scaled to designHeight, and width is that height times 822/330; at
        // designHeight 720 the icon is 822 by 330.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((330 * screenScaler.designHeight / 720) * 822 / 330, 330 * screenScaler.designHeight / 720);
        iconParams.topMargin = (17 * screenScaler.designHeight / 720);
        iconImage.setLayoutParams(iconParams);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailParams.topMargin = (30 * screenScaler.designHeight / 720);
        detailText.setLayoutParams(detailParams);
        LinearLayout.LayoutParams countdownParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countdownParams.topMargin = (25 * screenScaler.designHeight / 720);
        countdownText.setLayoutParams(countdownParams);
        // The handler clears the logout flag and then ends the whole app process, not just this
        // screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataManager.playButtonClick();
                Maintenance.this.finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                PreferenceManager.isLoggedOut = false;
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        // The close button is hidden, so the handler above does not run unless it
        // is made visible elsewhere.
        closeButton.setVisibility(View.GONE);
        // Without extras the countdown view keeps its layout text and no timer starts.
        if (getIntent().getExtras() != null) {
            remainingSeconds = getIntent().getExtras().getInt("DATA");
            // A missing DATA key reads as 0 through Bundle.getInt, which also leads to the "up
            // shortly" text.
            if (remainingSeconds <= 0) {
                countdownText.setText(getResources().getString(R.string.up_shortly));
            } else {
                // Minutes and seconds are padded to two digits: 125 seconds gives "02:05", and
                // 3600 gives "60:00" because minutes are not split into hours.
                String timeText = String.format("%02d:%02d", new Object[]{Integer.valueOf(remainingSeconds / 60), Integer.valueOf(remainingSeconds % 60)});
                // The "##" marker in the string resource is replaced by the formatted time.
                countdownText.setText(getResources().getString(R.string.up_in_time).replace("##", timeText));
                // Any earlier timer is cancelled first, so only one timer ticks for this activity.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                countdownTimer = new Timer();
                // First run one second after start, then once a second, on the Timer's own
                // background thread.
                countdownTimer.scheduleAtFixedRate(new MaintenanceTimerTask(Maintenance.this), 1000, 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the ticks once the activity is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // The static view is cleared only if it still belongs to this activity, so a newer
        // instance's view is not dropped by an older one's destroy.
        if (countdownText != null && countdownText.getContext() == this) {
            countdownText = null;
        }
        isShowing = false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
    }
}
