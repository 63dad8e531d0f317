/*
 * Shows a leaderboard list that the player filters by scope (friend, country, global) and by
 * period (this week or all time). onCreate sizes every view from the 1280x720 design dimensions of
 * the shared DisplayScaler, installs a static Handler backed by LeaderBoardMessageHandler into
 * that scaler, registers with SocketManager, shows the loading dialog and requests the starting
 * global, weekly board. populateList turns a JSON response string into row maps in the shared rows
 * list and refreshes LeaderAdapter, which binds each row to a recycled list item. Each tab click
 * changes scope or boardType, repeats the request and restyles the tabs; onResume registers the
 * handler and activity again.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.LeaderBoardMessageHandler;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import app.cyranix.font.FontLoader;

public class LeaderBoard extends BaseActivity implements OnClickListener {

    public TextView titleView, friendTab, nationalTab, globalTab, thisWeekTab, allTimeTab;
    public FrameLayout tabHighlight;
    public ImageView separator, closeButton;
    public ListView leaderList;
    public TextView noDataView;
    public LeaderAdapter adapter;
    /**
     * Owned by the activity and handed to the adapter by reference. populateList clears and
     * refills this same list, so replacing it with a new list would leave the adapter showing
     * stale rows.
     */
    public ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    public DisplayImageOptions imageOptions;
    /**
     * Sent with every request: scope is "friend", "country" or "global", and boardType is "WLB"
     * for this week or "LB" for all time. The starting values must match the tab styling set in
     * onCreate.
     */
    public String scope = "global";
    public String boardType = "WLB";
    public LoadingDialog requester;
    public DisplayScaler screen = DisplayScaler.getInstance();
    public SoundManager soundPlayer;

    /**
     * Time of the last accepted click; onClick drops any click within 1000 ms of it.
     */
    public long lastClickTime = 0;
    /**
     * Time of the latest onDestroy, read by recycleViews' 8000 ms window.
     */
    public long destroyTime = 0;

    // Releases images and backgrounds of the view tree, only right after onDestroy
    public void recycleViews(ViewGroup v) {
        if (SystemClock.elapsedRealtime() - destroyTime > 8000)
            return;
        if (v == null)
            return;
        // Children are walked last to first and nested groups recursively; an exception on one
        // view is printed and the rest are still processed.
        for (int i = v.getChildCount() - 1; i >= 0; i--) {
            final View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                recycleViews((ViewGroup) child);
            } else if (child != null) {
                try {
                    if (child instanceof ImageView) {
                        try {
                            ((ImageView) child).setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    child.setBackgroundResource(0);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects an object with a boolean "err" and an optional "data" array; a missing "err" throws
     * into the catch. When err is true nothing is touched, so the previous rows stay on screen.
     */
    public final void populateList(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!json.getBoolean("err")) {
                // Cleared before parsing, so an empty or absent array leaves no rows, hides the
                // list and shows the no-data text.
                rows.clear();
                JSONArray array = json.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    noDataView.setVisibility(View.GONE);
                    leaderList.setVisibility(View.VISIBLE);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        HashMap<String, String> row = new HashMap<>();
                        row.put("_id", obj.getString("_id"));
                        row.put("name", obj.getString("un"));
                        // Chips use the compact form only when it contains "T"; otherwise the raw
                        // "chips" string goes through formatNumberString.
                        if (PreferenceManager.formatCompactNumber(obj.getLong("chips"))
                                .contains("T")) {
                            row.put("chips",
                                    PreferenceManager.formatCompactNumber(obj
                                            .getLong("chips")));
                        } else {
                            row.put("chips",
                                    PreferenceManager.formatNumberString(obj
                                            .getString("chips")));
                        }
                        row.put("image", obj.getString("pp"));
                        // A missing "onf" becomes "0", so getView's equals("1") check never sees
                        // null.
                        if (obj.has("onf"))
                            row.put("online", obj.getString("onf"));
                        else
                            row.put("online", "0");
                        rows.add(row);
                    }
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    leaderList.setVisibility(View.GONE);
                }

                // The adapter is built on the first successful response and reused after that,
                // reading the same rows list.
                if (adapter == null) {
                    adapter = new LeaderAdapter(rows);
                    leaderList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception partway through the loop can leave rows partly filled; notifying keeps
            // the list in step with what was added.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds rows to leader_list_item views and keeps a ViewHolder in each view's tag, so lookups,
     * sizes and fonts are set only when a view is inflated, not when it is reused.
     */
    public class LeaderAdapter extends BaseAdapter {

        public ArrayList<HashMap<String, String>> rows;

        public LeaderAdapter(ArrayList<HashMap<String, String>> rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the row map; read rows directly for a row's data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View cView, ViewGroup parent) {
            ViewHolder holder;
            if (cView == null) {
                cView = getLayoutInflater().inflate(R.layout.leader_list_item,
                        parent, false);
                holder = new ViewHolder();
                holder.mainLinear = (LinearLayout) cView.findViewById(R.id.main_linear);
                holder.rank = (TextView) cView.findViewById(R.id.rank);
                holder.name = (TextView) cView.findViewById(R.id.name);
                holder.onStatus = (ImageView) cView.findViewById(R.id.online);
                holder.chipIcon = (ImageView) cView.findViewById(R.id.chip_icon);
                holder.cup = (TextView) cView.findViewById(R.id.cup);
                holder.chip = (TextView) cView.findViewById(R.id.chip);
                holder.image = (ImageView) cView.findViewById(R.id.image);
                holder.imageFrame = (FrameLayout) cView
                        .findViewById(R.id.image_frame);
                holder.pic_loader = (ProgressBar) cView.findViewById(R.id.pic_loader);

                // Row height is 75 of a 720 design height, so 75 px when designHeight is 720.
                int sh = screen.designHeight * 75 / 720;
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, sh);
                holder.mainLinear.setLayoutParams(flp);

                int sw = screen.designWidth * 50 / 1280;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sw, sw);
                lp.rightMargin = sw / 2;
                holder.imageFrame.setLayoutParams(lp);

                sw = screen.designWidth * 50 / 1280;
                // One params object is shared by the picture and its progress bar, so both are 50
                // x 50 at designWidth 1280 and centred in the frame; changing it changes both.
                android.widget.FrameLayout.LayoutParams flp1 = new android.widget.FrameLayout.LayoutParams(
                        sw, sw, Gravity.CENTER);
                holder.image.setLayoutParams(flp1);
                holder.pic_loader.setLayoutParams(flp1);

                lp = new LinearLayout.LayoutParams(sw, sw);
                lp.rightMargin = sw / 2;
                holder.rank.setLayoutParams(lp);

                sw = screen.designWidth * 17 / 1280;
                android.widget.FrameLayout.LayoutParams flp2 = new android.widget.FrameLayout.LayoutParams(
                        sw, sw, Gravity.TOP | Gravity.RIGHT);
                // Negative margins push the 17 px dot past the frame's top-right corner: -5 px at
                // designWidth 1280, while integer division truncates toward zero, so 1000 gives
                // -3.
                flp2.rightMargin = screen.designWidth * -5 / 1280;
                flp2.topMargin = screen.designWidth * -5 / 1280;
                holder.onStatus.setLayoutParams(flp2);

                sw = screen.designWidth * 360 / 1280;
                sh = LayoutParams.WRAP_CONTENT;
                lp = new LinearLayout.LayoutParams(sw, sh);
                holder.name.setLayoutParams(lp);

                sw = screen.designWidth * 42 / 1280;
                sh = sw * 40 / 42;
                lp = new LinearLayout.LayoutParams(sw, sh);
                holder.cup.setLayoutParams(lp);
                holder.cup.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // At designWidth 1280 the cup is 42 x 40 with bottom padding (int)(40 / 2.5) = 16,
                // lifting its number toward the top.
                holder.cup.setPadding(0, 0, 0, (int) (sh / 2.5));

                sw = screen.designWidth * 30 / 1280;
                // Edits the inflated params in place rather than creating new ones, so their other
                // settings are kept.
                lp = (LinearLayout.LayoutParams) holder.chipIcon
                        .getLayoutParams();
                lp.width = sw;
                lp.height = sw;

                sw = screen.designWidth * 270 / 1280;
                lp = new LinearLayout.LayoutParams(sw, LayoutParams.WRAP_CONTENT);
                lp.rightMargin = sw / 20;
                holder.chip.setLayoutParams(lp);

                holder.rank.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        screen.scaleToWidth(22));
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        screen.scaleToWidth(28));
                holder.chip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        screen.scaleToWidth(33));
                holder.cup.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        screen.scaleToWidth(22));
                holder.rank.setTypeface(FontLoader.getTypeface());
                holder.name.setTypeface(FontLoader.getTypeface());
                holder.chip.setTypeface(FontLoader.getTypeface());
                holder.cup.setTypeface(FontLoader.getTypeface());

                cView.setTag(holder);
            } else {
                holder = (ViewHolder) cView.getTag();
            }
            // Both branches are set on every bind because a reused view still holds the previous
            // row's state. The player's own row shows "Me"; any other row shows position + 1, so
            // the rank follows the order the server sent.
            if (rows.get(position).get("_id")
                    .equals(PreferenceManager.getPlayerId())) {
                holder.rank.setText("Me");
                holder.mainLinear.setBackgroundResource(R.drawable.leader_my_bg);
            } else {
                holder.rank.setText("" + (position + 1));
                holder.mainLinear.setBackgroundResource(0);
            }
            // The first three positions show 1, 2 and 3 on the cup. Other rows use INVISIBLE, not
            // GONE, so the cup keeps its space and the columns stay aligned.
            if (position == 0) {
                holder.cup.setVisibility(View.VISIBLE);
                holder.cup.setText("1");
            } else if (position == 1) {
                holder.cup.setVisibility(View.VISIBLE);
                holder.cup.setText("2");
            } else if (position == 2) {
                holder.cup.setVisibility(View.VISIBLE);
                holder.cup.setText("3");
            } else {
                holder.cup.setVisibility(View.INVISIBLE);
            }
            // The URL is built from the row's "pp" value; imageOptions shows user_default while
            // loading, on failure and for an empty URI, and caches on disk only.
            ImageLoader.getInstance()
                    .displayImage(PreferenceManager.buildUrl(rows.get(position)
                                    .get("image")), holder.image,
                            imageOptions);
            holder.name.setText("" + rows.get(position).get("name"));
            holder.chip.setText(rows.get(position).get("chips"));
            // The dot background is cleared for offline rows, so a reused view does not keep the
            // last row's dot.
            if (rows.get(position).get("online").equals("1")) {
                holder.onStatus.setBackgroundResource(R.drawable.dot_online);
            } else {
                holder.onStatus.setBackgroundResource(0);
            }

            Animation anim = AnimationUtils.loadAnimation(LeaderBoard.this.getApplicationContext(), R.anim.wave);
            // Each row starts 50 ms after the one above it on screen, counted from the first
            // visible row, so the offset does not grow as the list scrolls.
            anim.setStartOffset(Math.max(0, position - leaderList.getFirstVisiblePosition()) * 50);
            cView.startAnimation(anim);

            return cView;
        }

        public class ViewHolder {

            public LinearLayout mainLinear;
            public TextView rank, name, cup, chip;
            public ImageView onStatus, chipIcon;
            public ImageView image;
            public FrameLayout imageFrame;
            public ProgressBar pic_loader;
        }
    }


    /**
     * Static, so it holds the Handler of the most recently created LeaderBoard; onResume assigns
     * it to screen.handler again whenever this screen returns.
     */
    public static Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard);

        ImageView bg = (ImageView) findViewById(R.id.background_image);
        PreloaderBitmapLoader pbl = PreloaderBitmapLoader.getInstance(getApplicationContext());
        bg.setImageBitmap(pbl.getBackgroundBitmap(getApplicationContext()));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requester = new LoadingDialog(this, requester);
        soundPlayer = SoundManager.getInstance(getApplicationContext());
        RelativeLayout mainFrame = (RelativeLayout) findViewById(R.id.main_frame);
        titleView = (TextView) findViewById(R.id.title);
        friendTab = (TextView) findViewById(R.id.friend_selected);
        nationalTab = (TextView) findViewById(R.id.national_selected);
        globalTab = (TextView) findViewById(R.id.global_selected);
        thisWeekTab = (TextView) findViewById(R.id.thisweek_selected);
        allTimeTab = (TextView) findViewById(R.id.alltime_selected);
        closeButton = (ImageView) findViewById(R.id.close);
        leaderList = (ListView) findViewById(R.id.leader_list);

        nationalTab.setVisibility(View.VISIBLE);
        separator = (ImageView) findViewById(R.id.vertical_saperator);
        tabHighlight = (FrameLayout) findViewById(R.id.select_frame1);
        // The starting styling matches the initial field values: profile_tab_3 is the highlight
        // the global tab uses, and the this-week tab is drawn selected.
        tabHighlight.setBackgroundResource(R.drawable.profile_tab_3);
        noDataView = (TextView) findViewById(R.id.no_data);

        thisWeekTab.setTextColor(getResources().getColor(R.color.text_white));
        allTimeTab.setTextColor(getResources().getColor(R.color.text_yellow));
        thisWeekTab.setBackgroundResource(R.drawable.daily_detail_selected);
        allTimeTab.setBackgroundResource(R.drawable.daily_detail);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.user_default);
        builder.showImageOnFail(R.drawable.user_default);
        builder.showImageOnLoading(R.drawable.user_default);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        // Avatars get rounded corners whose radius scales with screen height from 15 design
        // pixels.
        builder.displayer(new RoundedBitmapDisplayer((int) screen.scaleToHeight(15)));
        imageOptions = builder.build();

        closeButton.setOnClickListener(this);
        friendTab.setOnClickListener(this);
        nationalTab.setOnClickListener(this);
        globalTab.setOnClickListener(this);
        thisWeekTab.setOnClickListener(this);
        allTimeTab.setOnClickListener(this);

        // The close button keeps 84:83; at designWidth 1280 it is 84 x 83 with an 18 px right
        // margin. These params are edited in place before the first layout pass.
        int sw = screen.designWidth * 84 / 1280;
        int sh = sw * 83 / 84;
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) closeButton
                .getLayoutParams();
        rlp.height = sh;
        rlp.width = sw;
        rlp.rightMargin = screen.designWidth * 18 / 1280;
        rlp.topMargin = screen.designHeight * 14 / 720;

        rlp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        rlp.topMargin = screen.designHeight * 20 / 720;

        sw = screen.designWidth * 685 / 1280;
        sh = sw * 90 / 685;
        rlp = (RelativeLayout.LayoutParams) tabHighlight.getLayoutParams();
        rlp.width = sw;
        rlp.height = sh;
        rlp.bottomMargin = screen.designHeight * 10 / 720;
        // At designWidth 1280 the highlight is 685 x 90 with bottom padding 90 * 24 / 125 = 17.
        tabHighlight.setPadding(screen.designWidth * 95 / 1280, 0,
                screen.designWidth * 100 / 1280, sh * 24 / 125);

        View linearLayout = findViewById(R.id.linear);
        RelativeLayout.LayoutParams param_relative = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        param_relative.topMargin = screen.designHeight * 10 / 720;
        param_relative.leftMargin = screen.designWidth * 10 / 1280;
        param_relative.rightMargin = screen.designWidth * 50 / 1280;
        param_relative.bottomMargin = screen.designHeight * 20 / 720;

        LinearLayout.LayoutParams lp;
        // Both period tabs share the 174:111 size, 174 x 111 at designWidth 1280; only this-week
        // gets the top margin.
        sw = screen.designWidth * 174 / 1280;
        sh = sw * 111 / 174;
        lp = (LinearLayout.LayoutParams) thisWeekTab.getLayoutParams();
        lp.width = sw;
        lp.height = sh;
        lp.topMargin = screen.designHeight * 15 / 720;
        lp = (LinearLayout.LayoutParams) allTimeTab.getLayoutParams();
        lp.width = sw;
        lp.height = sh;
        lp = (LinearLayout.LayoutParams) separator.getLayoutParams();
        lp.bottomMargin = screen.designHeight * 40 / 720;

        lp = (LinearLayout.LayoutParams) leaderList.getLayoutParams();
        // The list is 840 px wide at designWidth 1280.
        lp.width = screen.designWidth * 840 / 1280;
        lp.bottomMargin = screen.designHeight * 20 / 720;

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screen.scaleToHeight(50));
        friendTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screen.scaleToWidth(30));
        nationalTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screen.scaleToWidth(30));
        globalTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screen.scaleToWidth(30));
        thisWeekTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screen.scaleToWidth(25));
        allTimeTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screen.scaleToWidth(25));
        noDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screen.scaleToWidth(30));

        titleView.setTypeface(FontLoader.getTypeface());
        friendTab.setTypeface(FontLoader.getTypeface());
        nationalTab.setTypeface(FontLoader.getTypeface());
        globalTab.setTypeface(FontLoader.getTypeface());
        thisWeekTab.setTypeface(FontLoader.getTypeface());
        allTimeTab.setTypeface(FontLoader.getTypeface());
        noDataView.setTypeface(FontLoader.getTypeface());

        // The handler and the SocketManager registration are in place before the first request is
        // sent.
        handler = new Handler(new LeaderBoardMessageHandler(this));
        screen.handler = handler;
        SocketManager.setActivity(LeaderBoard.this);
        requester.show();
        ApiRequests.requestLeaderboard(scope, boardType);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            destroyTime = SystemClock.elapsedRealtime();
            // main_frame is a RelativeLayout in this layout, the same cast onCreate uses;
            // destroyTime is set first so recycleViews passes its time check.
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.main_frame);
            recycleViews(parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the same way as the close button, with the same transition, but without the click
        // sound or the 1000 ms guard.
        finish();
        overridePendingTransition(R.anim.activity_transition_in,
                R.anim.activity_transition_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assigned again on each resume so the shared scaler and SocketManager point at this
        // screen while it is visible.
        screen.handler = handler;
        SocketManager.setActivity(this);
    }

    @Override
    public void onClick(View v) {
        // One debounce covers every clickable view: after an accepted click at 0 ms, a click on
        // any tab at 600 ms is dropped and one at 1000 ms passes. The time is recorded even when
        // the view matches no branch.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (v == closeButton) {
            soundPlayer.playButtonClick();
            finish();
            overridePendingTransition(R.anim.activity_transition_in,
                    R.anim.activity_transition_out);
        } else if (v == friendTab) {
            soundPlayer.playButtonClick();
            // Each scope tab sets scope, shows the dialog and requests with the current boardType,
            // then whitens its own text, yellows the other two and swaps the highlight image.
            // Clicking the active tab repeats the request.
            scope = "friend";
            requester.show();
            ApiRequests.requestLeaderboard(scope, boardType);
            tabHighlight.setBackgroundResource(R.drawable.profile_tab_1);
            friendTab.setTextColor(getResources()
                    .getColor(R.color.text_white));
            nationalTab.setTextColor(getResources().getColor(
                    R.color.text_yellow));
            globalTab.setTextColor(getResources().getColor(R.color.text_yellow));
        } else if (v == nationalTab) {
            soundPlayer.playButtonClick();
            scope = "country";
            requester.show();
            ApiRequests.requestLeaderboard(scope, boardType);
            tabHighlight.setBackgroundResource(R.drawable.profile_tab_2);
            friendTab.setTextColor(getResources().getColor(
                    R.color.text_yellow));
            nationalTab.setTextColor(getResources().getColor(
                    R.color.text_white));
            globalTab.setTextColor(getResources().getColor(R.color.text_yellow));
        } else if (v == globalTab) {
            soundPlayer.playButtonClick();
            scope = "global";
            requester.show();
            ApiRequests.requestLeaderboard(scope, boardType);
            friendTab.setTextColor(getResources().getColor(
                    R.color.text_yellow));
            nationalTab.setTextColor(getResources().getColor(
                    R.color.text_yellow));
            globalTab.setTextColor(getResources()
                    .getColor(R.color.text_white));
            tabHighlight.setBackgroundResource(R.drawable.profile_tab_3);
        } else if (v == thisWeekTab) {
            soundPlayer.playButtonClick();
            // The period tabs keep the current scope and change only boardType, swapping text
            // color and selected background between the two.
            boardType = "WLB";
            requester.show();
            ApiRequests.requestLeaderboard(scope, boardType);
            thisWeekTab.setTextColor(getResources().getColor(
                    R.color.text_white));
            allTimeTab.setTextColor(getResources().getColor(
                    R.color.text_yellow));
            thisWeekTab
                    .setBackgroundResource(R.drawable.daily_detail_selected);
            allTimeTab.setBackgroundResource(R.drawable.daily_detail);
        } else if (v == allTimeTab) {
            soundPlayer.playButtonClick();
            boardType = "LB";
            requester.show();
            ApiRequests.requestLeaderboard(scope, boardType);
            thisWeekTab.setTextColor(getResources().getColor(
                    R.color.text_yellow));
            allTimeTab.setTextColor(getResources()
                    .getColor(R.color.text_white));
            thisWeekTab.setBackgroundResource(R.drawable.daily_detail);
            allTimeTab.setBackgroundResource(R.drawable.daily_detail_selected);
        }
    }

}
