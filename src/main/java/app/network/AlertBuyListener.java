/*
 * Closes the server alert and opens the chip store over whichever screen SocketManager last
 * recorded as current, using the app's slide transition.
 */
package app.network;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.utils.PreferenceManager;
import com.welritia.cyranix.BuyChips;
import com.welritia.cyranix.R;

import app.cyranix.config.SoundManager;

/** The server alert's Buy Chips button (shown for error 1111): closes the alert and opens the store. */
public class AlertBuyListener implements View.OnClickListener {
    public final SoundManager sound;

    public AlertBuyListener(SoundManager sound) {
        this.sound = sound;
    }

    @Override
    public void onClick(View view) {
        sound.playButtonClick();
        PreferenceManager.dismissDialogSafely(SocketManager.alertDialog);
        // The activity comes from shared static state, so the store opens over the screen last
        // registered with SocketManager, which need not be the one that built this listener.
        Activity activity = SocketManager.currentActivity;
        activity.startActivity(new Intent(activity.getApplicationContext(), BuyChips.class));
        activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
