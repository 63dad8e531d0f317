/*
 * Runs a five-card scratch game as an Android activity. onCreate finds and sizes every view
 * against a 1280×720 design, shows a loading dialog and calls ApiRequests.requestScratchCard.
 * uiHandler and onResume connect this instance to ScratchGameMessageHandler and SocketManager.
 * Reward state is shared through public fields: rewardsArray, rewards and the rewardsReady and
 * resultReady flags are read by onClick, refreshRewards and checkRevealResult, which fill each
 * card's prize text and image and then settle the round. A win opens EarnFreeChips and closes this
 * screen; a loss calls setupPlayState, so the start button next relaunches the activity with
 * autoStart set.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.handlers.ScratchCard1Listener;
import app.cyranix.handlers.ScratchCard2Listener;
import app.cyranix.handlers.ScratchCard3Listener;
import app.cyranix.handlers.ScratchCard4Listener;
import app.cyranix.handlers.ScratchCard5Listener;
import app.cyranix.handlers.ScratchGameMessageHandler;
import app.cyranix.handlers.BaseActivity;
import app.network.ApiRequests;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.util.DebugLog;
import app.network.SocketManager;

import com.cooltechworks.views.ScratchTextView;
import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click, touch and animation listener, so onClick and onTouch find the source view
 * by comparing references against the view fields assigned in onCreate.
 */
public class ScratchGame extends BaseActivity implements OnClickListener, AnimationListener, OnTouchListener
{
	public ImageView image1, image2, image3, image4, image5, coinIcon, homeButton, closeButton;
	public TextView titleText, resultText, chipText1, chipText2, chipText3, chipText4, chipText5, startButtonText, playAgainChipText, resultChipsText, playAgainText;
	public Button userChipsButton;
	public Boolean debug;
	/**
	 * Static, so it refers to the handler of the most recently created instance; onCreate replaces
	 * it, and onResume copies it into settings.handler.
	 */
	public static Handler uiHandler;
	/**
	 * Filled in onCreate with the strings "0" to "4" and shuffled once per instance.
	 */
	public ArrayList<String> deck = new ArrayList<String>();
	/**
	 * 0-based index of the chosen card, written by selectCard; onClick and refreshRewards index
	 * rewards with it, so it must stay below rewards.length.
	 */
	public int selectedIndex;
	/**
	 * Per-card touch flags read by onTouch. setCardsEnabled sets all five at once, and onTouch
	 * sets the other four back to true when a card whose flag is false is touched.
	 */
	public boolean card1Enabled = true, card2Enabled = true, card3Enabled = true, card4Enabled = true, card5Enabled = true;
	/**
	 * No array is allocated for this in the class; onClick and refreshRewards only overwrite its
	 * entries from rewardsArray and address indexes 0 to 4, so it needs at least five entries.
	 */
	public long rewards[];
	/**
	 * rewardIndex is the rewardsArray position that checkRevealResult reads as the player's
	 * outcome; it is separate from selectedIndex.
	 */
	public int screenHeight, screenWidth, rewardIndex, spareCount;
	/**
	 * Shared singleton that supplies designWidth, designHeight, dsclValue, scaleToWidth and the
	 * handler slot filled in onResume.
	 */
	public DisplayScaler settings = DisplayScaler.getInstance();
	/**
	 * Both must be true before checkRevealResult acts; rewardsReady also gates the card refresh in
	 * onClick and refreshRewards.
	 */
	public boolean rewardsReady = false, resultReady = false;
	public ScratchTextView scratchView1, scratchView2, scratchView3, scratchView4, scratchView5;
	public LinearLayout startButtonLayout, playAgainLinear, sourceLayout;
	public LoadingDialog gameController;
	/**
	 * Source of the reward values. onClick reads it with getLong, which throws on a missing or
	 * non-numeric entry, while refreshRewards uses optLong, which yields 0 instead.
	 */
	public JSONArray rewardsArray;
	public Dialog alertDialog;
	/**
	 * Set by the losing branch of checkRevealResult; once true, the next start-button press
	 * restarts this activity instead of starting a round.
	 */
	public boolean firstPlayFlag = false;
	public SoundManager adHelper;
	public ImageView playAgainChipIcon, resultChipIcon;
	public Animation animation;
	/**
	 * Passed unchanged as the sharePic extra when a win opens EarnFreeChips.
	 */
	public String sharePicUrl = "";
	/**
	 * Read from the autoStart intent extra at the end of onCreate; within this class it only
	 * suppresses the click sound on the start button.
	 */
	public boolean isAutoStart = false;
	public boolean revealedFlag1 = false;
    /**
     * While true, the start press leaves the scratch covers visible; when false, the start press
     * also runs HideViewsTask.
     */
    public boolean freePlay = true;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, used for the one-second
     * debounce in onClick.
     */
    public long lastClickTimeMs = 0;

