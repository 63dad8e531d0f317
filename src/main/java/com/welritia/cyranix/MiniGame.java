/*
 * Shows the mini-games menu (Hi-Lo, Scratch and Andar-Bahar), sizes every view from
 * screen.designWidth/1280 and screen.designHeight/720 ratios, and routes taps to the game screens
 * or the coin store. onCreate builds and scales the layout, creates the static message handler and
 * fills the price labels from an optional "Data" JSON extra. onResume refreshes the coin counts,
 * registers the activity with SocketManager, publishes the handler on the shared DisplayScaler and
 * only then turns on click handling. Out-of-coins alerts go through one reusable Dialog. The inner
 * AndarBaharPanel builds the Andar-Bahar bet dialog and sets its card images from a version
 * number.
 */
package com.welritia.cyranix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.AndarBaharHelpCloseListener;
import app.cyranix.handlers.MiniGameHandler;
import app.cyranix.util.DebugLog;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also serves as the click listener for its own buttons; onClick tells them apart by
 * comparing the tapped view against the button fields.
 */
public class MiniGame extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Static, so other code can post messages to whichever MiniGame instance last ran onCreate;
	 * closeButton, clearHandler and resetHandler set it back to null.
	 */
	public static Handler handler;

	// Clears the static message handler of this screen.
	public static void resetHandler(MiniGame activity) {
		// Delegates to the instance method so callers holding only a reference can drop the static
		// handler.
		activity.clearHandler();
	}

	/**
	 * Every path that closes this screen, including the close button, the Buy Coins alert button
	 * and the bet dialog's home and coin buttons, passes through here and sends the same web alert
	 * after the activity starts finishing.
	 */
	@Override
	public void finish() {
		super.finish();
		ApiRequests.sendWebAlert("Closing Mini Games");
	}

	/**
	 * Only nulls the static field; any message already queued on that handler is not removed here.
	 */
	public final void clearHandler() {
		handler = null;
	}

	/**
	 * View references bound once in onCreate; nearly every one is resized there from scaled design
	 * units, so later code may assume they are non-null after onCreate.
	 */
	public LinearLayout scratchChipLinear, andarChipLinear, titleLinear, hiLoChipLinear;
	public TextView andarChip2, andarChip1, tvScratch, tvHighLow, andarBaharTitle,
			scratchChip2, scratchChip1, miniGameTitle, hiLoChip1, hiLoChip2;
	public Button playHiLoButton, playScratchButton, coinIcon, playAndarBaharButton,
			closeButton, userChipsButton;
	public LinearLayout hiLoLinear, scratchGameLinear, andarBaharLinear;
	public ImageView scratchGame, hiLoGame, hiLoChipIcon, scratchChipIcon, andarChipIcon,
			line1, line2, titleUnderline;
	public ImageView andarBaharGame;
	/**
	 * Singleton shared with the other screens; this class reads its design sizes and coin flags
	 * and writes handler, version and andarBaharSide into it.
	 */
	public DisplayScaler screen = DisplayScaler.getInstance();

	/**
	 * Stays false until the first onResume, so taps that arrive while the activity is still being
	 * created are ignored by onClick.
	 */
	public boolean resumed = false;

	/**
	 * Fetched in onCreate; the dialog listeners below call it without a null check, so they rely
	 * on onCreate having run.
	 */
	public SoundManager soundManager;
	/**
	 * Loading dialog shown while the Andar-Bahar start request is in flight; the constructor
	 * receives the field's current value, which is null on first creation.
	 */
	public LoadingDialog gameHelper;

	/**
	 * Handles every button registered in onCreate; a tap is dropped if it comes within 1000 ms of
	 * the last accepted tap or before onResume has run.
	 */
	@Override
	public void onClick(View v) {

		// Debounce: with lastClickTime at 5000 ms, a tap at 5600 ms gives 600 < 1000 and is
		// dropped, while a tap at 6100 ms passes. The bet dialog's Andar and Bahar buttons share
		// the same lastClickTime.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		if (!resumed) {
			return;
		}
		// Stamped only after both guards pass, so rejected taps do not push the 1000 ms window
		// forward.
		lastClickTime = SystemClock.elapsedRealtime();

		// Andar-Bahar does no local coin check; it shows the loading dialog and sends the start
		// request, and this method does nothing further with that request.
		if (v == playAndarBaharButton) {
			soundManager.playButtonClick();
			gameHelper.show();
			ApiRequests.requestStartAndarBahar();
		} else if (v == playHiLoButton) {
			soundManager.playButtonClick();
			// The alert appears only when both conditions hold: coins 0 with screen.dfhlValue 0
			// shows "Out Of Coins", while coins 0 with screen.dfhlValue 1, or coins 1 with any
			// value, opens High_Low.
			if (PreferenceManager.getCoins() < 1 && screen.dfhlValue <= 0) {
				showAlertDialog("Out Of Coins",
						"You don't have enough Coins! Buy more coins to play!",
						"Ok");
			} else {
				startActivity(new Intent(MiniGame.this, High_Low.class));
				overridePendingTransition(R.anim.activity_transition_in, R.anim.none);
			}
		} else if (v == coinIcon) {
			soundManager.playButtonClick();
			startActivity(new Intent(MiniGame.this, CoinStore.class));
			overridePendingTransition(R.anim.activity_transition_in,
					R.anim.activity_transition_out);
		} else if (v == playScratchButton) {
			soundManager.playButtonClick();
			// Scratch needs 2 coins unless screen.dsclValue is above 1: coins 1 with dsclValue 1
			// shows the alert, while coins 1 with dsclValue 2 opens ScratchGame.
			if (PreferenceManager.getCoins() < 2 && screen.dsclValue <= 1) {
				showAlertDialog("Out Of Coins",
						"You don't have enough Coins! Buy more coins to play!",
						"Ok");
			} else {
				startActivity(new Intent(MiniGame.this, ScratchGame.class));
				overridePendingTransition(R.anim.activity_transition_in, R.anim.none);
			}

		} else if (v == closeButton) {
			// Guarded by isFinishing so a second close tap cannot finish twice. The transition is
			// set right after finish, and the static handler is then cleared so nothing posts to a
			// closing screen.
			try {
				if (!isFinishing() ) {
					if (soundManager != null)
						soundManager.playButtonClick();
					finish();
					overridePendingTransition(R.anim.none,
							R.anim.activity_transition_out);
					 handler = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (v == userChipsButton) {
			soundManager.playButtonClick();
			startActivity(new Intent(MiniGame.this, CoinStore.class));
			overridePendingTransition(R.anim.activity_transition_in,
					R.anim.activity_transition_out);
		}
	}
	/**
	 * Builds the whole screen. Every size is computed in pixels from screen.designWidth and
	 * designHeight, and the static handler is created near the end, once all views it might touch
	 * are bound.
	 */
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		setContentView(R.layout.mini_game);

		// The shared preloaded background bitmap is reused instead of decoding a new one for this
		// screen.
		ImageView bgImg = (ImageView) findViewById(R.id.background_image);
		bgImg.setImageBitmap(PreloaderBitmapLoader.getInstance(
				getApplicationContext()).getBackgroundBitmap(
				getApplicationContext()));

		// The activity is passed as the Context for the loading dialog that onClick shows before
		// the Andar-Bahar request.
		gameHelper = new LoadingDialog(this, gameHelper);
		soundManager = SoundManager.getInstance(getApplicationContext());

		coinIcon = findViewById(R.id.coin_icon);
		hiLoChipLinear = findViewById(R.id.hi_lo_chip_linear);
		scratchChipLinear = findViewById(R.id.scratch_chip_linear);
		andarChipLinear = findViewById(R.id.andar_chip_linear);
		hiLoChip1 = findViewById(R.id.hi_lo_chip1);
		hiLoChip2 = findViewById(R.id.hi_lo_chip2);
		scratchChip1 = findViewById(R.id.scratch_chip1);
		scratchChip2 = findViewById(R.id.scratch_chip2);
		andarChip1 = findViewById(R.id.andar_chip1);
		andarChip2 = findViewById(R.id.andar_chip2);
		hiLoChipIcon = findViewById(R.id.hi_lo_chip_icon);
		scratchChipIcon = findViewById(R.id.scratch_chip_icon);
		andarChipIcon = findViewById(R.id.andar_chip_icon);
		andarBaharGame =  findViewById(R.id.andar_bahar_game);
        LinearLayout mainLinear = findViewById(R.id.main_linear);
		hiLoLinear = findViewById(R.id.hi_lo_linear);
		scratchGameLinear = findViewById(R.id.scratch_game_linear);
		andarBaharLinear = findViewById(R.id.andarahar_linear);
		titleLinear = findViewById(R.id.title_linear);
		userChipsButton = findViewById(R.id.userchips_button);
		miniGameTitle = findViewById(R.id.mini_game_title);
		tvScratch = findViewById(R.id.tvScratch);
		tvHighLow = findViewById(R.id.tvHighLow);
		andarBaharTitle = findViewById(R.id.tvAndarBahar);
		playAndarBaharButton = findViewById(R.id.play_andar_bahar);
		hiLoGame = findViewById(R.id.hi_lo_game);
		scratchGame =  findViewById(R.id.scratch_game);
		titleUnderline = findViewById(R.id.title_underline);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		playScratchButton = findViewById(R.id.play_scratch_game);
		playHiLoButton = findViewById(R.id.play_hi_lo);
		closeButton = findViewById(R.id.close_mini);

		playAndarBaharButton.setOnClickListener(this);
		playScratchButton.setOnClickListener(this);
		playHiLoButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		userChipsButton.setOnClickListener(this);

		// The title row is pinned to the top of its FrameLayout with a top margin of
		// designHeight/60, which is 12 px for a 720 px design height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		params.topMargin = screen.designHeight / 60;
		titleLinear.setLayoutParams(params);

		// Game images are 225 by 200 design units; with designWidth 1920 that is 337 by 300 px
		// after integer division.
		int sizeCommon = scaleWidth(225);
		int sizeSpecific = scaleWidth(200);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(sizeCommon, sizeSpecific);
		param.gravity = Gravity.CENTER;
		// Top margin is sizeCommon*30/160; at designWidth 1280 that is 225*30/160 = 42 px. The
		// three images share this single params object, so changing it later resizes all of them.
		param.topMargin = sizeCommon * 30 / 160;
		userChipsButton.setText(PreferenceManager.formatCompactCount(PreferenceManager.getCoins()));
		hiLoGame.setLayoutParams(param);
		scratchGame.setLayoutParams(param);
		andarBaharGame.setLayoutParams(param);

		// Takes hiLoChipIcon's own params object and mutates it in place, so hiLoChipIcon gets the
		// 20-unit size without a setLayoutParams call, and the other two icons share that same
		// object.
		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) hiLoChipIcon.getLayoutParams();
		param1.height = scaleWidth(20);
		param1.width = scaleWidth(20);
		scratchChipIcon.setLayoutParams(param1);
		andarChipIcon.setLayoutParams(param1);

		// Same in-place pattern for the chip rows: top margin 225*22/60 = 82 px at designWidth
		// 1280, shared by all three rows.
		param1 = (LinearLayout.LayoutParams) hiLoChipLinear.getLayoutParams();
		param1.topMargin = (sizeCommon * 22 / 60);
		scratchChipLinear.setLayoutParams(param1);
		andarChipLinear.setLayoutParams(param1);

		// Text Size
        hiLoChip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(22));
        hiLoChip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(22));
        andarChip1.setTextSize(TypedValue.COMPLEX_UNIT_PX,screen.scaleToWidth(22));
        andarChip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(22));
        scratchChip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(22));
        scratchChip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(20));
		hiLoChip1.setTypeface(FontLoader.getTypeface());
		hiLoChip2.setTypeface(FontLoader.getTypeface());
		scratchChip1.setTypeface(FontLoader.getTypeface());
		scratchChip2.setTypeface(FontLoader.getTypeface());
		andarChip1.setTypeface(FontLoader.getTypeface());
		andarChip2.setTypeface(FontLoader.getTypeface());

		// userChipsButton
		int width = screen.designWidth * 240 / 1280;
		// Keeps the 240:75 aspect ratio; at designWidth 1280 the chip button is 240 by 75 px, and
		// at 1920 it is 360 by 112.
		int height = width * 75 / 240;
		params = (FrameLayout.LayoutParams) userChipsButton.getLayoutParams();
		params.height = height;
		params.width = width;
		params.topMargin = scaleWidth(7);
		params.leftMargin = scaleWidth(7);

		// The arguments after the view are in design units that applySizeAndMargin converts; the
		// three game columns share a 330-unit value, with the left margin on scratch and
		// Andar-Bahar and the right margin on Hi-Lo.
		screen.applySizeAndMargin(titleUnderline, 26, 800, 0, 8, 0, 0);
		screen.applySizeAndMargin(scratchGameLinear,
				LinearLayout.LayoutParams.WRAP_CONTENT, 330, 20, 0, 0, 0);
		screen.applySizeAndMargin(andarBaharLinear,
				LinearLayout.LayoutParams.WRAP_CONTENT, 330, 20, 0, 0, 0);
		screen.applySizeAndMargin(hiLoLinear,
				LinearLayout.LayoutParams.WRAP_CONTENT, 330, 0, 0, 20, 0);

		// play buttons
		sizeCommon = scaleWidth(223);
		// Play buttons keep a 60:25 ratio: at designWidth 1280 they are 223 by 92 px with a 74 px
		// top margin, all three sharing one params object.
		sizeSpecific = sizeCommon * 25 / 60;

		param1 = new LinearLayout.LayoutParams(sizeCommon, sizeSpecific);
		param1.gravity = Gravity.CENTER;
		param1.topMargin = sizeCommon * 20 / 60;
		playHiLoButton.setLayoutParams(param1);
		playScratchButton.setLayoutParams(param1);
		playAndarBaharButton.setLayoutParams(param1);

		// Divider height is 110/30 of the play-button width, so 223*110/30 = 817 px at designWidth
		// 1280; the width stays WRAP_CONTENT.
		sizeSpecific = (sizeCommon * 110) / 30;

		param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, sizeSpecific);
		param1.gravity = Gravity.CENTER;
		param1.leftMargin = scaleWidth(40);
		param1.rightMargin = scaleWidth(40);
		line1.setLayoutParams(param1);
		line2.setLayoutParams(param1);

		// Close button is 84 by 83 px at designWidth 1280, anchored top-right 18 px from the edge
		// and designHeight*14/720 from the top.
		sizeCommon = screen.designWidth * 84 / 1280;
		sizeSpecific = (sizeCommon * 83) / 84;
		params = new FrameLayout.LayoutParams(sizeCommon, sizeSpecific,
				Gravity.RIGHT | Gravity.TOP);
		params.rightMargin = screen.designWidth * 18 / 1280;
		params.topMargin = screen.designHeight * 14 / 720;
		closeButton.setLayoutParams(params);

		// Coin button keeps a 200:78 ratio, which is 200 by 78 px at designWidth 1280, with equal
		// left and top margins of 8 px.
		width = screen.designWidth * 200 / 1280;
		height = width * 78 / 200;
		params = (FrameLayout.LayoutParams) coinIcon.getLayoutParams();
		params.width = width;
		params.height = height;
		// The coin icon's listener is registered here rather than with the other buttons, but
		// onClick treats it the same way as userChipsButton.
		params.leftMargin = params.topMargin = (screen.designWidth * 8 / 1280);
		coinIcon.setOnClickListener(this);
		coinIcon.setText(PreferenceManager.formatCompactCount(PreferenceManager.getCoins()));

		andarBaharTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(30));
		miniGameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(40));
		tvScratch.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screen.scaleToWidth(30));
		tvHighLow.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(30));
		playScratchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(40));
		playHiLoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(40));
		userChipsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(28));
		playAndarBaharButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screen.scaleToWidth(40));
		coinIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(30));

		miniGameTitle.setTypeface(FontLoader.getTypeface());
		tvScratch.setTypeface(FontLoader.getTypeface());
		tvHighLow.setTypeface(FontLoader.getTypeface());
		userChipsButton.setTypeface(FontLoader.getTypeface());
		andarBaharTitle.setTypeface(FontLoader.getTypeface());
		playScratchButton.setTypeface(FontLoader.getTypeface());
		playHiLoButton.setTypeface(FontLoader.getTypeface());
		playAndarBaharButton.setTypeface(FontLoader.getTypeface());
		coinIcon.setTypeface(FontLoader.getTypeface());
		
		// Created only after every view is bound; onResume later copies this static handler into
		// screen.handler so other code can reach this screen.
		handler = new Handler(new MiniGameHandler(this));
		
		// With a "Data" extra, the Hi-Lo and Scratch price labels are filled from its HI_LO and
		// SCRATCH objects; without it, all three price rows are hidden.
		if(getIntent().hasExtra("Data"))
		{
			JSONObject dataJsonObj;
			Bundle extras=getIntent().getExtras();
		    String data=extras.getString("Data");
		    try {
				dataJsonObj = new JSONObject(data);
				JSONObject hilo_json=dataJsonObj.getJSONObject("HI_LO");
			    JSONObject scratch_json=dataJsonObj.getJSONObject("SCRATCH");
			    JSONObject ander_bahar_json=dataJsonObj.getJSONObject("A_B");
			    // Any missing object or "price" key throws before either label is set, and the
			    // exception is only printed, so both labels keep their layout text.
			    long hiLoPrice=(long)hilo_json.getLong("price");
			    long scratchPrice=(long)scratch_json.getLong("price");
			    // The A_B price is read but not shown, yet a missing A_B price still throws and
			    // stops both labels from being updated.
			    ander_bahar_json.getLong("price");
			    hiLoChip2.setText(""+ PreferenceManager.formatCompactCount(hiLoPrice));
			    scratchChip2.setText(""+PreferenceManager.formatCompactCount(scratchPrice));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// GONE removes the rows from layout entirely, so the play buttons move up into the
			// freed space.
			hiLoChipLinear.setVisibility(View.GONE);
			scratchChipLinear.setVisibility(View.GONE);
			andarChipLinear.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * Dismisses the reusable alert before the activity goes away; any exception is printed so
	 * super.onDestroy always runs.
	 */
	@Override
	public void onDestroy() {
		try {
			if (alertDialog != null)
				PreferenceManager.dismissDialogSafely(alertDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Runs each time the screen returns, for example from CoinStore or a game, so both coin labels
	 * show the balance after any purchase or play.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Outside the try block, so a failure here skips the rest of onResume and leaves resumed
		// false, which keeps clicks disabled.
		coinIcon.setText(PreferenceManager.formatCompactCount(PreferenceManager.getCoins()));
		try {
			if (userChipsButton != null)
				userChipsButton.setText(""+ PreferenceManager.formatCompactCount(PreferenceManager.getCoins()));
			// Drops the scratch screen's static handler once this menu is back in front.
			if (ScratchGame.uiHandler != null) {

				ScratchGame.uiHandler = null;
			}
			// Registers this activity with the socket layer and publishes its handler on the
			// shared DisplayScaler before enabling clicks, so taps cannot start a game before
			// those are in place.
			SocketManager.setActivity(MiniGame.this);
			
			screen.handler = this.handler;
			resumed = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}

	/**
	 * Built lazily on the first showAlertDialog call and reused afterwards; onDestroy dismisses
	 * it.
	 */
	public Dialog alertDialog;
	/**
	 * Time of the last accepted tap in SystemClock.elapsedRealtime milliseconds, shared by onClick
	 * and the bet dialog's Andar and Bahar buttons.
	 */
	public long lastClickTime = 0;
	/**
	 * Index-aligned with cardDrawables: each of the 52 entries names the drawable at the same
	 * index, for example "S-14" at 0 with card_c_1 and "K-14" at 26 with card_k_1.
	 */
	public String[] cardCodes = { "S-14", "S-2", "S-3", "S-4", "S-5", "S-6",
			"S-7", "S-8", "S-9", "S-10", "S-11", "S-12", "S-13", "F-14", "F-2",
			"F-3", "F-4", "F-5", "F-6", "F-7", "F-8", "F-9", "F-10", "F-11",
			"F-12", "F-13", "K-14", "K-2", "K-3", "K-4", "K-5", "K-6", "K-7",
			"K-8", "K-9", "K-10", "K-11", "K-12", "K-13", "L-14", "L-2", "L-3",
			"L-4", "L-5", "L-6", "L-7", "L-8", "L-9", "L-10", "L-11", "L-12",
			"L-13" };

	/**
	 * Must keep the same order and length as cardCodes, because updateCards looks up a drawable by
	 * the index where a code matched.
	 */
	public int cardDrawables[] = { R.drawable.card_c_1, R.drawable.card_c_2,
			R.drawable.card_c_3, R.drawable.card_c_4, R.drawable.card_c_5,
			R.drawable.card_c_6, R.drawable.card_c_7, R.drawable.card_c_8,
			R.drawable.card_c_9, R.drawable.card_c_10, R.drawable.card_c_11,
			R.drawable.card_c_12, R.drawable.card_c_13, R.drawable.card_f_1,
			R.drawable.card_f_2, R.drawable.card_f_3, R.drawable.card_f_4,
			R.drawable.card_f_5, R.drawable.card_f_6, R.drawable.card_f_7,
			R.drawable.card_f_8, R.drawable.card_f_9, R.drawable.card_f_10,
			R.drawable.card_f_11, R.drawable.card_f_12, R.drawable.card_f_13,
			R.drawable.card_k_1, R.drawable.card_k_2, R.drawable.card_k_3,
			R.drawable.card_k_4, R.drawable.card_k_5, R.drawable.card_k_6,
			R.drawable.card_k_7, R.drawable.card_k_8, R.drawable.card_k_9,
			R.drawable.card_k_10, R.drawable.card_k_11, R.drawable.card_k_12,
			R.drawable.card_k_13, R.drawable.card_l_1, R.drawable.card_l_2,
			R.drawable.card_l_3, R.drawable.card_l_4, R.drawable.card_l_5,
			R.drawable.card_l_6, R.drawable.card_l_7, R.drawable.card_l_8,
			R.drawable.card_l_9, R.drawable.card_l_10, R.drawable.card_l_11,
			R.drawable.card_l_12, R.drawable.card_l_13 };

	/**
	 * Static entry point that shows the out-of-coins style dialog on the given instance.
	 */
	public static void showAlert(MiniGame activity, String message1, String message2, String btn)
	{
		activity.showAlertDialog(message1, message2, btn);
	}

	/**
	 * Converts a 1280-wide design unit to pixels with integer division, for example 20 becomes 30
	 * px at designWidth 1920 and 15 px at 960.
	 */
	public final int scaleWidth(int number)
	{
		return screen.designWidth * number / 1280;
	}

	/**
	 * Static wrapper so callers holding only an instance can use the same 1280-based scaling.
	 */
	public static int scaledWidth(MiniGame activity, int number)
	{
		return activity.scaleWidth(number);
	}

	/**
	 * Shows a two-button alert with the given title, message and first-button text; the second
	 * button always reads "Buy Coins" and leads to CoinStore.
	 */
	public final void showAlertDialog(String message1, String message2, String btn) {
		for( StackTraceElement e : Thread.currentThread().getStackTrace() ) {
		}

		// show decides whether the dialog is rebuilt and displayed; if it stays false the method
		// returns before touching any view.
		boolean show = false;

		try {
			// The first call always builds and shows the dialog. Later calls show it only while
			// the activity is not finishing, not destroyed on API 17 or higher, and the dialog is
			// not already on screen, so repeated taps do not stack alerts.
			if (alertDialog == null) {
				alertDialog = new Dialog(MiniGame.this,
						R.style.Theme_Transparent);
				alertDialog
                        .requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.alert_dialog);
				alertDialog.setCancelable(false);
				show = true;
			} else {
				if ( Build.VERSION.SDK_INT >= 17 ){
					if(!isFinishing() && !isDestroyed()  && (!alertDialog.isShowing())) {
						show = true;
                    }
				} else {
					if((!isFinishing()) && (!alertDialog.isShowing()))
                        show = true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace(); }
		// Also reached when building the dialog threw, in which case show is still false.
		if( !show) { return; }

		// Views and listeners are bound again on every display, so text and sizes follow the
		// latest arguments even though the Dialog object is reused.
		ImageView bgImg = (ImageView) alertDialog.findViewById(R.id.background_image);
		bgImg.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

		FrameLayout mainFrame = alertDialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear = alertDialog.findViewById(R.id.main_linear);
		TextView titleText = alertDialog.findViewById(R.id.title);
		ImageView lineView = alertDialog.findViewById(R.id.line);
		TextView msgText = alertDialog.findViewById(R.id.message);
		Button okButton = alertDialog.findViewById(R.id.button1);
		Button buyCoins = alertDialog.findViewById(R.id.button2);
		buyCoins.setVisibility(View.VISIBLE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(40));
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(30));
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(30));
		msgText.setTypeface(DebugLog.sizeTextAndGetTypeface(screen, 30.0F, buyCoins, TypedValue.COMPLEX_UNIT_PX, titleText));
		okButton.setTypeface(FontLoader.getTypeface());
		buyCoins.setTypeface(FontLoader.getTypeface());
		titleText.setText("" + message1);
		msgText.setText("" + message2);
		okButton.setText("" + btn);
		buyCoins.setText("Buy Coins");

		// These multiply and divide by the same number, so the frame is the full designWidth by
		// designHeight.
		int width = screen.designWidth * 1280 / 1280;
		int height = screen.designHeight * 720 / 720;
		DebugLog.setFrameParams( width , height , Gravity.CENTER , mainFrame );

		// The content column is 650/1280 of designWidth, which is 975 px at designWidth 1920, with
		// its height left to wrap the content.
		width = screen.designWidth * 650 / 1280;
		DebugLog.setFrameParams( width , LinearLayout.LayoutParams.WRAP_CONTENT , Gravity.CENTER , mainLinear );

		// The divider keeps a 543:30 ratio, 543 by 30 px at designWidth 1280, with top and bottom
		// margins equal to its height.
		width = screen.designWidth * 543 / 1280;
		height = width * 30 / 543;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
				height);
		param.bottomMargin = height;
		param.topMargin = height;
		LinearLayout.LayoutParams params = DebugLog.setParamsAndCreate( lineView ,param ,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );

		// The message gets equal vertical margins of designHeight*15/720, which is 15 px at 720
		// and 22 px at 1080.
		params.topMargin = params.bottomMargin = (screen.designHeight * 15 / 720);
		msgText.setLayoutParams(params);

		// Both buttons share one 177:77 params object, 177 by 77 px at designWidth 1280, with
		// right and top margins of height/5 = 15 px.
		width = screen.designWidth * 177 / 1280;
		height = width * 77 / 177;
		param = new LinearLayout.LayoutParams(width, height);
		param.rightMargin = param.topMargin = height / 5;
		okButton.setLayoutParams(param);
		buyCoins.setLayoutParams(param);
		// OK only closes the dialog; the activity stays open.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				soundManager.playButtonClick();
				PreferenceManager.dismissDialogSafely(alertDialog);
			}
		});
		// Buy Coins opens CoinStore, closes the dialog and also finishes this menu, so returning
		// from the store does not come back here.
		buyCoins.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				soundManager.playButtonClick();
				startActivity(new Intent(MiniGame.this, CoinStore.class));
				overridePendingTransition(R.anim.activity_transition_in,
						R.anim.activity_transition_out);
				PreferenceManager.dismissDialogSafely(alertDialog);
				finish();
			}
		});
		// Shown through the shared helper rather than Dialog.show directly.
		PreferenceManager.showDialogSafely(alertDialog);
	}

	/*
	 * UI Block
	 * sets up and updates the Andar Bahar Mini Game Panel
	 */
	public class AndarBaharPanel {
		/**
		 * Win-amount label bound in showBetDialog; updateCards writes the chip count into it.
		 */
		public TextView amountText;
		/**
		 * Passed unchanged as the "KEY" extra when either side starts Andar_Bahar; nothing in this
		 * panel assigns it.
		 */
		public String betKey;
		/**
		 * Bound in showBetDialog, so updateCards needs that method to have run first or these are
		 * still null.
		 */
		public ImageView card1, card2, card3, card4;
		/**
		 * Help dialog built on the first tap of the help button and reused after that.
		 */
		public Dialog helpDialog;
		public ImageView helpCloseButton;

		/**
		 * The handler argument is not stored; the panel reaches the activity's state through its
		 * outer instance.
		 */
		public AndarBaharPanel(MiniGameHandler handler) {
		}

		/**
		 * Records the version on the shared DisplayScaler and sets each of the four card images
		 * from cardCodes, one per suit letter, plus the chip amount label.
		 */
		public void updateCards(int version, long chips) {
            // For version 14 the codes are "K-14", "L-14", "F-14" and "S-14", which match indexes
            // 26, 39, 13 and 0, so card1 to card4 get card_k_1, card_l_1, card_f_1 and card_c_1.
            screen.version = String.valueOf(version);
			String codeK = "K-" + String.valueOf(version);
            String codeL = "L-" + String.valueOf(version);
            String codeF = "F-" + String.valueOf(version);
            String codeS = "S-" + String.valueOf(version);

			amountText.setText(PreferenceManager.formatCompactCount(chips));
			// contains is effectively an exact match, since no listed code is a substring of a
			// different one. A version with no listed code, such as 1, matches nothing and leaves
			// all four cards unchanged.
			for (int i = 0; i < cardCodes.length; i++) {
				if (codeK.contains(cardCodes[i]))
					card1.setBackgroundResource(cardDrawables[i]);
				else if (codeL.contains(cardCodes[i]))
					card2.setBackgroundResource(cardDrawables[i]);
				else if (codeF.contains(cardCodes[i]))
					card3.setBackgroundResource(cardDrawables[i]);
				else if (codeS.contains(cardCodes[i]))
					card4.setBackgroundResource(cardDrawables[i]);
			}
		}

		/**
		 * Builds and shows a fresh Andar-Bahar bet dialog on each call; any exception while
		 * building it is printed and the dialog is then not shown.
		 */
		public final void showBetDialog() {
			Dialog dialog = null;
			try {
				dialog = new Dialog(MiniGame.this, R.style.Theme_Transparent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.andar_bahar_begin);
				dialog.setCancelable(false);
				// The dialog is made non-focusable while the activity's system UI visibility flags
				// are copied onto its decor view, and focusability is restored before showing.
				dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ,
						                     WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				
				// Copies the activity's current system bar flags so the dialog uses the same
				// system bar state as the screen behind it.
				dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				ImageView bgImg = (ImageView) dialog
						.findViewById(R.id.background_image);
				bgImg.setImageBitmap(PreloaderBitmapLoader.getInstance(
						getApplicationContext()).getBackgroundBitmap(
						getApplicationContext()));

				// Main Layout
				LinearLayout mainLayout, betLinear, chipLinear;
				ImageView andarBaharHome;
				Button andarBaharHelp, coinButton;
				LinearLayout layoutMainButton;
				FrameLayout.LayoutParams params;
				LinearLayout.LayoutParams param1;
				LinearLayout cardLinear, btnLinear;
				ImageView imgbet, imgWin, coin1,coin2;
				TextView tvread1, tvread2, msgText, tvMsg, tvAndarBahar1, tvAndarBahar2;
				Button andarButton, baharButton;
				ImageView closeButton;

				int size, width, height;

				mainLayout = (LinearLayout) dialog
						.findViewById(R.id.main_andar_bahar);
				betLinear = (LinearLayout) dialog.findViewById(R.id.bet_linear);
				chipLinear = (LinearLayout) dialog
						.findViewById(R.id.chip_linear_main);

				andarBaharHome = (ImageView) dialog
						.findViewById(R.id.andr_bahar_home);
				andarBaharHelp = (Button) dialog
						.findViewById(R.id.andr_bahar_help);
				layoutMainButton = dialog.findViewById(R.id.layout_Left_button);
				coinButton = dialog.findViewById(R.id.coin_icon);

				layoutMainButton.setVisibility(View.VISIBLE);

				cardLinear = (LinearLayout) dialog
						.findViewById(R.id.card_linear_main);
				btnLinear = (LinearLayout) dialog
						.findViewById(R.id.andar_bahar_button_linear);
				imgbet = (ImageView) dialog.findViewById(R.id.img_bet_border);
				imgWin = (ImageView) dialog.findViewById(R.id.img_win_border);
				coin1 = (ImageView) dialog.findViewById(R.id.coin1);
				coin2 = (ImageView) dialog.findViewById(R.id.coin2);
				card1 = (ImageView) dialog.findViewById(R.id.card1);
				card2 = (ImageView) dialog.findViewById(R.id.card2);
				card3 = (ImageView) dialog.findViewById(R.id.card3);
				card4 = (ImageView) dialog.findViewById(R.id.card4);
				tvread1 = (TextView) dialog.findViewById(R.id.bet_text_andar);
				tvread2 = (TextView) dialog.findViewById(R.id.win_text_andar);
				msgText = (TextView) dialog
						.findViewById(R.id.betamount_text1);
				amountText = (TextView) dialog
						.findViewById(R.id.winamount_text2);
				tvAndarBahar1 = (TextView) dialog
						.findViewById(R.id.help_andar_bahar1);
				tvAndarBahar2 = (TextView) dialog
						.findViewById(R.id.help_andar_bahar2);
				tvMsg = (TextView) dialog.findViewById(R.id.andr_message);
				andarButton = (Button) dialog.findViewById(R.id.btn_andar);
				baharButton = (Button) dialog.findViewById(R.id.btn_bahar);
				closeButton = dialog
						.findViewById(R.id.close_andar_bahar);

				// Scale
				FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mainLayout
						.getLayoutParams();
                // The panel is 815 by 430 design units; its height is derived from the scaled
                // width, giving 815 by 430 px at designWidth 1280 and 1222 by 644 at 1920.
                params1.width = scaleWidth(815);
                params1.height = scaleWidth(815) * 430 / 815;
                params1.gravity = Gravity.CENTER;
                
                
                
				// The help button is 81 units square, placed designWidth*105/1280 from the right
				// and designHeight*11/720 from the top.
				params1 = (FrameLayout.LayoutParams) andarBaharHelp.getLayoutParams();
                params1.width = scaleWidth(81);
                params1.height = scaleWidth(81);
                params1.topMargin = screen.designHeight * 11 /720;
                params1.rightMargin = screen.designWidth * 105 / 1280;
                andarBaharHelp.setLayoutParams(params1);
                
				// The help dialog is built and scaled on the first tap only; later taps just show
				// it again if the activity is alive and the dialog is not already visible.
				andarBaharHelp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						soundManager.playButtonClick();
							// Because the help dialog is created once, the sizes below are
							// computed from screen values at the time of the first tap.
							if (helpDialog == null) {
								helpDialog = new Dialog(MiniGame.this,
										R.style.Theme_Transparent);
								helpDialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								helpDialog
										.setContentView(R.layout.activity_hilowhelp);
								helpDialog.setCancelable(false);
								// Main Layout
								ImageView bgImg = (ImageView) helpDialog
										.findViewById(R.id.background_image);
								bgImg.setImageBitmap(PreloaderBitmapLoader
										.getInstance(getApplicationContext())
										.getBackgroundBitmap(
												getApplicationContext()));

								// Closing is handled by AndarBaharHelpCloseListener, which gets
								// this panel and so can reach helpDialog.
								helpCloseButton = (ImageView) helpDialog
										.findViewById(R.id.hilow_help_close);
								helpCloseButton
										.setOnClickListener(new AndarBaharHelpCloseListener(
												AndarBaharPanel.this));
								TextView tvhilo1 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text1);
								TextView tvhilo2 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text2);
								TextView tvhilo3 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text3);
								TextView tvhilo4 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text4);
								TextView tvhilo5 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text5);
								TextView tvhilo6 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text6);
								TextView tvhilo7 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text7);
								TextView tvhilo8 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text8);
								TextView tvhilo9 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text9);
								TextView tvhilo10 = (TextView) helpDialog
										.findViewById(R.id.hilo_hlp_text10);
                                ImageView img1 = (ImageView) helpDialog
                                        .findViewById(R.id.text3chips);
                                ImageView img2 = (ImageView) helpDialog
                                        .findViewById(R.id.text4chips);
								ImageView img3 = (ImageView) helpDialog
										.findViewById(R.id.text5chips);
                                ImageView img4 = (ImageView) helpDialog
                                        .findViewById(R.id.text6chips);
                                ImageView img5 = (ImageView) helpDialog
                                        .findViewById(R.id.text7chips);
                                ImageView img6 = (ImageView) helpDialog
                                        .findViewById(R.id.text8chips);
								ImageView img7= (ImageView)helpDialog.findViewById(R.id.text9chips);
                                ImageView img8= (ImageView)helpDialog.findViewById(R.id.text10chips);

								TextView tvtitle = (TextView) helpDialog.findViewById(R.id.hilo_hlp_title);
								TextView tvblank = (TextView) helpDialog.findViewById(R.id.blank);
								TextView tvblank1 = (TextView) helpDialog.findViewById(R.id.blank1);
                                tvhilo1.setTypeface(FontLoader.getTypeface());
                                tvhilo2.setTypeface(FontLoader.getTypeface());
                                tvhilo3.setTypeface(FontLoader.getTypeface());
                                tvhilo4.setTypeface(FontLoader.getTypeface());
                                tvhilo5.setTypeface(FontLoader.getTypeface());
                                tvhilo10.setTypeface(DebugLog.applyTypefaceToAll(tvhilo6, FontLoader.getTypeface(),
                                        tvhilo7, tvhilo8, tvhilo9));
								tvtitle.setTypeface(FontLoader.getTypeface());
								tvtitle.setText("Andar-Bahar Reward");
								tvhilo1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(28));
								tvhilo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
								tvhilo3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
								tvhilo4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
								tvhilo5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
								tvhilo6.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(26));
								tvhilo7.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(26));
								tvhilo8.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(26));
								tvblank.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(26));
								tvblank1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));
								tvhilo9.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleWidth(26));
								tvhilo10.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(26));

								LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.hilo_hlp_title).getLayoutParams();
								p.topMargin = (int)(screen.designHeight * 20/720);

								p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.hilo_hlp_title).getLayoutParams();
								p.topMargin = (int)(screen.designHeight * 20/720);

                                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) helpDialog.findViewById(R.id.help_Main_layout).getLayoutParams();
                                params1.topMargin = params1.bottomMargin = (int)(screen.designHeight * 10/720);
                                params1.leftMargin = params1.rightMargin = scaleWidth(10);

                                FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) helpDialog.findViewById(R.id.help_child_layout).getLayoutParams();
                                p2.topMargin = (int) (screen.designHeight * 20/720);
                                p2.width = scaleWidth(800);
                                p2.height = screen.designHeight*400/720;

                                LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.lin1).getLayoutParams();
								p3.width = scaleWidth(850);
								p3.height = screen.designHeight * 2/720;

								p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text1).getLayoutParams();
                                p.height = (int)(screen.designHeight * 50/720);

                                p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text2).getLayoutParams();
                                p.height = (int) (screen.designHeight * 50/720);

                                LinearLayout.LayoutParams p21 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.lin2).getLayoutParams();
								p21.width = scaleWidth(850);
								p21.height = screen.designHeight * 2/720;

								p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text3).getLayoutParams();
								p.height = (int)(screen.designHeight * 50/720);

								p21 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len3).getLayoutParams();
								p21.width = scaleWidth(850);
								p21.height = screen.designHeight * 2/720;

								p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text5).getLayoutParams();
								p.height = (int)(screen.designHeight * 50/720);

								p21 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len4).getLayoutParams();
                                p21.width = scaleWidth(850);
                                p21.height = screen.designHeight * 2/720;

                                p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text7).getLayoutParams();
                                p.height = (int)(screen.designHeight * 50/720);

                                p21 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len5).getLayoutParams();
                                p21.width = scaleWidth(850);
                                p21.height = screen.designHeight * 2/720;

                                p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text8).getLayoutParams();
                                p.height = (int)(screen.designHeight * 50/720);

                                p21 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len6).getLayoutParams();
                                p21.width = scaleWidth(850);
                                p21.height = screen.designHeight * 2/720;

                                p = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.layout_hilo_hlp_text9).getLayoutParams();
                                p.height = (int)(screen.designHeight * 50/720);

                                p21 = (LinearLayout.LayoutParams) helpDialog.findViewById(R.id.len7).getLayoutParams();
                                p21.width = scaleWidth(850);
                                p21.height = screen.designHeight * 2/720;

                                FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) helpDialog
										.findViewById(R.id.hilow_help_close)
										.getLayoutParams();
								closeParams.leftMargin = scaleWidth(20);
								closeParams.topMargin = (int)(screen.designHeight *20/720);
								closeParams.width = scaleWidth(81);
								closeParams.height = (int)(screen.designHeight * 81/720);
								LinearLayout.LayoutParams chipParams = (LinearLayout.LayoutParams) img1.getLayoutParams();
								chipParams.width = chipParams.height = scaleWidth(25);
								img2.setLayoutParams(chipParams);
                                img3.setLayoutParams(chipParams);
                                img4.setLayoutParams(chipParams);
								img5.setLayoutParams(chipParams);
								img6.setLayoutParams(chipParams);
								img7.setLayoutParams(chipParams);
								img8.setLayoutParams(chipParams);
							}
							// Guards against showing on a finishing activity and against showing
							// the same dialog twice.
							if (!isFinishing() && helpDialog!=null && !helpDialog.isShowing()) {
								PreferenceManager
										.showDialogSafely(helpDialog);

							}

					}
				});

				param1 = (LinearLayout.LayoutParams) betLinear.getLayoutParams();
				param1.bottomMargin = scaleWidth(2);

				// The home button is a square of 81 width units, which is 121 px at designWidth
				// 1920.
				size = (int) screen.scaleToWidth(81);
				screen.scaleToHeight(81);

				param1 = (LinearLayout.LayoutParams) andarBaharHome.getLayoutParams();
				param1.width = size;
				param1.height = size;
				andarBaharHome.setLayoutParams(param1);

				// The coin button's width follows designWidth and its height follows the scaled
				// height, so its aspect ratio can change on screens that are not 16:9.
				width = (int) screen.scaleToWidth(200);
				height = (int) screen.scaleToHeight(78);

				param1 = (LinearLayout.LayoutParams) coinButton.getLayoutParams();
				param1.width = width;
				param1.height = height;
				coinButton.setLayoutParams(param1);
				coinButton
						.setText("" + PreferenceManager.formatCompactCount (PreferenceManager.getCoins()));
				// Final copy of the dialog so the anonymous listeners below can dismiss it.
				final Dialog dialog2 = dialog;
				View.OnClickListener octv = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both buttons close the dialog and finish this menu; the coin button also
						// opens CoinStore, so neither returns to the menu.
						if (v == coinButton) {
							soundManager.playButtonClick();
							PreferenceManager.dismissDialogSafely(dialog2);
							finish();
							Intent intent = new Intent(MiniGame.this,
									CoinStore.class);
							startActivity(intent);
							overridePendingTransition(R.anim.none,
									R.anim.activity_transition_out);
						} else if (v == andarBaharHome) {
							soundManager.playButtonClick();
							PreferenceManager.dismissDialogSafely(dialog2);
							finish();
							overridePendingTransition(R.anim.none,
									R.anim.activity_transition_out);
						}
					}

				};

				andarBaharHome.setOnClickListener(octv);
				coinButton.setOnClickListener(octv);

				// The chip and card rows each get a 15-unit bottom margin, and the button row gets
				// a 20-unit top margin.
				param1 = (LinearLayout.LayoutParams) chipLinear.getLayoutParams();
				param1.bottomMargin = scaleWidth(15);

				param1 = (LinearLayout.LayoutParams) cardLinear.getLayoutParams();
				param1.bottomMargin = scaleWidth(15);

				param1 = (LinearLayout.LayoutParams) btnLinear.getLayoutParams();
				param1.topMargin = scaleWidth(20);

				param1 = (LinearLayout.LayoutParams) tvMsg.getLayoutParams();
				param1.topMargin = scaleWidth(5);

				params1 = (FrameLayout.LayoutParams) imgbet.getLayoutParams();
				params1.width = scaleWidth(180);
				imgbet.setLayoutParams(params1);
				imgWin.setLayoutParams(params1);

				param1 = (LinearLayout.LayoutParams) coin1.getLayoutParams();
				param1.width = param1.height = scaleWidth(32);
				param1.rightMargin = scaleWidth(2);
				coin2.setLayoutParams(param1);

				// Cards are 95 units wide, and their height is 94 scaled units times 138/94, so 95
				// by 138 px at designWidth 1280.
				param1 = (LinearLayout.LayoutParams) card1
						.getLayoutParams();
				param1.width = scaleWidth(95);
				param1.height = scaleWidth(94) * 138 / 94;
				param1.rightMargin = scaleWidth(5);
				// card2 and card3 share card1's params object; card4 gets its own copy with a zero
				// right margin, so cards 1 to 3 keep theirs.
				card2.setLayoutParams(param1);

				card3.setLayoutParams(param1);

				param1 = new LinearLayout.LayoutParams(param1);
				param1.rightMargin = 0;
				card4.setLayoutParams(param1);

				// Andar and Bahar keep a 151:63 ratio, 151 by 63 px at designWidth 1280, with
				// 12-unit inner margins facing each other.
				param1 = (LinearLayout.LayoutParams) andarButton
						.getLayoutParams();
				param1.width = scaleWidth(151);
				param1.height = param1.width*63/151;
				param1.rightMargin =scaleWidth(12) ;

				param1 = (LinearLayout.LayoutParams) baharButton
						.getLayoutParams();
				param1.width = scaleWidth(151);
				param1.height = param1.width*63/151;
                param1.leftMargin = scaleWidth(12);

				// The close button is 80 by 79 px at designWidth 1280, anchored top-right like the
				// menu's close button.
				int sizeCommon = screen.designWidth * 80 / 1280;
				int sizeSpecific = (sizeCommon * 79) / 80;
				params = new FrameLayout.LayoutParams(sizeCommon, sizeSpecific,
						Gravity.RIGHT | Gravity.TOP);
				params.rightMargin = screen.designWidth * 18 / 1280;
				params.topMargin = screen.designHeight * 14 / 720;
				closeButton.setLayoutParams(params);

				tvread1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(18));
                tvread2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(18));
				msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(23));
                amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(23));
                tvAndarBahar1.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screen.scaleToWidth(21));
                tvAndarBahar2.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screen.scaleToWidth(21));
				tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screen.scaleToWidth(22));

				tvMsg.setTypeface(FontLoader.getTypeface());
				baharButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screen.scaleToWidth(19));
				andarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screen.scaleToWidth(19));
				coinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screen.scaleToWidth(30));
				coinButton.setTypeface(FontLoader.getTypeface());
				tvread1.setTypeface(FontLoader.getTypeface());
				tvread2.setTypeface(FontLoader.getTypeface());
				msgText.setTypeface(FontLoader.getTypeface());
				amountText.setTypeface(FontLoader.getTypeface());
				tvAndarBahar1.setTypeface(FontLoader.getTypeface());
				tvAndarBahar2.setTypeface(FontLoader.getTypeface());
				tvMsg.setTypeface(FontLoader.getTypeface());
				baharButton.setTypeface(FontLoader.getTypeface());
				andarButton.setTypeface(FontLoader.getTypeface());

				// When screen.dfabValue is above 0 the bet reads "Free" and its coin icon is
				// hidden; otherwise the bet shows "1" with the coin icon.
				if (screen.dfabValue > 0) {
					tvMsg.setText("Play for free");
					msgText.setText("Free");
					coin1.setVisibility(View.GONE);
				} else {
					tvMsg.setText("Use gold coins to play Andar-Bahar game and win up to 1 Million chips");
					msgText.setText("1");
				}

				// Both side buttons record the chosen side on the shared DisplayScaler before
				// starting Andar_Bahar, then close this dialog.
				View.OnClickListener ocl = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the activity-wide lastClickTime, so a menu tap less than 1000 ms
						// earlier also blocks these buttons.
						if ( SystemClock.elapsedRealtime() - lastClickTime < 1000 )
							return;
					 	lastClickTime = SystemClock.elapsedRealtime();
						if (v == andarButton) {
							soundManager.playButtonClick();
							// Stored before the intent starts so the game screen can read the
							// chosen side ("A" or "B") from the shared DisplayScaler.
							screen.andarBaharSide = "A";
                            Intent intent = new Intent(MiniGame.this,
									Andar_Bahar.class);
                            intent.putExtra("KEY", betKey);
                            startActivity(intent);
                            overridePendingTransition(
									R.anim.activity_transition_in, R.anim.none);
							try {
								if (!isFinishing() ) {
									PreferenceManager
											.dismissDialogSafely(dialog2);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (v == baharButton) {
							soundManager.playButtonClick();
							screen.andarBaharSide = "B";
                            Intent intent = new Intent(MiniGame.this,
									Andar_Bahar.class);
                            intent.putExtra("KEY", betKey);
                            startActivity(intent);
                            overridePendingTransition(
									R.anim.activity_transition_in,
									R.anim.activity_transition_out);
							if (!isFinishing()) {
								PreferenceManager.dismissDialogSafely(dialog2);
							}
						}
					}
				};

				andarButton.setOnClickListener(ocl);
				baharButton.setOnClickListener(ocl);
				final Dialog dialog3 = dialog;
				// Close only dismisses the bet dialog and sets an exit transition; the menu
				// activity stays open.
				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						soundManager.playButtonClick();
						if (!isFinishing()) {
							try {
								PreferenceManager
										.dismissDialogSafely(dialog3);

							} catch (Exception e) {
								e.printStackTrace();
							}
							overridePendingTransition(R.anim.none,
									R.anim.activity_transition_out);
						}

					}

				});

				// Shown only after every view is scaled and every listener is attached, so the
				// first frame already has its final layout.
				PreferenceManager.showDialogSafely(dialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds an AndarBaharPanel; as an inner-class instance it is tied to this activity and uses
	 * its screen, cardCodes, cardDrawables and lastClickTime.
	 */
	public AndarBaharPanel andarBaharPanel;
}
