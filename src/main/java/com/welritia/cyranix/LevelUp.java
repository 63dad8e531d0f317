/*
 * Shows a level-up reward screen. onCreate inflates the layout and sizes each view as a fraction
 * of the scaler's design width and height, using a 1280x720 reference. It applies the shared
 * typeface, then parses the "DATA" extra as JSON to store the new level, level progress and chips
 * in PreferenceManager and to fill in the bonus texts. The close button plays a click sound and
 * calls closeWithAd. That method may show an interstitial first and, once the ad closes or fails,
 * calls itself with false to finish the activity. The back key is ignored, and if the app is not
 * in the foreground the task is sent to the back as soon as setup is done.
 */
package com.welritia.cyranix;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.ads.InterstitialAdCallback;
import app.ads.InterstitialAdManager;
import app.cyranix.font.FontLoader;

import com.utils.PreferenceManager;

import org.json.JSONObject;

public class LevelUp extends BaseActivity {
    /**
     * Shared scaler instance, taken in the field initializer before onCreate runs; every size
     * below is derived from its designWidth and designHeight.
     */
    public DisplayScaler scaler = DisplayScaler.getInstance();
    public ImageView line, animation, left_arrow, right_arrow, middle_icon, first_icon;
    public Button close;
    public FrameLayout first_frame, second_frame, third_frame, yellow_frame;

    /**
     * Read by the close listener; it is true only when the intent carries both DATA and
     * SHOW_ADS=true.
     */
    public boolean showAds;
    public InterstitialAdManager adManager;
    public TextView congratulations, reachedHigher, starImage, vipPoint, levelUpBonus, title, text, level_from, level_to, third_text;
    public ImageView chip_img;
    public LinearLayout middle_linear;
    public TextView label_text;
    public SoundManager rewardManager;
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // Reset on each create, so an intent without a SHOW_ADS extra never leads to an ad.
        showAds = false;
        setContentView(R.layout.level_up);
        adManager = InterstitialAdManager.getInstance(this);
        ImageView bg = (ImageView) findViewById(R.id.background_image);
        bg.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rewardManager = SoundManager.getInstance(getApplicationContext());

        congratulations = (TextView) findViewById(R.id.txtCongratulations);
        reachedHigher = (TextView) findViewById(R.id.txtReachedHigher);
        starImage = (TextView) findViewById(R.id.txtStarImage);
        vipPoint = (TextView) findViewById(R.id.txtVipPoint);
        chip_img = (ImageView) findViewById(R.id.imgChips);
        levelUpBonus = (TextView) findViewById(R.id.txtLevelUpBonus);
        line = (ImageView) findViewById(R.id.line);
        title = (TextView) findViewById(R.id.title);
        text = (TextView) findViewById(R.id.text);
        close = (Button) findViewById(R.id.close);
        middle_linear = (LinearLayout) findViewById(R.id.middle_linear);
        LinearLayout first_linear = (LinearLayout) findViewById(R.id.first_linear);
        first_frame = (FrameLayout) findViewById(R.id.first_frame);
        level_from = (TextView) findViewById(R.id.level_from);
        second_frame = (FrameLayout) findViewById(R.id.second_frame);
        animation = (ImageView) findViewById(R.id.lp_animation);
        left_arrow = (ImageView) findViewById(R.id.left_arrow);
        right_arrow = (ImageView) findViewById(R.id.right_arrow);
        yellow_frame = (FrameLayout) findViewById(R.id.yellow_frame);
        middle_icon = (ImageView) findViewById(R.id.middle_icon);
        label_text = (TextView) findViewById(R.id.label_text);
        LinearLayout third_linear = (LinearLayout) findViewById(R.id.third_linear);
        third_frame = (FrameLayout) findViewById(R.id.third_frame);
        level_to = (TextView) findViewById(R.id.level_to);
        first_icon = (ImageView) findViewById(R.id.first_icon);
        third_text = (TextView) findViewById(R.id.third_text);


