/*
 * Shows the end-of-round score screen for a solo game. It fills four player slots with avatar, VIP
 * badge and name, and adds a pager of ScoreFragment pages, all from the JSON passed in the "data"
 * extra. Every size is scaled from a 1280x720 design through DisplayScaler. An optional countdown
 * runs while the screen is up, and an interstitial ad may be scheduled on start. The close button
 * either forwards to WinnerScreenSolo or simply finishes. In onDestroy the countdown is stopped,
 * the data is dropped and image resources are cleared.
 */
package com.welritia.cyranix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.ScoreScreenCountdown;
import app.cyranix.handlers.ScoreScreenMessageHandler;
import app.ads.InterstitialAdCallback;
import app.ads.InterstitialAdManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.network.AppConfig;
import app.network.SocketManager;
import app.ui.help.ScoreFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.utils.PreferenceManager;

import java.util.Random;

import org.json.JSONObject;
import app.cyranix.font.FontLoader;

public class ScoreScreenSolo extends BaseActivity implements View.OnClickListener {

    /**
     * Holds one ScoreFragment per page; the page count comes from handCount.
     */
    public ViewPager pager;

    /**
     * Each slot array below is indexed 0 to 3, and index i always matches user slot s(i+1) in
     * populateUsers.
     */
    public ImageView[] pictures;

    public ProgressBar[] pictureLoaders;
    public ImageView[] tagImages;

    public FrameLayout[] levelFrames;
    public ImageView[] levelImages;

    public TextView[] nameViews;

    /**
     * Parsed from the "data" extra; populateUsers reads data.user.s1 to s4 from it, and
     * resultCount reads data.result. Set to null in onDestroy.
     */
    public JSONObject resultData;
    public TextView tournamentTitle , scoreboardTitle;
    public Button closeButton;
    public TextView messageText;
    /**
     * Started in onCreate only when a "time" extra is present; cancelled by the close button and
     * in onDestroy.
     */
    public CountDownTimer cDown;
    public InterstitialAdManager adManager;
    /**
     * Stays at 5 unless the "data" extra parses as JSON, in which case it becomes 1, so the pager
     * normally shows a single page.
     */
    public int handCount = 5;
    /**
     * Becomes true only when both the "showAds" and "clicked" extras exist, with showAds true and
     * clicked false.
     */
    public boolean showAds = false;
    /**
     * Length of data.result; onStart skips the ad when this is exactly 5.
     */
    public int resultCount = 0;

