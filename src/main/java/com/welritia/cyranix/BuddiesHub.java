/*
 * Shows the player's buddies in a grid, with sub-tabs for online, active, all and blocked buddies
 * and a separate tab for incoming buddy requests. onCreate lays out the screen, installs a Handler
 * built on BuddiesHubHandler and asks ApiRequests for the list. showBuddiesTab takes a list reply,
 * keeps it in buddiesJson, copies the entries with requests equal to 1 into requestsJson, updates
 * the request badge and opens the online view. Each tab click in onClick then re-reads the stored
 * JSON, filters it into BuddyInfo objects and binds a new BuddiesAdapter or RequestsAdapter to the
 * one shared GridView. Both adapters re-filter by the search box text whenever the grid asks for a
 * count, and they switch the empty-state and grid frame views themselves.
 */
package com.welritia.cyranix;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.BuddiesHubHandler;
import app.cyranix.handlers.SearchTextWatcher;
import app.cyranix.handlers.AdapterImageListener;
import app.cyranix.handlers.BlockClickListener;
import app.cyranix.handlers.UnblockClickListener;
import app.cyranix.handlers.BuddyJoinClickListener;
import app.cyranix.handlers.InboxOpenListener;
import app.cyranix.handlers.ImageHideListener;
import app.cyranix.handlers.BuddyRequestAcceptListener;
import app.cyranix.handlers.BuddyRequestRejectListener;
import app.cyranix.handlers.BuddyBlockClickListener;
import app.ui.util.widget.TextColorHelper;
import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import app.network.SocketManager;
import app.network.ApiRequests;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;

