/*
 * Builds a three-tab VIP screen (status, benefits grid, FAQ) and fills it from JSON strings held
 * in AppConfig. onCreate inflates the layout and reads the starting tab from the intent extra
 * "Type". It then calls initViews, which looks up and scales the views through DisplayScaler and
 * applies that tab with selectTab. Next it parses the player's level, the current benefit
 * percentages and the per-level list, filling five ArrayLists. Only after that do layoutBenefits
 * and layoutTierMarkers build the benefits grid and column markers, so both depend on vipLevel and
 * those lists already being set. The badge animators started in onCreate are stopped in onDestroy.
 */
package com.welritia.cyranix;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import app.cyranix.handlers.ThumbPreDrawListener;
import app.cyranix.handlers.VipCenterThumbListener;
import app.cyranix.handlers.BaseActivity;
import app.network.AppConfig;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the three tab labels and the close button; onClick
 * compares the tabs by reference and the close button by id.
 */
public class VipCenter extends BaseActivity implements View.OnClickListener {
    /**
     * Per-level "target" values, appended in the order of the levels JSON array;
     * buildBenefitColumn shows entry i-1 in cell i of row 0, and a 0 entry shows as "-".
     */
    public ArrayList<Integer> targets;
    /**
     * Per-level "chips_purchase" percentages in the same array order as targets; row 1 of the
     * benefits grid.
     */
    public ArrayList<Integer> chipsPurchases;
    /**
     * Per-level "coins_purchase" percentages; row 2 of the benefits grid.
     */
    public ArrayList<Integer> coinsPurchases;
    /**
     * Per-level "daily_reward" percentages; row 3 of the benefits grid.
     */
    public ArrayList<Integer> dailyRewards;
    /**
     * Per-level "magic_box" percentages; row 4 of the benefits grid.
     */
    public ArrayList<Integer> magicBoxes;
    /**
     * Player level read from the "level" key. It stays 0 if parsing fails before that key is read.
     * It indexes seekBars and badgeImages and picks the yellow cells and the highlighted marker
     * column, so it must be set before layoutBenefits and layoutTierMarkers run.
     */
    public int vipLevel;
    public LinearLayout mainFrame;
    /**
     * Set in initViews; layoutBenefits, layoutTierMarkers, buildBenefitColumn and the level text
     * sizing in onCreate all read it, so initViews must run first.
     */
    public DisplayScaler scaler;
    public LinearLayout tabLayout;
    /**
     * The three tab labels; onClick matches them by object identity, and selectTab colours the
     * chosen one white and the other two yellow.
     */
    public TextView statusTab;
    public TextView benefitsTab;
    public TextView faqTab;
    /**
     * Container for the scrolling benefit rows; layoutBenefits replaces its layout params, and it
     * is visible only on tab 2.
     */
    public FrameLayout benefitsHolder;
    /**
     * Receives the vertical marker lines from layoutTierMarkers; visible only on tab 2.
     */
    public FrameLayout topLineHolder;
    public FrameLayout mainHolder;
    public TextView benefitsTitle;
    public LinearLayout benefitsContent;
    public FrameLayout faqHolder;
    /**
     * Assigned in onCreate before initViews registers the click listeners, so onClick can always
     * play through it.
     */
    public SoundManager clickSound;
    public TextView levelText;
    public TextView vipPointsText;
    public TextView chipsGetText;
    public TextView coinsGetText;
    public TextView dailyGetText;
    public TextView magicGetText;
    public TextView nextTierText;
    /**
     * Main progress bar on the status tab; its progress comes from the "vlp" value, and a touch
     * listener blocks dragging.
     */
    public SeekBar progressBar;
    /**
     * Ten small per-level bars found by the generated ids seekBar1 to seekBar10; onCreate fills
     * the bars below the current level and sets the current one to the level percentage.
     */
    public SeekBar[] seekBars;
    public ImageView arrow;
    /**
     * Ten badge images found by the ids img1 to img10; the one at index vipLevel is given an
     * endless rotation.
     */
    public ImageView[] badgeImages;
    public ImageView tierBadge;
    public ImageView nextTierBadge;
    public ScrollView benefitsScroll;
    /**
     * Starting tab. "status" selects tab 1 and "benefits" selects tab 2 in initViews; any other
     * string leaves selectTab uncalled, so the panels keep the visibility set in the layout file.
     */
    public String selectedTab = "benefits";



    /**
     * Only the most recently started animator of each kind is held here, and onDestroy stops what
     * these two fields reference.
     */
    public ObjectAnimator rotationAnimator;
    public ObjectAnimator rotationYAnimator;

    /**
     * Spins the image about its vertical axis from 360 to 0 degrees every 7000 ms, repeating
     * forever at constant speed, and stores the animator so onDestroy can stop it.
     */
    public final void startRotationY(ImageView badgeImage) {
        rotationYAnimator = ObjectAnimator.ofFloat(badgeImage, "rotationY", 360f, 0f);
        rotationYAnimator.setDuration(7000);
        rotationYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationYAnimator.setInterpolator(new LinearInterpolator());
        rotationYAnimator.start();
    }

