package app.cyranix.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welritia.cyranix.MoreApps;

import app.cyranix.config.SoundManager;

/**
 * A tap on one listed game: plays the click sound and opens the store page of that game's
 * package (the record's "tag"), in the web store when no store app answers.
 */
public class MoreAppsGameClickListener implements View.OnClickListener {
    public final MoreApps apps;
    public final SoundManager sound;

    public MoreAppsGameClickListener(MoreApps moreApps, SoundManager soundManager) {
        this.apps = moreApps;
        this.sound = soundManager;
    }

    @Override
    public void onClick(View view) {
        sound.playButtonClick();
        for (int i = 0; i < apps.gameLayouts.length; i++) {
            if (apps.gameLayouts[i] == view) {
                String tag = apps.screenScale.records.get(i).get("tag");
                try {
                    apps.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + tag)));
                } catch (ActivityNotFoundException e) {
                    apps.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + tag)));
                }
                return;
            }
        }
    }
}
