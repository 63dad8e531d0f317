package app.cyranix.handlers;

import com.welritia.cyranix.PlayingActivity;

/**
 * Posts a UI refresh of the playing screen from any thread.
 */
public class PlayingActivityRunnable implements Runnable {
    private final PlayingActivity activity;

    public PlayingActivityRunnable(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hand is laid out again on the main thread, since that touches views.
                activity.resetTrickLayout();
            }
        });

    }
}
