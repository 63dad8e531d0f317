/*
 * Moves from the login screen to DashBoard on the UI thread, whatever thread runs the task. Before
 * starting the dashboard, it requests the chip store and the solo table types. It then copies
 * event extras from the activity's extraEvents map into the new intent, together with the incoming
 * intent's offline_join and spof values and the activity's reconnect, session and settings state.
 * The login activity is finished after the transition, so it leaves the back stack.
 */
package app.cyranix.handlers;

import android.content.Intent;

import app.network.ApiRequests;
import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

public class LoginRedirectTask implements Runnable {

    public final LoginActivity activity;

    public LoginRedirectTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(activity, DashBoard.class);

                // The chip store and solo table request are sent before the dashboard starts.
                ApiRequests.requestChipStore();

                // Its return value is discarded; only the call itself takes effect here.
                PreferenceManager.getSoloMode();

                ApiRequests.requestTableTypes(0, 1, "solo");

                if (activity.extraEvents != null) {
                    mIntent.putExtra("DB", activity.extraEvents.get("DB"));
                    mIntent.putExtra("FBB", activity.extraEvents.get("FBB"));
                    mIntent.putExtra("SO", activity.extraEvents.get("SO"));
                    mIntent.putExtra("LCR", activity.extraEvents.get("LCR"));
                    // NM and SD are forwarded only when the matching ready flag is set, and GPGC
                    // only when a non-empty deep link id exists.
                    if (activity.spReady)
                        mIntent.putExtra("NM", activity.extraEvents.get("NM"));
                    if (activity.sdReady)
                        mIntent.putExtra("SD", activity.extraEvents.get("SD"));
                    if (LoginActivity.deepLinkId != null && LoginActivity.deepLinkId.length() > 0) {
                        mIntent.putExtra("GPGC", activity.extraEvents.get("GPGC"));
                    }
                    mIntent.putExtra("WWD", activity.extraEvents.get("WWD"));
                }
                // A push notification's Join (MyFirebaseMessagingService): its table and type go on.
                mIntent.putExtra("offline_join", activity.getIntent().getStringExtra("offline_join"));
                // spof defaults to 0 when the launching intent lacks it.
                mIntent.putExtra("spof", activity.getIntent().getIntExtra("spof", 0));
                mIntent.putExtra("reconnect", activity.autoJoin);
                // When no session token exists, tournamentId is left out entirely rather than set
                // to null.
                if (activity.sessionToken != null)
                    mIntent.putExtra("tournamentId", activity.sessionToken);
                mIntent.putExtra("rjtud", activity.settingsDone);
                activity.startActivity(mIntent);
                activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                activity.finish();
            }
        });
    }
}
