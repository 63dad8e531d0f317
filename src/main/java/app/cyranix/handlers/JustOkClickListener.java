/*
 * Plays the button sound through the screen's player and then closes the screen with finish.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.JustOkScreen;

public class JustOkClickListener implements View.OnClickListener {
    public final JustOkScreen screen;

    public JustOkClickListener(JustOkScreen justOkScreen) { this.screen = justOkScreen; }

    @Override
    public void onClick(View view) {
        screen.soundPlayer.playButtonClick();
        screen.finish();
    }
}