    /**
     * Spins the image flat from 0 to 360 degrees every 7000 ms, repeating forever at constant
     * speed, and stores the animator in its own field for onDestroy.
     */
    public final void startRotation(ImageView badgeImage) {
        rotationAnimator = ObjectAnimator.ofFloat(badgeImage, "rotation", 0f, 360f);
        rotationAnimator.setDuration(7000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

	/**
	 * Looks up views, wires click and touch listeners, applies the starting tab, then sizes and
	 * styles everything through DisplayScaler. It must run after setContentView and before
	 * onCreate reads the JSON, because that step writes into the lists, arrays and text views
	 * created or found here. Each call makes new, empty ArrayLists.
	 */
	@SuppressLint("WrongViewCast") public final void initViews() {
        targets = new ArrayList<>();
        chipsPurchases = new ArrayList<>();
        coinsPurchases = new ArrayList<>();
        dailyRewards = new ArrayList<>();
        magicBoxes = new ArrayList<>();
        // Ten slots each; the loops below fill them from generated resource names, so the layout
        // must define seekBar1 to seekBar10 and img1 to img10.
        seekBars = new SeekBar[10];
        badgeImages = new ImageView[10];

        mainFrame = findViewById(R.id.main_frame);
        tabLayout = findViewById(R.id.tab_linear);

        statusTab = findViewById(R.id.label_status);
        statusTab.setOnClickListener(this);
        benefitsTab = findViewById(R.id.label_benefits);
        benefitsTab.setOnClickListener(this);
        faqTab = findViewById(R.id.label_faq);
        faqTab.setOnClickListener(this);

        ImageView vipTag = findViewById(R.id.Vip_center_tag);
        ImageButton closeButton = findViewById(R.id.closebtn);
        closeButton.setOnClickListener(this);

        LinearLayout linStatus1 = findViewById(R.id.lin1);
        LinearLayout linStatusTop = findViewById(R.id.lin12);
        LinearLayout linBenefits2_0 = findViewById(R.id.lin21);
        LinearLayout linAboutTier2 = findViewById(R.id.lin22);
        LinearLayout linCurrentStatus2 = findViewById(R.id.lin24);
        LinearLayout linkgetudetails = findViewById(R.id.lin25);
        TextView thinkyouTxt = findViewById(R.id.txt_way);
        TableRow lin1 = findViewById(R.id.tr1);
        TableRow lin2 = findViewById(R.id.tr2);
        ImageView chipIMG = findViewById(R.id.img_chips);
        ImageView coinIMG = findViewById(R.id.img_coin);
        ImageView imgLevel = findViewById(R.id.img_level);

        TextView chips = findViewById(R.id.txt_chips);
        TextView txtcoin = findViewById(R.id.txt_coin);
        TextView txtlevel = findViewById(R.id.txt_level);

        FrameLayout vipTierFrame = findViewById(R.id.current_vip_frame);
        tierBadge = findViewById(R.id.img_vip_diamond12);
        levelText = findViewById(R.id.text_level12);
        vipPointsText = findViewById(R.id.txt_vippoint);
        progressBar = findViewById(R.id.seekBar);
        // Returning true consumes every touch event, so the bar only displays progress and the
        // user cannot drag it.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        arrow = findViewById(R.id.arrow);
        nextTierBadge = findViewById(R.id.img_vip_diamond);
        nextTierText = findViewById(R.id.txt_points);

        ImageView line = findViewById(R.id.line);
        LinearLayout linbenefits2 = findViewById(R.id.line2);
        ImageView imgChips = findViewById(R.id.img_chips21);
        ImageView imgcoins = findViewById(R.id.img_coins22);
        ImageView imgdailyBonus = findViewById(R.id.img_daily24);
        ImageView imgmagic = findViewById(R.id.img_magic25);
        chipsGetText = findViewById(R.id.text_chips_get21);
        TextView txtp =findViewById(R.id.text_chipsnote21);
        coinsGetText = findViewById(R.id.text_coins_get22);
        TextView txtcoinPercent = findViewById(R.id.text_coinsnote22);
        dailyGetText = findViewById(R.id.text_daily_get24);
        TextView dailyPercent = findViewById(R.id.text_dailynote24);
        magicGetText= findViewById(R.id.text_magic_get25);
        TextView magicPercent = findViewById(R.id.text_magicnote25);

        // For each of the ten per-level bars: resolve the id from its name, clear the progress,
        // remove the thumb and block touches the same way as the main bar.
        int i = 0;
        while (i < seekBars.length) {
            seekBars[i] = findViewById(getResources().getIdentifier("seekBar" + (i + 1), "id", getPackageName()));
            seekBars[i].setProgress(0);
            // Thumb removal is wrapped so that a failure only logs, and the loop still reaches the
            // touch listener and the next bar.
            try {
                seekBars[i].setThumb(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            seekBars[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            i++;
        }

        // Resolves img1 to img10 into badgeImages by index, so badgeImages[a] is the view with id
        // "img" + (a + 1).
        int a = 0;
        while (a < badgeImages.length) {
            badgeImages[a] = findViewById(getResources().getIdentifier("img" + (a + 1), "id", getPackageName()));
            a++;
        }
        benefitsHolder = findViewById(R.id.frmScrolHolder);
        mainHolder = findViewById(R.id.frmHolder_main);
        benefitsScroll = findViewById(R.id.vipScroll);
        topLineHolder = findViewById(R.id.frmTopLine);
        benefitsTitle = findViewById(R.id.txt_title_b1);
        TextView txt_1 = findViewById(R.id.txt_1);
        TextView txt_2 = findViewById(R.id.txt_2);
        TextView txt_3 = findViewById(R.id.txt_3);
        TextView txt_4 = findViewById(R.id.txt_4);
        TextView txt_5 = findViewById(R.id.txt_5);
        TextView txt_6 = findViewById(R.id.txt_6);
        TextView txt_7 = findViewById(R.id.txt_7);
        TextView txt_8 = findViewById(R.id.txt_8);
        TextView txt_9 = findViewById(R.id.txt_9);
        TextView txt_10 = findViewById(R.id.txt_10);
        benefitsContent = findViewById(R.id.llScrollContent);
        faqHolder = findViewById(R.id.frm_faq);
        TextView q1 = findViewById(R.id.qfag1);
        TextView a1 = findViewById(R.id.afaq1);
        TextView q2 = findViewById(R.id.qfag2);
        TextView a2 = findViewById(R.id.afaq2);
        TextView q3 = findViewById(R.id.qfag3);
        TextView a3 = findViewById(R.id.afaq3);
        TextView q4 = findViewById(R.id.qfag4);
        TextView a4 = findViewById(R.id.afaq4);
        TextView q5 = findViewById(R.id.qfag5);
        TextView a5 = findViewById(R.id.afaq5);
        // Runs before the scaling below; selectTab only changes colours, backgrounds and
        // visibility, so it does not depend on the sizes set afterwards.
        if (selectedTab.equals("status")){
            selectTab(1);
        }else if (selectedTab.equals("benefits")){
            selectTab(2);
        }

        scaler = DisplayScaler.getInstance();

        // Sizes are given in design units and converted by DisplayScaler. The -2 and -1 arguments
        // used below equal the ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT constants.
        scaler.applySizeAndMargin(vipTag, 148, 299, 0, 0, 0, 0);
        scaler.applySizeAndMargin(closeButton, 83, 84, 0, 20, 20, 0);
        scaler.applyLayout(tabLayout, 90, 690, 0, 24, 186, 0, 40, 0, 50, 16);

        scaler.applySizeAndMargin(linStatus1, -2, -2, 0, 0, 50, 0);

        scaler.applySizeAndMargin(thinkyouTxt, -2, -2, 0, 0, 0, 20);
        scaler.applySizeAndMargin(lin1, -2, -2, 0, 0, 0, 20);
        scaler.applySizeAndMargin(chipIMG, 62, 65, 0, 10, 0, 0);
        scaler.applySizeAndMargin(lin2, -2, -2, 0, 0, 0, 20);
        scaler.applySizeAndMargin(coinIMG, 65, 65, 0, 0, 0, 0);
        scaler.applySizeAndMargin(imgLevel, 56, 58, 0, 0, 0, 0);
        scaler.applySizeAndMargin(linStatusTop, -2, -2, 0, 0, 0, 0);
        scaler.applySizeAndMargin(tierBadge, 204, 204, 0, 0, 0, 50);
        scaler.applyFullLayout(levelText, 75, 270, 0, 0, 0, 0, 0, 10, 0, 0);
        scaler.applySizeAndMargin(progressBar, 20, 200, 0, 20, 0, 0);
        scaler.applySizeAndMargin(arrow, 46, 86, 0, 0, 35, 10);
        scaler.applySizeAndMargin(nextTierBadge, 225, 225, 0, 0, 0, 20);
        scaler.applySizeAndMargin(line, 1, 1084, 0, 22, 0, 22);
        scaler.applySizeAndMargin(linbenefits2, -2, -1, 0, 0, 0, 22);
        scaler.applySizeAndMargin(imgChips, 80, 112, 0, 0, 0, 0);
        scaler.applySizeAndMargin(imgcoins, 80, 112, 0, 0, 0, 0);
        scaler.applySizeAndMargin(imgdailyBonus, 80, 80, 0, 0, 0, 0);
        scaler.applySizeAndMargin(imgmagic, 80, 80, 0, 0, 0, 0);
        scaler.applySizeAndMargin(chipsGetText, -2, -2, 0, 10, 0, 10);
        scaler.applySizeAndMargin(coinsGetText, -2, -2, 0, 10, 0, 10);
        scaler.applySizeAndMargin(dailyGetText, -2, -2, 0, 10, 0, 10);
        scaler.applySizeAndMargin(magicGetText, -2, -2, 0, 10, 0, 10);

        // Per-level bar width is 110 units out of a 1280-unit width, and the height keeps a 110:26
        // ratio. With designWidth 1920, width = 1920*110/1280 = 165 and height = 165*26/110 = 39
        // after integer division.
        int i2 = scaler.designWidth * 110 / 1280;
        int i3 = (i2 * 26) / 110;
        a = 0;
        while (a < seekBars.length) {
            // The cast requires each bar to sit in a RelativeLayout. The params object is edited
            // in place before the first layout pass, so the new size is used when the screen is
            // first measured.
            RelativeLayout.LayoutParams paramInilogo = (RelativeLayout.LayoutParams) seekBars[a].getLayoutParams();
            paramInilogo.width = i2;
            paramInilogo.height = i3;
            // Vertical padding scales with designHeight on a 720-unit base; with designHeight 1080
            // the top is 1080*3/720 = 4 and the bottom is 1080*5/720 = 7 after truncation.
            seekBars[a].setPadding(0, (scaler.designHeight * 3) / 720, 0, (scaler.designHeight * 5) / 720);
            a++;
        }

        benefitsScroll.setPadding(0, (int) (scaler.scaleToWidth(2)), 0, 0);
        // The blocks that follow repeat one pattern for columns 1 to 10. Each column has a frame
        // frmN that is 128 units wide with a 128:300 height, an image imgN, a label txt_N, a
        // layout rel_layoutN and a star background imgStarProgressBKGN sized like the bars. The
        // frames' left margins step by about 130 units: 98, 227, 358, 490, 618, 748, 876, 1007,
        // 1136, 1268.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.txt_title_b1).getLayoutParams();
        param.leftMargin = (scaler.designWidth * 5) / 1280;
        param.topMargin = (scaler.designWidth * 265) / 1280;
        int w = scaler.designWidth * 128 / 1280;
        // With designWidth 1280 the frame is 128 by 300; with 1920 it is 192 by 192*300/128 = 450.
        int h = (w * 300) / 128;
        FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) findViewById(R.id.frm1).getLayoutParams();
        param1.leftMargin = (scaler.designWidth * 98) / 1280;
        param1.topMargin = (scaler.designWidth * 80) / 1280;
        param1.width = w;
        param1.height = h;
        w = scaler.designWidth * 100 / 1280;
        // Multiplying and dividing by 100 leaves h equal to w, so the badge image stays square,
        // 100 units per side.
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) findViewById(R.id.img1).getLayoutParams();
        param2.topMargin = (scaler.designWidth * 15) / 1280;
        param2.width = w;
        param2.height = h;
        FrameLayout.LayoutParams param3 = (FrameLayout.LayoutParams) findViewById(R.id.txt_1).getLayoutParams();
        param3.topMargin = (scaler.designWidth * 220) / 1280;
        param3.height = (scaler.designWidth * 45) / 1280;
        FrameLayout.LayoutParams param4 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout1).getLayoutParams();
        param4.bottomMargin = (scaler.designWidth * 10) / 1280;
        // Same 110:26 size as the per-level bars, so the star background matches the bar it sits
        // behind.
        int i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param5 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG1).getLayoutParams();
        param5.width = i4;
        param5.height = i3;
        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param6 = (FrameLayout.LayoutParams) findViewById(R.id.frm2).getLayoutParams();
        param6.leftMargin = (scaler.designWidth * 227) / 1280;
        param6.topMargin = (scaler.designWidth * 80) / 1280;
        param6.width = w;
        param6.height = h;
        w = scaler.designWidth * 100 / 1280;
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param7 = (FrameLayout.LayoutParams) findViewById(R.id.img2).getLayoutParams();
        param7.topMargin = (scaler.designWidth * 15) / 1280;
        param7.width = w;
        param7.height = h;
        FrameLayout.LayoutParams param8 = (FrameLayout.LayoutParams) findViewById(R.id.txt_2).getLayoutParams();
        param8.topMargin = (scaler.designWidth * 220) / 1280;
        param8.height = (scaler.designWidth * 45) / 1280;
        FrameLayout.LayoutParams param9 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout2).getLayoutParams();
        param9.bottomMargin = (scaler.designWidth * 10) / 1280;
        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param10 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG2).getLayoutParams();
        param10.width = i4;
        param10.height = i3;
        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param11 = (FrameLayout.LayoutParams) findViewById(R.id.frm3).getLayoutParams();
        param11.leftMargin = (scaler.designWidth * 358) / 1280;
        param11.topMargin = (scaler.designWidth * 80) / 1280;
        param11.width = w;
        param11.height = h;
        w = scaler.designWidth * 100 / 1280;
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param12 = (FrameLayout.LayoutParams) findViewById(R.id.img3).getLayoutParams();
        param12.topMargin = (scaler.designWidth * 15) / 1280;
        param12.width = w;
        param12.height = h;
        FrameLayout.LayoutParams param13 = (FrameLayout.LayoutParams) findViewById(R.id.txt_3).getLayoutParams();
        param13.topMargin = (scaler.designWidth * 220) / 1280;
        param13.height = (scaler.designWidth * 45) / 1280;
        FrameLayout.LayoutParams param14 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout3).getLayoutParams();
        param14.bottomMargin = (scaler.designWidth * 10) / 1280;
        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param15 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG3).getLayoutParams();
        param15.width = i4;
        param15.height = i3;

        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param16 = (FrameLayout.LayoutParams) findViewById(R.id.frm4).getLayoutParams();
        param16.leftMargin = (scaler.designWidth * 490) / 1280;
        param16.topMargin = (scaler.designWidth * 80) / 1280;
        param16.width = w;
        param16.height = h;
        w = scaler.designWidth * 100 / 1280;
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param17 = (FrameLayout.LayoutParams) findViewById(R.id.img4).getLayoutParams();
        param17.topMargin = (scaler.designWidth * 15) / 1280;
        param17.width = w;
        param17.height = h;
        FrameLayout.LayoutParams param18 = (FrameLayout.LayoutParams) findViewById(R.id.txt_4).getLayoutParams();
        param18.topMargin = (scaler.designWidth * 220) / 1280;
        param18.height = (scaler.designWidth * 45) / 1280;
        FrameLayout.LayoutParams param19 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout4).getLayoutParams();
        param19.bottomMargin = (scaler.designWidth * 10) / 1280;
        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param20 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG4).getLayoutParams();
        param20.width = i4;
        param20.height = i3;
        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param21 = (FrameLayout.LayoutParams) findViewById(R.id.frm5).getLayoutParams();
        param21.leftMargin = (scaler.designWidth * 618) / 1280;
        param21.topMargin = (scaler.designWidth * 80) / 1280;
        param21.width = w;
        param21.height = h;
        // Column 5 differs: its image is 85 units wide with a 100:85 height (85 by 100 at
        // designWidth 1280), and its label sits at 210 instead of 220.
        w = scaler.designWidth * 85 / 1280;
        h = (w * 100) / 85;
        FrameLayout.LayoutParams param22 = (FrameLayout.LayoutParams) findViewById(R.id.img5).getLayoutParams();
        param22.topMargin = (scaler.designWidth * 15) / 1280;
        param22.width = w;
        param22.height = h;
        FrameLayout.LayoutParams param23 = (FrameLayout.LayoutParams) findViewById(R.id.txt_5).getLayoutParams();
        param23.topMargin = (scaler.designWidth * 210) / 1280;
        param23.height = (scaler.designWidth * 45) / 1280;
        FrameLayout.LayoutParams param24 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout5).getLayoutParams();
        param24.bottomMargin = (scaler.designWidth * 10) / 1280;
        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param25 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG5).getLayoutParams();
        param25.width = i4;
        param25.height = i3;
        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param26 = (FrameLayout.LayoutParams) findViewById(R.id.frm6).getLayoutParams();
        param26.leftMargin = (scaler.designWidth * 748) / 1280;
        param26.topMargin = (scaler.designWidth * 80) / 1280;
        param26.width = w;
        param26.height = h;
        w = scaler.designWidth * 100 / 1280;
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param27 = (FrameLayout.LayoutParams) findViewById(R.id.img6).getLayoutParams();
        param27.topMargin = (scaler.designWidth * 15) / 1280;
        param27.width = w;
        param27.height = h;
        FrameLayout.LayoutParams param28 = (FrameLayout.LayoutParams) findViewById(R.id.txt_6).getLayoutParams();
        param28.topMargin = (scaler.designWidth * 220) / 1280;
        param28.height = (scaler.designWidth * 45) / 1280;

        FrameLayout.LayoutParams param29 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout6).getLayoutParams();
        param29.bottomMargin = (scaler.designWidth * 10) / 1280;
        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param30 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG6).getLayoutParams();
        param30.width = i4;
        param30.height = i3;

        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param31 = (FrameLayout.LayoutParams) findViewById(R.id.frm7).getLayoutParams();
        param31.leftMargin = (scaler.designWidth * 876) / 1280;
        param31.topMargin = (scaler.designWidth * 80) / 1280;
        param31.width = w;
        param31.height = h;
        w = scaler.designWidth * 100 / 1280;
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param32 = (FrameLayout.LayoutParams) findViewById(R.id.img7).getLayoutParams();
        param32.topMargin = (scaler.designWidth * 15) / 1280;
        param32.width = w;
        param32.height = h;

        FrameLayout.LayoutParams param33 = (FrameLayout.LayoutParams) findViewById(R.id.txt_7).getLayoutParams();
        param33.topMargin = (scaler.designWidth * 220) / 1280;
        param33.height = (scaler.designWidth * 45) / 1280;
        FrameLayout.LayoutParams param34 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout7).getLayoutParams();
        param34.bottomMargin = (scaler.designWidth * 10) / 1280;
        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param35 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG7).getLayoutParams();
        param35.width = i4;
        param35.height = i3;
        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param36 = (FrameLayout.LayoutParams) findViewById(R.id.frm8).getLayoutParams();
        param36.leftMargin = (scaler.designWidth * 1007) / 1280;
        param36.topMargin = (scaler.designWidth * 80) / 1280;
        param36.width = w;
        param36.height = h;
        w = scaler.designWidth * 100 / 1280;
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param37 = (FrameLayout.LayoutParams) findViewById(R.id.img8).getLayoutParams();
        param37.topMargin = (scaler.designWidth * 15) / 1280;
        param37.width = w;
        param37.height = h;
        FrameLayout.LayoutParams param38 = (FrameLayout.LayoutParams) findViewById(R.id.txt_8).getLayoutParams();
        param38.topMargin = (scaler.designWidth * 220) / 1280;
        param38.height = (scaler.designWidth * 45) / 1280;
        FrameLayout.LayoutParams param39 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout8).getLayoutParams();
        param39.bottomMargin = (scaler.designWidth * 10) / 1280;
        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param40 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG8).getLayoutParams();
        param40.width = i4;
        param40.height = i3;

        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param41 = (FrameLayout.LayoutParams) findViewById(R.id.frm9).getLayoutParams();
        param41.leftMargin = (scaler.designWidth * 1136) / 1280;
        param41.topMargin = (scaler.designWidth * 80) / 1280;
        param41.width = w;
        param41.height = h;

        w = scaler.designWidth * 100 / 1280;
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param42 = (FrameLayout.LayoutParams) findViewById(R.id.img9).getLayoutParams();
        // Columns 9 and 10 use a 10-unit image top margin and a 210 label top, instead of 15 and
        // 220.
        param42.topMargin = (scaler.designWidth * 10) / 1280;
        param42.width = w;
        param42.height = h;

        FrameLayout.LayoutParams param43 = (FrameLayout.LayoutParams) findViewById(R.id.txt_9).getLayoutParams();
        param43.topMargin = (scaler.designWidth * 210) / 1280;
        param43.height = (scaler.designWidth * 45) / 1280;

        FrameLayout.LayoutParams param44 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout9).getLayoutParams();
        param44.bottomMargin = (scaler.designWidth * 10) / 1280;

        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param45 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG9).getLayoutParams();
        param45.width = i4;
        param45.height = i3;
        w = scaler.designWidth * 128 / 1280;
        h = (w * 300) / 128;
        FrameLayout.LayoutParams param46 = (FrameLayout.LayoutParams) findViewById(R.id.frm10).getLayoutParams();
        param46.leftMargin = (scaler.designWidth * 1268) / 1280;
        param46.topMargin = (scaler.designWidth * 80) / 1280;
        param46.width = w;
        param46.height = h;
        w = scaler.designWidth * 100 / 1280;
        h = (w * 100) / 100;
        FrameLayout.LayoutParams param47 = (FrameLayout.LayoutParams) findViewById(R.id.img10).getLayoutParams();
        param47.topMargin = (scaler.designWidth * 10) / 1280;
        param47.width = w;
        param47.height = h;
        FrameLayout.LayoutParams param48 = (FrameLayout.LayoutParams) findViewById(R.id.txt_10).getLayoutParams();
        param48.topMargin = (scaler.designWidth * 210) / 1280;
        param48.height = (scaler.designWidth * 45) / 1280;
        FrameLayout.LayoutParams param49 = (FrameLayout.LayoutParams) findViewById(R.id.rel_layout10).getLayoutParams();
        param49.bottomMargin = (scaler.designWidth * 10) / 1280;
        i4 = scaler.designWidth * 110 / 1280;
        i3 = (i4 * 26) / 110;
        RelativeLayout.LayoutParams param50 = (RelativeLayout.LayoutParams) findViewById(R.id.imgStarProgressBKG10).getLayoutParams();
        param50.width = i4;
        param50.height = i3;
        // Horizontal divider 1295 units wide and 3 thick in the same ratio, giving 1295 by 3 at
        // designWidth 1280 and 1942 by 4 at 1920.
        w = scaler.designWidth * 1295 / 1280;
        h = (w * 3) / 1295;
        FrameLayout.LayoutParams param51 = (FrameLayout.LayoutParams) findViewById(R.id.line_hori).getLayoutParams();
        param51.topMargin = (scaler.designWidth * 380) / 1280;
        param51.width = w;
        param51.height = h;
        // The five FAQ icons share one square size of 70 units; h works out equal to w.
        w = scaler.designWidth * 70 / 1280;
        h = (w * 70) / 70;
        LinearLayout.LayoutParams param52 = (LinearLayout.LayoutParams) findViewById(R.id.mfag1).getLayoutParams();
        param52.width = w;
        param52.height = h;
        LinearLayout.LayoutParams param53 = (LinearLayout.LayoutParams) findViewById(R.id.mfag2).getLayoutParams();
        param53.width = w;
        param53.height = h;
        LinearLayout.LayoutParams param54 = (LinearLayout.LayoutParams) findViewById(R.id.mfag3).getLayoutParams();
        param54.width = w;
        param54.height = h;
        LinearLayout.LayoutParams param55 = (LinearLayout.LayoutParams) findViewById(R.id.mfag4).getLayoutParams();
        param55.width = w;
        param55.height = h;
        LinearLayout.LayoutParams param56 = (LinearLayout.LayoutParams) findViewById(R.id.mfag5).getLayoutParams();
        param56.width = w;
        param56.height = h;
        // FAQ spacing scales with designHeight on a 720 base: a 45-unit gap above each later entry
        // and extra bottom space after the last one.
        LinearLayout.LayoutParams param57 = (LinearLayout.LayoutParams) findViewById(R.id.lline1).getLayoutParams();
        param57.bottomMargin = (scaler.designHeight * 10) / 720;
        LinearLayout.LayoutParams param58 = (LinearLayout.LayoutParams) findViewById(R.id.lline2).getLayoutParams();
        param58.topMargin = (scaler.designHeight * 45) / 720;
        LinearLayout.LayoutParams param59 = (LinearLayout.LayoutParams) findViewById(R.id.lline3).getLayoutParams();
        param59.topMargin = (scaler.designHeight * 45) / 720;
        LinearLayout.LayoutParams param60 = (LinearLayout.LayoutParams) findViewById(R.id.lline4).getLayoutParams();
        param60.topMargin = (scaler.designHeight * 45) / 720;
        LinearLayout.LayoutParams param61 = (LinearLayout.LayoutParams) findViewById(R.id.lline5).getLayoutParams();
        param61.topMargin = (scaler.designHeight * 45) / 720;
        param61.bottomMargin = (scaler.designHeight * 30) / 720;
        // COMPLEX_UNIT_PX makes the scaler's pixel values apply directly, with no further density
        // or font-size scaling.
        statusTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        benefitsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        faqTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        thinkyouTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        chips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        txtcoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        txtlevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        vipPointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        nextTierText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        chipsGetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        txtp.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        coinsGetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        txtcoinPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        dailyGetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        dailyPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        magicGetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        magicPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
        benefitsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_6.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_7.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_8.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_9.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        txt_10.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
        q1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        a1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        q2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        a2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        q3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        a3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        q4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        a4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        q5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        a5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        // Every label gets the shared FontLoader typeface; only benefitsTitle is given a bold
        // style on top of it.
        statusTab.setTypeface(FontLoader.getTypeface());
        benefitsTab.setTypeface(FontLoader.getTypeface());
        faqTab.setTypeface(FontLoader.getTypeface());
        thinkyouTxt.setTypeface( FontLoader.getTypeface());
        chips.setTypeface( FontLoader.getTypeface());
        txtcoin.setTypeface( FontLoader.getTypeface());
        txtlevel.setTypeface( FontLoader.getTypeface());
        levelText.setTypeface( FontLoader.getTypeface());
        vipPointsText.setTypeface( FontLoader.getTypeface());
        nextTierText.setTypeface( FontLoader.getTypeface());
        chipsGetText.setTypeface( FontLoader.getTypeface());
        txtp.setTypeface( FontLoader.getTypeface());
        coinsGetText.setTypeface( FontLoader.getTypeface());
        txtcoinPercent.setTypeface( FontLoader.getTypeface());
        dailyGetText.setTypeface( FontLoader.getTypeface());
        dailyPercent.setTypeface( FontLoader.getTypeface());
        magicGetText.setTypeface( FontLoader.getTypeface());
        magicPercent.setTypeface( FontLoader.getTypeface());
        benefitsTitle.setTypeface( FontLoader.getTypeface(), Typeface.BOLD);
        txt_1.setTypeface( FontLoader.getTypeface());
        txt_2.setTypeface( FontLoader.getTypeface());
        txt_3.setTypeface( FontLoader.getTypeface());
        txt_4.setTypeface( FontLoader.getTypeface());
        txt_5.setTypeface( FontLoader.getTypeface());
        txt_6.setTypeface( FontLoader.getTypeface());
        txt_7.setTypeface( FontLoader.getTypeface());
        txt_8.setTypeface( FontLoader.getTypeface());
        txt_9.setTypeface( FontLoader.getTypeface());
        txt_10.setTypeface( FontLoader.getTypeface());
        q1.setTypeface( FontLoader.getTypeface());
        a1.setTypeface( FontLoader.getTypeface());
        q2.setTypeface( FontLoader.getTypeface());
        a2.setTypeface( FontLoader.getTypeface());
        q3.setTypeface( FontLoader.getTypeface());
        a3.setTypeface( FontLoader.getTypeface());
        q4.setTypeface( FontLoader.getTypeface());
        a4.setTypeface( FontLoader.getTypeface());
        q5.setTypeface( FontLoader.getTypeface());
        a5.setTypeface( FontLoader.getTypeface());


    }

    /**
     * Positions the benefits container and builds its five rows through buildBenefitColumn. Each
     * row is 110 units tall and pulled up onto the one above. It reads vipLevel and the five lists
     * as the rows are built, so onCreate must call it after the JSON is parsed.
     */
    public void layoutBenefits() {
        // The container is 1382 units wide, wider than the 1280-unit design width, and anchored
        // bottom-left 380 units down and 9 units in.
        int w = scaler.designWidth * 1382 / 1280;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.BOTTOM);
        param.topMargin = (int) (scaler.scaleToWidth(380));
        param.leftMargin = (int) (scaler.scaleToWidth(9));
        benefitsHolder.setLayoutParams(param);
        // Rows after the first get this value as a negative top margin, so their borders overlap;
        // with designWidth 1920 the overlap is 1920*4/1280 = 6 px.
        int marginBetween = (scaler.designWidth * 4) / 1280;

        int i = 0;
        // Indexes 0 to 4 are the five row kinds that buildBenefitColumn fills with a header and
        // values.
        while (i < 5) {
            try {
                // buildBenefitColumn has already added the row to benefitsContent, so only its
                // layout params are set here.
                FrameLayout fr = buildBenefitColumn(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (scaler.scaleToWidth(110)));
                if (i > 0) {
                    params.topMargin = marginBetween * -1;
                }
                fr.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            i++;
        }

    }

    /**
     * Adds eleven thin vertical lines to topLineHolder, one at each column edge, and moves the
     * select_tap view over the current level's column. Positions start at 95 units and step by
     * 130. After the line with index 8 is placed the step becomes 131 scaled units, so the last
     * two lines shift slightly right.
     */
    public void layoutTierMarkers() {
        ImageView[] lineIV = new ImageView[11];
        int leftM = scaler.designWidth * 95 / 1280;

        int gap = scaler.designWidth * 130 / 1280;
        int gap2 = (int) (scaler.scaleToWidth(131));
        int gap3 = (int) (scaler.scaleToWidth(130));


        FrameLayout.LayoutParams param;
        int i = 0;
        int W = (int) scaler.scaleToWidth(5);
        int H = (int) scaler.scaleToWidth(798);
        int topM;
        // A display reporting exactly 2048 by 1536 pixels starts the lines and highlight at 160
        // scaled units from the top; every other size uses 135.
        if (getResources().getDisplayMetrics().widthPixels == 2048 && getResources().getDisplayMetrics().heightPixels == 1536) {
            topM = (int) scaler.scaleToWidth(160);
        } else {
            topM = (int) scaler.scaleToWidth(135);
        }

        ImageView Tap = findViewById(R.id.select_tap);
        while (i < lineIV.length) {
            // The highlight takes the left margin of line i when i equals vipLevel, so it covers
            // the column to the right of that line. With vipLevel 2 and designWidth 1280 it starts
            // at 95 + 130 + 130 = 355. A level outside 0 to 10 leaves the highlight where the
            // layout put it.
            if (vipLevel == i) {
                param = new FrameLayout.LayoutParams(gap3, H, Gravity.LEFT | Gravity.TOP);
                param.topMargin = topM;
                param.leftMargin = leftM;
                Tap.setLayoutParams(param);
            }

            lineIV[i] = new ImageView(this);
            lineIV[i].setImageResource(R.drawable.border_vip2);
            param = new FrameLayout.LayoutParams(W, H, Gravity.LEFT | Gravity.TOP);
            param.topMargin = topM;
            param.leftMargin = leftM;

            lineIV[i].setLayoutParams(param);
            // Lines are only attached when the holder was found, so the loop still computes
            // positions for the highlight without it.
            if (topLineHolder != null) {
                topLineHolder.addView(lineIV[i]);
            }

            // The step change happens after this line is positioned, so only the lines at indexes
            // 9 and 10 use the larger gap.
            if (i == 8) {
                gap = gap2;
            }

            leftM += gap;
            i++;
        }

    }

    /**
     * Builds one row of the benefits grid for index 0 to 4: a bordered FrameLayout added to
     * benefitsContent, with a rotated header label and ten value cells from left to right. Cell i
     * (1 to 10) shows entry i-1 of the list chosen by index: 0 targets, 1 chipsPurchases, 2
     * coinsPurchases, 3 dailyRewards, 4 magicBoxes. The cell at position vipLevel + 1 is drawn
     * yellow.
     */
    public FrameLayout buildBenefitColumn(int index) {
        FrameLayout fl = new FrameLayout(this);
        fl.setBackgroundResource(R.drawable.border_vip1);
        if (benefitsContent != null) {
            benefitsContent.addView(fl);
        }

        // Eleven labels: position 0 is the row header and positions 1 to 10 are the value cells.
        TextView[] benefitTV = new TextView[11];
        int b = 0;
        // The header box is 75 units wide with a 75:85 height; value cells are 128 wide with a
        // 128:85 height.
        int h = 85;
        int w = 75;
        int H, W;
        int textS = 20;
        int leftM = (scaler.designWidth * 4) / 1280;
        int i = 0;

        while (i < benefitTV.length) {
            FrameLayout.LayoutParams param;
            benefitTV[i] = new TextView(this);
            benefitTV[i].setGravity(Gravity.CENTER);
            benefitTV[i].setTypeface(FontLoader.getTypeface());
            benefitTV[i].setTextColor(Color.WHITE);
            // Highlights the current level's cell; at i == 0 the header turns yellow anyway below.
            if (i == vipLevel + 1) {
                benefitTV[vipLevel + 1].setTextColor(Color.parseColor("#ffff00"));
            }
            // Value cells are single-line marquees; setSelected(true) is what lets a marquee
            // TextView scroll, limited to six repeats.
            if (i > 0) {
                benefitTV[i].setSingleLine();
                benefitTV[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                benefitTV[i].setMarqueeRepeatLimit(6);
                benefitTV[i].setSelected(true);
                benefitTV[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(textS));
            }
            // The header is rotated -90 degrees so its title reads vertically in the narrow first
            // slot.
            if (i == 0) {
                W = (scaler.designWidth * w) / 1280;
                H = (W * h) / w;
                benefitTV[i].setRotation(-90);
                benefitTV[i].setTextColor(Color.parseColor("#ffff00"));
                benefitTV[i].setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
                benefitTV[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
                if (index == 0) {
                    benefitTV[0].setText(getResources().getString(R.string.vip_center_benefits2));
                } else if (index == 1) {
                    benefitTV[0].setText(getResources().getString(R.string.vip_center_benefits3));
                } else if (index == 2) {
                    benefitTV[0].setText(getResources().getString(R.string.vip_center_benefits4));
                } else if (index == 3) {
                    benefitTV[0].setText(getResources().getString(R.string.vip_center_benefits6));
                } else if (index == 4) {
                    benefitTV[0].setText(getResources().getString(R.string.vip_center_benefits7));
                }
            } else {
                W = (scaler.designWidth * 128) / 1280;
                H = (W * 85) / 128;
                b = 0;
                // A list shorter than i leaves b at 0; for example, with nine entries, cell 10
                // shows "-" in row 0 and "0%" in the other rows.
                if (index == 0) {
                    if (targets.size() > i - 1) {
                        b = targets.get(i - 1);
                    }
                } else if (index == 1) {
                    if (chipsPurchases.size() > i - 1) {
                        b = chipsPurchases.get(i - 1);
                    }
                } else if (index == 2) {
                    if (coinsPurchases.size() > i - 1) {
                        b = coinsPurchases.get(i - 1);
                    }
                } else if (index == 3) {
                    if (dailyRewards.size() > i - 1) {
                        b = dailyRewards.get(i - 1);
                    }
                } else if (index == 4) {
                    if (magicBoxes.size() > i - 1) {
                        b = magicBoxes.get(i - 1);
                    }
                }

                // Row 0 shows plain numbers with 0 as "-". Other rows show percentages, with a
                // plus sign only for positive values: 15 gives "+15%", 0 gives "0%" and -5 gives
                // "-5%".
                if (index == 0) {
                    if (b == 0) {
                        benefitTV[i].setText("-");
                    } else {
                        benefitTV[i].setText(b + "");
                    }
                } else {
                    if (b > 0) {
                        benefitTV[i].setText("+" + b + "%");
                    } else {
                        benefitTV[i].setText(b + "%");
                    }
                }
            }

            // Each cell is vertically centred in the row and placed by left margin alone.
            param = new FrameLayout.LayoutParams(W, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);


            param.leftMargin = leftM;
            benefitTV[i].setLayoutParams(param);
            fl.addView(benefitTV[i]);
            // The header slot advances 82 units and each cell 130; at designWidth 1280, cells
            // start at 4 + 82 = 86, then 216, 346 and so on.
            if (i == 0) {
                leftM += (scaler.designWidth * 82) / 1280;
            } else {
                leftM += (scaler.designWidth * 130) / 1280;
            }
            i++;
        }

        return fl;
    }

    /**
     * Each branch plays the click sound before acting. Tabs map to selectTab 1 to 3, and the close
     * button finishes the activity with a custom exit transition.
     */
    @Override
    public void onClick(View v) {
        if (v == statusTab) {
            clickSound.playButtonClick();
            selectTab(1);
        } else if (v == benefitsTab) {
            clickSound.playButtonClick();
            selectTab(2);
        } else if (v == faqTab) {
            clickSound.playButtonClick();
            selectTab(3);
        } else if (v.getId() == R.id.closebtn) {
            clickSound.playButtonClick();
            finish();

            // overridePendingTransition is called right after finish so this pair of animations
            // replaces the default close transition.
            overridePendingTransition(R.anim.activity_transition_in,
                    R.anim.activity_transition_out);
        }

    }

    /**
     * The order matters: layout and background first, then the requested tab and click sound, then
     * initViews, then JSON parsing into the views and lists, and only then the benefits grid and
     * tier markers that read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_center);
        ImageView back = (ImageView) findViewById(R.id.background_image);
        // The background bitmap comes from the shared preloader cache, using the application
        // context.
        back.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        // Only a present, non-null "Type" extra replaces the default "benefits". It must be read
        // before initViews, which applies selectedTab.
        if (getIntent().hasExtra("Type") && getIntent().getStringExtra("Type") != null) {
            selectedTab = getIntent().getStringExtra("Type");
        }
        // Obtained before initViews registers this activity as the click listener, so a click can
        // never find it unset.
        clickSound = SoundManager.getInstance(getApplicationContext());


        initViews();

        JSONObject levelObject;
        try {
            // The level object supplies "level", "name", "points", "l_p" and "vlp". Every JSON
            // step below shares one try block, so a JSONException skips the rest of it, but the
            // grid and markers are still built afterwards with whatever was filled.
            levelObject = new JSONObject(AppConfig.vipLevelJson);
            vipLevel = levelObject.getInt("level");
            String level = levelObject.getString("name");

            // The tier name picks the current badge drawable; an unrecognised name leaves the
            // background from the layout.
            switch (level) {
                case "Garnet":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_garnet);
                    break;

                case "Pearl":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
                    break;

                case "Emerald":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
                    break;

                case "Topaz":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
                    break;

                case "Blue Sapphire":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
                    break;

                case "Coral":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
                    break;

                case "Ruby":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
                    break;

                case "Diamond":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
                    break;

                case "Cat's Eye":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
                    break;

                case "Yellow Sapphire":
                    tierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
                    break;
            }

            // Names containing "Sapphire" get 18-unit text instead of 26 and no space after the
            // hyphen. For example, level 4 named "Blue Sapphire" shows the status prefix followed
            // by "4-Blue Sapphire".
            if (level.contains("Sapphire")) {
                levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(18));
                levelText.setText(getResources().getString(R.string.vip_center_Status2) + levelObject.getInt("level") + "-" + level);
            } else {
                levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(26));
                levelText.setText(getResources().getString(R.string.vip_center_Status2) + levelObject.getInt("level") + "- " + level);
            }

            int target = levelObject.getInt("points");
            int vip_points = levelObject.getInt("l_p");
            // "vlp" is read as an int and becomes the progress of both the main bar and the
            // current level's small bar; 45 sets progress 45.
            double percent = levelObject.getInt("vlp");
            progressBar.setProgress((int) percent);
            // Shows the player's points over the tier's points plus a label, for example
            // "1200/5000" and the status string.
            vipPointsText.setText(vip_points + "/" + target + " " + getResources().getString(R.string.vip_center_Status3));

            vipPointsText.setSelected(true);

            // Current benefit percentages: from level 1 up they get a leading "+", while level 0
            // shows bare numbers such as "0%".
            levelObject = new JSONObject(AppConfig.benefitsJson);

            if (vipLevel > 0) {
                chipsGetText.setText("+" + levelObject.getInt("chips_purchase") + "%");
                coinsGetText.setText("+" + levelObject.getInt("coins_purchase") + "%");
                dailyGetText.setText("+" + levelObject.getInt("daily_reward") + "%");
                magicGetText.setText("+" + levelObject.getInt("magic_box") + "%");
            } else {
                chipsGetText.setText(levelObject.getInt("chips_purchase") + "%");
                coinsGetText.setText(levelObject.getInt("coins_purchase") + "%");
                dailyGetText.setText(levelObject.getInt("daily_reward") + "%");
                magicGetText.setText(levelObject.getInt("magic_box") + "%");
            }

            // The "data" array holds one object per level with "level", "name", "points", "target"
            // and a "benefits" object; each pass appends to the five lists in array order.
            levelObject = new JSONObject(AppConfig.vipLevelsJson);
            JSONArray jArray = levelObject.getJSONArray("data");
            String nextTier = "";
            for (int i = 0; i < jArray.length(); i++) {
                levelObject = jArray.getJSONObject(i);

                JSONObject benefits = levelObject.getJSONObject("benefits");
                // The next tier is the entry whose level is vipLevel + 1; if none matches,
                // nextTier stays empty and no next badge drawable is set.
                if (vipLevel + 1 == levelObject.getInt("level")) {
                    nextTier = levelObject.getString("name");
                    target = levelObject.getInt("points");
                }
                // Runs on each pass through the array with the same effect. The bars at indexes 0
                // to vipLevel-1 (levels below the current one) are filled to 100, their thumbs
                // removed and their offsets zeroed.
                if (vipLevel <= seekBars.length) {
                    for (int j = vipLevel; j >= 1 && j > 0; j--) {
                        seekBars[j - 1].setProgress(100);
                        try {
                            seekBars[j - 1].setThumb(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        seekBars[j - 1].setThumbOffset(0);
                    }
                }

                // Both listeners receive this activity and are registered once per entry of the
                // array.
                seekBars[vipLevel].getViewTreeObserver().addOnPreDrawListener(new ThumbPreDrawListener(this));

                progressBar.getViewTreeObserver().addOnPreDrawListener(new VipCenterThumbListener(this));

                // The current level's own bar shows the same percentage as the main progress bar.
                seekBars[vipLevel].setProgress((int) (percent));
                targets.add(levelObject.getInt("target"));
                chipsPurchases.add(benefits.getInt("chips_purchase"));
                coinsPurchases.add(benefits.getInt("coins_purchase"));
                dailyRewards.add(benefits.getInt("daily_reward"));
                magicBoxes.add(benefits.getInt("magic_box"));
            }
            // Exactly one badge spins, the one at index vipLevel. Levels 0, 1, 4, 6 and 7 spin
            // flat, and 2, 3, 5, 8 and 9 spin about the vertical axis. Any other level starts no
            // animation.
            if (vipLevel == 0) {
                startRotation(badgeImages[0]);
            } else if (vipLevel == 1) {
                startRotation(badgeImages[1]);
            } else if (vipLevel == 2) {
                startRotationY(badgeImages[2]);
            } else if (vipLevel == 3) {
                startRotationY(badgeImages[3]);
            } else if (vipLevel == 4) {
                startRotation(badgeImages[4]);
            } else if (vipLevel == 5) {
                startRotationY(badgeImages[5]);
            } else if (vipLevel == 6) {
                startRotation(badgeImages[6]);
            } else if (vipLevel == 7) {
                startRotation(badgeImages[7]);
            } else if (vipLevel == 8) {
                startRotationY(badgeImages[8]);
            } else if (vipLevel == 9) {
                startRotationY(badgeImages[9]);
            }
            // Same name-to-drawable mapping as the current badge, applied to the next tier; an
            // empty name matches none.
            if (nextTier.equals("Garnet")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_garnet);
            } else if (nextTier.equals("Pearl")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
            } else if (nextTier.equals("Emerald")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
            } else if (nextTier.equals("Topaz")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
            } else if (nextTier.equals("Blue Sapphire")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
            } else if (nextTier.equals("Coral")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
            } else if (nextTier.equals("Ruby")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
            } else if (nextTier.equals("Diamond")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
            } else if (nextTier.equals("Cat's Eye")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
            } else if (nextTier.equals("Yellow Sapphire")) {
                nextTierBadge.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
            }

            nextTierText.setText(nextTier);

            // At level 9 there is no next tier to show, so the next badge, its text, the arrow and
            // lin13 are hidden, and lin12 gets a 120-unit offset.
            if (vipLevel == 9) {
                findViewById(R.id.lin13).setVisibility(View.GONE);
                nextTierBadge.setVisibility(View.GONE);
                nextTierText.setText("");
                nextTierText.setVisibility(View.INVISIBLE);
                arrow.setVisibility(View.GONE);
                scaler.applySizeAndMargin(findViewById(R.id.lin12), -2, -2, 120, 0, 0, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Called after parsing so vipLevel and the five lists are populated; with a parse failure
        // they use whatever was read so far.
        layoutBenefits();
        layoutTierMarkers();
        // This local hides the scaler field for the rest of the method.
        DisplayScaler scaler = DisplayScaler.getInstance();
        // create custom dialog for preloader
        final Dialog d = new Dialog(this, R.style.Theme_Transparent);
        // Loader dialog with the transparent theme, no title bar and the loader layout.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.loader);
        ImageView preloader = d.findViewById(R.id.preloader);
        TextView message = d.findViewById(R.id.message);

        // With setCancelable(false) the back key does not dismiss the dialog.
        d.setCancelable(false);

        int w, h;
        // The preloader image is 270 units wide with a 270:284 height, giving 270 by 284 at
        // designWidth 1280.
        w = scaler.designWidth * 270 / 1280;
        h = (w * 284) / 270;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) preloader.getLayoutParams();
        param.height = h;
        param.width = w;

        // The message box is 500 by 100 units, scaled from designWidth.
        w = scaler.designWidth * 500 / 1280;
        h = (w * 100) / 500;
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) message.getLayoutParams();
        param1.height = h;
        param1.width = w;

        // Unlike the rest of the screen, the message text size scales from height.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(40));
        message.setTypeface(FontLoader.getTypeface());
    }

    /**
     * Stops both held animators after the base teardown; end() jumps the badge to the final value
     * before cancel(), and any exception is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (rotationYAnimator != null) {
                rotationYAnimator.end();
                rotationYAnimator.cancel();
            }

            if (rotationAnimator != null) {
                rotationAnimator.end();
                rotationAnimator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches tabs: 1 is status, 2 is benefits, 3 is FAQ. Each branch sets the tab strip
     * background, colours the chosen label white and the other two yellow, and shows only its own
     * panels. Any other value changes nothing.
     */
    public final void selectTab(int tab) {
        if (tab == 1) {
            tabLayout.setBackgroundResource(R.drawable.profile_tab_1);
            statusTab.setTextColor(getResources().getColor(R.color.text_white));
            benefitsTab.setTextColor(getResources().getColor(R.color.text_yellow));
            faqTab.setTextColor(getResources().getColor(R.color.text_yellow));
            mainFrame.setVisibility(View.VISIBLE);
            // The status tab hides all five benefit and FAQ panels and shows only mainFrame.
            benefitsHolder.setVisibility(View.GONE);
            topLineHolder.setVisibility(View.GONE);
            mainHolder.setVisibility(View.GONE);
            benefitsTitle.setVisibility(View.GONE);
            faqHolder.setVisibility(View.GONE);
        }
        if (tab == 2) {
            tabLayout.setBackgroundResource(R.drawable.profile_tab_2);
            statusTab.setTextColor(getResources().getColor(R.color.text_yellow));
            benefitsTab.setTextColor(getResources().getColor(R.color.text_white));
            faqTab.setTextColor(getResources().getColor(R.color.text_yellow));
            mainFrame.setVisibility(View.GONE);
            // The benefits tab needs four views visible together: the rows, the marker lines, the
            // main holder and the title.
            benefitsHolder.setVisibility(View.VISIBLE);
            topLineHolder.setVisibility(View.VISIBLE);
            mainHolder.setVisibility(View.VISIBLE);
            benefitsTitle.setVisibility(View.VISIBLE);
            faqHolder.setVisibility(View.GONE);
        }
        if (tab == 3) {
            statusTab.setTextColor(getResources().getColor(R.color.text_yellow));
            benefitsTab.setTextColor(getResources().getColor(R.color.text_yellow));
            faqTab.setTextColor(getResources().getColor(R.color.text_white));
            tabLayout.setBackgroundResource(R.drawable.profile_tab_3);
            // The FAQ tab hides mainFrame and every benefits view and shows only faqHolder.
            mainFrame.setVisibility(View.GONE);
            benefitsHolder.setVisibility(View.GONE);
            topLineHolder.setVisibility(View.GONE);
            mainHolder.setVisibility(View.GONE);
            benefitsTitle.setVisibility(View.GONE);
            faqHolder.setVisibility(View.VISIBLE);
        }

    }
}
