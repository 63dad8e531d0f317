/*
 * Shows a list of solo-game tables on a screen laid out against a 1280x720 design through
 * DisplayScaler. onCreate sizes the views, wraps PlayOnTableHandler in messageHandler, and then
 * either posts the cached AppConfig.mtiData as message 1041 or shows the loader and asks the
 * server for table types. populateTable turns a JSON reply into tableData and binds it through
 * TableAdapter. Tapping a row or its button goes to startGame, which sends that table's "_id".
 * showAlert reuses one dialog whose second button opens BuyChips, and onDestroy dismisses the
 * dialog and strips drawables from the view tree.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.PlayOnTableHandler;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;
import app.cyranix.font.FontLoader;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayOnTable extends BaseActivity implements OnClickListener {

    /**
     * Built lazily on the first showAlert call and reused on later calls; onDestroy dismisses it
     * if it is showing.
     */
    public Dialog alertDialog;

    public ListView tableList;
    /**
     * One map per table with the keys boot_value, count, max_chip, _id and name. TableAdapter
     * holds this same list object, and startGame reads "_id" from it by row position, so rows and
     * indexes stay in step only while both use this list.
     */
    public ArrayList<HashMap<String, String>> tableData = new ArrayList<HashMap<String, String>>();
    public LoadingDialog tableLoader;
    public SoundManager soundPlayer;

    /**
     * Created in onCreate around PlayOnTableHandler. The cached table data is posted through it,
     * and onResume hands it to DisplayScaler.
     */
    public Handler messageHandler;

    /**
     * elapsedRealtime of the last accepted startGame call, used for a 1000 ms debounce. The Buy
     * Chips button sets it 2000 ms ahead, which blocks table selection for about 3000 ms.
     */
    public long lastItemClickTime;
    /**
     * Debounce timestamp for onClick, kept apart from lastItemClickTime so the close button and
     * row taps do not block each other.
     */
    public long lastButtonClickTime;

    /**
     * Passed to sendPlayTableType as the game type. Both the constructor and onCreate set it to
     * "solo".
     */
    public String gameType;

    /**
     * Set in onDestroy. release does nothing once more than 8000 ms have passed since this time.
     */
    public long detachStartTime;

    public DisplayScaler screenMetrics = DisplayScaler.getInstance();

    /**
     * Starts both debounce timestamps at 0, so the first click is never rejected, because
     * elapsedRealtime is far above 1000 by then.
     */
    public PlayOnTable() {
        PreferenceManager.getSoloMode();
        gameType = "solo";
        boolean[][] grid = new boolean[10][10];

        lastItemClickTime = 0;
        lastButtonClickTime = 0;
        detachStartTime = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_on_table);

        // Reuses the background bitmap from the shared preloader instead of decoding it again for
        // this screen.
        ImageView imageView = (ImageView) findViewById(R.id.background_image);
        PreloaderBitmapLoader instance = PreloaderBitmapLoader.getInstance(getApplicationContext());
        Bitmap background = instance.getBackgroundBitmap(getApplicationContext());
        imageView.setImageBitmap(background);

        // Keeps the display awake while this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tableLoader = new LoadingDialog(this, this.tableLoader);

        this.soundPlayer = SoundManager.getInstance(getApplicationContext());

        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        TextView title = (TextView) findViewById(R.id.title);
        ImageView close = (ImageView) findViewById(R.id.close);
        LinearLayout mainLinear = (LinearLayout) findViewById(R.id.main_linear);
        LinearLayout secondLinear = (LinearLayout) findViewById(R.id.second_linear);
        tableList = (ListView) findViewById(R.id.table_list);
        LinearLayout headerLinear2 = (LinearLayout) findViewById(R.id.header_linear);
        ImageView horizontalLine = (ImageView) findViewById(R.id.horizontal_line);
        ImageView horizontalLine2 = (ImageView) findViewById(R.id.line2);
        int i = 0;

        // The three header labels are looked up by the names t1, t2 and t3. If the layout lacks
        // one of them, getIdentifier returns 0, findViewById gives null, and the setTextSize loop
        // below throws.
        final TextView[] textView = new TextView[3];

        for (i = 0; i < textView.length; i++) {
            Resources resources = getResources();
            StringBuilder sb = new StringBuilder();
            sb.append("t");
            int tLabelValue = i + 1;
            sb.append(tLabelValue);
            String name = sb.toString();
            int idx = resources.getIdentifier(name, "id", getPackageName());
            textView[i] = (TextView) findViewById(idx);
        }

        close.setOnClickListener(this);

        // Text sizes are given in raw pixels from DisplayScaler.scaleToWidth, so they follow the
        // scaler's width rather than the user's font-scale setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(50));
        
        for (int j = 0; j < textView.length; j++) {
            textView[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(25));
        }

        Typeface appTypeface = FontLoader.getTypeface();
        title.setTypeface(appTypeface);

        for (int j = 0; j < textView.length; j++) {
            textView[j].setTypeface(FontLoader.getTypeface());
        }

        // The close button is 84/1280 of the design width and keeps an 84:83 shape. For a design
        // width of 1920 it is 126 wide and 126*83/84 = 124 tall after integer division.
        LayoutParams layoutParams = new LayoutParams(
                screenMetrics.designWidth * 84 / 1280,
                screenMetrics.designWidth * 84 / 1280 * 83 / 84,
                Gravity.TOP | Gravity.RIGHT
        );
        layoutParams.rightMargin = screenMetrics.designWidth * 18 / 1280;
        layoutParams.topMargin = screenMetrics.designHeight * 14 / 720;
        close.setLayoutParams(layoutParams);

        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL
        );
        titleParams.topMargin = screenMetrics.designHeight * 17 / 720;
        title.setLayoutParams(titleParams);

        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL
        );
        layoutParams2.topMargin = screenMetrics.designHeight * 135 / 720;
        mainLinear.setLayoutParams(layoutParams2);

        int designWidth = screenMetrics.designWidth * 177 / 1280;
        int innerWidth = designWidth * 8 / 177;
        new LinearLayout.LayoutParams(designWidth, innerWidth).topMargin = innerWidth;
        int screenWidth = screenMetrics.designWidth * 136 / 1280;
        int screenHeight = screenWidth * 67 / 136;
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        buttonLayoutParams.topMargin = screenMetrics.designHeight * 12 / 720;
        // The divider and the list share a width of 770/1280 of the design width. The divider is
        // 2/770 of that tall, so at a width of 1280 it is 770x2.
        int dividerWidth = screenMetrics.designWidth * 770 / 1280;
        int dividerHeight = dividerWidth * 2 / 770;
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dividerWidth, dividerHeight);
        dividerParams.topMargin = screenMetrics.designHeight * 12 / 720;
        horizontalLine2.setLayoutParams(dividerParams);
        // The list gets 468/720 of the design height and weight 1 inside its LinearLayout.
        int i4 = screenMetrics.designHeight * 468 / 720;
        LinearLayout.LayoutParams param9 = new LinearLayout.LayoutParams(dividerWidth, i4, 1.0F);
        tableList.setLayoutParams(param9);
        secondLinear.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));

        // These edit the params objects the inflated layout already holds, so no setLayoutParams
        // call is made; this relies on running before the first layout pass.
        FrameLayout.LayoutParams outerParams = (FrameLayout.LayoutParams) horizontalLine.getLayoutParams();
        int lineWidth = screenMetrics.designWidth * 543 / 1280;
        outerParams.height = lineWidth * 30 / 543;
        outerParams.width = lineWidth;
        outerParams.topMargin = screenMetrics.designHeight * 67 / 720;
        // The header margins mirror the row layout in getView. On the left, 30*2 matches the index
        // cell's 30/1280 width plus its 30/1280 right margin. On the right, 150/1280 plus a sixth
        // matches the select button's width plus its left margin, so the header columns line up
        // over the rows.
        int headerLeft = screenMetrics.designWidth * 30 / 1280 * 2;
        int screenWidth4 = screenMetrics.designWidth * 150 / 1280;
        int headerRight = screenWidth4 + screenWidth4 / 6;
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) headerLinear2.getLayoutParams();
        layoutParams5.rightMargin = headerRight;
        layoutParams5.leftMargin = headerLeft;

        // PlayOnTableHandler is the Handler's Callback, so every message sent to messageHandler is
        // handled there.
        messageHandler = new Handler(new PlayOnTableHandler(this));

        PreferenceManager.getSoloMode();
        // Sets the shared table code to "solo" so it matches gameType for later requests.
        PreferenceManager.tableCode = "solo";
        gameType = "solo";

        Handler handler2 = messageHandler;
        LoadingDialog loadingDialog = this.tableLoader;

        // When cached table data exists, it is posted as message 1041 and no request is made.
        // Otherwise the loader is shown and the table types are fetched with the arguments 0, 1
        // and "solo".
        if (AppConfig.mtiData.length() > 0) {
            Message message = new Message();
            message.what = 1041;
            message.obj = AppConfig.mtiData;
            if (handler2 != null) {
                handler2.sendMessage(message);
            }
        } else {
            loadingDialog.show();
            PreferenceManager.getSoloMode();
            ApiRequests.requestTableTypes(0, 1, "solo");
        }
    }

    /**
     * Expects JSON such as
     * {"err":false,"data":[{"bv":"100","count":"5","mc":"1000","_id":"a","name":"X"}]}, which
     * gives one row with boot_value "100". When "err" is true, tableData is left as it was, but a
     * new adapter is still set. If a key is missing part way through, the exception skips
     * setAdapter, and tableData keeps only the rows parsed before the failing one.
     */
    public final void populateTable(String numArg) {
        try {
            JSONObject par3 = new JSONObject(numArg);
            if (!par3.getBoolean("err")) {
                JSONArray tmpArray = par3.getJSONArray("data");
                tableData.clear();

                for (int i = 0; i < tmpArray.length(); ++i) {
                    JSONObject tmpObj = tmpArray.getJSONObject(i);
                    HashMap<String, String> tmpMap = new HashMap<String, String>();
                    tmpMap.put("boot_value", tmpObj.getString("bv"));
                    tmpMap.put("count", tmpObj.getString("count"));
                    tmpMap.put("max_chip", tmpObj.getString("mc"));
                    tmpMap.put("_id", tmpObj.getString("_id"));
                    tmpMap.put("name", tmpObj.getString("name"));
                    tableData.add(tmpMap);
                }
            }

            TableAdapter tmpAdapter = new TableAdapter(tableData);
            tableList.setAdapter(tmpAdapter);
        } catch (Exception tmpException) {
            tmpException.printStackTrace();
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to tableData
     * show up here.
     */
    public class TableAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> items;

        public class ItemViewHolder {
            public ImageView chipsImage;
            public TextView countView;
            public TextView indexView;
            public TextView nameView;
            public Button selectButton;
            public LinearLayout mainLayout;
            public TextView valueView;
        }

        public TableAdapter(ArrayList<HashMap<String, String>> itemList) {
            items = itemList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int idx) {
            return idx;
        }

        @Override
        public long getItemId(int idx) {
            return idx;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ItemViewHolder viewHolder;

            // Sizes, fonts and the holder are set up only when a row view is first inflated.
            // Recycled views reuse the holder stored in their tag and skip this work.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.play_on_table_list_item, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main_linear);
                viewHolder.indexView = (TextView) convertView.findViewById(R.id.index);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.valueView = (TextView) convertView.findViewById(R.id.value);
                viewHolder.chipsImage = (ImageView) convertView.findViewById(R.id.user_chips_img);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
                viewHolder.selectButton = (Button) convertView.findViewById(R.id.select);
                // Each row is 75/720 of the design height; the select button below is 63/720 tall
                // with a top margin of 2/720, which fits inside it.
                LayoutParams param1 = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        screenMetrics.designHeight * 75 / 720
                );
                viewHolder.mainLayout.setLayoutParams(param1);
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                        screenMetrics.designWidth * 30 / 1280,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                param2.rightMargin = screenMetrics.designWidth * 30 / 1280;
                viewHolder.indexView.setLayoutParams(param2);
                LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
                        screenMetrics.designWidth * 150 / 1280,
                        screenMetrics.designHeight * 63 / 720
                );
                param3.leftMargin = screenMetrics.designWidth * 150 / 1280 / 6;
                param3.topMargin = screenMetrics.designHeight * 2 / 720;
                viewHolder.selectButton.setLayoutParams(param3);
                LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams) viewHolder.valueView.getLayoutParams();
                param4.width = screenMetrics.designWidth * 125 / 1280;
                LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams) viewHolder.chipsImage.getLayoutParams();
                int dimension = screenMetrics.designWidth * 23 / 1280;
                param5.height = dimension;
                param5.width = dimension;
                param5.topMargin = screenMetrics.designHeight * 4 / 720;
                viewHolder.indexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(25));
                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(25));
                viewHolder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(25));
                viewHolder.selectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(25));
                viewHolder.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(25));
                Typeface appTypeface = FontLoader.getTypeface();
                viewHolder.indexView.setTypeface(appTypeface);
                viewHolder.nameView.setTypeface(FontLoader.getTypeface());
                viewHolder.valueView.setTypeface(FontLoader.getTypeface());
                viewHolder.selectButton.setTypeface(FontLoader.getTypeface());
                viewHolder.countView.setTypeface(FontLoader.getTypeface());
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // The index cell is blanked on every bind, so a recycled view never keeps old text
            // there.
            viewHolder.indexView.setText("");

            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(items.get(position).get("name"));
            viewHolder.nameView.setText("" + sb.toString());

            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            String value = PreferenceManager.formatNumberString(items.get(position).get("boot_value"));
            sb2.append(value);
            viewHolder.valueView.setText("" + sb2.toString());

            StringBuilder sb3 = new StringBuilder();
            sb3.append("");
            String count = PreferenceManager.formatNumberString(items.get(position).get("count"));
            sb3.append(count);
            viewHolder.countView.setText("" + sb3.toString());

            // Both listeners are set again on every bind because a recycled view may now stand for
            // a different position; the final position captured here is the one startGame
            // receives.
            viewHolder.selectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewPosition = position;
                    startGame(viewPosition);
                }
            });
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewPosition = position;
                    startGame(viewPosition);
                }
            });

            // The wave animation restarts on each bind, so rows animate again whenever scrolling
            // recycles them into view.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wave);
            animation.setStartOffset(50);
            convertView.startAnimation(animation);

            return convertView;
        }
    }

    /**
     * Ignores calls that come within 1000 ms of the last accepted one. Because the row and its
     * button both call this, one tap cannot start two requests. num must be a valid index into
     * tableData.
     */
    public final void startGame(int num) {
        if (SystemClock.elapsedRealtime() - lastItemClickTime < 1000) {
            return;
        }
        lastItemClickTime = SystemClock.elapsedRealtime();
        soundPlayer.playButtonClick();
        tableLoader.show();

        ApiRequests.sendPlayTableType(tableData.get(num).get("_id"), 0, 1, gameType);
    }

    /**
     * On the first call the dialog is built and then always shown. On later calls it is shown only
     * if the activity is not finishing, is not destroyed and the dialog is not already showing.
     * isDestroyed exists only from API 17, hence the separate branch. Any exception here cancels
     * the show.
     */
    public final void showAlert(String title, String message, String buttonText) {
        boolean eligibleForShow = true;
        try {
            if (alertDialog == null) {
                alertDialog = new Dialog(this, R.style.Theme_Transparent);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.alert_dialog);
                alertDialog.setCancelable(false);
            } else if (android.os.Build.VERSION.SDK_INT >= 17) {
                eligibleForShow = (isFinishing() || isDestroyed() || alertDialog.isShowing()) ? false : true;
            } else {
                eligibleForShow = (isFinishing() || alertDialog.isShowing()) ? false : true;
            }
        } catch (Exception tmpException) {
            tmpException.printStackTrace();
            eligibleForShow = false;
        }

        // All views in the dialog are sized, styled and filled again on every show, because the
        // same dialog is reused with new text.
        if (eligibleForShow) {
            ImageView backgroundView = (ImageView) alertDialog.findViewById(R.id.background_image);
            PreloaderBitmapLoader loaderInstance = PreloaderBitmapLoader.getInstance(getApplicationContext());
            Bitmap background = loaderInstance.getBackgroundBitmap(getApplicationContext());
            backgroundView.setImageBitmap(background);
            FrameLayout mainFrame = (FrameLayout) alertDialog.findViewById(R.id.main_frame);
            LinearLayout mainLinear = (LinearLayout) alertDialog.findViewById(R.id.main_linear);
            TextView titleView = (TextView) alertDialog.findViewById(R.id.title);
            ImageView horizontalLine = (ImageView) alertDialog.findViewById(R.id.line);
            TextView messageView = (TextView) alertDialog.findViewById(R.id.message);
            Button noButton = (Button) alertDialog.findViewById(R.id.button1);
            Button yesButton = (Button) alertDialog.findViewById(R.id.button2);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(40));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(30));
            noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(30));
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenMetrics.scaleToWidth(30));
            titleView.setTypeface(FontLoader.getTypeface());
            Typeface appTypeface = FontLoader.getTypeface();
            messageView.setTypeface(appTypeface);
            Typeface appTypeface2 = FontLoader.getTypeface();
            noButton.setTypeface(appTypeface2);
            Typeface appTypeface3 = FontLoader.getTypeface();
            yesButton.setTypeface(appTypeface3);

            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(title);
            titleView.setText("" + sb.toString());
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            sb2.append(message);
            messageView.setText("" + sb2.toString());
            StringBuilder sb3 = new StringBuilder();
            sb3.append("");
            sb3.append(buttonText);
            // The third argument labels the first button, which only dismisses the dialog. The
            // second button always reads "Buy Chips".
            noButton.setText("" + sb3.toString());
            StringBuilder sb4 = new StringBuilder();
            sb4.append("");
            sb4.append("Buy Chips");
            yesButton.setText("" + sb4.toString());
            yesButton.setVisibility(View.VISIBLE);

            // The frame takes the full design size; multiplying by 1280/1280 and 720/720 leaves
            // both values unchanged.
            int screenWidth = screenMetrics.designWidth * 1280 / 1280;
            int screenHeight = screenMetrics.designHeight * 720 / 720;
            mainFrame.setLayoutParams(new LayoutParams(screenWidth, screenHeight, Gravity.CENTER));

            int layoutWidth = screenMetrics.designWidth * 650 / 1280;
            mainLinear.setLayoutParams(new LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            int screenWidth2 = screenMetrics.designWidth * 543 / 1280;
            int layoutHeight = screenWidth2 * 30 / 543;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth2, layoutHeight);
            layoutParams.bottomMargin = layoutHeight;
            layoutParams.topMargin = layoutHeight;
            horizontalLine.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams2.topMargin = screenMetrics.designHeight * 15 / 720;
            layoutParams2.bottomMargin = screenMetrics.designHeight * 15 / 720;
            messageView.setLayoutParams(layoutParams2);

            // Both buttons are 177/1280 of the design width, in a 177:77 shape. At a width of 1280
            // they are 177x77, with a top margin of 15 and a gap of 17 before the second button.
            int screenWidth3 = screenMetrics.designWidth * 177 / 1280;
            int innerWidth = screenWidth3 * 77 / 177;
            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(screenWidth3, innerWidth);
            ll2.topMargin = innerWidth / 5;
            noButton.setLayoutParams(ll2);
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(screenWidth3, innerWidth);
            margin.topMargin = ll2.topMargin;
            margin.leftMargin = screenWidth3 / 10;
            yesButton.setLayoutParams(margin);

            noButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View itemPosition) {
                    soundPlayer.playButtonClick();
                    PreferenceManager.dismissDialogSafely(alertDialog);
                }
            });

            yesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View itemPosition) {
                    // Moving the debounce time 2000 ms ahead keeps a row tap from starting a game
                    // while BuyChips is opening.
                    lastItemClickTime = SystemClock.elapsedRealtime() + 2000;
                    PreferenceManager.dismissDialogSafely(alertDialog);
                    soundPlayer.playButtonClick();
                    Intent intent = new Intent(PlayOnTable.this, BuyChips.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            });

            PreferenceManager.showDialogSafely(alertDialog);
        }
    }

    /**
     * Dismisses the dialog first so its window does not outlive the activity, and then strips
     * drawables from the main frame.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                PreferenceManager.dismissDialogSafely(alertDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Opens the 8000 ms window that release checks, so the recursive walk stops if it runs
            // past that limit.
            detachStartTime = SystemClock.elapsedRealtime();

            final FrameLayout mainFrame = (FrameLayout) findViewById(R.id.main_frame);
            release(mainFrame);
        } catch (Exception tmpException) {
            tmpException.printStackTrace();
        }
    }

    // Clears image and background resources of all child views, for at most 8 seconds after detaching began.
    public void release(ViewGroup parentView) {
        if (SystemClock.elapsedRealtime() - detachStartTime <= 8000) {
            if (parentView == null) {
                return;
            }
            for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
                View child = parentView.getChildAt(i);
                if (child instanceof ViewGroup) {
                    release((ViewGroup) child);
                } else if (child != null) {
                    try {
                        if (child instanceof ImageView) {
                            try {
                                ((ImageView) child).setImageResource(0);
                            } catch (Exception tmpException) {
                                tmpException.printStackTrace();
                            }
                        }
                        // Resource id 0 removes the background drawable. This runs for every
                        // non-group view, not just ImageViews.
                        child.setBackgroundResource(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Closes the screen with the same transition as the close button. super is not called because
     * finish already ends the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    /**
     * Each time this screen resumes, DisplayScaler's handler and SocketManager point back to this
     * activity, so incoming messages reach PlayOnTableHandler.
     */
    @Override
    public void onResume() {
        super.onResume();
        screenMetrics.handler = messageHandler;
        SocketManager.setActivity(this);
    }

    /**
     * Only the close view is handled here. The timestamp is recorded before the id check, so any
     * click through this listener starts the 1000 ms window.
     */
    @Override
    public void onClick(View viewId) {
        if (SystemClock.elapsedRealtime() - lastButtonClickTime < 1000) {
            return;
        }
        lastButtonClickTime = SystemClock.elapsedRealtime();
        if (viewId.getId() != R.id.close) {
            return;
        }
        soundPlayer.playButtonClick();
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }
}
