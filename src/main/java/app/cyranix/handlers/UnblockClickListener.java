/*
 * Unblock button handler for one buddy row. After the shared debounce it asks for confirmation. On
 * Yes it sends the unblock request, clears block on the in-memory buddy, rewrites the matching
 * entry in the hub's cached buddies JSON, removes the buddy from the list when the blocked filter
 * is active, and refreshes the adapter.
 */
package app.cyranix.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;

import com.welritia.cyranix.BuddiesHub;

import app.network.ApiRequests;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnblockClickListener implements View.OnClickListener {

    private final BuddiesHub.BuddiesAdapter buddyHolder;
    private final BuddiesHub.BuddyInfo buddy;
    private final int position;
    public UnblockClickListener(BuddiesHub.BuddiesAdapter adapter, BuddiesHub.BuddyInfo info,int pos) {
        this.buddyHolder = adapter;
        buddy = info;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // This shares lastClickTime with the join button, so two buddy taps less than 1000 ms
        // apart count as one.
        if (currentTime - buddyHolder.hub.lastClickTime < 1000) {
            return;
        }
        buddyHolder.hub.lastClickTime = SystemClock.elapsedRealtime();
        buddyHolder.hub.soundManager.playButtonClick();
        final AlertDialog isOpen = new AlertDialog.Builder(buddyHolder.hub)
                .create();
        // Not cancelable, so the dialog closes only through Yes or No.
        isOpen.setCancelable(false);
        isOpen.setTitle("Alert");
        isOpen.setIcon(android.R.drawable.ic_dialog_info);
        isOpen.setMessage("Are you sure, want to unblock this player?");
        isOpen.setButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        buddyHolder.hub.soundManager.playButtonClick();
                        ApiRequests.sendUnblockUser(buddy.id);
                        // position indexes filteredPositions, which maps it to the index in buddies.
                        buddyHolder.buddies.get(buddyHolder.filteredPositions.get(position)).block = 0;

                        // The cache is parsed fresh on each confirm. Only the first entry whose id
                        // matches is changed, and buddiesJson is rewritten only when a match is
                        // found.
                        try {
                            JSONObject jsonData = new JSONObject(buddyHolder.hub.buddiesJson);
                            JSONArray jA = jsonData.getJSONObject("data").getJSONArray("list");
                            for (int i = 0; i < jA.length(); i++) {

                                String fId = ((JSONObject) jA.get(i)).getString("id");
                                if (fId.equals(buddy.id)) {

                                    ((JSONObject) jsonData.getJSONObject("data").getJSONArray("list").get(i)).put("block", 0);

                                    buddyHolder.hub.buddiesJson = jsonData.toString();
                                    break;
                                }
                            }

                            if(buddyHolder.filter.equals("blocked")){
                                // The buddy is looked up through filteredPositions again before
                                // removal, so it is the same object whose block was just cleared.
                                buddyHolder.buddies.remove(buddyHolder.buddies.get(buddyHolder.filteredPositions.get(position)));
                            }
                            buddyHolder.hub.buddiesAdapter.notifyDataSetChanged();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
        // No closes the dialog without changing anything.
        isOpen.setButton2("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                });

        // Showing is skipped while the hub is finishing, since the dialog needs a live activity
        // window to attach to.
        if(!buddyHolder.hub.isFinishing())
        {
            isOpen.show();
        }
    }
}
