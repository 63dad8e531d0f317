/*
 * Handles a tap on a buddy's block button. Once the one-second wait tracked in the hub's
 * lastClickTime has passed, it sends a block request for the buddy id. It then sets block to 1 on
 * the in-memory entry and on the matching entry of the hub's cached buddiesJson, removes the entry
 * under the "online" or "active" filter and refreshes the hub's adapter.
 */
package app.cyranix.handlers;

import android.os.SystemClock;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;

import org.json.JSONArray;
import org.json.JSONObject;

import app.network.ApiRequests;

public class BlockClickListener implements android.view.View.OnClickListener {

    public final BuddiesHub.BuddiesAdapter adapter;
    public final BuddiesHub.BuddyInfo item;
    /**
     * Index in the filtered view; filteredPositions maps it to an index in buddies before each
     * lookup.
     */
    public final int position;

    public BlockClickListener(BuddiesHub.BuddiesAdapter adapter, BuddiesHub.BuddyInfo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks that come within a second of the last one
        long minWait = SystemClock.elapsedRealtime() - adapter.hub.lastClickTime;
        // Example: a last click at 5000 ms and now at 5600 ms gives 600, so the tap is dropped; at
        // 6000 ms the tap goes through.
        if (minWait >= 1000L) {
            adapter.hub.lastClickTime = SystemClock.elapsedRealtime();
            adapter.hub.soundManager.playButtonClick();
            ApiRequests.sendBlockUser(item.id);
            adapter.buddies.get((adapter.filteredPositions.get(position)).intValue()).block = 1;

            try {
                // Mark the user as blocked in the cached list as well
                JSONObject response = new JSONObject(adapter.hub.buddiesJson);
                JSONArray users = response.getJSONObject("data").getJSONArray("list");

                // Stops at the first entry whose "id" equals the buddy id; an id that is not in
                // the cache leaves buddiesJson unchanged.
                int i = 0;
                while (true) {
                    if (i < users.length()) {
                        JSONObject user = (JSONObject) users.get(i);
                        if (user.getString("id").equals(item.id)) {
                            ((JSONObject) response.getJSONObject("data")
                                    .getJSONArray("list").get(i)).put("block", 1);
                            adapter.hub.buddiesJson = response.toString();
                            break;
                        }
                        ++i;
                    } else {
                        break;
                    }
                }

                if (adapter.filter.equals("online") || adapter.filter.equals("active")) {
                    adapter.buddies.remove(adapter.buddies.get((adapter.filteredPositions.get(position)).intValue()));
                }

                adapter.hub.buddiesAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
