/*
 * Activity that lets the player pick a gift from a server-supplied list and send it to the player
 * whose id arrives in the "DATA" intent extra. onCreate sizes every view by scaling fixed
 * coordinates from a 1280x720 design to the screen, shows a loading dialog, registers a static
 * Handler backed by TableGiftHandler with the scaler and SocketManager, then calls
 * ApiRequests.requestGiftList. loadGifts parses a JSON gift list, groups the gifts by category,
 * builds one clickable TextView per category and fills the grid with the first category. The
 * fields gifts, categories and categoryTxt share one index order, which onClick uses to swap the
 * grid adapter. Tapping an affordable gift shows the dialog again and calls
 * ApiRequests.sendGiftFriend.
 */
package com.welritia.cyranix;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.TableGiftHandler;
import app.network.ApiRequests;
import app.network.SocketManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.config.ViewIdGenerator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import app.cyranix.font.FontLoader;

public class TableGift extends BaseActivity implements View.OnClickListener{
    /**
     * Singleton scaler whose designWidth and designHeight are used throughout with the divisors
     * 1280 and 720 to turn design pixels into screen pixels.
     */
    public DisplayScaler scale = DisplayScaler.getInstance();
    public GridView gridView;
    /**
     * Category name mapped to its gifts, where each gift is a map with the keys "_id", "image",
     * "price" and "is24", all stored as strings.
     */
    public HashMap<String, ArrayList<HashMap<String, String>>> gifts;
    /**
     * Category names in order of first appearance in the response, so index i here matches
     * categoryTxt[i].
     */
    public ArrayList<String> categories;
    public LoadingDialog activityHelper;
    /**
     * Stays null until loadGifts builds the category buttons, which is why onClick checks it
     * before looping.
     */
    public TextView categoryTxt[];
    public SoundManager soundManager;
    /**
     * Set in onDestroy just before releaseViews, which only runs its body when called within 8000
     * ms of this time.
     */
    public long lastDestroyTime = 0;
    /**
     * Time of the last accepted click, used by onClick to ignore clicks that come less than 1000
     * ms apart.
     */
    public long lastClickTime = 0;

    /**
     * Matches by reference, so passing a view that is not in categoryTxt leaves every button
     * unselected; categoryTxt must already be built.
     */
    public final void selectCategory(TextView txt){
        for(int i = 0; i < categoryTxt.length; ++i){
            if(txt == categoryTxt[i]){
                categoryTxt[i].setTextColor(getResources().getColor(R.color.text_white));
                categoryTxt[i].setSelected(true);
                categoryTxt[i].setBackgroundResource(R.drawable.daily_detail_selected);
            }else{
                categoryTxt[i].setTextColor(getResources().getColor(R.color.text_yellow));
                categoryTxt[i].setSelected(false);
                categoryTxt[i].setBackgroundResource(R.drawable.daily_detail);
            }
        }
    }