	/**
	 * Hides all five scratch covers. The work is posted with runOnUiThread because HideViewsTask
	 * calls this from a background thread, and views may only be changed on the main thread. An
	 * exception, such as one from a null cover field, is printed and skips the remaining hides in
	 * that run.
	 */
	public static void hideViewsAsync(final ScratchGame scratchGameActivity) {

		scratchGameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					scratchGameActivity.scratchView1.setVisibility(View.GONE);
					scratchGameActivity.scratchView2.setVisibility(View.GONE);
					scratchGameActivity.scratchView3.setVisibility(View.GONE);
					scratchGameActivity.scratchView4.setVisibility(View.GONE);
					scratchGameActivity.scratchView5.setVisibility(View.GONE);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Sets all five touch flags and the covers' clickable state together; the start press passes
	 * false and selectCard passes true.
	 */
	public final void setCardsEnabled(boolean expectedValue) {
		card1Enabled = card2Enabled = card3Enabled = card4Enabled = card5Enabled = expectedValue;
		scratchView1.setClickable(expectedValue);
		scratchView2.setClickable(expectedValue);
		scratchView3.setClickable(expectedValue);
		scratchView4.setClickable(expectedValue);
		scratchView5.setClickable(expectedValue);
	}

	/**
	 * Scales a length given on a 1280-wide design to a width of factor pixels, multiplying before
	 * dividing so integer division loses less. Callers pass the length first and screenWidth
	 * second: scaleWidth(30, 1920) is 30*1920/1280 = 45.
	 */
	public int scaleWidth(int dimension, int factor) {
		return factor * dimension / 1280;
	}

	/**
	 * Same rule against a 720-high design: scaleHeight(220, 1080) is 220*1080/720 = 330.
	 */
	public int scaleHeight(int dimension, int factor) {
		return factor * dimension / 720;
	}

	/**
	 * Runs hideViewsAsync off the main thread. Because that method posts its work back with
	 * runOnUiThread, the hiding itself happens on the main thread some time after execute returns.
	 * onPreExecute and onPostExecute add nothing beyond the superclass.
	 */
	public class HideViewsTask extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Void... params) {
			hideViewsAsync(ScratchGame.this);
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Handles the start, home, close and coin-store buttons. A click that comes within 1000 ms of
	 * the last accepted one is dropped, so a double tap cannot start a round twice or open two
	 * screens.
	 */
	@Override
	public void onClick(View v) {

		// elapsedRealtime is monotonic, so changes to the wall clock do not affect the debounce.
		// Example: after a click accepted at 5000, a click at 5600 is ignored and one at 6000 is
		// accepted, since 1000 is not below 1000.
		if (SystemClock.elapsedRealtime() - lastClickTimeMs < 1000){
			return;
		}
		lastClickTimeMs = SystemClock.elapsedRealtime();

		if (v == startButtonLayout) {

            // An autoStart launch stays silent here; an ordinary press plays the click sound.
            if (!isAutoStart)
            {
                adHelper.playButtonClick();
            }

			// With fewer than 2 coins and dsclValue at most 1 there is nothing to play with, so the
			// start button just closes the screen. This matches the "Buy Coins?" label that
			// setupPlayState shows in the same case.
			if (PreferenceManager.getCoins() < 2 && settings.dsclValue<=1)
            {
                finish();
            }
			else if (firstPlayFlag)
			{
                // After a losing round the screen is replaced by a fresh instance with autoStart
                // set to true, and the none animations on both sides mean no transition plays.
                finish();
                overridePendingTransition(R.anim.none, R.anim.none);
                Intent i = new Intent(ScratchGame.this, ScratchGame.class);
                i.putExtra("autoStart",true);
                startActivity(i);
                overridePendingTransition(R.anim.none, R.anim.none);
            }
			else
			{

                try
                {

                    // The round starts here: the coin label is refreshed and the result, start and
                    // play-again areas are hidden before the cards are filled.
                    setUserChips(PreferenceManager.getCoins());
                    resultText.setVisibility(View.VISIBLE);
                    resultChipIcon.setVisibility(View.GONE);
                    resultChipsText.setVisibility(View.GONE);
                    startButtonLayout.setVisibility(View.GONE);
                    playAgainLinear.setVisibility(View.GONE);
                    resultText.setText("Scratch the card and Get Chance to win Millions chips!");

                    // Cards are filled only when rewards have arrived and the array exists;
                    // otherwise the press still hides the buttons and disables the cards.
                    if (rewardsReady && rewards != null)
                    {

                        // revealed gets one slot per reward and ends up true exactly for the
                        // non-zero rewards.
                        revealed = new boolean[rewards.length];

                        for (int i = 0; i < rewards.length; i++)
                        {
                            // getLong throws JSONException for a missing or non-numeric entry. The
                            // outer catch then skips the rest of this branch, including
                            // HideViewsTask and setCardsEnabled(false).
                            rewards[i] = rewardsArray.getLong(i);
                            revealed[i] = false;
                        }
                        for (int i = 0; i < rewards.length; i++)
                        {
                            revealed[i] = rewards[i] != 0;
                        }

                        long data = rewards[selectedIndex];

                        // A zero reward shows the betterluck image and hides the chip text; a
                        // non-zero one shows the coin image and the formatted amount. For example,
                        // rewards {0, 500, 0, 0, 0} hides chipText1 and shows the formatted 500 on
                        // card 2. Each cover's own text is set to 0 either way.
                        if (rewards[0] == 0)
                        {
                            chipText1.setVisibility(View.INVISIBLE);
                            image1.setBackgroundResource(R.drawable.betterluck);
                            scratchView1.setText("0");
                            scratchView1.setBackgroundResource(R.drawable.betterluck);
                        }
                        else
                        {
                            chipText1.setText(""+PreferenceManager.formatCompactCount(rewards[0]));
                            scratchView1.setText("0");
                            chipText1.setVisibility(View.VISIBLE);
                            image1.setBackgroundResource(R.drawable.scratch_coinimage);
                        }

                        // For cards 2 to 5 a zero reward clears the cover's background, because
                        // resource 0 means no background; card 1 instead puts the betterluck image
                        // on its cover.
                        if (rewards[1] == 0)
                        {
                            chipText2.setVisibility(View.INVISIBLE);
                            image2.setBackgroundResource(R.drawable.betterluck);
                            scratchView2.setText("0");
                            scratchView2.setBackgroundResource(0);
                        }
                        else
                        {
                            scratchView2.setText("0");
                            chipText2.setText(""+PreferenceManager.formatCompactCount(rewards[1]));
                            chipText2.setVisibility(View.VISIBLE);
                            image2.setBackgroundResource(R.drawable.scratch_coinimage);
                        }

                        if (rewards[2] == 0)
                        {
                            chipText3.setVisibility(View.INVISIBLE);
                            image3.setBackgroundResource(R.drawable.betterluck);
                            scratchView3.setText("0");
                            scratchView3.setBackgroundResource(0);
                        }
                        else
                        {
                            scratchView3.setText("0");
                            chipText3.setText(""+PreferenceManager.formatCompactCount(rewards[2]));
                            chipText3.setVisibility(View.VISIBLE);
                            image3.setBackgroundResource(R.drawable.scratch_coinimage);
                        }

                        if (rewards[3] == 0)
                        {
                            chipText4.setVisibility(View.INVISIBLE);
                            image4.setBackgroundResource(R.drawable.betterluck);
                            scratchView4.setText("0");
                            scratchView4.setBackgroundResource(0);
                        } else
                        {
                            scratchView4.setText("0");
                            chipText4.setText(""+PreferenceManager.formatCompactCount(rewards[3]));
                            chipText4.setVisibility(View.VISIBLE);
                            image4.setBackgroundResource(R.drawable.scratch_coinimage);
                        }

                        if (rewards[4] == 0)
                        {
                            chipText5.setVisibility(View.INVISIBLE);
                            image5.setBackgroundResource(R.drawable.betterluck);
                            scratchView5.setText("0");
                            scratchView5.setBackgroundResource(0);
                        }
                        else
                        {
                            scratchView5.setText("0");
                            chipText5.setText(""+PreferenceManager.formatCompactCount(rewards[4]));
                            chipText5.setVisibility(View.VISIBLE);
                            image5.setBackgroundResource(R.drawable.scratch_coinimage);
                        }
                    }

                    // While freePlay keeps its initial true, the covers stay for scratching; when
                    // it is false, HideViewsTask hides them as well.
                    if (!freePlay)
                    {
                        new HideViewsTask().execute();
                    }

                    // All touch flags go false here; onTouch then lets only the first touched
                    // card's events through to its cover, as traced there.
                    setCardsEnabled(false);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

		} else if (v == homeButton) {

            adHelper.playButtonClick();
			// The null check lets this screen close even when MiniGame.handler is unset; message
			// 2009 is sent only when the handler exists.
			if (MiniGame.handler != null)
			{
				MiniGame.handler.sendEmptyMessage(2009);
			}
			finish();
			overridePendingTransition(R.anim.none, R.anim.activity_transition_out);
		} else if (v == closeButton) {

			// isFinishing prevents a second finish and transition when the close button is pressed
			// while the activity is already closing.
			if (!isFinishing()) {

                if (adHelper != null) {
                    adHelper.playButtonClick();
                }
				finish();
				overridePendingTransition(R.anim.none, R.anim.activity_transition_out);

			}
		} else if (v == userChipsButton) {

            adHelper.playButtonClick();
			// Opens CoinStore on top of this screen without finishing it, so leaving the store
			// returns here.
			startActivity(new Intent(ScratchGame.this, CoinStore.class));
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
		}

	}

	/**
	 * The to_middle animation registers this activity as its listener, but all three callbacks are
	 * empty.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

    @Override
    public void onBackPressed(){
        // Back navigation is ignored on this screen.
    }


	/**
	 * Builds the screen in one pass. It finds views, applies typefaces and sizes scaled from the
	 * 1280×720 design, and wires the listeners and reveal handlers. It then shows the loading
	 * dialog and calls ApiRequests.requestScratchCard, and reads the autoStart extra last, after
	 * the request is made.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scratch_game);

		ImageView backgroundImage = (ImageView) findViewById(R.id.background_image);
		// The background comes from PreloaderBitmapLoader's bitmap, and showResultDialog fills the
		// dialog's background with the same call.
		Bitmap d= PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
		backgroundImage.setImageBitmap(d);

		// All later scaling in this method treats settings' design dimensions as the screen size.
		screenHeight = settings.designHeight;
		screenWidth = settings.designWidth;
		adHelper = SoundManager.getInstance(getApplicationContext());

		// gameController has not been assigned yet at this point, so the constructor receives null
		// as its second argument.
		gameController = new LoadingDialog(ScratchGame.this , gameController);

		// Layouts

		FrameLayout layout1 = (FrameLayout) this.findViewById(R.id.layout_image1);
		FrameLayout layout2 = (FrameLayout) this.findViewById(R.id.layout_image2);
		FrameLayout layout3 = (FrameLayout) this.findViewById(R.id.layout_image3);
		FrameLayout layout4 = (FrameLayout) this.findViewById(R.id.layout_image4);
		FrameLayout layout5 = (FrameLayout) this.findViewById(R.id.layout_image5);
        playAgainLinear = (LinearLayout) findViewById(R.id.play_again_linear);

        resultChipsText = (TextView) findViewById(R.id.resultchips);
        playAgainChipIcon = (ImageView) findViewById(R.id.playagain_chip_icon);
        resultChipIcon = (ImageView) findViewById(R.id.result_chip_icon);
		playAgainChipText = (TextView) findViewById(R.id.playagain_chip_text);
		sourceLayout = (LinearLayout) findViewById(R.id.layout_src);

		// Buttons

		userChipsButton = (Button) findViewById(R.id.userchips_button);
		userChipsButton.setOnClickListener(this);

		homeButton = (ImageView) findViewById(R.id.scratch_home);
		homeButton.setOnClickListener(this);

		// Text Views

		titleText = (TextView) findViewById(R.id.scratch_title);

        titleText.setTypeface(FontLoader.getTypeface());
        userChipsButton.setTypeface(FontLoader.getTypeface());

        userChipsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.scaleToWidth(30));

		resultText = (TextView) findViewById(R.id.resultwin_lose);

		startButtonText = (TextView) findViewById(R.id.scr_txtonbtn);
		startButtonText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);


		coinIcon = (ImageView) findViewById(R.id.scr_coinicon);
		startButtonLayout = (LinearLayout) findViewById(R.id.scr_startBtn);
		startButtonLayout.setOnClickListener(this);

		// ___________________________________________ chip TEXT ___________________________//
		//chips Text [SCRATCHTEXTview 1 ,SCRATCHTEXTview 2 , SCRATCHTEXTview 3 , SCRATCHTEXTview 4, SCRATCHTEXTview 5]

		chipText1 = (TextView) findViewById(R.id.scratch_chiptxt1);
		chipText2 = (TextView) findViewById(R.id.scratch_chiptxt2);
		chipText3 = (TextView) findViewById(R.id.scratch_chiptxt3);
		chipText4 = (TextView) findViewById(R.id.scratch_chiptxt4);
		chipText5 = (TextView) findViewById(R.id.scratch_chiptxt5);


		// ______________________________ CLOSE BUTTON ____________________________________//

		closeButton = (ImageView) findViewById(R.id.close_btn_scratch);
		closeButton.setOnClickListener(this);

		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);

		scratchView1 = (ScratchTextView) findViewById(R.id.scratch_view1);
		scratchView2 = (ScratchTextView) findViewById(R.id.scratch_view2);
		scratchView3 = (ScratchTextView) findViewById(R.id.scratch_view3);
		scratchView4 = (ScratchTextView) findViewById(R.id.scratch_view4);
		scratchView5 = (ScratchTextView) findViewById(R.id.scratch_view5);

        // Covers start visible on every creation; in this class only hideViewsAsync hides them.
        scratchView1.setVisibility(View.VISIBLE);
        scratchView2.setVisibility(View.VISIBLE);
        scratchView3.setVisibility(View.VISIBLE);
        scratchView4.setVisibility(View.VISIBLE);
        scratchView5.setVisibility(View.VISIBLE);

		scratchView1.setTextColor(getResources().getColor(R.color.red_text));
		scratchView2.setTextColor(getResources().getColor(R.color.red_text));
		scratchView3.setTextColor(getResources().getColor(R.color.red_text));
		scratchView4.setTextColor(getResources().getColor(R.color.red_text));
		scratchView5.setTextColor(getResources().getColor(R.color.red_text));
        // Cover text is 1 design pixel scaled by width. At screenWidth 1920 that is 1920/1280 = 1
        // after integer division, and it becomes 2 only at screenWidth 2560.
        scratchView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(1,screenWidth));
        scratchView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(1,screenWidth));
        scratchView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(1,screenWidth));
        scratchView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(1,screenWidth));
        scratchView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(1,screenWidth));



		// With this activity as listener, onTouch sees every touch on each cover before the cover
		// handles it.
		scratchView1.setOnTouchListener(this);
		scratchView2.setOnTouchListener(this);
		scratchView3.setOnTouchListener(this);
		scratchView4.setOnTouchListener(this);
		scratchView5.setOnTouchListener(this);

		setCardsEnabled(true);

		// uiHandler delivers messages to ScratchGameMessageHandler. Each cover gets its own reveal
		// listener, and each listener holds this activity.
		uiHandler = new Handler(new ScratchGameMessageHandler(ScratchGame.this));
		scratchView1.setRevealListener(new ScratchCard1Listener(this));
		scratchView2.setRevealListener(new ScratchCard2Listener(this));
		scratchView3.setRevealListener(new ScratchCard3Listener(this));
		scratchView4.setRevealListener(new ScratchCard4Listener(this));
		scratchView5.setRevealListener(new ScratchCard5Listener(this));

		animation = AnimationUtils.loadAnimation(this, R.anim.to_middle);
		animation.setAnimationListener(this);

		for (int i = 0; i < 5; i++) {
			deck.add((i + ""));
		}
		Collections.shuffle(deck);

		// Each cover gets 30 design pixels of bottom padding scaled by height: 30 px at 720 and 45
		// px at 1080.
		scratchView1.setPadding(0,0,0,scaleHeight(30, screenHeight));
		scratchView2.setPadding(0,0,0,scaleHeight(30, screenHeight));
		scratchView3.setPadding(0,0,0,scaleHeight(30, screenHeight));
		scratchView4.setPadding(0,0,0,scaleHeight(30, screenHeight));
		scratchView5.setPadding(0,0,0,scaleHeight(30, screenHeight));

		screenHeight = settings.designHeight;
		screenWidth = settings.designWidth;
        // The coin button is 240 design pixels wide, and its height keeps the 240:78 ratio to its
        // width; at designWidth 1920 that is 360 by 117.
        LayoutParams layoutparams = (LayoutParams) userChipsButton.getLayoutParams();
        layoutparams.width = 240 * settings.designWidth / 1280;
        layoutparams.height = layoutparams.width * 78 / 240;
        layoutparams.topMargin = toScreenWidth(7);
        layoutparams.leftMargin = toScreenWidth(88);


        layoutparams = (LayoutParams) homeButton.getLayoutParams();
        // The home button is a square 78 design pixels wide, which is 117 px at designWidth 1920.
        layoutparams.width = layoutparams.height = 78 * settings.designWidth / 1280;
        layoutparams.topMargin = toScreenWidth(7);
        layoutparams.leftMargin = toScreenWidth(7);

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)findViewById(R.id.scratch_title).getLayoutParams();
        int margin = scaleHeight(20, screenHeight);
        linearParams.topMargin = margin;
        TextView textView = (TextView)findViewById(R.id.scratch_title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40, screenWidth));

        // line3 receives only a top margin of 15 design pixels; the width and height computed next
        // to it are not applied to it.
        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.line3).getLayoutParams();
        int width = scaleWidth(490, screenWidth);
        int height = scaleHeight(2, screenHeight);
        margin = toScreenWidth(15);
        linearParams.topMargin = margin;

        LayoutParams layout = (LayoutParams)findViewById(R.id.layout_frame1).getLayoutParams();
        margin = scaleHeight(200, screenHeight);
        layout.topMargin = margin;

        LayoutParams layoutParams = (LayoutParams)findViewById(R.id.frmae_child).getLayoutParams();
        margin = scaleHeight(30, screenHeight);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;


        // All five card frames get the same treatment. The frame height is 240 and its side
        // margins 10, both scaled by height. The image and cover are 180 by 220, and the prize
        // text gets a bottom margin of 30 and a size of 30. At 1280×720 these stay the design
        // values; at 1920×1080 the cover becomes 270 by 330.
        LinearLayout.LayoutParams numLinearLayoutParams = (LinearLayout.LayoutParams)findViewById(R.id.layout_image1).getLayoutParams();
        int numHeight = scaleHeight(240, screenHeight);
        margin = scaleHeight(10, screenHeight);
        numLinearLayoutParams.leftMargin = margin;
        numLinearLayoutParams.rightMargin = margin;
        numLinearLayoutParams.height = numHeight;

        LayoutParams layoutParams1 = (LayoutParams)findViewById(R.id.image1).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        findViewById(R.id.image1);
        layoutParams1.width = width;
        layoutParams1.height = height;

        layoutParams1 = (LayoutParams)findViewById(R.id.scratch_chiptxt1).getLayoutParams();
        margin = scaleHeight(30, screenHeight);
        layoutParams1.bottomMargin = margin;
        TextView textView1 = (TextView)findViewById(R.id.scratch_chiptxt1);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30, screenWidth));

        layoutParams1 = (LayoutParams)findViewById(R.id.scratch_view1).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        layoutParams1.width = width;
        layoutParams1.height = height;

        LinearLayout.LayoutParams numLinearLayoutParams1 = (LinearLayout.LayoutParams)findViewById(R.id.layout_image2).getLayoutParams();
        int numHeight1 = scaleHeight(240, screenHeight);
        margin = scaleHeight(10, screenHeight);
        numLinearLayoutParams1.leftMargin = margin;
        numLinearLayoutParams1.rightMargin = margin;
        numLinearLayoutParams1.height = numHeight1;


        LayoutParams layoutParams2 = (LayoutParams)findViewById(R.id.image2).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        findViewById(R.id.image2);
        layoutParams2.width = width;
        layoutParams2.height = height;

        layoutParams2 = (LayoutParams)findViewById(R.id.scratch_chiptxt2).getLayoutParams();
        margin = scaleHeight(30, screenHeight);
        layoutParams2.bottomMargin = margin;
        TextView textView2 = (TextView)findViewById(R.id.scratch_chiptxt2);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30, screenWidth));

        layoutParams2 = (LayoutParams)findViewById(R.id.scratch_view2).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        layoutParams2.width = width;
        layoutParams2.height = height;


        // layout3

        LinearLayout.LayoutParams numLinearLayoutParams2 = (LinearLayout.LayoutParams)findViewById(R.id.layout_image3).getLayoutParams();
        int numHeight2 = scaleHeight(240, screenHeight);
        margin = scaleHeight(10, screenHeight);
        numLinearLayoutParams2.leftMargin = margin;
        numLinearLayoutParams2.rightMargin = margin;
        numLinearLayoutParams2.height = numHeight2;

        LayoutParams layoutParams3 = (LayoutParams)findViewById(R.id.image3).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        ImageView views = (ImageView) findViewById(R.id.image3);
        layoutParams3.width = width;
        layoutParams3.height = height;

        layoutParams3 = (LayoutParams)findViewById(R.id.scratch_chiptxt3).getLayoutParams();
        margin = scaleHeight(30, screenHeight);
        layoutParams3.bottomMargin = margin;
        TextView textView3 = (TextView)findViewById(R.id.scratch_chiptxt3);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30, screenWidth));

        layoutParams3 = (LayoutParams)findViewById(R.id.scratch_view3).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        layoutParams3.width = width;
        layoutParams3.height = height;


        // layout4

        LinearLayout.LayoutParams numLinearLayoutParams3 = (LinearLayout.LayoutParams)findViewById(R.id.layout_image4).getLayoutParams();
        int numHeight3 = scaleHeight(240, screenHeight);
        margin = scaleHeight(10, screenHeight);
        numLinearLayoutParams3.leftMargin = margin;
        numLinearLayoutParams3.rightMargin = margin;
        numLinearLayoutParams3.height = numHeight3;

        LayoutParams layoutParams4 = (LayoutParams)findViewById(R.id.image4).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        ImageView imageView = (ImageView) findViewById(R.id.image3);
        layoutParams4.width = width;
        layoutParams4.height = height;

        layoutParams4 = (LayoutParams)findViewById(R.id.scratch_chiptxt4).getLayoutParams();
        margin = scaleHeight(30, screenHeight);
        layoutParams4.bottomMargin = margin;
        TextView textView4 = (TextView)findViewById(R.id.scratch_chiptxt4);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30, screenWidth));

        layoutParams4 = (LayoutParams)findViewById(R.id.scratch_view4).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        layoutParams4.width = width;
        layoutParams4.height = height;


        // layout5

        LinearLayout.LayoutParams numLinearLayoutParams4 = (LinearLayout.LayoutParams)findViewById(R.id.layout_image5).getLayoutParams();
        int numHeight4 = scaleHeight(240, screenHeight);
        margin = scaleHeight(10, screenHeight);
        numLinearLayoutParams4.leftMargin = margin;
        numLinearLayoutParams4.rightMargin = margin;
        numLinearLayoutParams4.height = numHeight4;

        LayoutParams layoutParams5 = (LayoutParams)findViewById(R.id.image5).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        ImageView views4 = (ImageView) findViewById(R.id.image5);
        layoutParams5.width = width;
        layoutParams5.height = height;

        LayoutParams layoutParams5ext = (LayoutParams)findViewById(R.id.scratch_chiptxt5).getLayoutParams();
        margin = scaleHeight(30, screenHeight);
        layoutParams5ext.bottomMargin = margin;
        TextView textView5 = (TextView)findViewById(R.id.scratch_chiptxt5);
        textView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30, screenWidth));

        layoutParams5 = (LayoutParams)findViewById(R.id.scratch_view5).getLayoutParams();
        width = scaleWidth(180, screenWidth);
        height = scaleHeight(220, screenHeight);
        layoutParams5.width = width;
        layoutParams5.height = height;




        // playgain linear


        layoutParams1 = (LayoutParams)findViewById(R.id.layout_src).getLayoutParams();
         // sourceLayout and the play-again row get bottom margins of 210 and 160 design pixels,
         // scaled by height.
         margin = scaleHeight(210, screenHeight);
        layoutParams1.bottomMargin = margin;

        playAgainText = (TextView) findViewById(R.id.play_again_text);

        playAgainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30, screenWidth));
        playAgainChipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30, screenWidth));
        layoutParams1 = (LayoutParams)playAgainLinear.getLayoutParams();
        margin = scaleHeight(160, screenHeight);
        layoutParams1.bottomMargin = margin;


        // This replaces the left margin set earlier on the fifth card frame with one scaled by
        // width instead of height.
        numLinearLayoutParams4.leftMargin = scaleWidth(10, screenWidth);

        resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(27, screenWidth));
        resultChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(27, screenWidth));
        resultText.setTypeface(FontLoader.getTypeface());
        resultChipsText.setTypeface(FontLoader.getTypeface());
        playAgainText.setTypeface(FontLoader.getTypeface());
        playAgainChipText.setTypeface(FontLoader.getTypeface());

        // The start button is 195 by 66 design pixels, with a bottom margin of 40.
        LayoutParams b = (LayoutParams) findViewById(R.id.scr_startBtn).getLayoutParams();
        int bw = scaleWidth(195, screenWidth);
		int bh = scaleHeight(66, screenHeight);
		b.bottomMargin = scaleHeight(40, screenWidth);
		b.width = bw;
		b.height = bh;

        LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams)findViewById(R.id.scr_txtonbtn).getLayoutParams();
        TextView txtView = (TextView)findViewById(R.id.scr_txtonbtn);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenWidth));

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)findViewById(R.id.scr_coinicon).getLayoutParams();
         width = scaleWidth(36, screenWidth);
         height = scaleHeight(36, screenHeight);
        lp2.bottomMargin = scaleHeight(4, screenHeight);
        lp2.rightMargin = scaleWidth(20, screenWidth);
		lp2.width = width;
		lp2.height = height;

        LayoutParams lp3 = (LayoutParams) findViewById(R.id.close_btn_scratch).getLayoutParams();
        width = scaleWidth(75, screenWidth);
        height = scaleHeight(75, screenHeight);
        lp3.topMargin = scaleHeight(15, screenWidth);
        lp3.rightMargin = scaleWidth(20, screenWidth);
        lp3.width = width;
        lp3.height = height;


        // Both small chip icons are squares 25 design pixels wide, scaled by width.
        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams)playAgainChipIcon.getLayoutParams();
        lp4.width = toScreenWidth(25);
        lp4.height = lp4.width;

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams)resultChipIcon.getLayoutParams();
        lp5.width = toScreenWidth(25);
        lp5.height = lp5.width;


		gameController.show();

		ApiRequests.requestScratchCard();

		// Extras are checked for null first because an ordinary launch may carry none; the
		// relaunch in onClick sets autoStart to true.
		if(getIntent().getExtras()!=null) {
			if(getIntent().getExtras().containsKey("autoStart")) {
				isAutoStart = getIntent().getExtras().getBoolean("autoStart");
			}
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Each time the screen comes to the foreground, it registers itself with SocketManager and
	 * puts uiHandler back into settings.handler, so that slot again points at this instance's
	 * handler. A failure here is printed and does not stop the resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			SocketManager.setActivity(this);
			settings.handler = uiHandler;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decides for each touch whether the cover's own touch handling runs. An OnTouchListener that
	 * returns true consumes the event, so the ScratchTextView never sees it, while returning false
	 * passes it on. Touches with x below 1 or negative y are consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if ((event.getX() >= 1) && (event.getY() >= 0)) {
			// A touch on a disabled card re-enables the other cards and is reported as not handled.
			if (v == scratchView1) {
				// Trace after setCardsEnabled(false): a touch on card 1 keeps card1Enabled false
				// and sets the others true. Later touches on card 1 then return false and reach
				// its cover, while touches on cards 2 to 5 return true and are consumed. The other
				// four branches mirror this.
				if (!card1Enabled) {
					card2Enabled = card3Enabled = card4Enabled = card5Enabled = true;
					return card1Enabled;
				}
			} else if (v == scratchView2) {
				if (!card2Enabled) {
					card1Enabled = card3Enabled = card4Enabled = card5Enabled = true;
					return card2Enabled;
				}
			} else if (v == scratchView3) {
				if (!card3Enabled) {
					card1Enabled = card2Enabled = card4Enabled = card5Enabled = true;
					return card3Enabled;
				}
			} else if (v == scratchView4) {
				if (!card4Enabled) {
					card1Enabled = card2Enabled = card3Enabled = card5Enabled = true;
					return card4Enabled;
				}
			} else if (v == scratchView5) {
				if (!card5Enabled) {
					card1Enabled = card2Enabled = card3Enabled = card4Enabled = true;
					return card5Enabled;
				}
			}
		}
		// Touches on a card whose flag is true, and touches outside the tested range, end here and
		// are consumed.
		return true;
	}

	/**
	 * One slot per reward, true where the reward is non-zero; onClick and refreshRewards rebuild
	 * it.
	 */
	public boolean[] revealed;
    public String scratchKey = "";

	/**
	 * Static wrapper around setUserChips for callers that hold the activity as a parameter.
	 */
	public static void refreshUserChips(ScratchGame scratchGameActivity, long data) {
		scratchGameActivity.setUserChips(data);
	}

	/**
	 * Settles the round only once both resultReady and rewardsReady are true; if either is false
	 * the call does nothing and changes no state.
	 */
	public static void checkRevealResult(ScratchGame scratchGameActivity) {

		if (scratchGameActivity.resultReady && scratchGameActivity.rewardsReady) {
			try {
				// The outcome is read from rewardsArray at rewardIndex, not from rewards or
				// selectedIndex. A zero or negative value takes the losing branch, and a
				// JSONException for a missing index is printed and leaves the screen unchanged.
				long a = scratchGameActivity.rewardsArray.getLong(scratchGameActivity.rewardIndex);
				if (a > 0) {
					try {
						scratchGameActivity.adHelper.playMagicCollect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Win path: the result chips row is hidden, EarnFreeChips is started with
					// Referell 4, the amount as DATA and sharePicUrl, and then this screen
					// finishes.
					scratchGameActivity.resultChipsText.setVisibility(View.GONE);
					scratchGameActivity.resultChipIcon.setVisibility(View.GONE);
					Intent i = new Intent(scratchGameActivity,EarnFreeChips.class);
					i.putExtra("Referell", 4);
					// DATA is an int extra, so the long is narrowed: 5000000 passes unchanged, but
					// a value above 2147483647 keeps only its low 32 bits.
					i.putExtra("DATA", (int) scratchGameActivity.rewardsArray.getLong(scratchGameActivity.rewardIndex));
					i.putExtra("sharePic", scratchGameActivity.sharePicUrl);
					scratchGameActivity.startActivity(i);
					scratchGameActivity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

					scratchGameActivity.finish();

				} else {
					try {
						scratchGameActivity.adHelper.playLoseSound();
					} catch (Exception e) {
						e.printStackTrace();
					}
					scratchGameActivity.resultText.setText("Oops!! Better Luck for Next Time!!");
					scratchGameActivity.resultChipsText.setVisibility(View.GONE);
					scratchGameActivity.resultChipIcon.setVisibility(View.GONE);
                    // firstPlayFlag makes the next start press relaunch the activity, and
                    // setupPlayState(true) shows the play-again options with sourceLayout visible.
                    scratchGameActivity.firstPlayFlag = true;
					scratchGameActivity.setupPlayState(true);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

    /**
     * Static wrapper around showResultDialog that passes the three texts through unchanged.
     */
    public static void showResultDialogFor(ScratchGame scratchGameActivity, String title, String desc, String button)
    {

        scratchGameActivity.showResultDialog(title, desc, button);

    }

	/**
	 * Repaints the five cards from rewardsArray when rewardsReady is set and rewards exists, using
	 * the same zero or non-zero rule as the start press. Unlike onClick it reads with optLong, so
	 * a missing or non-numeric entry becomes 0 and its card shows betterluck.
	 */
	public static void refreshRewards(ScratchGame scratchGameActivity) {

		if (scratchGameActivity.rewardsReady && scratchGameActivity.rewards != null) {
			try {

				scratchGameActivity.revealed = new boolean[scratchGameActivity.rewards.length];

				// Only rewards.length entries are read, and extra entries in rewardsArray are
				// ignored. If rewards is shorter than five, the card code below throws; the
				// exception is printed after the cards before it have already been updated.
				for (int i = 0; i < scratchGameActivity.rewards.length; i++) {
					scratchGameActivity.rewards[i] = scratchGameActivity.rewardsArray.optLong(i);
					scratchGameActivity.revealed[i] = scratchGameActivity.rewards[i] != 0;
				}

				long data = scratchGameActivity.rewards[scratchGameActivity.selectedIndex];

				// Example: rewards {1000, 0, 0, 0, 0} shows the formatted 1000 with the coin image
				// on card 1, and betterluck images with hidden chip texts on cards 2 to 5.
				if (scratchGameActivity.rewards[0] == 0) {
					scratchGameActivity.chipText1.setVisibility(View.INVISIBLE);
					scratchGameActivity.image1.setBackgroundResource(R.drawable.betterluck);
					scratchGameActivity.scratchView1.setText("0");
					scratchGameActivity.scratchView1.setBackgroundResource(R.drawable.betterluck);
				} else {
					scratchGameActivity.chipText1.setText(""+PreferenceManager.formatCompactCount(scratchGameActivity.rewards[0]));
					scratchGameActivity.scratchView1.setText("0");
					scratchGameActivity.chipText1.setVisibility(View.VISIBLE);
					scratchGameActivity.image1.setBackgroundResource(R.drawable.scratch_coinimage);
				}

				if (scratchGameActivity.rewards[1] == 0) {
					scratchGameActivity.chipText2.setVisibility(View.INVISIBLE);
					scratchGameActivity.image2.setBackgroundResource(R.drawable.betterluck);
					scratchGameActivity.scratchView2.setText("0");
                    scratchGameActivity.scratchView2.setBackgroundResource(0);
				} else {
					scratchGameActivity.scratchView2.setText("0");
					scratchGameActivity.chipText2.setText(""+PreferenceManager.formatCompactCount(scratchGameActivity.rewards[1]));
					scratchGameActivity.chipText2.setVisibility(View.VISIBLE);
					scratchGameActivity.image2.setBackgroundResource(R.drawable.scratch_coinimage);
				}

				if (scratchGameActivity.rewards[2] == 0) {
					scratchGameActivity.chipText3.setVisibility(View.INVISIBLE);
					scratchGameActivity.image3.setBackgroundResource(R.drawable.betterluck);
					scratchGameActivity.scratchView3.setText("0");
					scratchGameActivity.scratchView3.setBackgroundResource(0);
				} else {
					scratchGameActivity.scratchView3.setText("0");
					scratchGameActivity.chipText3.setText(""+PreferenceManager.formatCompactCount(scratchGameActivity.rewards[2]));
					scratchGameActivity.chipText3.setVisibility(View.VISIBLE);
					scratchGameActivity.image3.setBackgroundResource(R.drawable.scratch_coinimage);
				}

				if (scratchGameActivity.rewards[3] == 0) {
					scratchGameActivity.chipText4.setVisibility(View.INVISIBLE);
					scratchGameActivity.image4.setBackgroundResource(R.drawable.betterluck);
					scratchGameActivity.scratchView4.setText("0");
					scratchGameActivity.scratchView4.setBackgroundResource(0);
				} else {
					scratchGameActivity.scratchView4.setText("0");
					scratchGameActivity.chipText4.setText(""+PreferenceManager.formatCompactCount(scratchGameActivity.rewards[3]));
					scratchGameActivity.chipText4.setVisibility(View.VISIBLE);
					scratchGameActivity.image4.setBackgroundResource(R.drawable.scratch_coinimage);
				}

				if (scratchGameActivity.rewards[4] == 0) {
					scratchGameActivity.chipText5.setVisibility(View.INVISIBLE);
					scratchGameActivity.image5.setBackgroundResource(R.drawable.betterluck);
					scratchGameActivity.scratchView5.setText("0");
					scratchGameActivity.scratchView5.setBackgroundResource(0);

				} else {
					scratchGameActivity.scratchView5.setText("0");
					scratchGameActivity.chipText5.setText(""+PreferenceManager.formatCompactCount(scratchGameActivity.rewards[4]));
					scratchGameActivity.chipText5.setVisibility(View.VISIBLE);
					scratchGameActivity.image5.setBackgroundResource(R.drawable.scratch_coinimage);

				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Records the chosen card's 0-based index (flag), hides all scratch covers, and re-enables the
	 * cards. index, the card's number, is not read here.
	 */
	public final void selectCard(final int index, final int flag) {
        Boolean condition = false;
		// flag is stored without a range check; onClick and refreshRewards later index rewards
		// with it.
		selectedIndex = Integer.valueOf(flag);
		// Covers are hidden asynchronously while setCardsEnabled below runs at once, so the flags
		// are already true before the covers disappear.
		new HideViewsTask().execute();
		setCardsEnabled(true);
	}

	/**
	 * Same formula as scaleWidth with designWidth built in: toScreenWidth(25) at designWidth 1920
	 * is 25*1920/1280 = 37.5, truncated to 37.
	 */
	public final int toScreenWidth(int in) {
		return in * settings.designWidth / 1280;
	}

	/**
	 * Shows the count on the coin button as formatted by PreferenceManager.formatCompactCount.
	 */
	public final void setUserChips(long chips) {
		userChipsButton.setText(DebugLog.newBuilder("").append(PreferenceManager.formatCompactCount(chips)).toString());
	}

    /**
     * Sets up the play-again area for one of three cases. With fewer than 2 coins and dsclValue at
     * most 1, it offers to buy coins. With dsclValue above 1, it offers a free play. Otherwise it
     * offers a paid play for 2. firstPlay decides whether sourceLayout is shown.
     */
    public final void setupPlayState(boolean firstPlay) {
        // playAgainText is shown first and then hidden again by the two unpaid branches. Only the
        // paid branch keeps it, where it reads Use in front of the chip text.
        playAgainText.setVisibility(View.VISIBLE);

        // Branch order matters, because the buy-coins case needs both low coins and dsclValue at
        // most 1. Example: 1 coin with dsclValue 3 gives Play for Free, 5 coins with dsclValue 1
        // gives Play for 2, and 1 coin with dsclValue 1 gives Buy Coins?.
        if(PreferenceManager.getCoins()<2 && settings.dsclValue<=1)
        {

            if(!firstPlay) {
                sourceLayout.setVisibility(View.GONE);
            } else {
                sourceLayout.setVisibility(View.VISIBLE);
            }
            playAgainChipText.setVisibility(View.VISIBLE);
            playAgainChipIcon.setVisibility(View.VISIBLE);
            playAgainLinear.setVisibility(View.VISIBLE);
            playAgainText.setVisibility(View.GONE);
            playAgainChipText.setText("You Don't have enough coins to play. Buy More Coins to continue");
            playAgainChipIcon.setVisibility(View.GONE);
            startButtonLayout.setVisibility(View.VISIBLE);
            startButtonText.setText("Buy Coins?");
        }
        else if(settings.dsclValue>1)
        {
            if(!firstPlay) {
                sourceLayout.setVisibility(View.GONE);
            } else {
                sourceLayout.setVisibility(View.VISIBLE);
            }
            playAgainChipText.setVisibility(View.VISIBLE);
            playAgainChipIcon.setVisibility(View.VISIBLE);
            playAgainLinear.setVisibility(View.VISIBLE);
            playAgainText.setVisibility(View.GONE);
            playAgainChipText.setText("Scratch the card and Get a chance to win Millions chips!");
            playAgainChipIcon.setVisibility(View.GONE);
            startButtonLayout.setVisibility(View.VISIBLE);
            startButtonText.setText("Play for Free");

        }
        else 
        {
            if(!firstPlay) {
                sourceLayout.setVisibility(View.GONE);
            } else {
                sourceLayout.setVisibility(View.VISIBLE);
            }
            playAgainChipText.setVisibility(View.VISIBLE);
            playAgainChipIcon.setVisibility(View.VISIBLE);
            playAgainLinear.setVisibility(View.VISIBLE);
            startButtonLayout.setVisibility(View.VISIBLE);
            playAgainText.setText("Use ");
            playAgainChipText.setText(" to Scratch card and win up to Millions chips!");
            startButtonText.setText("Play for 2");
            // coinIcon is set visible only in this branch; the other two leave its visibility as
            // it was.
            coinIcon.setVisibility(View.VISIBLE);
        }

        // The coin label is refreshed in every case, so it matches the count the branch choice was
        // based on.
        setUserChips(PreferenceManager.getCoins());


    }

	/**
	 * Shows a two-button dialog with the given title, message and first-button text; the second
	 * button reads Buy Coins and opens CoinStore. The Dialog is created once and kept in
	 * alertDialog, and both buttons finish this activity.
	 */
	public final void showResultDialog(String title, String message, String buttonText) {

		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		for (int i = 0; i < trace.length; i++) {
		}

		try {

			boolean shouldReturn = false;

			// The first call builds the dialog and goes on without further checks. Later calls
			// return early if the activity is finishing or destroyed, or if the dialog is already
			// showing. isDestroyed needs API 17 (JELLY_BEAN_MR1), so older devices check only
			// isFinishing and isShowing.
			if (alertDialog == null) {
				alertDialog = new Dialog(ScratchGame.this, R.style.Theme_Transparent);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.alert_dialog);
				alertDialog.setCancelable(false);

			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				shouldReturn = isFinishing() || isDestroyed() || alertDialog.isShowing();
			} else {
				shouldReturn = isFinishing() || alertDialog.isShowing();
			}
			if (shouldReturn) {
				return;
			}

		} catch (Exception ex) {
			// Any failure while creating or checking the dialog ends the call without showing
			// anything.
			ex.printStackTrace();
			return;
		}

		ImageView backgroundImage = (ImageView) alertDialog.findViewById(R.id.background_image);
		Bitmap d= PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext());
		backgroundImage.setImageBitmap(d);

		FrameLayout mainFrame = (FrameLayout) alertDialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear = (LinearLayout) alertDialog.findViewById(R.id.main_linear);
		TextView titleArea = (TextView) alertDialog.findViewById(R.id.title);
		ImageView line = (ImageView) alertDialog.findViewById(R.id.line);
		TextView messageArea = (TextView) alertDialog.findViewById(R.id.message);
		Button button1 = (Button) alertDialog.findViewById(R.id.button1);
		Button button2 = (Button) alertDialog.findViewById(R.id.button2);
		button2.setVisibility(View.VISIBLE);
		int textSize = 40;
		titleArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.scaleToWidth(textSize));
		textSize = 30;
		messageArea.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.scaleToWidth(textSize));
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.scaleToWidth(textSize));
        messageArea.setTypeface(DebugLog.sizeTextAndGetTypeface(settings, textSize, button2, TypedValue.COMPLEX_UNIT_PX, titleArea));
		button1.setTypeface(FontLoader.getTypeface());
		button2.setTypeface(FontLoader.getTypeface());
		titleArea.setText("" + title);
		messageArea.setText("" + message);
		button1.setText("" + buttonText);
		button2.setText("Buy Coins");

		// The outer frame covers the full design size: 1280*designWidth/1280 is simply
		// designWidth, and the same holds for height.
		int width = 1280;
		int height = 720;
		width = settings.designWidth * width / 1280;
		height = settings.designHeight * height / 720;
		DebugLog.setFrameParams(width, height, Gravity.CENTER, mainFrame);
		// The content column is 650 design pixels wide, which is 975 at designWidth 1920.
		width = 650;
		width = settings.designWidth * width / 1280;
		DebugLog.setFrameParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER, mainLinear);
		// The divider is 543 design pixels wide and 30/543 of that width high, and the same value
		// is used as its top and bottom margins. At designWidth 1280 it is 543 by 30 with 30 px
		// margins.
		width = 543;
		width = settings.designWidth * width / 1280;
		int imageMargin = width * 30 / 543;
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, imageMargin);
		imageParams.topMargin = imageMargin;
		imageParams.bottomMargin = imageMargin;
		LinearLayout.LayoutParams lp = DebugLog.setParamsAndCreate(line, imageParams, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The message gets vertical margins of 15 design pixels scaled by height, which is 22 at
		// designHeight 1080.
		lp.topMargin = 15 * settings.designHeight / 720;
		lp.bottomMargin = lp.topMargin;
		messageArea.setLayoutParams(lp);
		// Buttons keep a 177:77 ratio. At designWidth 1920 the width is 265 and the height is
		// 77*265/177 = 115, with right and top margins of 115/5 = 23.
		width = 177;
		width = settings.designWidth * width / 1280;
		height = 77;
		height = height * width / 177;
		lp = new LinearLayout.LayoutParams(width, height);
		lp.rightMargin = height / 5;
		lp.topMargin = height / 5;
		// Both buttons share one LayoutParams object, so a later change to it affects both.
		button1.setLayoutParams(lp);
		button2.setLayoutParams(lp);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                adHelper.playButtonClick();
				// The first button closes the whole screen, not just the dialog.
				finish();
				PreferenceManager.dismissDialogSafely(alertDialog);

			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                adHelper.playButtonClick();

				// The second button opens CoinStore and then finishes this screen, so leaving the
				// store does not return here.
				startActivity(new Intent(ScratchGame.this, CoinStore.class));
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				PreferenceManager.dismissDialogSafely(alertDialog);
				finish();

			}
		});

        PreferenceManager.showDialogSafely(alertDialog);
	}

}
