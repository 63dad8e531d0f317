/*
 * Shows a weekly contest leaderboard with three ranked slots, a row for the current user and tabs
 * for this week and last week. onCreate scales every view from fixed design units and creates one
 * Handler around WeeklyContestHandler. It stores that Handler in the static mainHandler and in
 * DisplayScaler.handler. It then posts the cached AppConfig.winDataObj to that Handler, or shows a
 * loading dialog and sends a network request. Tab clicks pass the stored thisWeekData or
 * lastWeekData to loadWeekData, which fills the slots. onDestroy drops pending messages, releases
 * the shared handler references only while they still point at this instance, and clears drawables
 * from the view tree.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.WeeklyContestHandler;
import app.cyranix.handlers.WeeklyContestImageListener;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener, so a single onClick handles the close button and both week
 * tabs by switching on the view id.
 */
public class WeeklyContest extends BaseActivity implements View.OnClickListener {
    /**
     * Static so it is reachable without an instance; onDestroy sets it to null only when it still
     * equals this instance's ownHandler, so a later instance's value is kept.
     */
    public static Handler mainHandler;
    /** The handler this screen made; a newer screen's handler in the shared fields stays. */
    private Handler ownHandler;
    /**
     * This class never assigns it; onDestroy dismisses it through
     * PreferenceManager.dismissDialogSafely only when it is non-null and showing.
     */
    public Dialog dialog;
    /**
     * Built once in onCreate and shared by the user's own picture and the three ranked pictures.
     */
    public DisplayImageOptions displayOptions;
    public DisplayScaler displayUtil;
    public boolean firstLoad = true;
    /**
     * Index 0 to 2 of these arrays matches the layout ids ending in 1 to 3, which the lookup loop
     * in onCreate resolves.
     */
    public FrameLayout[] frameLayouts;
    public FrameLayout[] ff = new FrameLayout[3];
    public TextView[] cup = new TextView[3];
    public ImageView[] chipIcon = new ImageView[3];
    public TextView[] cpText = new TextView[3];
    public ImageView[] line = new ImageView[2];
    public LoadingDialog netListener;
    public ProgressBar picLoader;
    public SoundManager contestHelper;
    public FrameLayout thisWeek;
    public FrameLayout userStatisticsFrame;
    public TextView tWeek;
    public TextView lWeek;
    public LinearLayout userLinear;
    public TextView chipsText;

    /**
     * Both start as empty objects with no "err" key, so loadWeekData on them throws inside its try
     * block and changes no view until they are replaced.
     */
    public JSONObject thisWeekData = new JSONObject();
    public JSONObject lastWeekData = new JSONObject();

    public LinearLayout[] layouts;
    public ImageView[] img;
    public TextView[] name;
    public ProgressBar[] picLoaders;
    public TextView[] bottomCup;
    public ImageView[] bottomLine;
    public ImageView[] bottomChipIcon;
    public TextView[] bottomCp;
    /**
     * Stays zero until onDestroy stamps it with elapsedRealtime, and recycleViews measures its
     * eight second window from this value.
     */
    public long destroyTime = 0l;