import com.utils.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddiesHub extends BaseActivity implements View.OnClickListener{
    /**
     * Taken from DisplayScaler.getInstance() when the activity is built. Every size on this screen
     * goes through it, either through its scale helpers or through designWidth and designHeight
     * divided by the 1280 by 720 reference used throughout the layout code.
     */
    public DisplayScaler scaler = DisplayScaler.getInstance();
    public SoundManager soundManager;
    public TextView optBuddies, optRequests, requestText;
    public TextView title, activeFriends, allFriends, onlineFriends, blockedFriends, noData;
    public Button close;
    public TextView search;
    public BuddiesAdapter buddiesAdapter;
    public GridView buddiesGrid;
    public ImageView verticalLine1, verticalLine2, horizontalDivider;
    public RelativeLayout gridFrame;
    public LinearLayout frameSelect;
    /**
     * Both start empty and are set only by showBuddiesTab, after a reply whose err flag is false.
     * onClick treats an empty buddiesJson as not yet loaded and ignores the buddy sub-tabs, and an
     * empty requestsJson sends the requests tab to its loading branch. After one such reply
     * requestsJson is no longer empty, because even zero requests are serialised as a data object
     * with an empty list.
     */
    public String buddiesJson = "", requestsJson = "";
    public final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Static, so it is shared by every BuddiesHub instance and can be reached without one.
     * onCreate replaces it, onDestroy sets it to null, and onResume hands the current value to the
     * scaler.
     */
    public static Handler handler;
    /**
     * Holds the SystemClock.elapsedRealtime() value recorded in onDestroy, and releaseViews works
     * only within 8000 ms of it. While it is still 0, elapsedRealtime minus 0 is the time since
     * boot, so releaseViews returns at once unless the device booted less than eight seconds
     * earlier.
     */
    public long destroyTime = 0;
    /**
     * Set in onCreate when the launching intent carries a Playing extra. Only the presence of the
     * key is checked, not its value.
     */
    public boolean fromPlaying = false;
    /**
     * Built once in onCreate with memory and disk caching, the user_default drawable for loading,
     * failure and empty URLs, and rounded corners. Both adapters pass it with every image request.
     */
    public DisplayImageOptions displayOptions;
    /**
     * Shown in onCreate while the list request is pending. It is shown again when the requests tab
     * is opened before requestsJson exists.
     */
    public LoadingDialog loadingDialog;

    /**
     * One grid entry, copied from an item of data.list under the keys isOnline, block, id, pp,
     * name, t_id and cf. Request entries leave tId and block at their defaults, null and 0.
     */
    public class BuddyInfo{
        public int online, block;
        public String id, pic, name, tId, cf;
        /**
         * Read with getLong or optLong, so chip counts beyond the int range keep their value until
         * compact formatting.
         */
        public long chips;

        public int getOnline(){
            return online;
        }

        public String getTid(){
            return tId;
        }

        public long getChips(){
            return chips;
        }

        public int getBlock(){
            return block;
        }
    }

    /**
     * Adapter for the four buddy sub-tabs. It holds one tab's list in buddies and, on each
     * getCount, recomputes which entries match the search text. getView then maps grid positions
     * through filteredPositions, so it depends on the count having been taken first for the
     * current text, as GridView does when it lays out.
     */
    public class BuddiesAdapter extends BaseAdapter {
        /**
         * Used as passed in. The tab code builds a new list on every click, so no two adapters
         * share one.
         */
        public ArrayList<BuddyInfo> buddies;
        /**
         * Maps a grid position to an index in buddies. Example: buddies Anna, Bob and Hanna with
         * the search text "ann" give [0, 2], so grid position 1 shows Hanna.
         */
        public ArrayList<Integer> filteredPositions = new ArrayList<>();
        public BuddiesHub hub = BuddiesHub.this;
        public String filter = "";

        public BuddiesAdapter(ArrayList<BuddyInfo> objects, String tag) {
            buddies = objects;
            filter = tag;
        }

        /**
         * Returns the position itself, not a BuddyInfo. Row data is reached only through
         * filteredPositions inside getView.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Ids are filtered positions, so an id does not stay with a buddy when the search text
         * changes the filter.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        // Rebuilds the positions matching the search text and toggles the empty view
        @Override
        public int getCount() {
            // A new list on every call, which drops the old one, so indexes from an earlier search
            // are not mixed into the next bind.
            filteredPositions = new ArrayList<>();
            String text;
            // Reads the live text of the search box, so every count reflects what is typed now.
            // With empty text every buddy passes.
            text = search.getText().toString();
            int count = 0;
            for (int i = 0; i < buddies.size();i++){
                if(text.length() > 0){
                    // A name passes if it contains the text as typed, or if it does once both
                    // sides are lowercased. For example, "ANN" finds "Anna" through the second
                    // test.
                    if(!buddies.get(i).name.contains(text) && !buddies.get(i).name.toLowerCase().contains(text.toLowerCase())){
                        continue;
                    }
                    filteredPositions.add(i);
                }else{
                    filteredPositions.add(i);
                }
                count++;
            }
            // Setting the frame and noData here, and not only in the tab code, keeps the empty
            // state in step with typing. A search that matches nothing hides the grid even when
            // the tab has entries, and clearing the text brings the grid back.
            if(count > 0){
                gridFrame.setVisibility(View.VISIBLE);
                noData.setVisibility(View.INVISIBLE);
            }else{
                gridFrame.setVisibility(View.INVISIBLE);
                noData.setVisibility(View.VISIBLE);
            }
            return count;
        }

        /**
         * Keeps a row's child views in the row's tag, so a recycled row skips findViewById and the
         * one-time sizing.
         */
        public class BuddyViewHolder{
            public ProgressBar picLoader;
            public RelativeLayout mainLinear, userFrame, userImgRel;
            public ImageView userImg, chipsIcon, userTag, divider;
            public TextView userName, userChips, onlineStatus;
            public Button joinButton, messageButton, blockButton;
        }

        /**
         * Binds one visible row. The layout work runs only when root is null. Everything after the
         * if runs on every bind and must set each view completely, because a recycled row still
         * shows the state of its previous buddy.
         */
        @Override
        public View getView(final int position, View root, ViewGroup parent) {
            // position is a position in the filtered list. It is turned into an index in buddies
            // using the filteredPositions built by the latest getCount.
            final BuddyInfo buddy = buddies.get(filteredPositions.get(position));
            BuddyViewHolder holder;
            if(root == null){
                root = getLayoutInflater().inflate(R.layout.buddies_hub_item, parent, false);
                holder = new BuddyViewHolder();
                holder.mainLinear = (RelativeLayout)root.findViewById(R.id.main_linear);
                holder.userFrame = (RelativeLayout)root.findViewById(R.id.user_frame);
                holder.userImg = (ImageView)root.findViewById(R.id.user_img);
                holder.userTag = (ImageView)root.findViewById(R.id.user_tag);
                holder.userImgRel = (RelativeLayout)root.findViewById(R.id.user_img_rel);
                holder.userName = (TextView)root.findViewById(R.id.user_name);
                holder.onlineStatus = (TextView)root.findViewById(R.id.user_online_status);
                holder.userChips = (TextView)root.findViewById(R.id.user_chips);
                holder.joinButton = (Button)root.findViewById(R.id.button_join);
                holder.messageButton = (Button)root.findViewById(R.id.button_message);
                holder.blockButton = (Button)root.findViewById(R.id.button_block);
                holder.divider = (ImageView)root.findViewById(R.id.img_divider);
                holder.chipsIcon = (ImageView)root.findViewById(R.id.user_chips_icon);
                holder.picLoader = (ProgressBar)root.findViewById(R.id.pic_loader);


                // Integer pixels scaled from the 720-high design. The multiplication comes first,
                // so with designHeight 1080 the top padding is 7560 / 720 = 10 px and no fraction
                // is lost before the division.
                holder.mainLinear.setPadding(0,7*scaler.designHeight/720,0,0);
                // WRAP_CONTENT keeps the frame's own size; only the margin values pass through
                // scaleMargins.
                scaler.applySizeAndMargins(holder.userFrame, new int[]{ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT}, scaler.scaleMargins(new float[]{0.0f, 0.0f, 0.0f, 8.0f}));
                scaler.applySizeAndMargins(holder.userImgRel, scaler.scaleSize(70, 70), scaler.scaleMargins(new float[]{4.0f, 0.0f, 10.0f, 0.0f}));
                scaler.applySizeAndMargins(holder.chipsIcon, scaler.scaleSize(20, 20), scaler.scaleMargins(new float[]{0.0f, 3.0f, 0.0f, 0.0f}));
                scaler.applySizeAndMargins(holder.userTag, scaler.scaleSize(24, 24), scaler.scaleMargins(new float[]{0.0f, -12.0f, -12.0f, 0.0f}));

                // Sizes are given in raw pixels (COMPLEX_UNIT_PX) from scaleToHeight, so the text
                // follows the screen height and not the user's font scale setting.
                holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(26.0f));
                holder.userName.setTypeface(FontLoader.getTypeface());
                holder.onlineStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(22.0f));
                holder.onlineStatus.setTypeface(FontLoader.getTypeface());
                holder.userChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(22.0f));
                holder.userChips.setTypeface(FontLoader.getTypeface());
                holder.joinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(26.0f));
                holder.joinButton.setTypeface(FontLoader.getTypeface());
                // Casting to LinearLayout.LayoutParams expects the three buttons to sit in a
                // LinearLayout in buddies_hub_item. The parameters are changed in place, without a
                // setLayoutParams call.
                LinearLayout.LayoutParams btnFullDetails = (LinearLayout.LayoutParams) holder.joinButton.getLayoutParams();
                // Button widths follow the 1280-wide design. With designWidth 1920, join is 140 *
                // 1920 / 1280 = 210 px, message is 105 px and block is 240 px, and each is 60 *
                // designHeight / 720 high.
                btnFullDetails.height = 60*scaler.designHeight/720;
                btnFullDetails.width = 140*scaler.designWidth/1280;
                btnFullDetails.rightMargin = 4*scaler.designWidth/1280;
                btnFullDetails = (LinearLayout.LayoutParams) holder.messageButton.getLayoutParams();
                btnFullDetails.height = 60*scaler.designHeight/720;
                btnFullDetails.width = 70*scaler.designWidth/1280;
                btnFullDetails.rightMargin = 4*scaler.designWidth/1280;
                btnFullDetails = (LinearLayout.LayoutParams) holder.blockButton.getLayoutParams();
                btnFullDetails.height = 60*scaler.designHeight/720;
                btnFullDetails.width = 160*scaler.designWidth/1280;
                holder.blockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(22.0f));
                holder.blockButton.setTypeface(FontLoader.getTypeface());

                // One dimension is a 3-unit thickness from scaleToHeight, truncated to int; the
                // other is MATCH_PARENT.
                scaler.applySizeAndMargins(holder.divider, new int[]{(int) scaler.scaleToHeight(3.0f), ViewGroup.LayoutParams.MATCH_PARENT}, scaler.scaleMargins(new float[]{0.0f, 10.0f, 0.0f, 0.0f}));

                // Set only on freshly inflated rows. The else branch relies on every recycled root
                // coming from this adapter and carrying a BuddyViewHolder.
                root.setTag(holder);
            }else{
                holder = (BuddyViewHolder) root.getTag();
            }

            // Starts an asynchronous load into userImg through Universal Image Loader, and the
            // user_default image from displayOptions shows while it runs. The listener receives
            // the holder, so its callbacks can reach this row's views.
            ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(buddy.pic), holder.userImg, displayOptions, new AdapterImageListener(this, holder));
            holder.userName.setText(buddy.name);
            String onlineString;
            // Only the value 1 counts as online. Any other value, including the 0 that a missing
            // key gives in the blocked tab, shows the offline text.
            if(buddy.getOnline() == 1){
                onlineString = getResources().getString(R.string.online);
                holder.userTag.setImageResource(R.drawable.online_tag);
            }else{
                onlineString = getResources().getString(R.string.offline);
                // Resource id 0 clears the tag image, so a recycled row that last showed an online
                // buddy loses its marker.
                holder.userTag.setImageResource(0);
            }
            holder.onlineStatus.setText(onlineString);
            // The long chip count is passed to formatCompactString as its decimal string.
            holder.userChips.setText(PreferenceManager.formatCompactString(String.valueOf(buddy.getChips())));
            // A block value of 0 keeps messaging enabled and makes the button block the buddy. Any
            // other value disables messaging and turns the button into unblock. Each bind sets a
            // new listener, which replaces the one left by the row's previous buddy.
            if(buddy.getBlock() == 0){
                holder.messageButton.setEnabled(true);
                holder.blockButton.setText(getResources().getString(R.string.block));
                // The listener receives the buddy and the filtered grid position, not the index in
                // buddies.
                holder.blockButton.setOnClickListener(new BlockClickListener(this, buddy, position));
            }else{
                holder.messageButton.setEnabled(false);
                holder.blockButton.setText(getResources().getString(R.string.unblock));
                holder.blockButton.setOnClickListener(new UnblockClickListener(this, buddy, position));
            }

            // Cycles three divider drawables by one-based position. Position 0 gives pos 1 and
            // setting_devider, position 1 gives pos 2 and leader_devider, and position 2 gives pos
            // 3 and chat_devider, after which the cycle repeats. These are filtered positions, so
            // during a search the pattern restarts at the first match.
            int pos = position+1;
            try{
                if(pos%3 == 0){
                    holder.divider.setBackgroundResource(R.drawable.chat_devider);
                }else if(pos%3 == 1){
                    holder.divider.setBackgroundResource(R.drawable.setting_devider);
                }else{
                    holder.divider.setBackgroundResource(R.drawable.leader_devider);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // The table id is stored as the button's tag. BuddyJoinClickListener is built with
            // only the adapter, so the id is available from the clicked view. All four buddy tabs
            // fill tId from getString or optString, so the equals call below always has a string
            // to work on.
            holder.joinButton.setTag(buddy.getTid());
            // Join is active only when the buddy is at a table (tId is not "0") and is not
            // blocked. The else branch swaps the background and removes any listener attached
            // while the row showed another buddy.
            if(!buddy.getTid().equals("0") && buddy.getBlock() == 0){
                holder.joinButton.setBackgroundResource(R.drawable.button_n);
                holder.joinButton.setOnClickListener(new BuddyJoinClickListener(this));
            }else{
                holder.joinButton.setBackgroundResource(R.drawable.button_disabled_n);
                holder.joinButton.setOnClickListener(null);
            }

            // Messaging uses the same pattern, with the buddy id as the tag. The listener is
            // attached even for blocked buddies, but a button disabled by setEnabled(false) above
            // does not deliver clicks.
            holder.messageButton.setTag(buddy.id);
            holder.messageButton.setOnClickListener(new InboxOpenListener(this));
            return root;
        }
    }

    /**
     * Adapter for the requests tab. It filters by the search text like BuddiesAdapter, and also
     * hides the search box when nothing matches and no text is typed. Each row gets accept, reject
     * and block buttons.
     */
    public class RequestsAdapter extends BaseAdapter {
        public List<BuddyInfo> buddies;
        /**
         * When false, only a case-sensitive match passes. While it is true, "bo" finds "Bob".
         */
        public boolean ignoreCase = true;
        public List<Integer> filteredPositions = new ArrayList<>();
        public BuddiesHub hub = BuddiesHub.this;

        public RequestsAdapter(List<BuddyInfo> objects) {
            buddies = objects;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Rebuilds the positions matching the search text and toggles the empty view and search box
        @Override
        public int getCount() {
            // Same rule as the buddy adapter: getView reads the filteredPositions built here.
            filteredPositions = new ArrayList<>();
            String text;
            text = search.getText().toString();
            int count = 0;
            for (int i = 0; i < buddies.size();i++){
                if(text.length() > 0){
                    // With ignoreCase true this is the same test as in the buddy adapter. With it
                    // false the second clause is always true, so any name without an exact match
                    // is skipped, and "bob" would not find "Bob".
                    if(!buddies.get(i).name.contains(text) && (!ignoreCase || !buddies.get(i).name.toLowerCase().contains(text.toLowerCase()))){
                        continue;
                    }
                    filteredPositions.add(i);
                }else{
                    filteredPositions.add(i);
                }
                count++;
            }
            // Example: two requests and the search text "zz", which matches neither, give a count
            // of 0. noData then shows and the search box stays because it holds text; clearing the
            // text makes the count 2 and brings the grid back.
            if(count > 0){
                gridFrame.setVisibility(View.VISIBLE);
                noData.setVisibility(View.INVISIBLE);
                search.setVisibility(View.VISIBLE);
            }else{
                gridFrame.setVisibility(View.INVISIBLE);
                noData.setVisibility(View.VISIBLE);
                // The search box stays while it holds text, so a search that finds no request
                // can be corrected.
                search.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
            return count;
        }

        @Override
        public View getView(final int position, View root, ViewGroup parent) {
            // Same mapping from filtered position to list index as in the buddy adapter.
            final BuddyInfo buddy = buddies.get(filteredPositions.get(position));
            RequestViewHolder holder;
            if (root == null) {
                root = getLayoutInflater().inflate(R.layout.buddies_hub_req_item, parent, false);
                holder = new RequestViewHolder();
                RelativeLayout mainLinear = (RelativeLayout) root.findViewById(R.id.main_linear);
                holder.userFrame = (RelativeLayout) root.findViewById(R.id.user_frame);
                holder.userImg = (ImageView) root.findViewById(R.id.user_img);
                holder.userImgRel = (RelativeLayout) root.findViewById(R.id.user_img_rel);
                holder.userTag = (ImageView) root.findViewById(R.id.user_tag);
                holder.picLoader = (ProgressBar) root.findViewById(R.id.pic_loader);
                holder.userName = (TextView) root.findViewById(R.id.user_name);
                holder.onlineStatus = (TextView) root.findViewById(R.id.user_online_status);
                holder.userChips = (TextView) root.findViewById(R.id.user_chips);
                holder.acceptButton = (Button) root.findViewById(R.id.button_accept);
                holder.rejectButton = (Button) root.findViewById(R.id.button_reject);
                holder.blockButton = (Button) root.findViewById(R.id.button_block);
                holder.blockButton.setVisibility(View.INVISIBLE);
                holder.divider = (ImageView) root.findViewById(R.id.img_divider);

                scaler.applySizeAndMargins(holder.userFrame, new int[]{ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT}, scaler.scaleMargins(new float[]{0.0f, 0.0f, 0.0f, 8.0f}));
                scaler.applySizeAndMargins(holder.userImgRel, scaler.scaleSize(70, 70), scaler.scaleMargins(new float[]{4.0f, 0.0f, 10.0f, 0.0f}));
                scaler.applySizeAndMargins(holder.userTag, scaler.scaleSize(24, 24), scaler.scaleMargins(new float[]{0.0f, -12.0f, -12.0f, 0.0f}));
                holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(26.0f));
                holder.userName.setTypeface(FontLoader.getTypeface());
                holder.onlineStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(22.0f));
                holder.onlineStatus.setTypeface(FontLoader.getTypeface());
                holder.userChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(22.0f));
                holder.userChips.setTypeface(FontLoader.getTypeface());

                // Accept, reject and block share one scaled size, one margin set, a 23-unit font
                // and zero padding.
                scaler.applySizeAndMargins(holder.acceptButton, scaler.scaleSize(70, 124), scaler.scaleMargins(new float[]{0.0f, 0.0f, 4.0f, 0.0f}));
                holder.acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(23.0f));
                holder.acceptButton.setTypeface(FontLoader.getTypeface());
                holder.acceptButton.setPadding(0, 0, 0, 0);
                scaler.applySizeAndMargins(holder.rejectButton, scaler.scaleSize(70, 124), scaler.scaleMargins(new float[]{0.0f, 0.0f, 4.0f, 0.0f}));
                holder.rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(23.0f));
                holder.rejectButton.setTypeface(FontLoader.getTypeface());
                holder.rejectButton.setPadding(0, 0, 0, 0);
                scaler.applySizeAndMargins(holder.blockButton, scaler.scaleSize(70, 124), scaler.scaleMargins(new float[]{0.0f, 0.0f, 4.0f, 0.0f}));
                holder.blockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(23.0f));
                holder.blockButton.setTypeface(FontLoader.getTypeface());
                holder.blockButton.setPadding(0, 0, 0, 0);

                scaler.applySizeAndMargins(holder.divider, new int[]{(int) scaler.scaleToHeight(3.0f), ViewGroup.LayoutParams.MATCH_PARENT}, scaler.scaleMargins(new float[]{0.0f, 10.0f, 0.0f, 0.0f}));

                root.setTag(holder);
            } else {
                holder = (RequestViewHolder) root.getTag();
            }

            // Uses ImageHideListener instead of the buddy adapter's AdapterImageListener, again
            // passing the row's holder.
            ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(buddy.pic), holder.userImg, displayOptions, new ImageHideListener(this, holder));
            holder.userName.setText(buddy.name);
            String onlineString;
            if (buddy.getOnline() == 1) {
                onlineString = getResources().getString(R.string.online);
                holder.userTag.setImageResource(R.drawable.online_tag);
            } else {
                onlineString = getResources().getString(R.string.offline);
                holder.userTag.setImageResource(0);
            }
            holder.onlineStatus.setText(onlineString);
            holder.userChips.setText(PreferenceManager.formatCompactString(String.valueOf(buddy.getChips())));

            // The same three-step divider cycle as in the buddy rows, counted over filtered
            // positions.
            int pos = position + 1;
            try {
                if (pos % 3 == 0) {
                    holder.divider.setBackgroundResource(R.drawable.chat_devider);
                } else if (pos % 3 == 1) {
                    holder.divider.setBackgroundResource(R.drawable.setting_devider);
                } else {
                    holder.divider.setBackgroundResource(R.drawable.leader_devider);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Accept and reject carry the requester's id as their tag, and their listeners also
            // receive the buddy and the filtered position.
            holder.acceptButton.setTag(buddy.id);
            holder.acceptButton.setOnClickListener(new BuddyRequestAcceptListener(this, buddy, position));
            holder.rejectButton.setTag(buddy.id);
            holder.rejectButton.setOnClickListener(new BuddyRequestRejectListener(this, buddy, position));
            holder.blockButton.setText(getResources().getString(R.string.block));
            holder.blockButton.setOnClickListener(new BuddyBlockClickListener(this, buddy, position));

            return root;
        }

        public class RequestViewHolder {
            public ProgressBar picLoader;
            public RelativeLayout userFrame, userImgRel;
            public ImageView userImg, userTag, divider;
            public TextView userName, userChips, onlineStatus;
            public Button acceptButton, rejectButton, blockButton;
        }
    }

    /**
     * Returns a new array with every element of jarray except the one at pos, and leaves the input
     * unchanged. Example: [a, b, c] with pos 1 gives [a, c]; a pos below 0 or past the end gives a
     * full copy.
     */
    public JSONArray removeAt(JSONArray jarray, int pos) {
        JSONArray Njarray=new JSONArray();
        try{
            for(int i=0; i<jarray.length(); i++){
                if(i!=pos)
                    Njarray.put(jarray.get(i));
            }
        }catch(JSONException e){throw new RuntimeException(e);}
        return Njarray;
    }

    /**
     * Shows buddies who are online, not blocked and have no pending request. sInfo must hold
     * data.list; a missing key or field ends in the catch below, which detaches the grid and shows
     * the empty state.
     */
    private void showOnlineBuddies(String sInfo){
        // Collects the entries that pass the online filter. The list goes to a new BuddiesAdapter
        // only when it is not empty.
        ArrayList<BuddyInfo> buddies = new ArrayList<>();
        // Highlights the Buddies title and the online sub-tab and resets the other titles, so the
        // colours match whichever path led here.
        TextColorHelper.apply(this, R.color.title_normal, optRequests);
        TextColorHelper.apply(this, R.color.title_selected, optBuddies);
        TextColorHelper.apply(this, R.color.title_normal, activeFriends);
        TextColorHelper.apply(this, R.color.title_normal, allFriends);
        TextColorHelper.apply(this, R.color.title_selected, onlineFriends);
        TextColorHelper.apply(this, R.color.title_normal, blockedFriends);

        // Shows the sub-tab bar and hides the requests divider, undoing what the requests tab
        // sets.
        horizontalDivider.setVisibility(View.GONE);
        frameSelect.setVisibility(View.VISIBLE);

        try {
            JSONArray arr = new JSONObject(sInfo).getJSONObject("data").getJSONArray("list");
            // An empty list clears the grid before the empty state is shown. setAdapter is wrapped
            // in its own try so the views still switch if it fails.
            if(arr.length() < 1){
                try{
                    buddiesGrid.setAdapter(null);
                }catch (Exception ex){ex.printStackTrace();}
                noData.setVisibility(View.VISIBLE);
                search.setVisibility(View.INVISIBLE);
                gridFrame.setVisibility(View.INVISIBLE);
            }else{
                noData.setVisibility(View.INVISIBLE);
                search.setVisibility(View.VISIBLE);
                gridFrame.setVisibility(View.VISIBLE);
                int block;
                int requests;
                int online;
                // Example: entries whose (isOnline, requests, block) values are (1,0,0), (1,1,0)
                // and (0,0,0) keep only the first. Pending requests and offline buddies never
                // appear here.
                for(int i = 0; i < arr.length();i++){
                    JSONObject obj = (JSONObject) arr.get(i);
                    online = obj.getInt("isOnline");
                    block = obj.getInt("block");
                    requests = obj.getInt("requests");
                    if(online == 1 && requests == 0 && block == 0) {
                        BuddyInfo info = new BuddyInfo();
                        info.online = online;
                        info.id = obj.getString("id");
                        info.chips = obj.getLong("chips");
                        info.tId = obj.getString("t_id");
                        obj.getString("ll");
                        info.name = obj.getString("name");
                        info.block = obj.getInt("block");
                        info.pic = obj.getString("pp");
                        info.cf = obj.getString("cf");
                        buddies.add(info);
                    }
                }
                // The old adapter is detached before a new one is set, even when nothing matched,
                // so the grid never keeps rows from the previous tab.
                try{
                    buddiesGrid.setAdapter(null);
                }catch (Exception ex){ex.printStackTrace();}
                if(buddies.size() > 0){
                    buddiesAdapter = new BuddiesAdapter(buddies, "online");
                    buddiesGrid.setAdapter(buddiesAdapter);
                }else{
                    noData.setVisibility(View.VISIBLE);
                    search.setVisibility(View.INVISIBLE);
                    gridFrame.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            buddiesGrid.setAdapter(null);
            noData.setVisibility(View.VISIBLE);
            search.setVisibility(View.INVISIBLE);
            gridFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles a buddy list reply. It styles the Buddies tab, and when err is false it stores
     * sInfo, splits the pending requests into requestsJson, updates the badge and opens the online
     * sub-tab. When err is true, or the err key is missing, only the tab styling changes and the
     * grid keeps what it showed.
     */
    public void showBuddiesTab(String sInfo){
        try {
            frameSelect.setBackgroundResource(R.drawable.profile_tab_1);
            frameSelect.setVisibility(View.VISIBLE);
            optBuddies.setBackgroundResource(R.drawable.daily_detail_selected);
            optRequests.setBackgroundResource(R.drawable.daily_detail);
            // Plain setTextColor is used here. When the list is not empty, showOnlineBuddies,
            // called below, overwrites these colours through TextColorHelper.
            activeFriends.setTextColor(getResources().getColor(R.color.text_white));
            allFriends.setTextColor(getResources().getColor(R.color.text_yellow));
            onlineFriends.setTextColor(getResources().getColor(R.color.text_white));
            blockedFriends.setTextColor(getResources().getColor(R.color.text_yellow));
            if(!(new JSONObject(sInfo)).getBoolean("err")){
                buddiesJson = sInfo;
                // buddiesJson is assigned before the list is read. A reply without data.list is
                // therefore still stored, and the sub-tab clicks later end in their own catch
                // blocks with the empty state.
                JSONArray arr = (new JSONObject(sInfo)).getJSONObject("data").getJSONArray("list");
                JSONObject tmp = new JSONObject();
                JSONObject data = new JSONObject();
                JSONArray result = new JSONArray();
                // Pending buddy requests are kept apart for the requests tab
                for(int i = 0; i < arr.length();i++){
                    // Only entries whose requests value is 1 are copied; an entry without the key
                    // is skipped here instead of throwing.
                    if(arr.getJSONObject(i).has("requests") && arr.getJSONObject(i).getInt("requests") == 1)
                        result.put(arr.getJSONObject(i));
                }
                // Wraps the copies in the same data.list shape as the server reply, so the
                // requests tab parses both strings the same way. Example: a list of four entries,
                // two of them with requests 1, yields {"data":{"list":[two entries]}}.
                data.put("list", result);
                tmp.put("data", data);
                requestsJson = tmp.toString();
                try {
                    JSONObject sTmp = new JSONObject(requestsJson);
                    JSONObject sData = sTmp.getJSONObject("data");
                    JSONArray sArr = sData.getJSONArray("list");
                    // The badge shows the request count formatted in the default locale. A count
                    // of zero hides the badge and clears its text.
                    int length = sArr.length();
                    if(length > 0){
                        requestText.setVisibility(View.VISIBLE);
                        requestText.setText(String.format(Locale.getDefault(),"%d", length));
                    }else{
                        requestText.setVisibility(View.INVISIBLE);
                        requestText.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty list detaches any earlier grid and shows the empty state.
                if(arr.length() < 1){
                    buddiesGrid.setAdapter(null);
                    noData.setVisibility(View.VISIBLE);
                    search.setVisibility(View.INVISIBLE);
                    gridFrame.setVisibility(View.INVISIBLE);
                }else{
                    // A list that is not empty opens the online sub-tab as the default view.
                    showOnlineBuddies(sInfo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts whole days from d1 to d2, both given in dd MM yyyy form. Each date parses to local
     * midnight, and the millisecond gap is divided by 86,400,000 with the remainder dropped. Dates
     * three days apart give 3, and a d2 before d1 gives a negative number. If parsing fails, the
     * error is printed and the result is 0.
     */
    public int daysBetween(String d1, String d2) {
        // A new formatter is made on every call, because SimpleDateFormat keeps mutable parse
        // state.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
        int sum = 0;
        try {
            // 1000 * 60 * 60 * 24 is evaluated as an int, 86,400,000, which is well within the int
            // range. The long difference is divided before the cast to int.
            sum =(int)( (sdf.parse(d2).getTime() - sdf.parse(d1).getTime()) / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * Time of the last accepted click on the elapsedRealtime clock, which does not jump when the
     * wall clock is changed.
     */
    public long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        // Ignore clicks within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        // Only accepted clicks update this, so dropped clicks do not extend the wait. For clicks
        // at 5000, 5600 and 6000 ms, the first and third are taken.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()){
            // Blocked sub-tab: keeps only the entries with block 1 from the stored list. It does
            // nothing until buddiesJson has been filled.
            case R.id.blocked_friends:
                if(buddiesJson.length() > 0){
                    soundManager.playButtonClick();
                    String sInfo = buddiesJson;
                    ArrayList<BuddyInfo> buddies = new ArrayList<>();
                    TextColorHelper.apply(this, R.color.title_normal, optRequests);
                    TextColorHelper.apply(this, R.color.title_selected, optBuddies);
                    TextColorHelper.apply(this, R.color.title_normal, activeFriends);
                    TextColorHelper.apply(this, R.color.title_normal, allFriends);
                    TextColorHelper.apply(this, R.color.title_normal, onlineFriends);
                    TextColorHelper.apply(this, R.color.title_selected, blockedFriends);
                    horizontalDivider.setVisibility(View.GONE);
                    frameSelect.setVisibility(View.VISIBLE);
                    try {
                        // The same shape checks as in showOnlineBuddies: an empty list and a parse
                        // failure both end in the empty state.
                        JSONArray arr = new JSONObject(sInfo).getJSONObject("data").getJSONArray("list");
                        if (arr.length() < 1) {
                            try{
                                buddiesGrid.setAdapter(null);
                            }catch (Exception ex){ex.printStackTrace();}
                            noData.setVisibility(View.VISIBLE);
                            search.setVisibility(View.INVISIBLE);
                            gridFrame.setVisibility(View.INVISIBLE);
                        } else {
                            noData.setVisibility(View.INVISIBLE);
                            search.setVisibility(View.VISIBLE);
                            gridFrame.setVisibility(View.VISIBLE);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = (JSONObject) arr.get(i);
                                int block = obj.getInt("block");
                                if(block == 1){
                                    BuddyInfo info = new BuddyInfo();
                                    // Apart from block, the fields use the opt getters, so a
                                    // missing key gives 0, "" or 0L instead of ending the tab. A
                                    // blocked buddy without t_id gets tId "", and its join button
                                    // stays disabled because block is 1.
                                    info.online = obj.optInt("isOnline");
                                    info.id = obj.optString("id");
                                    info.chips = obj.optLong("chips");
                                    info.tId = obj.optString("t_id");
                                    obj.optString("ll");
                                    info.name = obj.optString("name");
                                    info.block = block;
                                    info.pic = obj.optString("pp");
                                    info.cf = obj.optString("cf");
                                    buddies.add(info);
                                }
                            }
                            try{
                                buddiesGrid.setAdapter(null);
                            }catch (Exception ex){ex.printStackTrace();}
                            if(buddies.size() > 0){
                                // Every entry here has block 1, so the adapter binds each row with
                                // the Unblock label and a disabled message button.
                                buddiesAdapter = new BuddiesAdapter(buddies, "blocked");
                                buddiesGrid.setAdapter(buddiesAdapter);
                            }else{
                                noData.setVisibility(View.VISIBLE);
                                search.setVisibility(View.INVISIBLE);
                                gridFrame.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        buddiesGrid.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        search.setVisibility(View.INVISIBLE);
                        gridFrame.setVisibility(View.INVISIBLE);
                    }
                    // Each sub-tab sets its frame background after building the grid:
                    // profile_tab_3 here, profile_tab_2 for all, and profile_tab_1 for active and
                    // online.
                    frameSelect.setBackgroundResource(R.drawable.profile_tab_3);
                }
                break;

            // Active sub-tab: entries that are neither blocked nor pending requests, and whose ll
            // date is at most five days before today.
            case R.id.active_friends:
                if(buddiesJson.length() > 0) {
                    soundManager.playButtonClick();
                    String sInfo = buddiesJson;
                    ArrayList<BuddyInfo> buddies = new ArrayList<>();
                    horizontalDivider.setVisibility(View.GONE);
                    frameSelect.setVisibility(View.VISIBLE);
                    TextColorHelper.apply(this, R.color.title_normal, optRequests);
                    TextColorHelper.apply(this, R.color.title_selected, optBuddies);
                    TextColorHelper.apply(this, R.color.title_selected, activeFriends);
                    TextColorHelper.apply(this, R.color.title_normal, allFriends);
                    TextColorHelper.apply(this, R.color.title_normal, onlineFriends);
                    TextColorHelper.apply(this, R.color.title_normal, blockedFriends);
                    try {
                        JSONArray arr = new JSONObject(sInfo).getJSONObject("data").getJSONArray("list");
                        if (arr.length() < 1) {
                            noData.setVisibility(View.VISIBLE);
                            search.setVisibility(View.INVISIBLE);
                            gridFrame.setVisibility(View.INVISIBLE);
                        } else {
                            noData.setVisibility(View.INVISIBLE);
                            search.setVisibility(View.VISIBLE);
                            gridFrame.setVisibility(View.VISIBLE);
                            int block;
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = (JSONObject) arr.get(i);
                                block = obj.optInt("block");
                                // block is read with optInt, so a missing key counts as not
                                // blocked. requests is read with getInt, so a missing key ends the
                                // whole tab in the catch.
                                if(block != 1 && obj.getInt("requests") != 1){
                                    // "ll" is yyyy-MM-dd...; buddies seen within the last five days count as active
                                    String ll = obj.getString("ll");
                                    // ll is cut into day, month and year and rebuilt as dd MM
                                    // yyyy, to match today's date formatted the same way. A string
                                    // shorter than ten characters makes substring throw, which
                                    // empties the whole tab.
                                    int days = daysBetween(ll.substring(8, 10) + " " + ll.substring(5, 7) + " " + ll.substring(0, 4), (new SimpleDateFormat("dd MM yyyy")).format(new Date()));
                                    // The bound is inclusive: a gap of 5 days shows and a gap of 6
                                    // does not. A negative result, from an ll later than today,
                                    // also passes.
                                    if(days <= 5){
                                        BuddyInfo info = new BuddyInfo();
                                        info.online = obj.getInt("isOnline");
                                        info.id = obj.getString("id");
                                        info.chips = obj.getLong("chips");
                                        info.tId = obj.getString("t_id");
                                        info.name = obj.getString("name");
                                        info.block = obj.getInt("block");
                                        info.pic = obj.getString("pp");
                                        info.cf = obj.getString("cf");
                                        buddies.add(info);
                                    }
                                }
                            }
                            try{
                                buddiesGrid.setAdapter(null);
                            }catch (Exception ex){ex.printStackTrace();}
                            if(buddies.size() > 0){
                                buddiesAdapter = new BuddiesAdapter(buddies, "active");
                                buddiesGrid.setAdapter(buddiesAdapter);
                            }else{
                                noData.setVisibility(View.VISIBLE);
                                search.setVisibility(View.INVISIBLE);
                                gridFrame.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        buddiesGrid.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        search.setVisibility(View.INVISIBLE);
                        gridFrame.setVisibility(View.INVISIBLE);
                    }
                    frameSelect.setBackgroundResource(R.drawable.profile_tab_1);
                }
                break;

            // All sub-tab: every entry that is neither a pending request nor blocked, with no date
            // check. Here the click sound plays after the grid is built.
            case R.id.all_frnds:
                if(buddiesJson.length() > 0) {
                    String sInfo = buddiesJson;
                    ArrayList<BuddyInfo> buddies = new ArrayList<>();
                    horizontalDivider.setVisibility(View.GONE);
                    frameSelect.setVisibility(View.VISIBLE);
                    TextColorHelper.apply(this, R.color.title_normal, optRequests);
                    TextColorHelper.apply(this, R.color.title_selected, optBuddies);
                    TextColorHelper.apply(this, R.color.title_normal, activeFriends);
                    TextColorHelper.apply(this, R.color.title_selected, allFriends);
                    TextColorHelper.apply(this, R.color.title_normal, onlineFriends);
                    TextColorHelper.apply(this, R.color.title_normal, blockedFriends);
                    try {
                        JSONArray arr = new JSONObject(sInfo).getJSONObject("data").getJSONArray("list");
                        if (arr.length() < 1) {
                            noData.setVisibility(View.VISIBLE);
                            search.setVisibility(View.INVISIBLE);
                            gridFrame.setVisibility(View.INVISIBLE);
                        } else {
                            noData.setVisibility(View.INVISIBLE);
                            search.setVisibility(View.VISIBLE);
                            gridFrame.setVisibility(View.VISIBLE);
                            for (int i = 0; i < arr.length(); i++) {
                                BuddyInfo info = new BuddyInfo();
                                JSONObject obj = (JSONObject) arr.get(i);
                                // Every entry must have a requests value, read with getInt; block
                                // is read with optInt and defaults to 0.
                                int requests = obj.getInt("requests");
                                int block = obj.optInt("block");
                                if(requests != 1 && block != 1){
                                    info.online = obj.getInt("isOnline");
                                    info.id = obj.getString("id");
                                    info.chips = obj.getLong("chips");
                                    info.tId = obj.getString("t_id");
                                    obj.getString("ll");
                                    info.name = obj.getString("name");
                                    info.block = obj.getInt("block");
                                    info.pic = obj.getString("pp");
                                    info.cf = obj.getString("cf");
                                    buddies.add(info);
                                }
                            }
                            try{
                                buddiesGrid.setAdapter(null);
                            }catch (Exception ex){ex.printStackTrace();}
                            if(buddies.size() > 0){
                                buddiesAdapter = new BuddiesAdapter(buddies, "active");
                                buddiesGrid.setAdapter(buddiesAdapter);
                            }else{
                                noData.setVisibility(View.VISIBLE);
                                search.setVisibility(View.INVISIBLE);
                                gridFrame.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        buddiesGrid.setAdapter(null);
                        noData.setVisibility(View.VISIBLE);
                        search.setVisibility(View.INVISIBLE);
                        gridFrame.setVisibility(View.INVISIBLE);
                    }
                    soundManager.playButtonClick();
                    frameSelect.setBackgroundResource(R.drawable.profile_tab_2);
                }
                break;

            // The online sub-tab reuses showOnlineBuddies on the stored list and then sets
            // profile_tab_1.
            case R.id.online_friends:
                if(buddiesJson.length() > 0) {
                    soundManager.playButtonClick();
                    String sInfo = buddiesJson;
                    showOnlineBuddies(sInfo);
                    frameSelect.setBackgroundResource(R.drawable.profile_tab_1);
                }
                break;

            case R.id.request_text:
            // The badge and the Requests title lead to the same handling. Both branches first hide
            // the sub-tab bar and show the divider.
            case R.id.opt_requests:
                horizontalDivider.setVisibility(View.VISIBLE);
                frameSelect.setVisibility(View.GONE);
                // requestsJson is empty only before a successful list reply. This branch shows the
                // loading dialog and highlights Requests, and keeps the grid and noData hidden.
                if(requestsJson == null || requestsJson.length() < 1){
                    soundManager.playButtonClick();
                    loadingDialog.show();
                    gridFrame.setVisibility(View.INVISIBLE);
                    noData.setVisibility(View.INVISIBLE);
                    search.setVisibility(View.VISIBLE);
                    optRequests.setBackgroundResource(R.drawable.daily_detail_selected);
                    optBuddies.setBackgroundResource(R.drawable.daily_detail);
                }else {
                    soundManager.playButtonClick();
                    // Every entry in requestsJson already has requests 1, so no further filter is
                    // applied. tId and block are left unset, and RequestsAdapter never reads them.
                    String sInfo = requestsJson;
                    ArrayList<BuddyInfo> buddies = new ArrayList<>();
                    horizontalDivider.setVisibility(View.VISIBLE);
                    frameSelect.setVisibility(View.GONE);
                    TextColorHelper.apply(this, R.color.title_selected, optRequests);
                    TextColorHelper.apply(this, R.color.title_normal, optBuddies);
                    try {
                        JSONArray arr = new JSONObject(sInfo).getJSONObject("data").getJSONArray("list");
                        if (arr.length() <= 0) {
                            try{
                                buddiesGrid.setAdapter(null);
                            }catch (Exception ex){ex.printStackTrace();}
                            noData.setVisibility(View.VISIBLE);
                            search.setVisibility(View.INVISIBLE);
                            gridFrame.setVisibility(View.INVISIBLE);
                        } else {
                            noData.setVisibility(View.INVISIBLE);
                            search.setVisibility(View.VISIBLE);
                            gridFrame.setVisibility(View.VISIBLE);
                            // name, id, pp, cf, chips and isOnline must all be present; if one is
                            // missing the tab ends in the catch with noData showing.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = (JSONObject) arr.get(i);
                                BuddyInfo info = new BuddyInfo();
                                info.name = obj.getString("name");
                                info.id = obj.getString("id");
                                info.pic = obj.getString("pp");
                                info.cf = obj.getString("cf");
                                info.chips = obj.getLong("chips");
                                info.online = obj.getInt("isOnline");
                                buddies.add(info);
                            }
                            try{
                                buddiesGrid.setAdapter(null);
                            }catch (Exception ex){ex.printStackTrace();}
                            if(buddies.size() > 0){
                                // Unlike the buddy tabs, this adapter is not kept in a field; the
                                // grid holds the only reference.
                                buddiesGrid.setAdapter(new RequestsAdapter(buddies));
                            }
                            else{
                                noData.setVisibility(View.VISIBLE);
                                search.setVisibility(View.INVISIBLE);
                                gridFrame.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        noData.setVisibility(View.VISIBLE);
                        search.setVisibility(View.INVISIBLE);
                        gridFrame.setVisibility(View.INVISIBLE);
                    }
                    optRequests.setBackgroundResource(R.drawable.daily_detail_selected);
                    optBuddies.setBackgroundResource(R.drawable.daily_detail);
                }
                break;

            // The Buddies title does nothing until a list is stored. After that it rebuilds the
            // view from buddiesJson through showBuddiesTab, which also recomputes requestsJson and
            // the badge.
            case R.id.opt_buddies:
                if(buddiesJson == null || buddiesJson.length() < 1)
                    break;
                soundManager.playButtonClick();
                showBuddiesTab(buddiesJson);
                // Restores the sub-tab layout after the requests tab. When the stored list is
                // empty, showBuddiesTab never reaches showOnlineBuddies, so only these lines hide
                // the divider.
                horizontalDivider.setVisibility(View.GONE);
                frameSelect.setVisibility(View.VISIBLE);
                optBuddies.setBackgroundResource(R.drawable.daily_detail_selected);
                optRequests.setBackgroundResource(R.drawable.daily_detail);
                break;

            // finish() is called before overridePendingTransition, which is the order Android
            // needs for the exit animation to take effect.
            case R.id.close:
                soundManager.playButtonClick();
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
        }
    }

    /**
     * Builds the screen in this order: content view and background, sound and image options, view
     * lookups, listeners, scaling, and finally the handler, the loading dialog and the list
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buddies_hub);

        ImageView imageViewbg=(ImageView)findViewById(R.id.background_image);
        imageViewbg.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        soundManager = SoundManager.getInstance(getApplicationContext());

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // user_default covers all three placeholder cases, so a row's picture is never blank while
        // loading or after a failed load.
        builder.showImageForEmptyUri(R.drawable.user_default);
        builder.showImageOnFail(R.drawable.user_default);
        builder.showImageOnLoading(R.drawable.user_default);
        // The corner radius is 15 design units scaled by height and truncated to int.
        builder.displayer(new RoundedBitmapDisplayer((int)scaler.scaleToHeight(15.0f)));
        displayOptions = builder.build();

        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("Playing")){
            fromPlaying = true;
        }

        optBuddies = (TextView)findViewById(R.id.opt_buddies);
        optRequests = (TextView)findViewById(R.id.opt_requests);
        requestText = (TextView) findViewById(R.id.request_text);
        title = (TextView)findViewById(R.id.title);
        search = (TextView)findViewById(R.id.search);
        close = (Button)findViewById(R.id.close);
        frameSelect = (LinearLayout)findViewById(R.id.frame_select);
        activeFriends = (TextView)findViewById(R.id.active_friends);
        allFriends = (TextView)findViewById(R.id.all_frnds);
        onlineFriends = (TextView)findViewById(R.id.online_friends);
        blockedFriends = (TextView)findViewById(R.id.blocked_friends);
        noData = (TextView)findViewById(R.id.no_data);
        buddiesGrid = (GridView)findViewById(R.id.buddies_grid);
        verticalLine1 = (ImageView)findViewById(R.id.vertical_line1);
        verticalLine2 = (ImageView)findViewById(R.id.vertical_line2);
        horizontalDivider = (ImageView)findViewById(R.id.img_horizontal_divider);
        gridFrame = (RelativeLayout)findViewById(R.id.grid_frame);
        gridFrame.setVisibility(View.INVISIBLE);
        // The badge starts hidden and empty; showBuddiesTab fills it once a list arrives.
        optRequests.setText(getString(R.string.requests));
        requestText.setText("");
        requestText.setVisibility(View.INVISIBLE);

        // All tab controls, the badge and close share this activity as their listener, so every
        // one of them passes through the one-second guard in onClick.
        optBuddies.setOnClickListener(this);
        optRequests.setOnClickListener(this);
        requestText.setOnClickListener(this);
        activeFriends.setOnClickListener(this);
        allFriends.setOnClickListener(this);
        onlineFriends.setOnClickListener(this);
        blockedFriends.setOnClickListener(this);
        close.setOnClickListener(this);

        // The watcher gets the activity, while the adapters read the box text themselves in
        // getCount.
        search.addTextChangedListener(new SearchTextWatcher(this));
        scaler.applySizeAndMargins(optBuddies, scaler.scaleSize(95, 174), scaler.scaleMargins(new float[]{10.0f, 0.0f, 0.0f, 0.0f}));
        scaler.applySizeAndMargins(optRequests, scaler.scaleSize(95, 174), scaler.scaleMargins(new float[]{0.0f, 0.0f, 0.0f, 0.0f}));
        scaler.applySizeAndMargins(requestText, scaler.scaleSize(34, 34), scaler.scaleMargins(new float[]{0.0f, 0.0f, 16.0f, 0.0f}));

        scaler.applySizeAndMargins(verticalLine1, scaler.scaleSize(460, 6), scaler.scaleMargins(new float[]{420.0f, 0.0f, 0.0f, 0.0f}));
        scaler.applySizeAndMargins(verticalLine2, scaler.scaleSize(460, 6), scaler.scaleMargins(new float[]{850.0f, 0.0f, 0.0f, 0.0f}));

        scaler.applySizeAndMargins(title, new int[]{ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT}, scaler.scaleMargins(new float[]{0.0f, 20.0f, 0.0f, 10.0f}));
        scaler.applySizeAndMargins(horizontalDivider, scaler.scaleSize(30,951), scaler.scaleMargins(new float[]{0.0f, 0.0f, 0.0f, 20.0f}));
        scaler.applySizeAndMargins(search, new int[]{(int)scaler.scaleToHeight(60.0f), ViewGroup.LayoutParams.WRAP_CONTENT}, scaler.scaleMargins(new float[]{20.0f, 0.0f, 20.0f, 0.0f}));
        // Computed as 6 * designWidth / 1280, so with designWidth 1920 the search box gets 9 px of
        // padding on each side.
        int padding = 6*scaler.designWidth/1280;
        scaler.applySize(frameSelect, scaler.scaleSize(90, 685));
        search.setPadding(padding,padding,padding,padding);
        scaler.applySizeAndMargins(close, scaler.scaleSize(83, 84), scaler.scaleMargins(new float[]{0.0f, 10.0f, 14.0f, 0.0f}));
        // frameSelect gets width-scaled left and right padding and a height-scaled bottom padding.
        frameSelect.setPadding((int)scaler.scaleToWidth(32.0f),0,(int)scaler.scaleToWidth(27.0f), (int)scaler.scaleToHeight(15.0f));

        // Spacing between grid cells scales with the screen: 50 design units across and 30 down.
        scaler.applySizeAndMargins(buddiesGrid, new int[]{ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT}, scaler.scaleMargins(new float[]{0.0f, 10.0f, 0.0f, 20.0f}));
        buddiesGrid.setHorizontalSpacing((int)scaler.scaleToWidth(50.0f));
        buddiesGrid.setVerticalSpacing((int)scaler.scaleToHeight(30.0f));
        optBuddies.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0f));
        optRequests.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0f));
        requestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(22.0f));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(64.0f));
        search.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(25.0f));
        activeFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0f));
        allFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0f));
        onlineFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0f));
        blockedFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0f));
        noData.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30.0f));

        noData.setTypeface(FontLoader.getTypeface());
        optBuddies.setTypeface(FontLoader.getTypeface());
        optRequests.setTypeface(FontLoader.getTypeface());
        requestText.setTypeface(FontLoader.getTypeface());
        title.setTypeface(FontLoader.getTypeface());
        search.setTypeface(FontLoader.getTypeface());
        activeFriends.setTypeface(FontLoader.getTypeface());
        allFriends.setTypeface(FontLoader.getTypeface());
        onlineFriends.setTypeface(FontLoader.getTypeface());
        blockedFriends.setTypeface(FontLoader.getTypeface());
        // The handler must exist before the request below is made, since its reply is delivered
        // through it, so it goes to the scaler now (onResume passes it again).
        handler = new Handler(new BuddiesHubHandler(this));
        scaler.handler = handler;
        loadingDialog = new LoadingDialog(this, loadingDialog);
        loadingDialog.show();
        // Until a successful reply is stored, buddiesJson stays empty and the buddy sub-tab clicks
        // do nothing.
        ApiRequests.requestBuddyList();
    }

    // Clears images and backgrounds of the view tree shortly after destruction
    public void releaseViews(ViewGroup v) {
        // Each nested ViewGroup checks the time window and null again before the walk goes deeper.
        // Example: with destroyTime 100000, a call at 104000 runs and a call at 109000 returns.
        if (SystemClock.elapsedRealtime() - destroyTime > 8000)
            return;

        if(v == null)
            return;

        // Walks children from last to first and clears only leaves. ViewGroups keep their own
        // backgrounds, while every other child, ImageView or not, loses its background.
        for (int i = v.getChildCount() - 1; i >= 0; i--) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup)
                releaseViews((ViewGroup)child);
            else if(child != null) {
                try{
                    // setImageResource(0) removes the drawable, so the view no longer refers to
                    // the loaded bitmap.
                    if (child instanceof ImageView) {
                        try {
                            ((ImageView) child).setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    child.setBackgroundResource(0);
                }catch (Exception ex){ex.printStackTrace();}
            }
        }
    }

    /**
     * Clears the static handler, then records destroyTime just before releaseViews, so the
     * eight-second window is open for this call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is static, so this nulls it for any code that reads BuddiesHub.handler, not only
        // for this instance.
        handler = null;
        try {
            destroyTime = SystemClock.elapsedRealtime();
            // If main_frame is not found, releaseViews receives null and returns. A view of
            // another type throws ClassCastException into the catch.
            RelativeLayout mainFrame = (RelativeLayout)findViewById(R.id.main_frame);
            releaseViews(mainFrame);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the scaler and SocketManager back at this screen each time it comes to the front,
        // including right after onCreate on the first start.
        scaler.handler = handler;
        SocketManager.setActivity(this);
    }
}
