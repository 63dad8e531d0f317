/*
 * Opens the Inbox screen for the tapped buddy, passing the buddy id from the view's tag as the bid
 * extra.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;
import com.welritia.cyranix.Inbox;
import com.welritia.cyranix.R;

public class InboxOpenListener implements View.OnClickListener {
    public final BuddiesHub.BuddiesAdapter hub;

    public InboxOpenListener(BuddiesHub.BuddiesAdapter buddiesAdapter) {
        this.hub = buddiesAdapter;
    }

    @Override
    public void onClick(View view) {
        // Ignore taps that come within one second of the last one
        if (SystemClock.elapsedRealtime() - this.hub.hub.lastClickTime >= 1000) {
            // Only accepted taps reset the timer, so ignored taps don't lengthen the wait.
            this.hub.hub.lastClickTime = SystemClock.elapsedRealtime();
            this.hub.hub.soundManager.playButtonClick();
            Intent intent = new Intent(this.hub.hub, Inbox.class);
            intent.putExtra("bid", view.getTag().toString());
            this.hub.hub.startActivity(intent);
            this.hub.hub.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
    }
}
