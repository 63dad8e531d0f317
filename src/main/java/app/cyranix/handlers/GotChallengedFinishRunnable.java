/*
 * Runnable that finishes the challenge screen and sets the dialogue scale animations as its
 * closing transition.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.GotChallenged;
import com.welritia.cyranix.R;

public class GotChallengedFinishRunnable implements Runnable
{
    public final GotChallenged challenged;

    public GotChallengedFinishRunnable(GotChallenged challenged) {
        this.challenged = challenged;
    }

    @Override
    public void run() {
        this.challenged.finish();
        // Called right after finish() so that it replaces the default closing transition.
        this.challenged.overridePendingTransition(R.anim.dialogue_scale_anim_open2,
                R.anim.dialogue_scale_anim_exit1);
    }
}
