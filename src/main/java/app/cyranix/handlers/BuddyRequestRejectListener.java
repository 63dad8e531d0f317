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

/**
 * Click handler that rejects one buddy request, removes it locally and refreshes the request
 * list; holds the adapter, the buddy and the row position it was bound with.
 */
public class BuddyRequestRejectListener implements View.OnClickListener {
    public final RequestsAdapter holder;
    public final BuddyInfo buddy;
    public final int position;

	public BuddyRequestRejectListener(RequestsAdapter holder, BuddyInfo buddy, int position) {
        this.holder = holder;
        this.buddy = buddy;
        this.position = position;
    }

	@TargetApi(Build.VERSION_CODES.KITKAT) @Override
	public void onClick(View view) {
        long thisTime = SystemClock.elapsedRealtime();
        BuddiesHub hub = holder.hub;
        long delta = thisTime - hub.lastClickTime;

        // Clicks less than 1000 ms after the last accepted one on this hub are dropped, so a
        // double tap fires only once.
        if (delta < 1000)
            return;
        else
            hub.lastClickTime = SystemClock.elapsedRealtime();
		String tag=view.getTag().toString();
		ApiRequests.sendRejectBuddyRequest(tag);

		hub.loadingDialog.show();
		try
		{
			JSONObject root=new JSONObject(hub.requestsJson);
			JSONArray array=root.getJSONObject("data").getJSONArray("list");
			for (int i=0;i<array.length();i++)
			{
				JSONObject object =(JSONObject) array.get(i);
				String id=object.getString("id");
				if (id.equals(buddy.id))
				{
					// JSONArray.remove exists only from API 19; older devices rebuild the list
					// through removeAt instead.
					if (hub.sdkVersion>=19)
					{
						root.getJSONObject("data").getJSONArray("list").remove(i);
						hub.requestsJson=root.toString();
					}
					else
					{
						root.getJSONObject("data").put("list",hub.removeAt(root.getJSONObject("data").getJSONArray("list"),i));
						hub.requestsJson=root.toString();
					}
					break;
				}

			}
			// position is mapped through filteredPositions before indexing buddies, so it is a displayed
			// row index, not a direct list index.
			holder.buddies.remove(holder.buddies.get(holder.filteredPositions.get(position)));
			RequestsAdapter notificationAdapter =(RequestsAdapter)hub.buddiesGrid.getAdapter();
			// Clearing and resetting the same adapter forces the ListView to redraw every row.
			hub.buddiesGrid.setAdapter(null);
			hub.buddiesGrid.setAdapter(notificationAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// Runs even when the JSON update threw, so the dialog is always hidden.
		hub.loadingDialog.dismissDialog();
		ApiRequests.requestBuddyList();

	}

}
