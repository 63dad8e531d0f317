/*
 * Accepts a pending buddy request on click. It tells the server through ApiRequests, moves the
 * player from the hub's cached requests JSON into its cached buddies JSON, drops the row from the
 * adapter and rebuilds the grid. It then shows the loader and asks for a fresh buddy list. The two
 * JSON edits run in separate try blocks, so a failure while adding the buddy still lets the
 * request be removed.
 */
package app.cyranix.handlers;

import android.annotation.TargetApi;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;
import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.ApiRequests;

public class BuddyRequestAcceptListener implements View.OnClickListener {
    public final BuddiesHub.BuddyInfo buddy;
    public final BuddiesHub.RequestsAdapter requestsAdapter;
    public final int position;

    public BuddyRequestAcceptListener(BuddiesHub.RequestsAdapter requestsAdapter, BuddiesHub.BuddyInfo buddyInfo, int i) {
        this.requestsAdapter = requestsAdapter;
        this.buddy = buddyInfo;
        this.position = i;
    }

    @Override
    @TargetApi(19)
    public void onClick(View view) {
        this.requestsAdapter.hub.soundManager.playButtonClick();
        // The id sent as the accepted request comes from the clicked view's tag, not from the
        // buddy field.
        ApiRequests.sendAcceptBoard(PreferenceManager.getPlayerId(), view.getTag().toString());
        try {
            JSONObject newBuddy = new JSONObject();
            newBuddy.put("id", this.buddy.id);
            newBuddy.put("name", this.buddy.name);
            newBuddy.put("cf", this.buddy.cf);
            newBuddy.put("pp", this.buddy.pic);
            // A freshly accepted buddy is stored with chips, block, t_id and isOnline all set to
            // zero.
            newBuddy.put("chips", 0);
            newBuddy.put("block", 0);
            newBuddy.put("t_id", 0);
            newBuddy.put("isOnline", 0);
            // This needs buddiesJson to hold data.list; if it doesn't, the exception is caught and
            // the request removal below still runs.
            JSONObject buddyList = new JSONObject(this.requestsAdapter.hub.buddiesJson);
            buddyList.getJSONObject("data").getJSONArray("list").put(newBuddy);
            this.requestsAdapter.hub.buddiesJson = buddyList.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject requests = new JSONObject(this.requestsAdapter.hub.requestsJson);
            JSONArray requestList = requests.getJSONObject("data").getJSONArray("list");
            int index = 0;
            while (index < requestList.length()) {
                if (((JSONObject) requestList.get(index)).getString("id").equals(this.buddy.id)) {
                    // JSONArray.remove is only available from API 19
                    if (this.requestsAdapter.hub.sdkVersion >= 19) {
                        requests.getJSONObject("data").getJSONArray("list").remove(index);
                        this.requestsAdapter.hub.requestsJson = requests.toString();
                    } else {
                        // Below API 19 the array is rebuilt without that index and put back under
                        // "list".
                        requests.getJSONObject("data").put("list", this.requestsAdapter.hub.removeAt(requests.getJSONObject("data").getJSONArray("list"), index));
                        this.requestsAdapter.hub.requestsJson = requests.toString();
                    }
                    // Only the first request whose id matches is removed.
                    break;
                }
                index++;
            }
            // Position maps through filteredPositions to the real index in buddies before the removal.
            this.requestsAdapter.buddies.remove(this.requestsAdapter.buddies.get(this.requestsAdapter.filteredPositions.get(this.position).intValue()));
            // Clearing the adapter and then setting the same one again makes the grid drop its
            // current views and ask the adapter for every row anew.
            BuddiesHub.RequestsAdapter adapter = (BuddiesHub.RequestsAdapter) this.requestsAdapter.hub.buddiesGrid.getAdapter();
            this.requestsAdapter.hub.buddiesGrid.setAdapter(null);
            this.requestsAdapter.hub.buddiesGrid.setAdapter(adapter);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.requestsAdapter.hub.loadingDialog.show();
        ApiRequests.requestBuddyList();
    }
}
