/*
 * Plays the click through the given SoundManager, then calls MoreApps.exitActivity with this
 * screen and true.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.MoreApps;

import app.cyranix.config.SoundManager;

public class MoreAppsClickListener implements View.OnClickListener {
    public final MoreApps apps;
    public final SoundManager dialog;

    public MoreAppsClickListener(MoreApps moreApps, SoundManager soundManager) {
        this.apps = moreApps;
        this.dialog = soundManager;
    }

    @Override
    public void onClick(View view) {
        this.dialog.playButtonClick();
        MoreApps.exitActivity(this.apps, true);
    }
}