    /**
     * Replaces categories on every call, but replaces gifts only when "err" is false; any missing
     * key or malformed JSON is caught below and leaves whatever was built so far.
     */
    public final void loadGifts(String result){
        categories = new ArrayList<String>();
        try{
            final JSONObject object = new JSONObject(result);
            // getBoolean throws if "err" is absent, which ends parsing through the catch below.
            if(!object.getBoolean("err")){
                final JSONArray dataArray = object.getJSONArray("data");
                gifts = new HashMap<String, ArrayList<HashMap<String, String>>>();
                for(int i = 0; i < dataArray.length(); ++i){
                    final JSONObject giftObj = dataArray.getJSONObject(i);
                    final String id = giftObj.getString("_id");
                    final String price = giftObj.getString("GiftPrice");
                    final String category = giftObj.getString("CategoryName");
                    final String image = giftObj.getString("GiftImage");
                    // "is24" is optional and defaults to "0", so the badge stays hidden for gifts
                    // that omit it.
                    String is24 = giftObj.optString("is24", "0");
                    final HashMap<String, String> _gift = new HashMap<String, String>();
                    _gift.put("_id", id);
                    _gift.put("image", image);
                    _gift.put("price", price);
                    _gift.put("is24", is24);
                    // When the recipient id equals the player's own id, every category is kept;
                    // otherwise gifts in "Fun" or "Horoscope" (any letter case) are dropped, so a
                    // "fun" gift sent to another player never appears.
                    if(data.equals(PreferenceManager.getPlayerId())){
                        // A category seen for the first time gets a new list and is appended to
                        // categories, so categories holds no duplicates and keeps the response
                        // order.
                        if(gifts.containsKey(category)){
                            gifts.get(category).add(_gift);
                        }else{
                            final ArrayList<HashMap<String, String>> giftList = new ArrayList<HashMap<String,String>>();
                            giftList.add(_gift);
                            gifts.put(category, giftList);
                            categories.add(category);
                        }
                    }else{
                        if(!(category.equalsIgnoreCase("Fun")) && !(category.equalsIgnoreCase("Horoscope")))
                        {
                            if(gifts.containsKey(category)){
                                gifts.get(category).add(_gift);
                            }else{
                                final ArrayList<HashMap<String, String>> giftList = new ArrayList<HashMap<String,String>>();
                                giftList.add(_gift);
                                gifts.put(category, giftList);
                                categories.add(category);
                            }
                        }
                    }

                }

                // Needs at least one category and matching sizes; otherwise the grid and category
                // column are left as they were.
                if(gifts.size() > 0 && gifts.size() == categories.size()){
                    gridView.setAdapter(new GiftAdapter(gifts.get(categories.get(0))));
                    categoryTxt = new TextView[gifts.size()];
                    final LinearLayout lnrCategories = (LinearLayout) findViewById(R.id.lnrCategories);
                    // Clears earlier buttons so a repeated response does not stack a second set of
                    // categories.
                    lnrCategories.removeAllViews();
                    for(int i = 0; i < gifts.size(); ++i){
                        categoryTxt[i] = new TextView(this);
                        categoryTxt[i].setId(ViewIdGenerator.generateId());
                        categoryTxt[i].setGravity(Gravity.CENTER);
                        categoryTxt[i].setText(categories.get(i));
                        categoryTxt[i].setTextColor(getResources().getColor(R.color.text_yellow));
                        categoryTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scaleToWidth(28));
                        categoryTxt[i].setTypeface(FontLoader.getTypeface());
                        lnrCategories.addView(categoryTxt[i]);
                        // Button width is 207 design pixels and the height keeps the 207:132
                        // shape; with designWidth 1920, w = 207*1920/1280 = 310 and h =
                        // 132*310/207 = 197 after integer truncation.
                        int w = (207 * scale.designWidth) / 1280;
                        int h = (132 * w) / 207;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                        categoryTxt[i].setLayoutParams(params);
                        // Clicks reach onClick, which finds the button's index and shows the gifts
                        // of categories at that index.
                        categoryTxt[i].setOnClickListener(this);
                    }
                    // Highlights the first button to match the adapter set for category 0 above.
                    selectCategory(categoryTxt[0]);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * data holds the recipient's player id, compared with the own id in loadGifts and passed to
     * sendGiftFriend; all three stay empty when the intent lacks the matching extra.
     */
    public String data = "", username = "", mode = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_gift);

        final ImageView backgroundImage = (ImageView) findViewById(R.id.background_image);
        backgroundImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The loading dialog is shown below and stays up until the request started by
        // ApiRequests.requestGiftList gets a response.
        activityHelper = new LoadingDialog(this, activityHelper);
        soundManager = SoundManager.getInstance(getApplicationContext());

        final ScrollView scrCategories = (ScrollView) findViewById(R.id.scrCategories);

        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_frame);
        final TextView textTitle = (TextView) findViewById(R.id.title);
        final ImageView imageClose = (ImageView) findViewById(R.id.close);
        final LinearLayout linearMain = (LinearLayout) findViewById(R.id.main_linear);
        final ImageView imageDivider = (ImageView) findViewById(R.id.divider);

        gridView = (GridView) findViewById(R.id.grid_gift);

        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scaleToWidth(40));
        textTitle.setTypeface(FontLoader.getTypeface());
        imageClose.setOnClickListener(this);

