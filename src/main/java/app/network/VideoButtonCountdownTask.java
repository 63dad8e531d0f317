package app.network;

import android.app.Activity;
import android.widget.Button;

import com.welritia.cyranix.R;

import java.util.Locale;
import java.util.TimerTask;

/**
 * One-second tick of the free-chips video button's cooldown: shows the label with the time left
 * (mm:ss) and, at zero, stops the timer and enables the button again with its plain label.
 */
public class VideoButtonCountdownTask extends TimerTask {
    public final Activity activity;
    public final Button button;
    public final String label;

    public VideoButtonCountdownTask(Activity activity, Button button, String label) {
        this.activity = activity;
        this.button = button;
        this.label = label;
    }

    @Override
    public void run() {
        final int seconds = --SocketManager.countdownSeconds;
        if (seconds <= 0 && SocketManager.countdownTimer != null) {
            SocketManager.countdownTimer.cancel();
            SocketManager.countdownTimer = null;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seconds <= 0) {
                    button.setText(label);
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.button);
                } else {
                    button.setText(label + String.format(Locale.getDefault(), " %02d:%02d", seconds / 60, seconds % 60));
                }
            }
        });
    }
}
