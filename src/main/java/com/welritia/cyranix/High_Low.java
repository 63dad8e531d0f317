/*
 * Runs one higher-or-lower card round as an Android activity, with every view sized from a
 * 1280×720 design grid. A round starts either from a price and card passed in the Intent or from a
 * start request sent through ApiRequests. High and low picks are sent with the current roundId.
 * The static resultHandler wraps a HighLowHandler for this activity; onCreate builds it and
 * onResume hands it to the shared DisplayScaler. Card reveals run as a chain of three view
 * animations, all ending in onAnimationEnd, which swaps faces through the parallel cardNames and
 * cardImages arrays and unlocks the pick buttons. The help dialog and alert dialog are built on
 * first use and reused after that.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.HighLowHandler;
import app.cyranix.util.DebugLog;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.utils.PreferenceManager;

/**
 * Acts as the click listener for every button and the listener for all three card animations, so
 * each callback works out which view or animation fired by comparing it against these fields.
 */
public class High_Low extends BaseActivity implements OnClickListener, AnimationListener {

	/**
	 * True while the next toMiddleAnim end should paint currentCard onto closeCard; onAnimationEnd
	 * flips it when other animations end, and onCreate and the Play Again path set it back to
	 * true.
	 */
	public boolean showingFront = true;
	public TranslateAnimation slideAnim;
	/**
	 * ImageView user to show close button
	 */
	public ImageView	closeButton;
	/**
	 * Animation object of from middle card Animation
	 */
	public Animation fromMiddleAnim;
	/**
	 * Animation object of card transaction card Animation
	 */
	public Animation cardTransAnim;
	/**
	 * Animation object of to middle card Animation
	 */
	public Animation toMiddleAnim;
	/**
	 * LoadingDialog instance
	 */
	public LoadingDialog	gameTimer;
	/**
	 * TextView instance
	 */
	public TextView chipText,freeCountText,infoText,playForText;
	/**
	 * LinearLayout instance
	 */
	public LinearLayout freeCountLayout;
	/**
	 * ImageView instance
	 */
	public ImageView openCard,closeCard,coinIcon,highButton,lowButton;
	/**
	 * FrameLayout instance
	 */
	public  FrameLayout	mainFrame;
	/**
	 * String instance
	 */
	public String  autoAnimate="false";
	/**
	 * TextView instance
	 */
	public TextView titleText;
	/**
	 * ProgressBar instance
	 */
	public ProgressBar progressBar;
	/**
	 * Views of the end-of-round panel; showResultPanel makes them visible and switches between the
	 * play-again and buy-coins variants.
	 */
	public LinearLayout playAgainLayout;
	public LinearLayout resultLayout;
	public TextView playAgainChipText,resultWinLoseText;
	public TextView resultChipsText;
	public TextView playAgainText;
	public Button playAgainButton;
	public ImageView playAgainChipIcon;
	public ImageView resultChipIcon;

	public TextView myChipsText,yourChipsText;
	public ImageView  yourChipsIcon;
	public Button coinButton;
	public ImageView  homeButton,helpButton;
	public Dialog helpDialog;
	public ImageView helpCloseButton;
	public Dialog alertDialog;
	/**
	 * Shared display settings: designWidth and designHeight feed every scaler below, dfhlValue
	 * drives the free-play text, and its handler field is pointed at resultHandler in onResume.
	 */
	public DisplayScaler screenConfig=DisplayScaler.getInstance();
	public SoundManager soundManager;
	/**
	 * Copied from screenConfig's design height and width in onCreate; scaleWidthDefault and
	 * scaleHeightDefault read these fields, so they return 0 if called before onCreate sets them.
	 */
	public int	screenHeight;
	public int screenWidth;
	public long lastTickTime=0;
	/**
	 * Card codes in a fixed order; index i here names the drawable at index i of cardImages, so
	 * both arrays must keep the same 52-entry order.
	 */
	public String[] cardNames = {
			"S-14", "S-2", "S-3", "S-4", "S-5", "S-6", "S-7", "S-8", "S-9", "S-10", "S-11", "S-12", "S-13",
			"F-14", "F-2", "F-3", "F-4", "F-5", "F-6", "F-7", "F-8", "F-9", "F-10", "F-11", "F-12", "F-13",
			"K-14", "K-2", "K-3", "K-4", "K-5", "K-6", "K-7", "K-8", "K-9", "K-10", "K-11", "K-12", "K-13",
			"L-14", "L-2", "L-3", "L-4", "L-5", "L-6", "L-7", "L-8", "L-9", "L-10", "L-11", "L-12", "L-13"
	};

	/**
	 * Drawables parallel to cardNames: entry i is the face shown for cardNames[i], so cardNames[0]
	 * "S-14" maps to card_c_1 and cardNames[13] "F-14" maps to card_f_1.
	 */
	public int[] cardImages = {
			R.drawable.card_c_1, R.drawable.card_c_2, R.drawable.card_c_3,
			R.drawable.card_c_4, R.drawable.card_c_5, R.drawable.card_c_6,
			R.drawable.card_c_7, R.drawable.card_c_8, R.drawable.card_c_9,
			R.drawable.card_c_10, R.drawable.card_c_11, R.drawable.card_c_12,
			R.drawable.card_c_13,
			R.drawable.card_f_1, R.drawable.card_f_2, R.drawable.card_f_3,
			R.drawable.card_f_4, R.drawable.card_f_5, R.drawable.card_f_6,
			R.drawable.card_f_7, R.drawable.card_f_8, R.drawable.card_f_9,
			R.drawable.card_f_10, R.drawable.card_f_11, R.drawable.card_f_12,
			R.drawable.card_f_13,
			R.drawable.card_k_1, R.drawable.card_k_2, R.drawable.card_k_3,
			R.drawable.card_k_4, R.drawable.card_k_5, R.drawable.card_k_6,
			R.drawable.card_k_7, R.drawable.card_k_8, R.drawable.card_k_9,
			R.drawable.card_k_10, R.drawable.card_k_11, R.drawable.card_k_12,
			R.drawable.card_k_13,
			R.drawable.card_l_1, R.drawable.card_l_2, R.drawable.card_l_3,
			R.drawable.card_l_4, R.drawable.card_l_5, R.drawable.card_l_6,
			R.drawable.card_l_7, R.drawable.card_l_8, R.drawable.card_l_9,
			R.drawable.card_l_10, R.drawable.card_l_11, R.drawable.card_l_12,
			R.drawable.card_l_13
	};