    /**
     * The back key is swallowed, so within this class the close button is the way to leave the
     * screen.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onClick(View v){
        if(v==closeButton){
            // Forwarding to the winner screen needs both a non-tournament table and a "time2"
            // extra; in every other case the activity only finishes.
            if (!PreferenceManager.isTournament(PreferenceManager.tableCode) && getIntent().getExtras().containsKey("time2")) {
                try {
                    // Stops the countdown before handing over, so it does not keep ticking for an
                    // activity that is about to finish.
                    if (cDown != null) {
                        cDown.cancel();
                        cDown = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this,
                        WinnerScreenSolo.class);
                intent.putExtra("data",
                        getIntent()
                                .getExtras()
                                .getString("data"));
                // The winner screen receives this screen's "time2" value under the key "time".
                intent.putExtra("time",
                        this.getIntent()
                                .getExtras()
                                .getInt("time2"));
                // Points and boot are copied in their own try block, so a failure here still lets
                // the winner screen start.
                try {
                    intent.putExtra("points",getIntent().getExtras()
                            .getString("points"));
                    intent.putExtra("boot",getIntent().getExtras().getString("boot"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                overridePendingTransition(R.anim.activity_transition_in,
                        R.anim.activity_transition_out);
            }
            // Runs on both paths; after forwarding, this screen is removed from the back stack.
            finish();
            overridePendingTransition(R.anim.activity_transition_in,
                    R.anim.activity_transition_out);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.score_screen_solo);
        // If the app is not in the foreground, the task goes to the back right after inflating, so
        // the screen is built but not brought to the front.
        if (!PreferenceManager.isAppForeground)
            moveTaskToBack(true);

        // The handler is static and rebuilt for each instance, so it always points at the
        // current activity.
        sharedHandler = new Handler(new ScoreScreenMessageHandler(this));

        adManager=InterstitialAdManager.getInstance(this);


        ImageView background = (ImageView) findViewById(R.id.background_image);

        background.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        // Keeps the display awake while scores and the countdown are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        pager = (ViewPager) findViewById(R.id.pager);
        messageText = (TextView) findViewById(R.id.message_text);

        tournamentTitle = (TextView)findViewById(R.id.solo_tournament_title);

        scoreboardTitle = (TextView)findViewById(R.id.title_scoreboard);


        closeButton = (Button) findViewById(R.id.close_button);

        closeButton.setOnClickListener(this);

        // The four frames must stay in user1..user4 order so that they line up with the other slot
        // arrays.
        RelativeLayout[] pictureFrames = new RelativeLayout[]{

                (RelativeLayout) findViewById(R.id.user1_frame),

                (RelativeLayout) findViewById(R.id.user2_frame),

                (RelativeLayout) findViewById(R.id.user3_frame),

                (RelativeLayout) findViewById(R.id.user4_frame)

        };


        pictures = new ImageView[]{

                (ImageView) findViewById(R.id.user1_pic),

                (ImageView) findViewById(R.id.user2_pic),

                (ImageView) findViewById(R.id.user3_pic),

                (ImageView) findViewById(R.id.user4_pic)

        };

        pictureLoaders = new ProgressBar[]{

                (ProgressBar) findViewById(R.id.user1_pic_loader),

                (ProgressBar) findViewById(R.id.user2_pic_loader),

                (ProgressBar) findViewById(R.id.user3_pic_loader),

                (ProgressBar) findViewById(R.id.user4_pic_loader)

        };


        tagImages = new ImageView[]{

                (ImageView) findViewById(R.id.user1_tag),

                (ImageView) findViewById(R.id.user2_tag),

                (ImageView) findViewById(R.id.user3_tag),

                (ImageView) findViewById(R.id.user4_tag)

        };


        levelFrames = new FrameLayout[]{

                (FrameLayout) findViewById(R.id.frm_user_level1),

                (FrameLayout) findViewById(R.id.frm_user_level2),

                (FrameLayout) findViewById(R.id.frm_user_level3),

                (FrameLayout) findViewById(R.id.frm_user_level4)

        };

        levelImages = new ImageView[]{

                (ImageView) findViewById(R.id.img_user_level1),

                (ImageView) findViewById(R.id.img_user_level2),

                (ImageView) findViewById(R.id.img_user_level3),

                (ImageView) findViewById(R.id.img_user_level4)

        };


        nameViews = new TextView[]{

                (TextView) findViewById(R.id.user1_name),

                (TextView) findViewById(R.id.user2_name),

                (TextView) findViewById(R.id.user3_name),

                (TextView) findViewById(R.id.user4_name)

        };

        LinearLayout scoreboardTable = (LinearLayout) findViewById(R.id.scoreboard_table);


        DisplayScaler scaler = DisplayScaler.getInstance();


        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();

        // The close button is square at 80/1280 of the design width; for a design width of 1920
        // that gives 120 px, with a 30 px right margin.
        closeParams.width = closeParams.height = (scaler.designWidth * 80)/1280;;

        closeParams.rightMargin = (scaler.designWidth * 20)/1280;

        closeParams.topMargin = (scaler.designHeight * 10)/720;

        // With designWidth 1920 the frame is 1920*110/1280 = 165, bottom margin 165*8/110 = 12,
        // top 165*3/110 = 4 and sides 165*5/110 = 7, since integer division drops the halves.
        int pictureFrameSize = (scaler.designWidth * 110)/1280;

        int bottom = (pictureFrameSize * 8) / 110;

        int top = (pictureFrameSize * 3) / 110;

        int left = (pictureFrameSize * 5) / 110;

        int tagWidth = (scaler.designWidth*64)/1280;

        // The tag is kept at a 64:65 ratio; a width of 96 gives a height of 96*65/64 = 97.
        int tagHeight = (tagWidth*65)/64;

        int levelFrameSize = (scaler.designWidth * 50) / 1280;

        // The negative margins push the level badge past the frame edge; a 75 px frame gives a
        // side margin of -30 and a bottom margin of 75*-15/50 = -22, truncated toward zero.
        int sideMargin = (levelFrameSize * -20) / 50;

        int levelBottomMargin = (levelFrameSize * -15) / 50;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)findViewById(R.id.row1).getLayoutParams();
        // Row, pager and message heights are 150, 460 and 80 out of a 720 design height.
        layoutParams.height = (scaler.designHeight*150)/720;
        ((LinearLayout.LayoutParams) pager.getLayoutParams()).height = (scaler.designHeight*460)/720;
        ((LinearLayout.LayoutParams) messageText.getLayoutParams()).height = (scaler.designHeight*80)/720;
        int loaderPadding = (scaler.designWidth*30)/1280;

        // Applies the scaled sizes and margins to each of the four slots in turn.
        for (int i = 0; i < pictureFrames.length; i++) {
            RelativeLayout.LayoutParams frameParams =
                    (RelativeLayout.LayoutParams) pictureFrames[i].getLayoutParams();

            frameParams.width = pictureFrameSize;

            frameParams.height = pictureFrameSize;

            RelativeLayout.LayoutParams pictureParams =

                    (RelativeLayout.LayoutParams) pictures[i].getLayoutParams();

            pictureParams.bottomMargin = bottom;

            pictureParams.topMargin = top;

            pictureParams.rightMargin = left;

            pictureParams.leftMargin = left;

            pictureLoaders[i].setPadding(loaderPadding,loaderPadding,loaderPadding,loaderPadding);

            RelativeLayout.LayoutParams tagParams = (RelativeLayout.LayoutParams) tagImages[i].getLayoutParams();
            tagParams.height = tagHeight;
            tagParams.width = tagWidth;

            RelativeLayout.LayoutParams levelFrameParams =
                    (RelativeLayout.LayoutParams) levelFrames[i].getLayoutParams();

            levelFrameParams.width = levelFrameSize;

            levelFrameParams.height = levelFrameSize;


            levelFrameParams.bottomMargin = levelBottomMargin;

            levelFrameParams.rightMargin = sideMargin;

            // Level images are sized to 22 design units with zero margins.
            scaler.applySizeAndMargin(levelImages[i],
                    22 , 22 , 0f , 0f , 0f , 0f);

            nameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(22));


        }

        ((RelativeLayout.LayoutParams)scoreboardTable.getLayoutParams()).width =
                (scaler.designWidth * 1040) / 1280;

        // Runs after the slot loop, so the names end at the 24-unit size and the 22-unit size set
        // there is replaced.
        for (int i = 0; i < nameViews.length; i++) {
            nameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(24));
        }

        scoreboardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(50));
        scoreboardTitle.setTypeface(FontLoader.getTypeface());
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(30));
        messageText.setTypeface(FontLoader.getTypeface());
        tournamentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(44));
        tournamentTitle.setTypeface(FontLoader.getTypeface());


        if (getIntent().getExtras() != null) {
            // Both keys must be present; otherwise showAds keeps its false default.
            if(getIntent().getExtras().containsKey("showAds") && getIntent().getExtras().containsKey("clicked")) {
                showAds = (getIntent().getExtras().getBoolean("showAds") && !getIntent().getExtras().getBoolean("clicked"));
            }
            if (getIntent().getExtras().containsKey("data")) {
                String data = getIntent().getExtras().getString("data");

                try {
                    resultData = new JSONObject(data);
                    // handCount becomes 1 as soon as the object parses, even if reading result
                    // then throws; if parsing itself fails, handCount stays 5 and resultData stays
                    // null.
                    handCount = 1;
                    resultCount = resultData.getJSONObject("data").getJSONArray("result").length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("time")) {
                    int timer = extras.getInt("time");
                    String game = "Game";
                    if (extras.containsKey("game")) {
                        game = extras.getString("game");
                    }
                    messageText.setVisibility(View.VISIBLE);
                    // Passes this activity, the "time" value, a 1000 ms interval, the game label
                    // (default "Game") and all extras to the countdown, and keeps the started
                    // timer so it can be cancelled later.
                    cDown = new ScoreScreenCountdown(this, timer, 1000L, game, extras).start();
                }
            }
        }

        HandPagerAdapter adapter = new HandPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // On each page change, tournament tables title the page "Hand N" with N = position+1, so
        // page 0 reads "Hand 1"; other tables show the scoreboard string. The slots are then
        // refilled from the same data.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                  if(PreferenceManager.isTournament(PreferenceManager.tableCode)){
                        scoreboardTitle.setText("Hand " + String.valueOf(position+1));

                    }else
                    {
                        scoreboardTitle.setText(getResources().getString(R.string.scoreboard_title));
                    }
                populateUsers();
            }


        });

        // Fills the slots for the first page, because the listener fires only on later page
        // changes.
        populateUsers();

        tournamentTitle.setVisibility(View.GONE);

        // A height of 0 with weight 2 lets the parent LinearLayout size the title from its weight.
        LinearLayout.LayoutParams txtTitle=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,2);

        scoreboardTitle.setLayoutParams(txtTitle);

        // The first page always starts with the scoreboard string, even on tournament tables;
        // "Hand N" appears only after a page change.
        scoreboardTitle.setText(getResources().getString(R.string.scoreboard_title));
    }


    /**
     * All four users are read before any view changes, so a missing s1 to s4 or a null resultData
     * leaves every slot untouched. A failure later in the loop stops at that slot, and earlier
     * slots keep their new values.
     */
    public final void populateUsers() {

        try {
            JSONObject[] users = {
                    resultData.getJSONObject("data").getJSONObject("user").getJSONObject("s1"),
                    resultData.getJSONObject("data").getJSONObject("user").getJSONObject("s2"),
                    resultData.getJSONObject("data").getJSONObject("user").getJSONObject("s3"),
                    resultData.getJSONObject("data").getJSONObject("user").getJSONObject("s4")
            };

            // Loading, empty-URI and failed loads all show the default avatar; images are cached
            // on disk but not in memory.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

            builder.showImageForEmptyUri(R.drawable.user_default);

            builder.showImageOnFail(R.drawable.user_default);

            builder.showImageOnLoading(R.drawable.user_default);

            builder.cacheInMemory(false);

            builder.cacheOnDisk(true);

            DisplayScaler scaler = new DisplayScaler();

            // The corner radius is 15 design-height units, taken from the shared DisplayScaler
            // instance.
            int cornerRadius = (int) scaler.getInstance().scaleToHeight(15);

            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));