        // Close button is 84x83 design pixels, with the height derived from the width so its shape
        // holds, and it is pinned to the top-right corner with scaled margins.
        int w = (84 * scale.designWidth) / 1280;
        int h = (83 * w) / 84;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.RIGHT);
        params.rightMargin = (18 * scale.designWidth) / 1280;
        params.topMargin = (14 * scale.designHeight) / 720;
        imageClose.setLayoutParams(params);
        params = new FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (30 * scale.designHeight) / 720;
        textTitle.setLayoutParams(params);

        // The category column's existing params object is edited in place rather than replaced.
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) scrCategories.getLayoutParams();
        llParams.width = (225 * scale.designWidth) / 1280;
        llParams.height = (495 * scale.designHeight) / 720;

        // Divider is 2 design pixels wide and fills the parent's height.
        w = (2 * scale.designWidth) / 1280;
        llParams = new LinearLayout.LayoutParams(w, ConstraintLayout.LayoutParams.MATCH_PARENT);
        llParams.rightMargin = (68 * scale.designWidth) / 1280;
        llParams.leftMargin = (90 * scale.designWidth) / 1280;
        imageDivider.setLayoutParams(llParams);

        // Grid is 710x495 design pixels; h is reused below as the height of the main row.
        w = (710 * scale.designWidth) / 1280;
        h = (495 * scale.designHeight) / 720;
        llParams = new LinearLayout.LayoutParams(w, h);
        gridView.setLayoutParams(llParams);

        params = new FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, h, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (140 * scale.designHeight) / 720;
        linearMain.setLayoutParams(params);

        int spacing = (15 * scale.designHeight)/ 720;
        gridView.setVerticalSpacing(spacing);

        // Title underline keeps a 543:30 shape, again by editing its existing params in place.
        final View view = findViewById(R.id.title_line);
        params = (FrameLayout.LayoutParams) view.getLayoutParams();
        w = (543 * scale.designWidth) / 1280;
        h = (30 * w) / 543;
        params.height = h;
        params.width = w;
        params.topMargin = (75 * scale.designHeight) / 720;

        // Handler is static and shared through scale.handler and SocketManager, so incoming
        // messages are processed by TableGiftHandler bound to this instance.
        handler = new Handler(new TableGiftHandler(this));
        scale.handler = handler;
        SocketManager.setActivity(this);

        final DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.build();

        // Dialog goes up before the request so the screen stays blocked until a response arrives.
        activityHelper.show();

        // Each extra falls back to a stored preference only when its key exists with a null value;
        // an absent key leaves the empty default.
        if(getIntent().getExtras() != null){
            if(getIntent().hasExtra("DATA")){
                data = getIntent().getStringExtra("DATA") == null?PreferenceManager.getPlayerId():getIntent().getStringExtra("DATA");
            }
            if(getIntent().hasExtra("USERNAME")){
                username = getIntent().getStringExtra("USERNAME") == null?PreferenceManager.getUserName():getIntent().getStringExtra("USERNAME");
            }
            if(getIntent().hasExtra("MODE")){
                mode = getIntent().getStringExtra("MODE") == null?PreferenceManager.tableCode:getIntent().getStringExtra("MODE");
            }
        }
        // Sent after data is set, because loadGifts compares the recipient id when the list comes
        // back.
        ApiRequests.requestGiftList();
    }

    /**
     * Static, so it outlives any single instance and is re-registered in onResume.
     */
    public static Handler handler;

    @Override
    public void onBackPressed() {
        // Closes with the same transition used by the close button.
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    @Override
    public void onClick(View v) {
        // Applies to every click, so a category tap and a close tap within 1000 ms of each other
        // only act once.
        if(SystemClock.elapsedRealtime()-lastClickTime<1000){
            return;
        }
        lastClickTime=SystemClock.elapsedRealtime();
        if(categoryTxt != null){
            for(int i = 0; i < categoryTxt.length; ++i){
                if(v == categoryTxt[i]){
                    soundManager.playButtonClick();
                    selectCategory(categoryTxt[i]);
                    try{
                        // Grid is replaced only for a non-empty list; a lookup failure is caught
                        // so the tap just changes the highlight.
                        if(gifts.get(categories.get(i)).size() > 0)
                            gridView.setAdapter(new GiftAdapter(gifts.get(categories.get(i))));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns so a category click never reaches the close-button check.
                    return;
                }
            }
        }

        if(v.getId() == R.id.close){
            soundManager.playButtonClick();
            finish();
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
    }

    /**
     * Binds one category's gift list to the grid; the list is held by reference rather than
     * copied.
     */
    public class GiftAdapter extends BaseAdapter{

        public ArrayList<HashMap<String, String>> items;

        public class ViewHolder{
            public ImageView image, imgGiftIS24, disabled, chip;
            public TextView price;

        }

        public GiftAdapter(ArrayList<HashMap<String, String>> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the gift map, so callers must read items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if(view == null){
                view = getLayoutInflater().inflate(R.layout.gift_list_item, parent, false);
                holder = new ViewHolder();

                holder.image = (ImageView) view.findViewById(R.id.imgGiftImage);
                holder.imgGiftIS24 = (ImageView) view.findViewById(R.id.imgGiftIS24);
                holder.chip = (ImageView) view.findViewById(R.id.imgChipIcon);
                holder.price = (TextView) view.findViewById(R.id.txtPrice);
                holder.disabled = (ImageView) view.findViewById(R.id.imgGiftDisabled);

                // h is used only to scale the chip and price margins against the 180-pixel design
                // cell height; w is never read.
                int w = (137 * scale.designWidth) / 1280;
                int h = (180 * scale.designHeight) / 720;

                ConstraintLayout.LayoutParams imgParam = (ConstraintLayout.LayoutParams) holder.image.getLayoutParams();
                // Gift image is a square 125 design pixels wide, scaled by width for both sides.
                imgParam.width = imgParam.height = (125 * scale.designWidth) / 1280;

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.imgGiftIS24.getLayoutParams();
                params.width = params.height = (35 * scale.designWidth) / 1280;

                params = (ConstraintLayout.LayoutParams) holder.chip.getLayoutParams();
                params.height = params.width = (28 * scale.designWidth) / 1280;
                params.topMargin = (5 * h) / 180;

                params = (ConstraintLayout.LayoutParams) holder.price.getLayoutParams();
                params.bottomMargin = (4 * h) / 180;

                holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scaleToHeight(30));
                holder.price.setTypeface(FontLoader.getTypeface());
                view.setTag(holder);
            }else
                holder = (ViewHolder) view.getTag();

            // Any image path ending in ".gif" is loaded as an animated GIF; all others load as a
            // static drawable.
            if(items.get(position).get("image").toLowerCase(Locale.ROOT).endsWith(".gif")){
                RequestBuilder<GifDrawable> r = Glide.with(TableGift.this).asGif();
                // buildUrl turns the stored image path into the address Glide loads, showing the
                // loader animation until it arrives.
                r.load(PreferenceManager.buildUrl(items.get(position).get("image")));
                r.apply(RequestOptions.placeholderOf(R.drawable.progress_loader_anim));
                r.apply(RequestOptions.noTransformation());
                r.into(holder.image);
            }else{
                RequestBuilder<Drawable> r = Glide.with(TableGift.this).load(PreferenceManager.buildUrl(items.get(position).get("image")));
                r.apply(RequestOptions.placeholderOf(R.drawable.progress_loader_anim));
                r.apply(RequestOptions.noTransformation());
                r.into(holder.image);
            }
            holder.price.setText(items.get(position).get("price"));
            // Only the exact string "1", in any case, shows the 24 badge.
            boolean is24 = items.get(position).get("is24").equalsIgnoreCase("1");

            holder.imgGiftIS24.setVisibility(is24 ? View.VISIBLE : View.GONE);

            // A gift is tappable only if the player's chips cover its price: with 500 chips a
            // "300" gift is enabled and its overlay hidden, while an "800" gift shows the disabled
            // overlay; a non-numeric price throws here.
            if(PreferenceManager.getChips() >= Long.parseLong(items.get(position).get("price"))){
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        soundManager.playButtonClick();
                        // An empty id skips the send; otherwise the dialog is shown and the gift
                        // goes to the recipient in data.
                        if(!items.get(position).get("_id").equals("")){
                            activityHelper.show();
                            ApiRequests.sendGiftFriend(data, items.get(position).get("_id"));
                        }

                    }
                });
                holder.disabled.setVisibility(View.GONE);
            }else{
                // Clearing the listener matters because a recycled cell may still hold the
                // listener from an affordable gift.
                holder.image.setOnClickListener(null);
                holder.disabled.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Timestamp is taken right before releaseViews so its 8000 ms window is open for this
            // call.
            lastDestroyTime = SystemClock.elapsedRealtime();
            releaseViews((FrameLayout) findViewById(R.id.main_frame));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Points the shared scaler handler and socket registration back at this activity whenever
        // it returns to the foreground.
        scale.handler = handler;
        SocketManager.setActivity(this);
    }

    /**
     * Walks the tree depth-first from the last child, clearing images and backgrounds on leaf
     * views only; nested groups are entered but keep their own backgrounds, and nothing happens
     * when more than 8000 ms have passed since lastDestroyTime.
     */
    public void releaseViews(ViewGroup group){
        if((SystemClock.elapsedRealtime() - lastDestroyTime) > 8000)
            return;
        if(group == null)
            return;
        for(int i = group.getChildCount()-1; i >= 0; i--) {
            final View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                releaseViews((ViewGroup) child);
            }else if(child != null){
                try{
                    if(child instanceof ImageView){
                        try{
                            ImageView mImage = (ImageView)child;
                            // Resource id 0 clears the ImageView's drawable.
                            mImage.setImageResource(0);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Background is cleared on every leaf view, whether or not it is an ImageView.
                    child.setBackgroundResource(0);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