    /**
     * Runs before onCreate, so every three-slot array exists before the lookup loop writes into
     * it; layouts.length, which is 3, bounds both loops in onCreate.
     */
    public WeeklyContest() {
        TextView[] textViewArr = new TextView[3];
        this.name = textViewArr;
        ImageView[] imageViewArr = new ImageView[3];
        this.img = imageViewArr;
        this.picLoaders = new ProgressBar[3];
        this.bottomCup = new TextView[3];
        this.bottomLine = new ImageView[3];
        this.bottomChipIcon = new ImageView[3];
        this.bottomCp = new TextView[3];


        this.frameLayouts = new FrameLayout[3];
        this.displayUtil = DisplayScaler.getInstance();
        this.layouts = new LinearLayout[3];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Images get rounded corners with a radius scaled from 10 height units and are cached on
        // disk; with reset off, an image view keeps its earlier bitmap until the new one arrives.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.resetViewBeforeLoading(false);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.displayer(new RoundedBitmapDisplayer((int) this.displayUtil.scaleToHeight(10.0f)));
        this.displayOptions = optionsBuilder.build();
        // Must come before every findViewById below; otherwise each lookup would return null.
        setContentView(R.layout.weekly_contest);
        ((ImageView) findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
        // The display stays awake while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On first creation the field is still null here, so LoadingDialog receives null as its
        // second argument.
        this.netListener = new LoadingDialog(this, this.netListener);
        this.contestHelper = SoundManager.getInstance(getApplicationContext());


        LinearLayout[] linearLayouts = new LinearLayout[3];
        FrameLayout frameLayout;
        TextView title;
        ImageView close;
        LinearLayout mainLinear;
        LinearLayout contestLinear;
        ImageView userStatPatti;
        ImageView userImage;
        TextView userName;
        ImageView chspic1;
        FrameLayout bottomFrame;
        TextView note;


        frameLayout = findViewById(R.id.main_frame);
        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        mainLinear = findViewById(R.id.main_linear);
        this.thisWeek = findViewById(R.id.week_select_frame);
        this.tWeek = findViewById(R.id.this_week);
        this.lWeek = findViewById(R.id.last_week);
        this.tWeek.setTextColor(getResources().getColor(R.color.title_selected));
        this.lWeek.setTextColor(getResources().getColor(R.color.title_normal));
        contestLinear = findViewById(R.id.contest_linear);
        this.line[0] = findViewById(R.id.line1);
        this.line[1] = findViewById(R.id.line2);
        this.userStatisticsFrame = findViewById(R.id.user_statistics_frame);
        userStatPatti = findViewById(R.id.user_statistics_patti);
        this.userLinear = findViewById(R.id.user_linear);
        userImage = findViewById(R.id.user_image);
        this.picLoader = findViewById(R.id.pic_loader);
        userName = findViewById(R.id.name);
        chspic1 = findViewById(R.id.chips_icon);
        this.chipsText = findViewById(R.id.chips_text);
        bottomFrame = findViewById(R.id.bottom_frame);
        note = findViewById(R.id.note3);


        int i;
        // Resolves ids by name, for example "l1", "f1" and "user_image1" for slot 0, through
        // getIdentifier. A name with no matching resource yields id 0, so findViewById returns
        // null and the first setter called on that slot below throws.
        for (i = 0; i < this.layouts.length; i++) {
            int i2 = i + 1;
            this.layouts[i] = (LinearLayout) findViewById(getResources().getIdentifier("l" + i2, "id", getPackageName()));
            this.frameLayouts[i] = (FrameLayout) findViewById(getResources().getIdentifier("f" + i2, "id", getPackageName()));
            this.img[i] = (ImageView) findViewById(getResources().getIdentifier("user_image" + i2, "id", getPackageName()));
            this.picLoaders[i] = (ProgressBar) findViewById(getResources().getIdentifier("pic_loader" + i2, "id", getPackageName()));
            this.ff[i] = (FrameLayout) findViewById(getResources().getIdentifier("ff" + i2, "id", getPackageName()));
            this.cup[i] = (TextView) findViewById(getResources().getIdentifier("cup" + i2, "id", getPackageName()));
            this.name[i] = (TextView) findViewById(getResources().getIdentifier("name" + i2, "id", getPackageName()));
            this.chipIcon[i] = (ImageView) findViewById(getResources().getIdentifier("chips_icon" + i2, "id", getPackageName()));
            this.cpText[i] = (TextView) findViewById(getResources().getIdentifier("chips_text" + i2, "id", getPackageName()));
            linearLayouts[i] = (LinearLayout) findViewById(getResources().getIdentifier("bottom_linear" + i2, "id", getPackageName()));
            this.bottomCup[i] = (TextView) findViewById(getResources().getIdentifier("bottom_cup" + i2, "id", getPackageName()));
            this.bottomLine[i] = (ImageView) findViewById(getResources().getIdentifier("bottom_line" + i2, "id", getPackageName()));
            this.bottomChipIcon[i] = (ImageView) findViewById(getResources().getIdentifier("bottom_chips_icon" + i2, "id", getPackageName()));
            this.bottomCp[i] = (TextView) findViewById(getResources().getIdentifier("bottom_chips_text" + i2, "id", getPackageName()));
        }
        close.setOnClickListener(this);
        this.tWeek.setOnClickListener(this);
        this.lWeek.setOnClickListener(this);
        this.userLinear.setVisibility(View.VISIBLE);
        // The "" + concatenation turns a null name into the text "null" instead of throwing.
        userName.setText("" + PreferenceManager.shortenName(PreferenceManager.getUserName()));
        // The user's own picture uses the same rounded options; WeeklyContestImageListener
        // receives this activity.
        ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(PreferenceManager.getUserPicture()), userImage, this.displayOptions, new WeeklyContestImageListener(this));

        // The three bottom values come from the displayUtil fields fwwr, swwr and twwr; each is
        // turned into a string and then passed through formatCompactString.
        this.bottomCp[0].setText("" + PreferenceManager.formatCompactString("" + this.displayUtil.fwwr));
        this.bottomCp[1].setText("" + PreferenceManager.formatCompactString("" + this.displayUtil.swwr));
        this.bottomCp[2].setText("" + PreferenceManager.formatCompactString("" + this.displayUtil.twwr));
        // The unit is TypedValue.COMPLEX_UNIT_PX, so sizes are raw pixels already scaled to the
        // screen.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.displayUtil.scaleToHeight(50.0f));
        // The title scales from height, while tab text, names and chip counts scale from width, so
        // they grow with the two screen dimensions separately.
        this.tWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(30.0f));
        this.lWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(30.0f));
        userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(28.0f));
        this.chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(28.0f));
        title.setTypeface(FontLoader.getTypeface(), 1);
        this.tWeek.setTypeface(FontLoader.getTypeface());
        this.lWeek.setTypeface(FontLoader.getTypeface());
        userName.setTypeface(FontLoader.getTypeface(), 1);
        this.chipsText.setTypeface(FontLoader.getTypeface(), 1);
        // Applies the same width-scaled size and font style to each of the three slots; cup text
        // sizes are set after the loop.
        for (i = 0; i < this.layouts.length; i++) {
            this.name[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(28.0f));
            this.cpText[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(28.0f));
            this.bottomCup[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(30.0f));
            this.bottomCp[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(28.0f));
            this.cup[i].setTypeface(FontLoader.getTypeface(), 1);
            this.name[i].setTypeface(FontLoader.getTypeface(), 1);
            this.cpText[i].setTypeface(FontLoader.getTypeface(), 1);
            this.bottomCup[i].setTypeface(FontLoader.getTypeface(), 1);
            this.bottomCp[i].setTypeface(FontLoader.getTypeface(), 1);
        }
        this.cup[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(20.0f));
        this.cup[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(20.0f));
        this.cup[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(20.0f));


        // The 84 and 83 passed to the constructor are overwritten at once. Width is 84 of 1280
        // design units, and height keeps the 84:83 ratio. With designWidth 1920, width is
        // 1920*84/1280 = 126 and height is 126*83/84 = 124 after integer division.
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(84, 83);
        backParams.width = (this.displayUtil.designWidth * 84) / 1280;
        backParams.height = (backParams.width * 83) / 84;
        backParams.gravity = 53;
        // Horizontal margins scale against 1280 design width and vertical margins against 720
        // design height; this split holds for every value in this method.
        backParams.rightMargin = (this.displayUtil.designWidth * 18) / 1280;
        backParams.topMargin = (this.displayUtil.designHeight * 14) / 720;
        close.setLayoutParams(backParams);
        FrameLayout.LayoutParams bodyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.gravity = 49;
        bodyParams.topMargin = (this.displayUtil.designHeight * 18) / 720;
        title.setLayoutParams(bodyParams);


        bodyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.gravity = 49;
        bodyParams.topMargin = (this.displayUtil.designHeight * 63) / 720;
        mainLinear.setLayoutParams(bodyParams);


        // The width passed to the constructor is set again just below. Height keeps a 90:685 ratio
        // to it. With designWidth 1920, width is 1027, height is 1027*90/685 = 134, and the bottom
        // padding is 134*16/90 = 23.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((this.displayUtil.designWidth * 685) / 1280, ViewGroup.LayoutParams.WRAP_CONTENT);

        llp.width = (this.displayUtil.designWidth * 685) / 1280;
        llp.height = (llp.width * 90) / 685;
        llp.topMargin = (this.displayUtil.designHeight * 10) / 720;
        llp.bottomMargin = (this.displayUtil.designHeight * 10) / 720;
        this.thisWeek.setLayoutParams(llp);
        this.thisWeek.setPadding((this.displayUtil.designWidth * 100) / 1280, 0, (this.displayUtil.designWidth * 93) / 1280, (llp.height * 16) / 90);
        bodyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The two tabs sit at opposite ends of the selector frame, each 45 width units in from its
        // edge, and are vertically centred.
        bodyParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        bodyParams.leftMargin = (this.displayUtil.designWidth * 45) / 1280;
        this.tWeek.setLayoutParams(bodyParams);
        bodyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bodyParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        bodyParams.rightMargin = (this.displayUtil.designWidth * 45) / 1280;
        this.lWeek.setLayoutParams(bodyParams);


        // A single LayoutParams object is shared by all three slot frames, each a square 176 width
        // units on a side; changing this object later affects all three.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams((this.displayUtil.designWidth * 176) / 1280, (this.displayUtil.designWidth * 176) / 1280);


        this.frameLayouts[0].setLayoutParams(frameParams);
        this.frameLayouts[1].setLayoutParams(frameParams);
        this.frameLayouts[2].setLayoutParams(frameParams);
        // Each picture fills its slot frame exactly, using the same 176-unit square.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((this.displayUtil.designWidth * 176) / 1280, (this.displayUtil.designWidth * 176) / 1280);


        this.img[0].setLayoutParams(imgParams);
        this.img[1].setLayoutParams(imgParams);
        this.img[2].setLayoutParams(imgParams);
        // Padding of 65 on every side of the 176 square leaves the spinner about 46 width units
        // wide, centred over the picture.
        this.picLoaders[0].setPadding((this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280);
        this.picLoaders[1].setPadding((this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280);
        this.picLoaders[2].setPadding((this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280, (this.displayUtil.designWidth * 65) / 1280);
        // Divider height is 208 of 720 height units, and its width is 2/208 of that computed
        // height, so the order of integer division matters. At designHeight 720 this gives 2 by
        // 208; at 1080 the height is 312 and the width is 312*2/208 = 3.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams((this.displayUtil.designHeight * 208) / 720 * 2 / 208, (this.displayUtil.designHeight * 208) / 720);
        lineParams.leftMargin = (this.displayUtil.designWidth * 17) / 1280;
        lineParams.rightMargin = (this.displayUtil.designWidth * 17) / 1280;
        this.line[0].setLayoutParams(lineParams);
        this.line[1].setLayoutParams(lineParams);


        // Badge frames shrink by rank: 66, 57 and 50 width units square for slots 0, 1 and 2.
        FrameLayout.LayoutParams llf = new FrameLayout.LayoutParams((this.displayUtil.designWidth * 66) / 1280, (this.displayUtil.designWidth * 66) / 1280, 53);
        this.ff[0].setLayoutParams(llf);
        llf = new FrameLayout.LayoutParams((this.displayUtil.designWidth * 57) / 1280, (this.displayUtil.designWidth * 57) / 1280, 53);
        this.ff[1].setLayoutParams(llf);
        llf = new FrameLayout.LayoutParams((this.displayUtil.designWidth * 50) / 1280, (this.displayUtil.designWidth * 50) / 1280, 53);
        this.ff[2].setLayoutParams(llf);

        // Each cup is 45 width units wide with a 45:40 height ratio, giving 45 by 40 at
        // designWidth 1280; each slot gets its own params object with equal values.
        llf = new FrameLayout.LayoutParams((this.displayUtil.designWidth * 45) / 1280, (this.displayUtil.designWidth * 45) / 1280 * 40 / 45, Gravity.CENTER);
        this.cup[0].setLayoutParams(llf);

        llf = new FrameLayout.LayoutParams((this.displayUtil.designWidth * 45) / 1280, (this.displayUtil.designWidth * 45) / 1280 * 40 / 45, Gravity.CENTER);
        this.cup[1].setLayoutParams(llf);
        llf = new FrameLayout.LayoutParams((this.displayUtil.designWidth * 45) / 1280, (this.displayUtil.designWidth * 45) / 1280 * 40 / 45, Gravity.CENTER);
        this.cup[2].setLayoutParams(llf);
        // One object gives all three names the same top and bottom margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (this.displayUtil.designHeight * 17) / 720;
        lp.bottomMargin = (this.displayUtil.designHeight * 10) / 720;
        this.name[0].setLayoutParams(lp);
        this.name[1].setLayoutParams(lp);
        this.name[2].setLayoutParams(lp);
        // Chip icons are 25-unit squares with a right margin of one third of that width, which is
        // 8 at designWidth 1280. The same object also sizes the user's own chips icon, chspic1.
        lp = new LinearLayout.LayoutParams((this.displayUtil.designWidth * 25) / 1280, (this.displayUtil.designWidth * 25) / 1280 * 25 / 25);
        lp.rightMargin = ((this.displayUtil.designWidth * 25) / 1280) / 3;
        lp.topMargin = (this.displayUtil.designHeight * 3) / 720;
        this.chipIcon[0].setLayoutParams(lp);
        this.chipIcon[1].setLayoutParams(lp);
        this.chipIcon[2].setLayoutParams(lp);
        chspic1.setLayoutParams(lp);
        // The user's avatar is an 80-unit square; its right margin comes from scaleToWidth(15)
        // truncated to int.
        imgParams = new RelativeLayout.LayoutParams((this.displayUtil.designWidth * 80) / 1280, (this.displayUtil.designWidth * 80) / 1280);
        imgParams.rightMargin = (int) this.displayUtil.scaleToWidth(15.0f);
        userImage.setLayoutParams(imgParams);
        // Padding of 15 on each side leaves the avatar spinner 50 units wide inside the 80-unit
        // avatar.
        this.picLoader.setPadding((this.displayUtil.designWidth * 15) / 1280, (this.displayUtil.designWidth * 15) / 1280, (this.displayUtil.designWidth * 15) / 1280, (this.displayUtil.designWidth * 15) / 1280);
        // The user row is 235 by 80 width units, and 17 is passed as its gravity.
        FrameLayout.LayoutParams llp_user = new FrameLayout.LayoutParams((this.displayUtil.designWidth * 235) / 1280, (this.displayUtil.designWidth * 80) / 1280, 17);
        this.userLinear.setLayoutParams(llp_user);


        LinearLayout.LayoutParams llayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llayout.topMargin = (this.displayUtil.designHeight * 15) / 720;
        llayout.bottomMargin = (this.displayUtil.designHeight * 10) / 720;
        this.userStatisticsFrame.setLayoutParams(llayout);

        // The statistics stripe is 860 width units wide with a 34:860 height ratio, which gives 34
        // at designWidth 1280.
        FrameLayout.LayoutParams fprams = new FrameLayout.LayoutParams((this.displayUtil.designWidth * 860) / 1280, (this.displayUtil.designWidth * 860) / 1280 * 34 / 860, Gravity.CENTER);
        userStatPatti.setLayoutParams(fprams);

        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams((this.displayUtil.designWidth * 615) / 1280, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomFrame.setLayoutParams(llp2);
        // Bottom cups are 67 width units wide with a 67:60 ratio, 67 by 60 at designWidth 1280.
        LinearLayout.LayoutParams scuup = new LinearLayout.LayoutParams((this.displayUtil.designWidth * 67) / 1280, (this.displayUtil.designWidth * 67) / 1280 * 60 / 67);
        this.bottomCup[0].setLayoutParams(scuup);
        this.bottomCup[1].setLayoutParams(scuup);
        this.bottomCup[2].setLayoutParams(scuup);
        // Line height is 2/160 of its width, and the top and bottom margins are each twice that
        // height. At designWidth 1280 this gives 160 by 2 with 4 above and below; at 1920 it gives
        // 240 by 3 with 6.
        scuup = new LinearLayout.LayoutParams((this.displayUtil.designWidth * 160) / 1280, (this.displayUtil.designWidth * 160) / 1280 * 2 / 160);
        scuup.topMargin = ((this.displayUtil.designWidth * 160) / 1280 * 2 / 160) * 2;
        scuup.bottomMargin = ((this.displayUtil.designWidth * 160) / 1280 * 2 / 160) * 2;
        this.bottomLine[0].setLayoutParams(scuup);
        this.bottomLine[1].setLayoutParams(scuup);
        this.bottomLine[2].setLayoutParams(scuup);
        // Bottom chip icons are 23 by 22 units, with a right margin of a sixth of the width, which
        // is 3 at designWidth 1280.
        scuup = new LinearLayout.LayoutParams((this.displayUtil.designWidth * 23) / 1280, (this.displayUtil.designWidth * 23) / 1280 * 22 / 23);
        scuup.rightMargin = ((this.displayUtil.designWidth * 23) / 1280) / 6;
        scuup.topMargin = (this.displayUtil.designHeight * 3) / 720;
        this.bottomChipIcon[0].setLayoutParams(scuup);
        this.bottomChipIcon[1].setLayoutParams(scuup);
        this.bottomChipIcon[2].setLayoutParams(scuup);
        // The -2 arguments equal ViewGroup.LayoutParams.WRAP_CONTENT, so the note keeps its
        // natural size and only the last margin of 10 is non-zero.
        this.displayUtil.applySizeAndMargin(note, -2, -2, 0.0f, 0.0f, 0.0f, 10.0f);
        note.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.displayUtil.scaleToWidth(28.0f));
        note.setTypeface(FontLoader.getTypeface());


        // onCreate runs on the main thread, so the Handler binds to the main looper. ownHandler
        // keeps this instance so onDestroy can tell whether the shared fields still refer to it.
        mainHandler = ownHandler = new Handler(new WeeklyContestHandler(this));
        this.displayUtil.handler = mainHandler;
        SocketManager.setActivity(this);
        Handler handler = mainHandler;
        LoadingDialog net = this.netListener;
        // When AppConfig.winDataObj has at least one key, it is posted as message 1079.
        // sendMessage only queues it, so WeeklyContestHandler processes it after onCreate returns.
        // Otherwise the loading dialog is shown and requestWinnerList is called with "cw".
        if (AppConfig.winDataObj.length() > 0) {
            Message message = new Message();
            message.what = 1079;
            message.obj = AppConfig.winDataObj;
            // handler was assigned a new Handler just above, so this check always passes here.
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else {
            net.show();
            ApiRequests.requestWinnerList("cw");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume this reapplies what onCreate set: displayUtil.handler takes the current
        // value of the static mainHandler, and SocketManager receives this activity again.
        this.displayUtil.handler = mainHandler;
        SocketManager.setActivity(this);
    }

    @Override
    public void onBackPressed() {

        // overridePendingTransition applies to the finish requested just before it, so the two
        // calls stay in this order.
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the superclass; this screen handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clicks on ids other than the three below return with no effect.
        switch (v.getId()) {
            case R.id.close:
                contestHelper.playButtonClick();
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                return;
            case R.id.last_week:
                contestHelper.playButtonClick();
                // For last week, the selector background switches, the statistics stripe appears
                // and the user row becomes INVISIBLE, which keeps its space. The slots are then
                // refilled from lastWeekData and the tab colours swap.
                this.thisWeek.setBackgroundResource(R.drawable.message_right);
                this.userStatisticsFrame.setVisibility(View.VISIBLE);
                this.userLinear.setVisibility(View.INVISIBLE);
                loadWeekData(this.lastWeekData);
                this.lWeek.setTextColor(getResources().getColor(R.color.title_selected));
                this.tWeek.setTextColor(getResources().getColor(R.color.title_normal));
                return;
            case R.id.this_week:
                contestHelper.playButtonClick();
                // For this week, the user row shows again, the slots are refilled from
                // thisWeekData, and the colours swap back; the statistics stripe's visibility is
                // left unchanged.
                this.thisWeek.setBackgroundResource(R.drawable.message_left);
                this.userLinear.setVisibility(View.VISIBLE);
                loadWeekData(this.thisWeekData);
                this.tWeek.setTextColor(getResources().getColor(R.color.title_selected));
                this.lWeek.setTextColor(getResources().getColor(R.color.title_normal));
                return;
            default:
                return;
        }
    }

    /**
     * Expects an object with "err" false and a "data" array whose entries hold "un", "wc" and
     * "pp". Entries 0 to 2 fill the three slots, and every later entry overwrites chipsText, so
     * the last one wins. With five entries, slots show entries 0 to 2 and chipsText shows the "wc"
     * of entry 4. With fewer than three entries, the remaining slots keep their earlier text and
     * images. When "err" is true the screen finishes; a missing key throws, the exception is
     * printed, and views set before the throw stay.
     */
    public final void loadWeekData(JSONObject weekData) {
        try {
            if (!weekData.getBoolean("err")) {
                JSONArray data = weekData.getJSONArray("data");
                for (int j = 0; j < data.length(); j++) {
                    JSONObject userObj = data.getJSONObject(j);
                    if (j <= 2) {
                        this.name[j].setText("" + PreferenceManager.shortenName("" + userObj.getString("un")));
                        this.cpText[j].setText("" + PreferenceManager.formatCompactCount(userObj.getLong("wc")));
                        // A final copy of j lets each anonymous listener capture the slot it was
                        // created for, not the loop variable.
                        final int index = j;
                        // The slot's spinner shows when loading starts and hides on failure,
                        // cancellation or completion, so it never stays visible after a finished
                        // load.
                        ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl("" + userObj.getString("pp")), this.img[j], this.displayOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                WeeklyContest.this.picLoaders[index].setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                WeeklyContest.this.picLoaders[index].setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                WeeklyContest.this.picLoaders[index].setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                WeeklyContest.this.picLoaders[index].setVisibility(View.GONE);
                            }
                        });
                    }
                    if (j > 2) {
                        this.chipsText.setText("" + PreferenceManager.formatCompactCount(userObj.getLong("wc")));
                    }
                }
                return;
            }
            finish();
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages discards a queued message 1079 that
        // WeeklyContestHandler has not yet processed. The two shared fields are cleared only if
        // they still hold this instance's handler.
        if (ownHandler != null) {
            ownHandler.removeCallbacksAndMessages(null);
            if (this.displayUtil.handler == ownHandler) {
                this.displayUtil.handler = null;
            }
            if (mainHandler == ownHandler) {
                mainHandler = null;
            }
        }
        try {
            // Dismissal goes through PreferenceManager.dismissDialogSafely, and any exception is
            // printed so the teardown below still runs.
            if (this.dialog != null && this.dialog.isShowing()) {
                PreferenceManager.dismissDialogSafely(this.dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // destroyTime is stamped immediately before recycleViews, so that method's eight
            // second check passes for this call.
            this.destroyTime = SystemClock.elapsedRealtime();
            recycleViews((ViewGroup) findViewById(R.id.main_frame));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Clears image and background drawables of the view tree, only within 8 seconds of destruction.
    public void recycleViews(ViewGroup layout) {
        // Before onDestroy, destroyTime is zero, so the difference equals milliseconds since boot
        // and exceeds 8000 except in the first eight seconds after boot; the walk then returns at
        // once.
        if (SystemClock.elapsedRealtime() - this.destroyTime > 8000) {
            return;
        }
        // A null root, for example when main_frame is not found, ends the walk.
        if (layout == null) {
            return;
        }
        // Children are visited from last to first, and nested groups are handled recursively
        // before the loop moves on.
        for (int index = layout.getChildCount() - 1; index >= 0; index--) {
            View view = layout.getChildAt(index);
            if (view instanceof ViewGroup) {
                recycleViews((ViewGroup) view);
            } else if (view != null) {
                try {
                    // A resource id of 0 leaves the ImageView with no drawable. Its own try block
                    // ensures a failure here still allows the background to be cleared below.
                    if (view instanceof ImageView) {
                        try {
                            ((ImageView) view).setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A resource id of 0 removes the view's background drawable; exceptions are
                    // printed so the walk continues with the next child.
                    view.setBackgroundResource(0);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