        // The unit is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels already scaled to
        // the screen, not sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        level_from.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        level_to.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
        label_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(45));
        third_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(25));

        LinearLayout.LayoutParams btxtpara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are multiplied before the integer division to keep precision; with designHeight
        // 1080 this is 30*1080/720 = 45 px.
        btxtpara.topMargin = 30 * scaler.designHeight / 720;
        title.setLayoutParams(btxtpara);

        // The width is 543/1280 of the design width, and the height is derived from that width so
        // the 543:30 aspect holds; with designWidth 1920 this gives a width of 814 and a height of
        // 30*814/543 = 44.
        LinearLayout.LayoutParams linePara = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(543 * scaler.designWidth / 1280, 30 * (543 * scaler.designWidth / 1280) / 543);
        linePara.topMargin = 15 * scaler.designHeight / 720;
        linePara.bottomMargin = 20 * scaler.designHeight / 720;
        line.setLayoutParams(linePara);

        LinearLayout.LayoutParams middlePara = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative top margin pulls the middle row up so it overlaps the space under the divider
        // line.
        middlePara.topMargin = -(15 * scaler.designHeight / 720);
        middle_linear.setLayoutParams(middlePara);

        // first_frame and third_frame share this one params object, so any later change to it
        // affects both frames; the size keeps a 156:201 aspect from the scaled width.
        LinearLayout.LayoutParams firstFramePara = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(156 * scaler.designWidth / 1280, 201 * (156 * scaler.designWidth / 1280) / 156);
        firstFramePara.bottomMargin = 7 * scaler.designHeight / 720;
        first_frame.setLayoutParams(firstFramePara);
        third_frame.setLayoutParams(firstFramePara);

        // The centre frame keeps a 465:464 aspect, with 30/1280 of the width as a gap on each
        // side.
        LinearLayout.LayoutParams secondFramePara = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(465 * scaler.designWidth / 1280, 464 * (465 * scaler.designWidth / 1280) / 465);
        secondFramePara.leftMargin = 30 * scaler.designWidth / 1280;
        secondFramePara.rightMargin = 30 * scaler.designWidth / 1280;
        second_frame.setLayoutParams(secondFramePara);

        FrameLayout.LayoutParams animationPara = new FrameLayout.LayoutParams(465 * scaler.designWidth / 1280, 465 * scaler.designWidth / 1280, Gravity.CENTER);
        animation.setLayoutParams(animationPara);

        // The arrows keep an 87:62 aspect and are pinned to the left and right edges of their
        // FrameLayout parent, centred vertically.
        FrameLayout.LayoutParams aniamtionPara = (FrameLayout.LayoutParams) new FrameLayout.LayoutParams(87 * scaler.designWidth / 1280, 62 * (87 * scaler.designWidth / 1280) / 87, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        left_arrow.setLayoutParams(aniamtionPara);
        FrameLayout.LayoutParams right_arrow_para= (FrameLayout.LayoutParams) new FrameLayout.LayoutParams(87 * scaler.designWidth / 1280, 62 * (87 * scaler.designWidth / 1280) / 87, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        right_arrow.setLayoutParams(right_arrow_para);

        FrameLayout.LayoutParams yellow_frame_para = (FrameLayout.LayoutParams) new FrameLayout.LayoutParams(218 * scaler.designWidth / 1280, 279 * (218 * scaler.designWidth / 1280) / 218,Gravity.CENTER);
        yellow_frame.setLayoutParams(yellow_frame_para);

        FrameLayout.LayoutParams middle_icon_para= (FrameLayout.LayoutParams) new FrameLayout.LayoutParams(143 * scaler.designWidth / 1280, 147 * (143 * scaler.designWidth / 1280) / 143,Gravity.CENTER);
        middle_icon.setLayoutParams(middle_icon_para);

        FrameLayout.LayoutParams label_text_para= (FrameLayout.LayoutParams) new FrameLayout.LayoutParams(340 * scaler.designWidth / 1280, 89 * (340 * scaler.designWidth / 1280) / 340,Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Raises the label 60/720 of the design height above the bottom of its frame.
        label_text_para.bottomMargin = 60 * scaler.designHeight / 720;
        label_text.setLayoutParams(label_text_para);
        label_text.setPadding(0, 7 * scaler.designHeight / 720, 0, 0);

        LinearLayout.LayoutParams text_para = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative top margin of 40/720 of the height pulls the message text up under the middle
        // row.
        text_para.topMargin = -(40 * scaler.designHeight / 720);
        text.setLayoutParams(text_para);

        FrameLayout.LayoutParams first_icon_para= (FrameLayout.LayoutParams) new FrameLayout.LayoutParams(104 * scaler.designWidth / 1280, 101 * (104 * scaler.designWidth / 1280) / 104,Gravity.CENTER);
        first_icon.setLayoutParams(first_icon_para);

        FrameLayout.LayoutParams third_text_para= (FrameLayout.LayoutParams) new FrameLayout.LayoutParams(130 * scaler.designWidth / 1280, 130 * (130 * scaler.designWidth / 1280) / 130,Gravity.CENTER);
        third_text.setLayoutParams(third_text_para);


        scaler.applySizeAndMargin(starImage, 191, 200, 0, 30, 0, 30);
        scaler.applySizeAndMargin(chip_img, 66*1, 110*1, 0, 0, 20, 0);
        scaler.applySizeAndMargin(close, 80, 80, 0, 14, 18, 0);

        congratulations.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(50));
        reachedHigher.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        starImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(50));
        vipPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
        levelUpBonus.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));

        congratulations.setTypeface(FontLoader.getTypeface());
        reachedHigher.setTypeface(FontLoader.getTypeface());
        starImage.setTypeface(FontLoader.getTypeface());
        vipPoint.setTypeface(FontLoader.getTypeface());
        levelUpBonus.setTypeface(FontLoader.getTypeface());
        title.setTypeface(FontLoader.getTypeface());
        text.setTypeface(FontLoader.getTypeface());
        level_from.setTypeface(FontLoader.getTypeface());
        level_to.setTypeface(FontLoader.getTypeface());
        // Only the level label is bold; every other text uses the plain shared typeface.
        label_text.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
        third_text.setTypeface(FontLoader.getTypeface());


        // Nothing below is filled in unless extras exist and contain DATA; without them the texts
        // keep their layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (getIntent().hasExtra("DATA")) {
                final String strData = extras.getString("DATA");
                try {
                    JSONObject obj = new JSONObject(strData);
                    JSONObject data;

                    // getJSONObject and getString throw when a key is missing, so a missing
                    // "data", "image_url", "title" or "desc" jumps to the catch and skips every
                    // step after it.
                    data = obj.getJSONObject("data");
                    PreferenceManager.buildUrl(data.getString("image_url"));


                    // Title
                    data.getString("title");
                    data.getString("desc");

                    // These stores happen before any text is set, so if a later key such as
                    // "bonus" is missing, the level, progress and chips are still saved.
                    PreferenceManager.setLevel(data.getInt("level"));
                    PreferenceManager.setLevelProgress(data.getInt("l_p"));
                    PreferenceManager.setChips(data.getLong("chips"));


                    // The label comes from the stored LEVEL_NAME preference, not from the JSON,
                    // and is empty when that preference is unset.
                    label_text.setText(String.format("%s", PreferenceManager.prefs.getString("LEVEL_NAME", "")));

                    // The bonus is turned into a string before formatting; for example, bonus 5000
                    // is passed to formatNumberString as "5000".
                    text.setText(String.format("Congratulations! You won %s Chips.", PreferenceManager.formatNumberString(data.getInt("bonus") + "")));

                    int bonusValue = data.getInt("bonus");
                    String levelUpText =
                            PreferenceManager.formatNumberString(String.valueOf(bonusValue))
                                    + " Level Up bonus";

                    levelUpBonus.setText(levelUpText);

                    // The star badge shows the level read back through PreferenceManager.getLevel
                    // rather than the JSON value directly.
                    starImage.setText(PreferenceManager.getLevel() + "");


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // SHOW_ADS is read outside the try, so it still applies when the JSON fails to
                // parse.
                if (getIntent().hasExtra("SHOW_ADS")) {
                    showAds = getIntent().getBooleanExtra("SHOW_ADS", false);
                }
            }
        }

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rewardManager.playButtonClick();
                closeWithAd(showAds);
            }
        });
        // When the app is not in the foreground, the whole task is pushed behind other apps right
        // after setup, leaving this screen waiting there.
        if (!PreferenceManager.isAppForeground) {
            moveTaskToBack(true);
        }
    }

    /**
     * An ad is shown only when showAds is true, isBackgroundOn is set and an ad manager exists; in
     * every other case the activity finishes at once.
     */
    public final void closeWithAd(boolean showAds) {
        if (showAds && PreferenceManager.isBackgroundOn && adManager != null) {
            adManager.showAd(new InterstitialAdCallback() {
                @Override
                public void onClosed() {
                    // Calling again with false skips the ad branch, so the activity finishes after
                    // the ad closes and no second ad is requested.
                    LevelUp.this.closeWithAd(false);
                }

                @Override
                public void onFailed() {
                    // A failed ad also ends in finish, so the close button always leads to the
                    // screen closing.
                    LevelUp.this.closeWithAd(false);
                }
            });
        } else {
            finish();
            // Applied right after finish, so the custom animations replace the default exit
            // transition.
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
    }

    /**
     * Left empty so the back key is ignored; the close button is the only way to dismiss the
     * screen.
     */
    @Override
    public void onBackPressed() {


    }

}
