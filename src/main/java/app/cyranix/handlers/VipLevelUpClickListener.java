/*
 * Plays the button sound through the shared SoundManager, then closes the VIP level-up screen with
 * custom animations.
 */
package app.cyranix.handlers;

import android.view.View;

import app.cyranix.config.SoundManager;

import com.welritia.cyranix.R;
import com.welritia.cyranix.VIPLevelUp;

public class VipLevelUpClickListener implements View.OnClickListener {
    public final VIPLevelUp vipLevelUp;

    public VipLevelUpClickListener(VIPLevelUp levelUp) {this.vipLevelUp = levelUp; }

    @Override
    public void onClick(View view) {
        SoundManager.getInstance(vipLevelUp).playButtonClick();
        vipLevelUp.finish();
        // Called right after finish so these animations replace the default exit transition.
        vipLevelUp.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
