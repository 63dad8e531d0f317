/*
 * Shows the result screen after a chip or coin grant and animates it into the player's balance.
 * onCreate reads the amount from the "DATA" extra and a type from the "Referell" extra. It sets
 * texts and icons for types 1 to 6, sizes views from a 1280x720 design grid, and shows the balance
 * minus the granted amount. OK or close then runs a staggered flight of ten coin images toward the
 * balance, each with an EarnFreeChipsAnimationListener; type 4 instead closes and may open
 * ScratchGame. animateChipsCount counts the displayed figure, then writes the stored balance and
 * finishes the activity.
 */
package com.welritia.cyranix;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.EarnFreeChipsAnimationListener;
import app.cyranix.util.DebugLog;

import com.utils.PreferenceManager;

public class EarnFreeChips extends BaseActivity implements View.OnClickListener {


    public TextView chipsText ;
    public Button coinButton ;
    /**
     * Ten coin images, created in onCreate with application context; all start GONE and become
     * visible only when OK or close starts the coin flight.
     */
    public ImageView[] coinViews ;
    public Animation shakeAnimation ;


    /**
     * Pixel positions derived in onCreate from designWidth and designHeight. Each coin moves by
     * end minus start, e.g. at 1280x720 the start is (700,655), the end is (90,55) and the move is
     * (-610,-600).
     */
    public int coinStartX ;
    public int coinStartY ;
    public int coinEndX ;
    public int coinEndY ;


    public SoundManager dataManager ;
    /**
     * Read from the "Referell" extra and picks the screen texts. 4 turns OK and close into a plain
     * exit, and 5 switches the displayed balance from chips to coins.
     */
    public int rewardType = 0 ;

    public  Button chipsButton;
    public  ImageView chipsBuyIcon ;

    /**
     * One-shot guard so a second tap on OK or close cannot start the coin flight or the exit
     * twice.
     */
    public boolean clicked = false;


    /**
     * Read from the "DATA" extra and subtracted from the stored balance for the figure shown
     * before the coin flight.
     */
    public int chipsAmount = 100;

    /**
     * Set only for type 5, so animateChipsCount's final text reads the coin balance instead of
     * chips.
     */
    public boolean isPurchase = false ;

    /**
     * Stamped in onDestroy and used by releaseViews to limit how long its traversal may run.
     */
    public long destroyTime = 0;


    public EarnFreeChips() {
        coinViews = new ImageView[10];
    }


    /**
     * Interpolates from start to end over 500 ms, writing each value into both chipsButton and
     * chipsText. At 600 ms both are overwritten with the formatted stored balance (coins when
     * isPurchase, otherwise chips), so the final text comes from storage, not from end. At 800 ms
     * the activity finishes. Both delays count from this call, so the stored value replaces the
     * last animated frame and stays visible for about 200 ms before the exit transition.
     */
    public final void animateChipsCount(int start, int end) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(start, end);

        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Update your TextView with the interpolated value

                chipsButton.setText(DebugLog.newBuilder(" ").append(animation.getAnimatedValue()).toString());

