/*
 * Closes the VIP level-up screen when its close control is tapped. It plays the click through the
 * sound manager instance obtained for that screen and applies the shared transition animation.
 */
package app.cyranix.handlers;

import android.view.View;

import app.cyranix.config.SoundManager;

import com.welritia.cyranix.R;
import com.welritia.cyranix.VIPLevelUp;

public class VipLevelUpCloseListener implements View.OnClickListener {
    public final VIPLevelUp levelUp;

    public VipLevelUpCloseListener(VIPLevelUp s) {
        this.levelUp = s;
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(levelUp).playButtonClick();
        levelUp.finish();
        levelUp.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
