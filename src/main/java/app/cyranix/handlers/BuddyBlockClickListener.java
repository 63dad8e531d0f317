/*
 * Blocks one buddy. It sends the block request, marks the buddy as blocked in the hub's cached
 * buddy JSON, and removes the buddy's entry from the cached request JSON and from the adapter's
 * list. It then rebuilds the grid. The JSON caches and the click time live on the shared
 * BuddiesHub.
 */
package app.cyranix.handlers;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import app.network.ApiRequests;

import com.welritia.cyranix.BuddiesHub;
import com.welritia.cyranix.BuddiesHub.BuddyInfo;
import com.welritia.cyranix.BuddiesHub.RequestsAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuddyBlockClickListener implements View.OnClickListener {
    public final RequestsAdapter holder;
    public final BuddyInfo buddy;
    public final int position;

	public BuddyBlockClickListener(RequestsAdapter holder, BuddyInfo buddy, int position) {
        this.holder = holder;
        this.buddy = buddy;
        this.position = position;
    }

	@TargetApi(Build.VERSION_CODES.KITKAT) @Override
	public void onClick(View view) {
        long thisTime = SystemClock.elapsedRealtime();
        BuddiesHub hub = holder.hub;
        // lastClickTime belongs to the hub, so a click on any row within a second of another
        // handled click is ignored.
        long delta = thisTime - hub.lastClickTime;

        // Same 1000 ms debounce as BuddyRequestRejectListener.
        if (delta < 1000)
            return;
        else
            hub.lastClickTime = SystemClock.elapsedRealtime();
		hub.loadingDialog.show();
		// The request is sent before the local edits and its result is not awaited; the caches
		// change either way.
		ApiRequests.sendBlockUser(buddy.id);
		try
		{
			JSONObject root=new JSONObject(hub.buddiesJson);
			JSONArray array=root.getJSONObject("data").getJSONArray("list");

			for (int i=0;i<array.length();i++)
			{
				JSONObject object =(JSONObject) array.get(i);
				String id=object.getString("id");
				if (id.equals(buddy.id))
				{
					object =(JSONObject) root.getJSONObject("data").getJSONArray("list").get(i);
					object.put("block",1);
					hub.buddiesJson=root.toString();

					break;
				}

			}
		}
		catch (Exception e)
		{
			// A JSON failure here only skips the block mark, because the separate try below still
			// removes the request.
			e.printStackTrace();
		}


		try {
			JSONObject  root = new JSONObject(hub.requestsJson);
			JSONArray array = root.getJSONObject("data").getJSONArray("list");
			// Removes the buddy's entry, matched by id; nothing is removed if it is not listed.
			int index = -1;
			for (int i = 0; i < array.length(); i++)
			{
				if (array.getJSONObject(i).optString("id").equals(buddy.id))
				{
					index = i;
					break;
				}
			}
			if (index >= 0)
			{
				// JSONArray.remove needs API 19; older devices use removeAt.
				if (hub.sdkVersion >= 19) {
					root.getJSONObject("data").getJSONArray("list").remove(index);
					hub.requestsJson = root.toString();
				} else {
					root.getJSONObject("data").put("list", hub.removeAt(root.getJSONObject("data").getJSONArray("list"), index));
					hub.requestsJson = root.toString();
				}
			}

			// Runs whether or not a request entry matched, so the row leaves the adapter's list in
			// both cases.
			holder.buddies.remove(holder.buddies.get(holder.filteredPositions.get(position)));
			RequestsAdapter notificationAdapter =(RequestsAdapter)hub.buddiesGrid.getAdapter();

			// Detaching and reattaching the same adapter makes the grid rebuild its rows from the
			// shortened list.
			hub.buddiesGrid.setAdapter(null);
			hub.buddiesGrid.setAdapter(notificationAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
