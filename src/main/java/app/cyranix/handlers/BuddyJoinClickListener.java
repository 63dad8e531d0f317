/*
 * Handles a join tap on a buddy row. Taps are debounced through the hub's shared lastClickTime.
 * The buddy's tag is then either handed back to the running game screen's handler before the hub
 * closes, or sent directly as a join request while the loading dialog shows.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;

import app.network.ApiRequests;

public class BuddyJoinClickListener implements View.OnClickListener {
    private final BuddiesHub.BuddiesAdapter buddyHolder;
    public BuddyJoinClickListener(BuddiesHub.BuddiesAdapter buddiesAdapter) {
        this.buddyHolder = buddiesAdapter;
    }


    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Taps less than 1000 ms after the last accepted tap on this hub are dropped; e.g. last at
        // 5000 and now 5800 gives 800, so the tap is ignored.
        if (currentTime - buddyHolder.hub.lastClickTime < 1000) {
            return;
        }
        buddyHolder.hub.lastClickTime = SystemClock.elapsedRealtime();
        buddyHolder.hub.soundManager.playButtonClick();
        if (buddyHolder.hub.fromPlaying) {
            Message msg = new Message();
            msg.what = 1064;
            msg.obj = v.getTag().toString();
            Handler handler = PlayingActivity.messageHandler;
            if(handler != null)
                handler.sendMessage(msg);
            buddyHolder.hub.finish();
            buddyHolder.hub.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else {
            ApiRequests.sendJoinTable(v.getTag().toString(),"",0);
            buddyHolder.hub.loadingDialog.show();
        }
    }
}