                chipsText.setText(DebugLog.newBuilder(" ").append(animation.getAnimatedValue()).toString());


            }
        });
        valueAnimator.start();

        Handler handler = new Handler();

        long delayMillis = 600;

        // Schedule the execution of the Runnable after the delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Run code on the UI thread after the delay
                EarnFreeChips.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isPurchase) {
                            chipsButton.setText(DebugLog.newBuilder("").append(PreferenceManager.formatInt(PreferenceManager.getCoins())).toString());
                            chipsText.setText(DebugLog.newBuilder(" ").append(PreferenceManager.formatInt(PreferenceManager.getCoins())).toString());
                        }
                        else {
                            chipsButton.setText(DebugLog.newBuilder("").append(PreferenceManager.formatInt(PreferenceManager.getChips())).toString());
                            chipsText.setText(DebugLog.newBuilder(" ").append(PreferenceManager.formatInt(PreferenceManager.getChips())).toString());
                        }
                    }
                });
            }
        }, delayMillis);


        Handler handler2 = new Handler();
        long delayMillis2 = 800;

        // Schedule the execution of the Runnable after the delay
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Run code on the UI thread after the delay
                EarnFreeChips.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                });
            }
        }, delayMillis2);


    }

    /**
     * Only delegates to the base activity; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

    }
    // processing button
    @Override
    public void onClick(View v) {
        // OK and close share one path: the coin flight for most types, or the exit for type 4.
        if (v.getId() == R.id.close || v.getId() == R.id.watch_now) {
            if(clicked) return;
            clicked = true ;
            dataManager.playButtonClick();

            // Every type except 4, including 0 when the extra is missing, gets the coin flight.
            if(rewardType!=4) {
                int duration = 500;
                int startDelay = 400;
                // Each coin moves by the same offset and the start offset grows by 40 ms. The ten
                // coins start at 400, 440, … 760 ms, so the last finishes at 1260 ms.
                // setFillAfter(false) means the moved position is not kept once a run ends.
                TranslateAnimation animations[] = new TranslateAnimation[coinViews.length];

                // Loop through each coin and create animation for it
                for (int i = 0; i < animations.length; i++) {
                    animations[i] = new TranslateAnimation(0, coinEndX - coinStartX, 0, coinEndY - coinStartY);
                    animations[i].setFillAfter(false);

                    animations[i].setDuration(duration);
                    animations[i].setStartOffset(startDelay);

                    // Increase delay for next animation to create fountain effect
                    startDelay += 40;
                }


                dataManager.playMagicCollect();
                // The listener is attached right after startAnimation in the same call, which
                // still comes before the first frame because every start offset is at least 400
                // ms.
                for (int i = 0; i < coinViews.length; i++) {
                    // Set initial visibility
                    coinViews[i].setVisibility(View.VISIBLE);


                    // Start animation for the current coin
                    coinViews[i].startAnimation(animations[i]);


                    // Set animation listener to handle visibility changes after animation completes
                    animations[i].setAnimationListener(new EarnFreeChipsAnimationListener( this, i));
                }


            }
            else {
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

                if (PreferenceManager.getCoins() >= 2 || DisplayScaler.getInstance().dsclValue > 1)
                {
                    Intent n_s = new Intent(this, ScratchGame.class);
                    startActivity(n_s);
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.none);
                }

            }
        } else if(v==coinButton){
            dataManager.playButtonClick();
            Intent banner = new Intent(this, CoinStore.class);
            startActivity(banner);
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.earn_free_chips);
        ImageView backgroundImage = (ImageView) findViewById(R.id.background_image);
        PreloaderBitmapLoader backObject = PreloaderBitmapLoader.getInstance(this.getApplicationContext());
        backgroundImage.setImageBitmap(backObject.getBackgroundBitmap(this.getApplicationContext()));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dataManager = SoundManager.getInstance(getApplicationContext());
        DisplayScaler scale = DisplayScaler.getInstance();

        TextView title = (TextView) findViewById(R.id.title);
        TextView earnText1 = (TextView) findViewById(R.id.earn_text1);
        TextView earnText2 = (TextView) findViewById(R.id.earn_text2);
        TextView userChips = (TextView) findViewById(R.id.user_c_chips);
        ImageView close = (ImageView) findViewById(R.id.close);
        ImageView chipsIcon = (ImageView) findViewById(R.id.chips_big);
        ImageView userChipsIcon = (ImageView) findViewById(R.id.chips_snall);
        ImageView lineImage = (ImageView) findViewById(R.id.line);
        ImageView lineImage2 = (ImageView) findViewById(R.id.line2);
        Button watchNow = (Button) findViewById(R.id.watch_now);


        coinButton = (Button) findViewById(R.id.coin_icon);

        // Sizes and places the coin counter through DisplayScaler; its text is the formatted coin
        // balance.
        scale.applySizeAndMargin(coinButton, 81, 237, 0, 0, 0, 0);
        coinButton.setOnClickListener(this);
        coinButton.setText(PreferenceManager.formatInt(PreferenceManager.getCoins()));

        FrameLayout CoinFrame = (FrameLayout) findViewById(R.id.magic_box_frame);

        FrameLayout chipsFrame = (FrameLayout) findViewById(R.id.chips_frame);

        chipsButton = (Button) findViewById(R.id.chip_btn);
        chipsBuyIcon = (ImageView) findViewById(R.id.chips_icon_buy);
        TextView userChipsText = (TextView) findViewById(R.id.text_you_have);
        chipsText = (TextView) findViewById(R.id.chips_text);
        ImageView chipsIconImage = (ImageView) findViewById(R.id.chips_icon);




        // Coins go into magic_box_frame, hidden. Their size and start position are set further
        // down, once coinStartX and coinStartY are known.
        for (int i = 0; i < coinViews.length; i++) {
            coinViews[i] = new ImageView(getApplicationContext());
            coinViews[i].setImageResource(R.drawable.coin_icon);
            CoinFrame.addView(coinViews[i]);
            coinViews[i].setVisibility(View.GONE);
        }

        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_anim);

        earnText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DebugLog.sizeTextAndScale(scale, 40, title, TypedValue.COMPLEX_UNIT_PX, 25));
        userChips.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DebugLog.sizeTextAndScale(scale, 25, earnText2, TypedValue.COMPLEX_UNIT_PX, 25));

        watchNow.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scale.scaleToWidth(30));

        chipsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scale.scaleToWidth(25));
        userChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scale.scaleToWidth(30));
        chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scale.scaleToWidth(30));

        title.setTypeface(FontLoader.getTypeface());
        earnText1.setTypeface(FontLoader.getTypeface());
        userChips.setTypeface(FontLoader.getTypeface());
        earnText2.setTypeface(FontLoader.getTypeface());
        watchNow.setTypeface(FontLoader.getTypeface());
        chipsButton.setTypeface(FontLoader.getTypeface());
        userChipsText.setTypeface(FontLoader.getTypeface());
        chipsText.setTypeface(FontLoader.getTypeface());
        close.setOnClickListener(this);


        watchNow.setOnClickListener(this);
        close.setVisibility(View.GONE);
        watchNow.setText("OK");
        // Widths scale from the 1280-wide design and heights keep the art's aspect ratio with
        // integer division. For example, designWidth 1920 gives w1 = 126 and h1 = 126*83/84 = 124.
        int w1 = scale.designWidth * 84 / 1280;
        int h1 = w1 * 83 / 84;
        FrameLayout.LayoutParams tmpParms = new FrameLayout.LayoutParams(w1, h1, Gravity.TOP | Gravity.RIGHT);
        tmpParms.rightMargin = scale.designWidth * 18 / 1280;
        tmpParms.topMargin = scale.designHeight * 14 / 720;
        close.setLayoutParams(tmpParms);
        FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.TOP);
        params0.topMargin = scale.designHeight * 88 / 720;
        title.setLayoutParams(params0);
        w1 = scale.designWidth * 447 / 1280;
        h1 = w1 * 277 / 447;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(w1, h1);
        params1.bottomMargin = scale.designHeight * 35 / 720;
        params1.topMargin = scale.designHeight * 225 / 720;
        chipsIcon.setLayoutParams(params1);
        w1 = scale.designWidth * 211 / 1280;
        h1 = w1 * 81 / 211;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w1, h1);
        params2.topMargin = scale.designHeight * 15 / 720;
        watchNow.setLayoutParams(params2);


        // Start near the bottom middle and end at the top-left balance counter, in the same frame
        // coordinates used as coin margins below.
        coinStartX = scale.designWidth * 700 / 1280;
        coinStartY = scale.designHeight * 655 / 720;

        coinEndX = scale.designWidth * 90 / 1280;
        coinEndY = scale.designHeight * 55 / 720;


        // Both divider lines share one size. The second sits 5.5 line heights down, e.g. at
        // designWidth 1280 it is 543x30 with a top margin of 165.
        w1 = scale.designWidth * 543 / 1280;

        h1 = (int) (w1 * 30 / 543);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(w1, h1);
        params3.topMargin = h1;
        lineImage.setLayoutParams(params3);
        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) lineImage2.getLayoutParams();
        params4.height = h1;
        params4.width = w1;
        params4.topMargin = (int) (h1 * 5.5);
        lineImage2.setLayoutParams(params4);
        w1 = scale.designWidth * 22 / 1280;
        h1 = w1 * 21 / 22;
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(w1, h1);
        params5.leftMargin = w1 / 3;
        userChipsIcon.setLayoutParams(params5);


        w1 = scale.designWidth * 307 / 1280;
        h1 = w1 * 83 / 307;
        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(w1, h1);
        params6.leftMargin = scale.designWidth * 18 / 1280;
        params6.topMargin = scale.designHeight * 14 / 720;
        chipsFrame.setLayoutParams(params6);
        FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(w1, h1, Gravity.CENTER);
        chipsButton.setLayoutParams(params7);

        w1 = scale.designWidth * 37 / 1280;
        h1 = w1 * 34 / 37;
        FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(w1, h1, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        params8.leftMargin = scale.designWidth * 22 / 1280;
        chipsBuyIcon.setLayoutParams(params8);

        // One LayoutParams object is shared by all ten coins, placing each square coin with its
        // top-left corner at the start point.
        w1 = scale.designWidth * 48 / 1280;
        h1 = w1 ;
        FrameLayout.LayoutParams params9 = new FrameLayout.LayoutParams(w1, h1);
        params9.leftMargin = coinStartX;
        params9.topMargin = coinStartY;
        for (int i = 0; i < coinViews.length; i++) {
            coinViews[i].setLayoutParams(params9);
        }

        w1 = scale.designWidth * 40 / 1280;
        h1 = w1 ;
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(w1, h1);
        params10.rightMargin = w1 / 3;
        chipsIconImage.setLayoutParams(params10);


        scale.applySizeAndMargin(findViewById(R.id.user_chips), -2, -2, 24, 20, 0, 0);


        // getExtras must be non-null here. getInt returns 0 for a missing key, and a type of 0 or
        // above 6 matches no branch below, so the layout's own texts stay.
        chipsAmount = getIntent().getExtras().getInt("DATA");
        rewardType  = getIntent().getExtras().getInt("Referell");

        if (rewardType == 1) {
            title.setText("Referral Bonus");

            earnText1.setText("Congratulations! You got");
            userChips.setText(String.format("%s ", PreferenceManager.formatNumberString(DebugLog.newBuilder("").append(chipsAmount).toString())));
            earnText2.setText("chips as friend referral bonus.");
        } else if (rewardType == 2) {
            title.setText("Watching Video Bonus");
            earnText1.setText("Congratulations! You got");
            userChips.setText(String.format("%s ", PreferenceManager.formatNumberString(DebugLog.newBuilder("").append(chipsAmount).toString())));
            earnText2.setText("chips as watching video bonus.");
        } else if (rewardType == 3) {
            title.setText("Chips Purchase");
            earnText1.setText("Congratulations! Your purchas of");
            userChips.setText(String.format("%s ", PreferenceManager.formatNumberString(DebugLog.newBuilder(
                    "").append(
                    chipsAmount).toString())));
            earnText2.setText(
                           "chip is successfull. Click OK to add in your account.");
        }else if (rewardType == 4) {
            title.setText("Scratch to win Chips!");
            if(chipsAmount>0)
                earnText1.setText("Congratulations! Your won ");
            else  {
                earnText1.setText("Your won ");
                watchNow.setVisibility(View.GONE);
            }
            userChips.setText(String.format("%s ", PreferenceManager.formatNumberString(DebugLog.newBuilder("").append(
                    chipsAmount).toString())));
            earnText2.setText("chips!!");

            lineImage.setVisibility(View.INVISIBLE);
            coinButton.setVisibility(View.VISIBLE);

            findViewById(R.id.user_chips).setVisibility(View.INVISIBLE);

            if(chipsAmount>0)
                watchNow.setVisibility(View.GONE);

            close.setVisibility(View.VISIBLE);
        }
        else if (rewardType == 5) {
            isPurchase = true ;
            chipsIconImage.setImageResource(R.drawable.coin_icon);
            lineImage.setVisibility(View.INVISIBLE);
            userChipsIcon.setImageResource(R.drawable.coin_icon);
            title.setText("Success");
            earnText1.setText("Purchase success");
            userChips.setText(String.format("%s ", PreferenceManager.formatNumberString(DebugLog.newBuilder("").append(
                    chipsAmount).toString())));
            earnText2.setText("Coins Added in your account");

            for(int i=0;i<coinViews.length;i++)
                coinViews[i].setImageResource(R.drawable.coinicon);

            chipsButton.setText(PreferenceManager.formatInt(PreferenceManager.getCoins()));
        }
        else if (rewardType == 6) {
            title.setText("Gift Bonus");
            earnText1.setText("Congratulations! You got");
            userChips.setText(String.format("%s ",
                    PreferenceManager.formatNumberString(DebugLog.newBuilder("").append(chipsAmount).toString())));
            earnText2.setText("chips as Gift Bonus");
        }

        // Shows the balance as it was before the grant. For example, stored chips of 5,000 with
        // DATA 1,000 show 4,000, and animateChipsCount later replaces that with the stored 5,000.
        if(rewardType==5) {
            chipsButton.setText(String.format("%s", PreferenceManager.formatInt(PreferenceManager.getCoins() - chipsAmount)));
            chipsText.setText(String.format("%s", PreferenceManager.formatInt(PreferenceManager.getCoins() - chipsAmount)));
        }
        else {
            chipsButton.setText(String.format("%s", PreferenceManager.formatInt(PreferenceManager.getChips() - chipsAmount)));
            chipsText.setText(String.format("%s", PreferenceManager.formatInt(PreferenceManager.getChips() - chipsAmount)));
        }
    }

    /**
     * The base class is destroyed first, then views under main_frame are stripped. Any exception
     * is printed and dropped, so teardown never throws from here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            destroyTime = SystemClock.elapsedRealtime();
            FrameLayout main = (FrameLayout) findViewById(R.id.main_frame);
            releaseViews(main);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Depth-first, last child first. Nested groups are recursed into, and each leaf loses its
     * background, with ImageViews also losing their image. Group backgrounds are left as they are.
     * The guard returns once more than 8 s have passed since destroyTime. A call while destroyTime
     * is still 0 therefore returns at once on any device up longer than 8 s.
     */
    public void releaseViews(ViewGroup vg) {
        if((SystemClock.elapsedRealtime()-destroyTime)>8*1000) return ;

        if (vg == null) return;
        for (int i = vg.getChildCount() - 1; i >= 0; i--) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) releaseViews((ViewGroup) v);
            else if (v != null)
                try {
                    // If the view is an ImageView, clear its image to release the bitmap.
                    if (v instanceof ImageView) {
                        try {((ImageView)v).setImageResource(0);}
                        catch (Exception e) {e.printStackTrace();}
                    }

                    v.setBackgroundResource(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

}