	/**
	 * Compared against cardNames in onAnimationEnd, case-insensitively and exactly at the
	 * toMiddleAnim end, and as a substring at the cardTransAnim end.
	 */
	public String currentCard; // example: "S-14"

	// Double-tap protection
	public long lastClickTime = 0;

	// Current round ID
	public String roundId = "";

	// Shows the image of every card name contained in the given card details
	public final void showCardFor(String card_details) {
		// Scans all 52 codes with contains, so card_details may carry extra text around the code.
		// No listed code is a substring of another, so one code selects one image. If the string
		// holds several codes, the one latest in the array wins, because each match overwrites
		// openCard.
		for (int i = 0; i < cardNames.length; i++) {
			// A failure such as a null card_details is caught per index, so the loop runs to the
			// end and openCard keeps its previous image.
			try {
				if (card_details.contains(cardNames[i])) {
					openCard.setImageResource(cardImages[i]);
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
	}


	/**
	 * Used when screenConfig.dfhlValue is above zero: shows the remaining free plays and hides the
	 * coin icon and play-for label that only the paid text needs.
	 */
	public final void showFreePlayCount(){
		freeCountText.setText("Free Play Count : "+screenConfig.dfhlValue);
		coinIcon.setVisibility(View.GONE);
		playForText.setVisibility(View.GONE);
	}

	public final void resetCards() {
		try {
			// Clears the static resultHandler; from here until onCreate builds a new one, onResume
			// would hand null to screenConfig.
			if (resultHandler != null) resultHandler = null;
			try {
				// Resource 0 clears a background or image; the inner try means a failure here
				// still leaves resultHandler cleared.
				highButton.setBackgroundResource(0);
				lowButton.setBackgroundResource(0);
				openCard.setImageResource(0);
				closeCard.setImageResource(0);
			} catch (Exception e) { e.printStackTrace(); }
		} catch (Exception e) { e.printStackTrace(); }
	}

	public final void showResultPanel() {
		resultLayout.setVisibility(View.VISIBLE);
		playAgainLayout.setVisibility(View.VISIBLE);
		// With coins above zero, the prompt saved in the tag is restored and another round is
		// offered. The button text set in this method is what onClick compares against to choose
		// between a new round and the coin store.
		if(PreferenceManager.getCoins()>0){
			playAgainText.setVisibility(View.VISIBLE);
			if(playAgainText.getTag()!=null) playAgainText.setText((CharSequence) playAgainText.getTag());
			playAgainChipText.setVisibility(View.VISIBLE);
			playAgainChipIcon.setVisibility(View.VISIBLE);
			playAgainButton.setVisibility(View.VISIBLE);
			playAgainButton.setText("Play Again?");
		}else{
			playAgainText.setVisibility(View.VISIBLE);
			// The first time coins run out, the layout's prompt text is saved in the tag so a
			// later call with coins can restore it; further zero-coin calls keep that first saved
			// text.
			if(playAgainText.getTag()==null) playAgainText.setTag(playAgainText.getText());
			playAgainText.setText("You don't have enough coins for next Round");
			playAgainChipText.setVisibility(View.GONE);
			playAgainChipIcon.setVisibility(View.GONE);
			playAgainButton.setVisibility(View.VISIBLE);
			playAgainButton.setText("Buy Coins");
		}
		// The coin balance is redrawn on both branches so the coin button matches the stored
		// count.
		coinButton.setText(PreferenceManager.formatInt(PreferenceManager.getCoins()));
	}

	public final void refreshPlayInfo(){
		// Zero or negative free plays switch the label to the one-coin cost with its icon; any
		// positive count shows the free-play text instead. Example: dfhlValue 3 gives "Free Play
		// Count : 3" with the coin icon hidden.
		if(screenConfig.dfhlValue<=0){
			freeCountText.setText(" 1 Coin");
			coinIcon.setVisibility(View.VISIBLE);
			playForText.setVisibility(View.VISIBLE);
		}else{
			showFreePlayCount();
		}

		coinButton.setText(PreferenceManager.formatInt(PreferenceManager.getCoins()));
	}

	/**
	 * Static entry for callers that hold the activity; amount is not read, so this only refreshes
	 * the play label and coin balance.
	 */
	public static void updatePlayInfo(High_Low high_low, long amount) {
		high_low.refreshPlayInfo();
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Reveal chain: the toMiddleAnim end paints the face onto closeCard and starts
		// fromMiddleAnim, the fromMiddleAnim end may start cardTransAnim, and the cardTransAnim
		// end moves the face to openCard and unlocks the buttons.
		if (animation == toMiddleAnim) {
			// The face is painted only while showingFront is true, and the compare is exact apart
			// from letter case, so currentCard must be a bare code such as "S-14".
			if (showingFront) {
				for (int i = 0; i < cardNames.length; i++) {
					try {
						if (currentCard.equalsIgnoreCase(cardNames[i])) {
							closeCard.setImageResource(cardImages[i]);
						}
					} catch (Exception e) { e.printStackTrace(); }
				}
			}

			closeCard.clearAnimation();
			closeCard.setAnimation(fromMiddleAnim);
			closeCard.startAnimation(fromMiddleAnim);

		} else {
			// Runs for every animation other than toMiddleAnim. With autoAnimate "true", one chain
			// therefore toggles showingFront twice (at the fromMiddleAnim and cardTransAnim ends);
			// otherwise it toggles once.
			showingFront = !showingFront;

		}

		if (animation == fromMiddleAnim) {
			// autoAnimate is a string flag, and only the exact text "true" continues into the
			// slide animation.
			if (autoAnimate.equals("true")) {
				closeCard.startAnimation(cardTransAnim);
			}

		}

		if (animation == cardTransAnim) {
			// closeCard goes back to the card back, and the revealed face moves to openCard, where
			// it stays for the next guess.
			closeCard.setImageResource(R.drawable.back_card);

			for  (int i = 0; i < cardNames.length; i++) {
				try {
					if(currentCard.contains(cardNames[i])) {
						openCard.setImageResource(cardImages[i]);
					}
				} catch (Exception e) { e.printStackTrace(); }
			}

			// The pick in onClick dimmed and locked both buttons; a completed reveal is where they
			// become usable again.
			lowButton.setAlpha(1f);
			highButton.setAlpha(1f);

			lowButton.setClickable(true);
			highButton.setClickable(true);

		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onBackPressed() {

	}
	@Override
	public void onClick(View v) {
		// ignore clicks within a second of the previous one
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) { return; }
		lastClickTime = SystemClock.elapsedRealtime();
		// Close, help-close and help respond whether or not mainFrame is shown; the game buttons
		// further down react only while mainFrame is visible.
		if (v == closeButton) {
			try{soundManager.playButtonClick();}catch (Exception e){e.printStackTrace();}
			// finish only schedules the close, so resetCards still runs afterwards and clears the
			// static handler and card images.
			finish();
			overridePendingTransition(R.anim.none, R.anim.activity_transition_out);
			resetCards();
		} else if (v == helpCloseButton) {
			soundManager.playButtonClick();
			if(helpDialog!=null && helpDialog.isShowing()){
				PreferenceManager.dismissDialogSafely(helpDialog);
			}
		} else if (v == helpButton) {
			soundManager.playButtonClick();
			// The help dialog is inflated, styled and sized only once and kept in helpDialog, so
			// later taps just show it again; helpCloseButton exists only after this first build.
			if(helpDialog==null){
				helpDialog=new Dialog(High_Low.this, R.style.Theme_Transparent);
				helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				helpDialog.setContentView(R.layout.activity_hilowhelp);
				helpDialog.setCancelable(false);
				helpCloseButton = (ImageView) helpDialog.findViewById(R.id.hilow_help_close);
				helpCloseButton.setOnClickListener(this);
				TextView help_text1=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text1);
				TextView help_text2=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text2);
				TextView help_text3=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text3);
				TextView help_text4=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text4);
				TextView help_text5=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text5);
				TextView help_text6=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text6);
				TextView help_text7=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text7);
				TextView help_text8=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text8);
				TextView help_text9=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text9);
				TextView help_text10=(TextView)helpDialog.findViewById(R.id.hilo_hlp_text10);
				ImageView help_chips3=(ImageView)helpDialog.findViewById(R.id.text3chips);
				ImageView help_chips4=(ImageView)helpDialog.findViewById(R.id.text4chips);
				ImageView help_chips5=(ImageView)helpDialog.findViewById(R.id.text5chips);
				ImageView help_chips6=(ImageView)helpDialog.findViewById(R.id.text6chips);
				ImageView help_chips7=(ImageView)helpDialog.findViewById(R.id.text7chips);
				ImageView help_chips8=(ImageView)helpDialog.findViewById(R.id.text8chips);
				ImageView help_chips9=(ImageView)helpDialog.findViewById(R.id.text9chips);
				ImageView help_chips10=(ImageView)helpDialog.findViewById(R.id.text10chips);
				TextView help_title=(TextView)helpDialog.findViewById(R.id.hilo_hlp_title);
				TextView blank=(TextView)helpDialog.findViewById(R.id.blank);
				TextView blank1=(TextView)helpDialog.findViewById(R.id.blank1);
				Typeface tf=FontLoader.getTypeface();
				help_text1.setTypeface(tf);
				help_text2.setTypeface(tf);
				help_text3.setTypeface(tf);
				help_text4.setTypeface(tf);
				help_text5.setTypeface(tf);
				help_text10.setTypeface(DebugLog.applyTypefaceToAll(help_text6, FontLoader.getTypeface(), help_text7,help_text8,help_text9));
				help_title.setTypeface(FontLoader.getTypeface());

				// Text sizes are pixels scaled from the 1280-wide design. At a design width of
				// 1920, 28 gives 1920*28/1280 = 42 px and 26 gives 39 px.
				help_text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenConfig.designWidth));
				help_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenConfig.designWidth));
				help_text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				help_text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				help_text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				help_text6.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				help_text7.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				help_text8.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				blank.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				blank1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				help_text9.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));
				help_text10.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenConfig.designWidth));

				ImageView background_image = (ImageView) helpDialog.findViewById(R.id.background_image);
				background_image.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
				LinearLayout.LayoutParams hlp_title = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.hilo_hlp_title).getLayoutParams();
				hlp_title.topMargin = scaleHeight(20,screenConfig.designHeight);
				hlp_title = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.hilo_hlp_title).getLayoutParams();
				hlp_title.topMargin = scaleHeight(20,screenConfig.designHeight);
				FrameLayout.LayoutParams Main_layout = (FrameLayout.LayoutParams) helpDialog.findViewById(R.id.help_Main_layout).getLayoutParams();
				Main_layout.topMargin = Main_layout.bottomMargin = scaleHeight(10,screenConfig.designHeight);
				Main_layout.leftMargin=Main_layout.rightMargin =scaleWidth(10,screenConfig.designWidth);
				FrameLayout.LayoutParams child_layout = (FrameLayout.LayoutParams) helpDialog.findViewById(R.id.help_child_layout).getLayoutParams();
				// The content area is 800 by 400 design units, which is 1200 by 600 px at
				// 1920×1080.
				int width = scaleWidth(800,screenConfig.designWidth);
				int height = scaleHeight(400,screenConfig.designHeight);
				child_layout.topMargin = scaleHeight(20,screenConfig.designHeight);
				child_layout.width = width;
				child_layout.height = height;

				// Each separator line is 850 by 2 design units, which is 1275 by 3 px at
				// 1920×1080.
				LinearLayout.LayoutParams lin1 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.lin1).getLayoutParams();
				width = scaleWidth(850,screenConfig.designWidth);
				height = scaleHeight(2,screenConfig.designHeight);
				lin1.width = width;
				lin1.height = height;

				LinearLayout.LayoutParams txt1 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text1).getLayoutParams();
				height = scaleHeight(50,screenConfig.designHeight);
				txt1.height = height;

				LinearLayout.LayoutParams txt2 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text2).getLayoutParams();
				height = scaleHeight(50,screenConfig.designHeight);
				txt2.height = height;

				LinearLayout.LayoutParams lin2 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.lin2).getLayoutParams();
				width = scaleWidth(850,screenConfig.designWidth);
				height = scaleHeight(2,screenConfig.designHeight);
				lin2.width = width;
				lin2.height = height;

				LinearLayout.LayoutParams txt3 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text3).getLayoutParams();
				height = scaleHeight(50,screenConfig.designHeight);
				txt3.height = height;

				LinearLayout.LayoutParams len3 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len3).getLayoutParams();
				width = scaleWidth(850,screenConfig.designWidth);
				height = scaleHeight(2,screenConfig.designHeight);
				len3.width = width;
				len3.height = height;

				View imag1 = helpDialog.findViewById(R.id.len);
				screenConfig.applySizeAndMargin(imag1,26,800,0f,10f,0f,0f);

				LinearLayout.LayoutParams txt5 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text5).getLayoutParams();
				height = scaleHeight(50,screenConfig.designHeight);
				txt5.height = height;

				LinearLayout.LayoutParams len4 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len4).getLayoutParams();
				width = scaleWidth(850,screenConfig.designWidth);
				height = scaleHeight(2,screenConfig.designHeight);
				len4.width = width;
				len4.height = height;

				LinearLayout.LayoutParams txt7 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text7).getLayoutParams();
				height = scaleHeight(50,screenConfig.designHeight);
				txt7.height = height;

				LinearLayout.LayoutParams len5 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len5).getLayoutParams();
				width = scaleWidth(850,screenConfig.designWidth);
				height = scaleHeight(2,screenConfig.designHeight);
				len5.width = width;
				len5.height = height;

				LinearLayout.LayoutParams txt8 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text8).getLayoutParams();
				height = scaleHeight(50,screenConfig.designHeight);
				txt8.height = height;

				LinearLayout.LayoutParams len6 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len6).getLayoutParams();
				width = scaleWidth(850,screenConfig.designWidth);
				height = scaleHeight(2,screenConfig.designHeight);
				len6.width = width;
				len6.height = height;

				LinearLayout.LayoutParams txt9 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text9).getLayoutParams();
				height = scaleHeight(50,screenConfig.designHeight);
				txt9.height = height;

				LinearLayout.LayoutParams len7 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len7).getLayoutParams();
				width = scaleWidth(850,screenConfig.designWidth);
				height = scaleHeight(2,screenConfig.designHeight);
				len7.width = width;
				len7.height = height;

				// The close button is 81 design units each way, scaled by width and by height
				// separately, so it is square only when the design size keeps the 1280:720 ratio.
				FrameLayout.LayoutParams helpclose = (FrameLayout.LayoutParams) helpDialog.findViewById(R.id.hilow_help_close).getLayoutParams();
				helpclose.leftMargin= scaleWidth(20, screenConfig.designWidth);
				helpclose.topMargin= scaleHeight(20, screenConfig.designHeight);
				width = scaleWidth(81,screenConfig.designWidth);
				height = scaleHeight(81,screenConfig.designHeight);
				helpclose.width = width;
				helpclose.height = height;


				// One LayoutParams object, 25/1280 of screenWidth on both sides, is shared by all
				// eight chip icons, so a change made through one icon changes them all; at 1920
				// each is 37 px.
				LinearLayout.LayoutParams image_chip=(LinearLayout.LayoutParams)help_chips3.getLayoutParams();
				width = scaleWidthDefault(25);
				height = scaleWidthDefault(25);
				image_chip.width = width;
				image_chip.height = height;
				help_chips4.setLayoutParams(image_chip);
				help_chips5.setLayoutParams(image_chip);
				help_chips6.setLayoutParams(image_chip);
				help_chips7.setLayoutParams(image_chip);
				help_chips8.setLayoutParams(image_chip);
				help_chips9.setLayoutParams(image_chip);
				help_chips10.setLayoutParams(image_chip);
			}
			// Shown only while the activity is not finishing and the dialog is not already up, so
			// repeated help taps do not reopen it.
			if (!isFinishing() && helpDialog!=null) {
				if (!helpDialog.isShowing()) {
					PreferenceManager.showDialogSafely(helpDialog);
					helpDialog.show();
				}
			}
		}
		if (mainFrame.getVisibility() == View.VISIBLE) {
			// A pick shows the wait dialog, sends "H" or "L" with roundId, and dims and locks both
			// buttons so a second pick cannot go out; the cardTransAnim end or Play Again unlocks
			// them.
			if (v == highButton) {
				try{soundManager.playButtonClick();}catch (Exception e){e.printStackTrace();}
				gameTimer.show();
				ApiRequests.sendHighLowAction("H", roundId);
				lowButton.setAlpha(0.4f);
				lowButton.setClickable(false);
				highButton.setAlpha(0.4f);
				highButton.setClickable(false);
			}
			if (v == lowButton) {
				try{soundManager.playButtonClick();}catch (Exception e){e.printStackTrace();}
				gameTimer.show();
				ApiRequests.sendHighLowAction("L", roundId);
				highButton.setAlpha(0.4f);
				highButton.setClickable(false);
				lowButton.setAlpha(0.4f);
				lowButton.setClickable(false);
			}
			if(v==playAgainButton){
				try{soundManager.playButtonClick();}catch (Exception e){e.printStackTrace();}
				// The text set by showResultPanel decides the action: "Play Again?" resets the
				// board and requests a new round, and any other text ("Buy Coins") leaves for the
				// coin store.
				if (playAgainButton.getText().toString().equalsIgnoreCase("Play Again?")) {
					gameTimer.show();
					playAgainButton.setVisibility(View.GONE);
					chipText.setText(" ");
					lowButton.setAlpha(1f);
					highButton.setAlpha(1f);

					lowButton.setClickable(true);
					highButton.setClickable(true);
					progressBar.setVisibility(View.GONE);
					// Reset so the first toMiddleAnim end of the new round paints the face.
					showingFront = true;
					ApiRequests.requestStartHighLow();
				} else {
					// The screen closes and its cards are cleared before the coin store opens, so
					// returning from the store does not come back to this round.
					finish();
					resetCards();
					startActivity(new Intent(this, CoinStore.class));
					overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				}
			}else if(v==coinButton){
				soundManager.playButtonClick();
				startActivity(new Intent(this, CoinStore.class));
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			}else if(v==homeButton){
				soundManager.playButtonClick();
				// Message 2009 goes to MiniGame's static handler only when that handler exists;
				// the screen then closes with the same exit transition and cleanup as the close
				// button.
				if(MiniGame.handler!=null) MiniGame.handler.sendEmptyMessage(2009);
				finish();
				overridePendingTransition(R.anim.none, R.anim.activity_transition_out);
				resetCards();
			}
		}
	}
	/**
	 * Builds the view tree, sets the design sizes, creates resultHandler, starts or shows a round,
	 * loads the three animations and then sizes every view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high__low);


		ImageView background_image = (ImageView) findViewById(R.id.background_image);
		background_image.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
		// These fields must be set before any scaleWidthDefault or scaleHeightDefault call further
		// down, or those sizes come out as 0.
		screenHeight	=screenConfig.designHeight;
		screenWidth		=screenConfig.designWidth;
		homeButton=(ImageView)findViewById(R.id.hi_lo_home);
		coinButton=(Button)findViewById(R.id.coin_icon);

		resultLayout=(LinearLayout) findViewById(R.id.layout_src_hi);
		playAgainLayout=(LinearLayout) findViewById(R.id.play_again_linear_hi);
		resultChipsText=(TextView) findViewById(R.id.resultchips_hi);
		playAgainChipIcon=(ImageView) findViewById(R.id.playagain_chip_icon_hi);
		resultChipIcon=(ImageView) findViewById(R.id.result_chip_icon_hi);
		playAgainChipText=(TextView) findViewById(R.id.playagain_chip_text_hi);
		playAgainText=(TextView) findViewById(R.id.play_again_text_hi);
		resultWinLoseText=(TextView) findViewById(R.id.resultwin_lose_hi);
		playAgainButton=(Button) findViewById(R.id.playagain_btn_hi);
		playAgainButton.setOnClickListener(this);

		helpButton=(ImageView)findViewById(R.id.da_hilo_help);

		playForText=(TextView)findViewById(R.id.txtPlayFor);
		freeCountLayout=(LinearLayout)findViewById(R.id.layout_Free_Count);
		freeCountLayout.setVisibility(View.GONE);

		yourChipsText=(TextView)findViewById(R.id.txtYourChips);
		myChipsText=(TextView)findViewById(R.id.txtMyChips);
		yourChipsIcon=(ImageView)findViewById(R.id.imgYourChips);
		progressBar=(ProgressBar) findViewById(R.id.progress);

		titleText = (TextView)findViewById(R.id.hilopo_title);
		titleText.setTypeface(FontLoader.getTypeface());
		mainFrame= (FrameLayout) findViewById(R.id.da_hilowmainFrame);
		mainFrame.setVisibility(View.GONE);

		closeButton = (ImageView) findViewById(R.id.acthilo_close);
		closeButton.setOnClickListener(this);

		chipText =(TextView) findViewById(R.id.da_hilowchiptxt);
		chipText.setTypeface(FontLoader.getTypeface());
		openCard = (ImageView) findViewById(R.id.da_highlow_opencard);
		closeCard =(ImageView) findViewById(R.id.da_highlow_closecard);
		coinIcon =(ImageView) findViewById(R.id.da_hilowcoinicon);
		freeCountText =(TextView) findViewById(R.id.da_hilowfreecount);

		freeCountText.setTypeface(FontLoader.getTypeface());
		playForText.setTypeface(FontLoader.getTypeface());

		highButton=(ImageView)findViewById(R.id.da_high_btn);
		highButton.setOnClickListener(this);
		lowButton=(ImageView)findViewById(R.id.da_low_btn);
		lowButton.setOnClickListener(this);

		// A new static handler wrapping HighLowHandler for this activity; onResume publishes it to
		// screenConfig.
		resultHandler=new Handler(new HighLowHandler(this));

		soundManager=SoundManager.getInstance(this.getApplicationContext());

		// mainFrame was hidden a few lines above, so setup continues in the else branch.
		if(mainFrame.getVisibility()==View.VISIBLE)mainFrame.setVisibility(View.GONE);
		else{
			chipText.setText("");
			// The wait dialog is created before either start path, because both of them either
			// show it or dismiss it.
			gameTimer =new LoadingDialog(this, gameTimer);
			lowButton.setAlpha(1f);
			highButton.setAlpha(1f);
			lowButton.setClickable(true);
			highButton.setClickable(true);

			showingFront = true;
			closeCard.setImageResource(R.drawable.back_card);
			// With a PRICE extra, the round data came in the Intent: the board shows at once with
			// that price and the card from the CARD extra. Without it, the wait dialog shows and a
			// new round is requested.
			if(getIntent().hasExtra("PRICE")){
				long price=getIntent().getExtras().getLong("PRICE");
				String card=getIntent().getExtras().getString("CARD");
				mainFrame.setVisibility(View.VISIBLE);
				freeCountLayout.setVisibility(View.VISIBLE);
				lowButton.setAlpha(1f);
				highButton.setAlpha(1f);
				lowButton.setClickable(true);
				highButton.setClickable(true);
				progressBar.setVisibility(View.GONE);
				gameTimer.dismissDialog();
				chipText.setText("" + PreferenceManager.formatInt(price));
				refreshPlayInfo();
				showCardFor(card);
			}else{
				gameTimer.show();
				ApiRequests.requestStartHighLow();
			}

		}
		// The listener is set on all three animations so that every end reaches onAnimationEnd,
		// which tells them apart by identity.
		fromMiddleAnim = AnimationUtils.loadAnimation(this,  R.anim.from_middle);
		fromMiddleAnim.setAnimationListener(this);

		toMiddleAnim = AnimationUtils.loadAnimation(this,R.anim.to_middle);
		toMiddleAnim.setAnimationListener(this);

		cardTransAnim = AnimationUtils.loadAnimation(this,R.anim.hilowcard_trans);
		cardTransAnim.setAnimationListener(this);

		FrameLayout.LayoutParams fmb = (FrameLayout.LayoutParams) findViewById(R.id.layout_src_hi).getLayoutParams();
		// A bottom margin of 130 design units, which is 1080*130/720 = 195 px at a design height
		// of 1080.
		fmb.bottomMargin=scaleHeightDefault(130);

		FrameLayout.LayoutParams playagain_Liunear = (FrameLayout.LayoutParams) playAgainLayout.getLayoutParams();
		playagain_Liunear.bottomMargin = scaleHeight(85,screenHeight);

		LinearLayout.LayoutParams plychip = (LinearLayout.LayoutParams) playAgainChipIcon.getLayoutParams();
		plychip.width = scaleWidthDefault(23);
		plychip.height = plychip.width;
		LinearLayout.LayoutParams resultchip = (LinearLayout.LayoutParams) resultChipIcon.getLayoutParams();
		resultchip.width = scaleWidthDefault(23);
		resultchip.height = resultchip.width;
		FrameLayout.LayoutParams playagainBTN = (FrameLayout.LayoutParams) playAgainButton.getLayoutParams();
		playagainBTN.width = scaleWidthDefault(160);
		// The play-again button keeps a 2.5:1 ratio: 160 units at design width 1920 is 240 px wide
		// and 240/2.5 = 96 px tall.
		playagainBTN.height = (int)(playagainBTN.width/2.5);
		resultWinLoseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));
		resultChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));
		playAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenWidth));
		freeCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenWidth));
		playForText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenWidth));
		yourChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenWidth));
		myChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26, screenWidth));
		coinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30, screenWidth));

		Typeface tf=FontLoader.getTypeface();
		resultWinLoseText.setTypeface(tf);
		resultChipsText.setTypeface(tf);
		playAgainText.setTypeface(tf);
		playAgainChipText.setTypeface(tf);
		playAgainButton.setTypeface(tf);
		freeCountText.setTypeface(tf);
		playForText.setTypeface(tf);
		yourChipsText.setTypeface(tf);
		myChipsText.setTypeface(tf);
		coinButton.setTypeface(tf);

		// The chip balance is written here once, with a leading space before the formatted number.
		myChipsText.setText(""+" "+PreferenceManager.formatInt(PreferenceManager.getChips()));
		playAgainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));
		playAgainChipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28, screenWidth));
		int ScreenHeight = screenConfig.designHeight;
		int ScreenWidth = screenConfig.designWidth;

		LinearLayout.LayoutParams  hilopo_title = (LinearLayout.LayoutParams	) findViewById(R.id.hilopo_title).getLayoutParams();
		hilopo_title.topMargin = scaleHeight(30,ScreenHeight);
		((TextView)findViewById(R.id.hilopo_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40,ScreenWidth));

		LinearLayout.LayoutParams line3 = (LinearLayout.LayoutParams) findViewById(R.id.line3).getLayoutParams();
		line3.topMargin = scaleHeight(10,ScreenHeight);
		int	width = scaleWidth(800,ScreenWidth);
		int	height = scaleHeight(26,ScreenHeight);
		line3.width = width;
		line3.height = height;

		FrameLayout.LayoutParams layout_MyCoinLayer = (FrameLayout.LayoutParams) findViewById(R.id.layout_Right_button).getLayoutParams();
		layout_MyCoinLayer.topMargin =scaleHeight(10,ScreenHeight);
		layout_MyCoinLayer.rightMargin =scaleWidth(20,ScreenWidth);

		screenConfig.applySizeAndMargin(yourChipsIcon,34,36,0f,2f,0f,0f);

		// the close, help and home buttons are square, sized by the screen width
		LinearLayout.LayoutParams close = (LinearLayout.LayoutParams) findViewById(R.id.acthilo_close).getLayoutParams();
		width = scaleWidth(81,ScreenWidth);
		height = scaleHeight(81,ScreenHeight);
		close.width = width;
		close.height = width;


		LinearLayout.LayoutParams help = (LinearLayout.LayoutParams) findViewById(R.id.da_hilo_help).getLayoutParams();
		help.width  = width;
		help.height = width;
		// designWidth*10/1280 is the same sum scaleWidth(10, designWidth) computes, for example 15
		// px at width 1920.
		help.rightMargin =screenConfig.designWidth*10/1280;
		helpButton.setLayoutParams(help);
		LinearLayout.LayoutParams home = (LinearLayout.LayoutParams) homeButton.getLayoutParams();
		home.width  = width;
		home.height = width;
		homeButton.setLayoutParams(home);

		// The coin button is 200 by 78 design units, scaled on each axis, which is 300 by 117 px
		// at 1920×1080.
		width = scaleWidth(200,ScreenWidth);
		height =scaleHeight(78,ScreenHeight);
		LinearLayout.LayoutParams coin = (LinearLayout.LayoutParams) coinButton.getLayoutParams();
		coin.width  = width;
		coin.height = height;
		coinButton.setLayoutParams(coin);
		homeButton.setOnClickListener(this);
		coinButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		coinButton.setText(PreferenceManager.formatInt(PreferenceManager.getCoins()));
		FrameLayout.LayoutParams Free_count = (FrameLayout.LayoutParams) findViewById(R.id.layout_Free_Count).getLayoutParams();
		Free_count.topMargin =scaleHeight(130,ScreenHeight);

		LinearLayout.LayoutParams hilowcoinicon = (LinearLayout.LayoutParams) findViewById(R.id.da_hilowcoinicon).getLayoutParams();
		hilowcoinicon.leftMargin = scaleWidth(6,ScreenWidth);
		width = scaleWidth(25,ScreenWidth);
		height = scaleHeight(25,ScreenHeight);
		// The coin icon uses the width-scaled size on both sides so it stays square whatever the
		// height ratio.
		hilowcoinicon.height = width;
		hilowcoinicon.width = width;

		FrameLayout.LayoutParams hilomainFrame = (FrameLayout.LayoutParams) findViewById(R.id.da_hilowmainFrame).getLayoutParams();
		width = scaleWidth(600,ScreenWidth);
		height = scaleHeight(600,ScreenHeight);
		hilomainFrame.width = width;
		hilomainFrame.height = height;

		FrameLayout.LayoutParams highlow_opencard = (FrameLayout.LayoutParams) findViewById(R.id.da_highlow_opencard).getLayoutParams();
		width = scaleWidth(150,ScreenWidth);
		height = scaleHeight(190,ScreenHeight);
		highlow_opencard.width = width;
		highlow_opencard.height = height;

		LinearLayout.LayoutParams cardbg_highlow = (LinearLayout.LayoutParams) findViewById(R.id.card_bg_highlow).getLayoutParams();
		width = scaleWidth(150,ScreenWidth);
		height = scaleHeight(190,ScreenHeight);
		cardbg_highlow.width = width;
		cardbg_highlow.height = height;

		LinearLayout.LayoutParams highbtn = (LinearLayout.LayoutParams) findViewById(R.id.da_high_btn).getLayoutParams();
		width = scaleWidth(120,ScreenWidth);
		height = scaleHeight(65,ScreenHeight);
		highbtn.width = width;
		highbtn.height = height;

		LinearLayout.LayoutParams hilowchiptxt = (LinearLayout.LayoutParams) findViewById(R.id.da_hilowchiptxt).getLayoutParams();
		TextView  hilowchiptxt1= (TextView) findViewById(R.id.da_hilowchiptxt);
		hilowchiptxt1.setPadding(scaleWidth(20,ScreenWidth),0,0,0);
		hilowchiptxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(20,ScreenWidth));
		width = scaleWidth(137,ScreenWidth);
		height = scaleHeight(47,ScreenHeight);
		hilowchiptxt.width = width;
		hilowchiptxt.height = height;

		LinearLayout.LayoutParams lowbtn = (LinearLayout.LayoutParams) findViewById(R.id.da_low_btn).getLayoutParams();
		width = scaleWidth(116,ScreenWidth);
		height = scaleHeight(64,ScreenHeight);
		lowbtn.width = width;
		lowbtn.height = height;
		lowbtn.topMargin = scaleHeight(6,ScreenHeight);

		// The face-down card is 145 by 185 units, five smaller on each axis than the 150 by 190
		// open-card slot, with a 2-unit margin on each side.
		FrameLayout.LayoutParams highlow_closecard = (FrameLayout.LayoutParams) findViewById(R.id.da_highlow_closecard).getLayoutParams();
		width = scaleWidth(145,ScreenWidth);
		height = scaleHeight(185,ScreenHeight);
		highlow_closecard.width = width;
		highlow_closecard.height = height;
		highlow_closecard.topMargin = scaleHeightDefault(2);
		highlow_closecard.leftMargin = scaleWidthDefault(2);
		highlow_closecard.rightMargin = scaleHeightDefault(2);
		highlow_closecard.bottomMargin = scaleWidthDefault(2);

		TextView  tx = (TextView) findViewById(R.id.da_hilow_animtext);
		tx.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(24,ScreenWidth));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static Handler resultHandler;

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshed on every return, so the balance reflects changes made elsewhere, such as in
		// the coin store.
		coinButton.setText(PreferenceManager.formatInt(PreferenceManager.getCoins()));
		try{
			// Registers this activity with the socket layer and points screenConfig.handler at
			// resultHandler; a failure in either is caught so the resume still completes.
			SocketManager.setActivity(this);
			screenConfig.handler=resultHandler;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Static entry for callers that hold the activity; it passes straight to showAlertDialog.
	 */
	public static void showAlert(final High_Low high_low, String title, String msg, String btn) {
		high_low.showAlertDialog(title, msg, btn);
	}

	public final void showAlertDialog(String title, String msg, String btn) {
		for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {}
		try {
			// The dialog is built once. On later calls nothing happens if the activity is
			// finishing or destroyed, or if the dialog is already showing. isDestroyed exists only
			// from API 17, so older devices check only finishing and showing.
			if (alertDialog == null) {
				alertDialog = new Dialog(this, R.style.Theme_Transparent);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.alert_dialog);
				alertDialog.setCancelable(false);
			} else if (Build.VERSION.SDK_INT >= 17) {
				if (isFinishing() || isDestroyed() || alertDialog.isShowing())
					return;
			} else if (isFinishing() || alertDialog.isShowing())
				return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Everything below runs on each call that gets this far, so the title, message and button
		// text always match the latest call.
		ImageView background_image = (ImageView) alertDialog.findViewById(R.id.background_image);
		background_image.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
		FrameLayout layout = (FrameLayout) alertDialog.findViewById(R.id.main_frame);
		LinearLayout parentLayout = (LinearLayout) alertDialog.findViewById(R.id.main_linear);
		TextView titleText = (TextView) alertDialog.findViewById(R.id.title);
		ImageView image = (ImageView) alertDialog.findViewById(R.id.line);
		TextView msgText = (TextView) alertDialog.findViewById(R.id.message);
		Button buttonOk = (Button) alertDialog.findViewById(R.id.button1);
		Button button2 = (Button) alertDialog.findViewById(R.id.button2);
		button2.setVisibility(View.VISIBLE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleToWidth((float) 40));
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleToWidth((float) 30));
		buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenConfig.scaleToWidth((float) 30));
		msgText.setTypeface(DebugLog.sizeTextAndGetTypeface(screenConfig, 30f, button2, TypedValue.COMPLEX_UNIT_PX, titleText));
		buttonOk.setTypeface(FontLoader.getTypeface());
		button2.setTypeface(FontLoader.getTypeface());
		titleText.setText(""+title);
		msgText.setText(""+msg);
		buttonOk.setText(""+btn);
		button2.setText("Buy Coins");
		// The outer frame takes the full design size (designWidth*1280/1280 is just designWidth),
		// and the panel is 650/1280 of the width, for example 975 px at 1920.
		DebugLog.setFrameParams(screenConfig.designWidth*1280/1280,
				screenConfig.designHeight*720/720, Gravity.CENTER, layout);
		DebugLog.setFrameParams(screenConfig.designWidth*650/1280,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER, parentLayout);
		// The divider is 543/1280 of the width with a 543:30 ratio and margins equal to its
		// height. At width 1280 it is 543 by 30 with 30 px above and below; at 1920 it is 814 by
		// 44.
		int Width = screenConfig.designWidth*543/1280;
		int Height = Width*30/543;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Width, Height);
		lp.topMargin = lp.bottomMargin = Height;
		lp = (LinearLayout.LayoutParams) DebugLog.setParamsAndCreate(image, lp, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The params returned above are reused for the message text, with a vertical margin of
		// 15/720 of the design height, for example 22 px at height 1080.
		lp.topMargin = lp.bottomMargin = screenConfig.designHeight*15/720;
		msgText.setLayoutParams(lp);
		// Both buttons share one params object, 177/1280 of the width with a 177:77 ratio and
		// right and top margins of a fifth of the height. At width 1280 that is 177 by 77 with 15
		// px margins.
		Width = screenConfig.designWidth*177/1280;
		Height = Width*77/177;
		lp = new LinearLayout.LayoutParams(Width, Height);
		lp.rightMargin = lp.topMargin = Height/5;
		buttonOk.setLayoutParams(lp);
		button2.setLayoutParams(lp);
		// The main button closes the whole screen and then dismisses the dialog.
		buttonOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.playButtonClick();
				finish();
				PreferenceManager.dismissDialogSafely(alertDialog);
			}
		});

		// The second button always reads "Buy Coins"; it opens the coin store, then dismisses the
		// dialog and closes this screen.
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.playButtonClick();
				startActivity(new Intent(High_Low.this, CoinStore.class));
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				PreferenceManager.dismissDialogSafely(alertDialog);
				finish();
			}
		});
		PreferenceManager.showDialogSafely(alertDialog);
	}

	/**
	 * Maps a width in 1280-wide design units to pixels for the given screen width, with integer
	 * division rounding down: scaleWidth(81, 1920) = 155520/1280 = 121.
	 */
	public  int scaleWidth(int width,int screenWidth){
		width = screenWidth*width/1280;
		return width;
	}
	/**
	 * Same sum against the screenWidth field, so it gives 0 until onCreate sets that field;
	 * scaleWidthDefault(23) at 1920 gives 44160/1280 = 34.
	 */
	public int scaleWidthDefault(int width){
		width = screenWidth*width/1280;
		return width;
	}
	/**
	 * Maps a height in 720-tall design units to pixels, rounding down: scaleHeight(85, 1080) =
	 * 91800/720 = 127.
	 */
	public  int scaleHeight(int height,int screenHeight)
	{
		height = screenHeight*height/720;
		return height;
	}
	/**
	 * Same as scaleHeight but using the screenHeight field; scaleHeightDefault(2) at 1080 gives 3.
	 */
	public int scaleHeightDefault(int height){
		height = screenHeight*height/720;
		return height;
	}
}
