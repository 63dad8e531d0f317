package app.cyranix.handlers;

import android.annotation.TargetApi;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;
import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.ApiRequests;

/**
 * Accepts a buddy request: sends the accept, appends the buddy to the buddy list and removes the
 * request.
 */
public class BuddyRemoveListener implements View.OnClickListener {
    public final BuddiesHub.BuddyInfo buddy;
    public final BuddiesHub.RequestsAdapter buddiesHub;
    public final int position;

    public BuddyRemoveListener(BuddiesHub.RequestsAdapter requestsAdapter, BuddiesHub.BuddyInfo buddyInfo, int i) {
        this.buddiesHub = requestsAdapter;
        this.buddy = buddyInfo;
        this.position = i;
    }

    @Override
    @TargetApi(19)
    public void onClick(View view) {
        this.buddiesHub.hub.soundManager.playButtonClick();
        // The server call comes first, so it goes out even if the local JSON updates fail.
        ApiRequests.sendAcceptBoard(PreferenceManager.getPlayerId(), view.getTag().toString());
        int i = 0;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", this.buddy.id);
            jSONObject.put("name", this.buddy.name);
            jSONObject.put("cf", this.buddy.cf);
            jSONObject.put("pp", this.buddy.pic);
            // New entries start with zero chips and no block, table or online state.
            jSONObject.put("chips", 0);
            jSONObject.put("block", 0);
            jSONObject.put("t_id", 0);
            jSONObject.put("isOnline", 0);
            JSONObject jSONObject2 = new JSONObject(this.buddiesHub.hub.buddiesJson);
            jSONObject2.getJSONObject("data").getJSONArray("list").put(jSONObject);
            this.buddiesHub.hub.buddiesJson = jSONObject2.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The trace strings are built but not used.
            for (int i1 = 0; i1 < e.getStackTrace().length; i1++) {
                String traceLine = i1 + " : " + e.getStackTrace()[i1];
            }
        }
        // Separate try block, so a failed buddy-list update does not stop the request removal.
        try {
            JSONObject jSONObject3 = new JSONObject(this.buddiesHub.hub.requestsJson);
            JSONArray jSONArray = jSONObject3.getJSONObject("data").getJSONArray("list");
            int i2 = 0;
            while (i2 < jSONArray.length()) {
                // Only the first request with a matching id is removed.
                if (((JSONObject) jSONArray.get(i2)).getString("id").equals(this.buddy.id)) {
                    // JSONArray.remove is only available from API 19
                    if (this.buddiesHub.hub.sdkVersion >= 19) {
                        jSONObject3.getJSONObject("data").getJSONArray("list").remove(i2);
                        this.buddiesHub.hub.requestsJson = jSONObject3.toString();
                    } else {
                        // Below API 19 the array is rebuilt without index i2 and put back under
                        // "list".
                        jSONObject3.getJSONObject("data").put("list", this.buddiesHub.hub.removeAt(jSONObject3.getJSONObject("data").getJSONArray("list"), i2));
                        this.buddiesHub.hub.requestsJson = jSONObject3.toString();
                    }
                    break;
                }
                i2++;
            }
            // Position maps through filteredPositions to the real index in buddies before the removal.
            this.buddiesHub.buddies.remove(this.buddiesHub.buddies.get(this.buddiesHub.filteredPositions.get(this.position).intValue()));
            BuddiesHub.RequestsAdapter adapter = (BuddiesHub.RequestsAdapter) this.buddiesHub.hub.buddiesGrid.getAdapter();
            // Resetting the adapter makes the list redraw from the changed requests.
            this.buddiesHub.hub.buddiesGrid.setAdapter(null);
            this.buddiesHub.hub.buddiesGrid.setAdapter(adapter);
        } catch (Exception e2) {
            e2.printStackTrace();
            for (; i < e2.getStackTrace().length; i++) {
                String traceLine = i + " : " + e2.getStackTrace()[i];
            }
        }
        // Refreshes friend info afterwards, with the loader shown.
        this.buddiesHub.hub.loadingDialog.show();
        ApiRequests.requestFbFriendInfo();
    }
}
