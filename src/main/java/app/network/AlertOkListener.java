package app.network;

import android.view.View;

import com.utils.PreferenceManager;

import app.cyranix.config.SoundManager;

/** The server alert's OK button: plays the click sound and closes the alert. */
public class AlertOkListener implements View.OnClickListener {
    public final SoundManager sound;

    public AlertOkListener(SoundManager sound) {
        this.sound = sound;
    }

    @Override
    public void onClick(View view) {
        sound.playButtonClick();
        PreferenceManager.dismissDialogSafely(SocketManager.alertDialog);
    }
}