            DisplayImageOptions options = builder.build();

            for (int i = 0; i < users.length; i++) {

                // A final copy of the slot index, so each listener updates its own spinner.
                final int index = i;

                // The user's "pp" value is turned into a full image URL by
                // PreferenceManager.buildUrl.
                String url = PreferenceManager.buildUrl(users[i].getString("pp"));

                ImageLoader.getInstance().displayImage(url, pictures[i],
                        options,new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The spinner is hidden on completion, cancel or failure.
                                pictureLoaders[index].setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          FailReason failReason) {
                                pictureLoaders[index].setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                                pictureLoaders[index].setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                pictureLoaders[index].setVisibility(View.GONE);
                            }
                        });


                // The local player gets the tag, with a level read from AppConfig.vipLevelJson;
                // the "comp" id hides the badge frame; any other player uses its own v_level.
                if (users[i].getString("id")
                        .equals(PreferenceManager.getPlayerId())) {
                    tagImages[i].setVisibility(View.VISIBLE);
                    levelFrames[i].setVisibility(View.VISIBLE);

                    setLevelBadge(levelFrames[i],
                            levelImages[i],
                            new JSONObject(AppConfig.vipLevelJson).getInt("level"));
                }
                else if(users[i].getString("id").equals("comp"))
                {
                    levelFrames[i].setVisibility(View.GONE);
                }
                else {
                    levelFrames[i].setVisibility(View.VISIBLE);

                    setLevelBadge(levelFrames[i],

                            levelImages[i], users[i].getInt("v_level"));

                }

                // Names are shortened by PreferenceManager before display.
                nameViews[i].setText(PreferenceManager.shortenName(users[i]
                        .getString("un")));
            }
        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Level 0 hides both frame and image, and the garnet default is still set as the background.
     * Levels 1 to 9 each map to their own badge. Negative levels and levels above 9 fall back to
     * garnet. The frame's visibility for non-zero levels is left to the caller.
     */
    public final void setLevelBadge(FrameLayout levelFrame, ImageView levelImage
            , int level) {
        int resourceId = R.drawable.v_icn_vip_garnet;
        switch (level) {
            case 0:
                levelFrame.setVisibility(View.INVISIBLE);
                levelImage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                resourceId = R.drawable.v_icn_vip_badgeblue_pearl;
                break;
            case 2:
                resourceId = R.drawable.v_icn_vip_badgeblue_emerald;
                break;
            case 3:
                resourceId = R.drawable.v_icn_vip_badge_topaz;
                break;
            case 4:
                resourceId = R.drawable.v_icn_vip_badgeblue_sapphire;
                break;
            case 5:
                resourceId = R.drawable.v_icn_vip_badgeblue_coral;
                break;
            case 6:
                resourceId = R.drawable.v_icn_vip_badgeblue_rubby;
                break;
            case 7:
                resourceId = R.drawable.v_icn_vip_badgeblue_diamond;
                break;
            case 8:
                resourceId = R.drawable.v_icn_vip_badgeblue_eye;
                break;
            case 9:
                resourceId = R.drawable.v_icn_vip_badgeyellow_saphhire;
                break;
            default:
                resourceId = R.drawable.v_icn_vip_garnet;
                break;
        }
        // The badge is set as the view background, not its image source.
        levelImage.setBackgroundResource(resourceId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers this activity with the socket manager each time the screen resumes.
        SocketManager.setActivity(this);
    }

    /**
     * Builds one page per hand; before each fragment is created, getItem writes the current result
     * data and scaler into the static fields of ScoreFragment.
     */
    public class HandPagerAdapter extends FragmentStatePagerAdapter {

        public HandPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            ScoreFragment.scoreData = resultData;
            ScoreFragment.dimens = DisplayScaler.getInstance();
            ScoreFragment fragment = new ScoreFragment();
            Bundle args = new Bundle();
            // The fragment gets its zero-based page index under the key "page".
            args.putInt("page", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {

            return handCount;

        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels the countdown so it cannot tick after the activity is gone.
        try {
            if (cDown != null){
                cDown.cancel();
                cDown = null;
            }
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

        // resultData ends as null, so any later populateUsers or getItem call sees no data.
        resultData = new JSONObject();
        resultData = null;
        try {
            // destroyTime is recorded just before the release call, so the 8-second guard in
            // releaseViewImages lets it run.
            destroyTime = SystemClock.elapsedRealtime();
            releaseViewImages((RelativeLayout)this.findViewById(R.id.main_layout));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Handler that ScoreScreenMessageHandler receives messages through; it is replaced in each
     * onCreate.
     */
    public static Handler sharedHandler;


    /**
     * Stays 0 until onDestroy; with 0, any call made once the device has been up more than 8
     * seconds returns at once.
     */
    public long destroyTime = 0;

    // Clears image and background resources of the view tree, only within 8 seconds after destroy
    public void releaseViewImages(ViewGroup group){

        // Does nothing once more than 8000 ms have passed since destroyTime.
        if((SystemClock.elapsedRealtime()-destroyTime)>8000) { return; }

        if(group == null) {return; }


        // Walks children from last to first and recurses into each group. Only leaf views are
        // cleared: images of ImageViews and backgrounds of every leaf. The groups' own backgrounds
        // are left as they are.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            final View child = group.getChildAt(i);

            if (child instanceof ViewGroup) {
                releaseViewImages((ViewGroup) child);
            } else if(child !=null){

                try{
                    if(child instanceof ImageView){
                        try{
                            ((ImageView)child).setImageResource(0);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Clears the background on every leaf, including ImageViews, which also had
                    // their image cleared above.
                    child.setBackgroundResource(0);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Setting 1 always shows, setting 2 shows on a coin flip, any other non-zero setting always shows
        if(PreferenceManager.isBackgroundOn && PreferenceManager.numberOfRounds!=0 && (PreferenceManager.numberOfRounds ==1 || PreferenceManager.numberOfRounds!=2 || new Random().nextInt(2) == 1)) {

            // The coin-flip setting check must pass first, and then the ad also needs showAds and
            // a result count other than exactly 5.
            if(showAds && resultCount!=5) {

                try
                {
                    Handler handler = new Handler(getMainLooper());
                    // The delay is nextInt(901) + 850, so the ad is shown between 850 and 1750 ms
                    // after start.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            adManager.showAd(new InterstitialAdCallback()
                            {
                                // Closing the ad needs no action, since this screen stays as it
                                // was.
                                @Override
                                public void onClosed() {
                                }
                            });
                        }
                    }, new Random().nextInt(901) + 850);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
