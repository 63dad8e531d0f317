package app.ui.help;

import android.view.View;

import app.cyranix.config.SoundManager;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.R;

public class PlayNowListener implements View.OnClickListener {

    public final HelpFragment helpFragment;

    //  Constructor - Play Now Listener
    public PlayNowListener(HelpFragment helpFragment) {
        // Keeps the fragment so the click can reach its host activity through getActivity().
        this.helpFragment = helpFragment;
    }


    //  Listen To Views Click Event
    @Override
    public void onClick(View v) {
        // Nothing happens without a dashboard handler, so the screen stays open and no sound
        // plays.
        if (DashBoard.messageHandler != null) {
            // Play Sound
            SoundManager.getInstance(helpFragment.getActivity()).playButtonClick();
            // Close Activity
            helpFragment.getActivity().finish();
            // The transition must follow finish() directly so it replaces the default close
            // animation.
            helpFragment.getActivity().overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            // Notify Dashboard
            DashBoard.messageHandler.sendEmptyMessage(2108);
        }
    }
}
