/*
 * Builds a settings panel and reacts to it. onCreate finds each view, sizes it from a 1280x720
 * design grid using DisplayScaler, registers this activity as the click and checked-change
 * listener, and seeds the five checkboxes from PreferenceManager. A toggle saves its preference
 * and then calls ApiRequests.sendSettings. A click is debounced and then closes the panel, logs
 * out, signals DashBoard through its static message handler, or opens another screen or web page.
 * onDestroy stamps lastDestroyTime before calling recycleViews, which does its work only within 8
 * seconds of that stamp.
 */
package com.welritia.cyranix;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import com.facebook.login.LoginManager;
import app.network.SocketManager;
import app.network.ApiRequests;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;

import com.utils.PreferenceManager;

/**
 * A single activity instance is the listener for every clickable view and every checkbox, so both
 * callbacks tell views apart by id or by reference.
 */
public class SettingScreen extends BaseActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public void recycleViews(ViewGroup viewGroup) {
		// Runs only when lastDestroyTime was set less than 8000 ms ago. onDestroy sets it just
		// before calling, so that call passes. While lastDestroyTime is still 0, the gap equals
		// the device uptime, which passes 8000 ms once the device has been up for more than 8
		// seconds.
		if (SystemClock.elapsedRealtime() - lastDestroyTime > 8000)
			return;

		if (viewGroup == null)
			return;
		int count = viewGroup.getChildCount();
		// Walks the children from last to first and recurses into nested groups, so every leaf
		// view in the tree is reached.
		for (int i = count - 1; i >= 0; i--) {
			final View child = viewGroup.getChildAt(i);
			if (child instanceof ViewGroup) {
				recycleViews((ViewGroup) child);
			} else if (child != null) {
				try {
					if (child instanceof ImageView) {
						try {
							ImageView iv = (ImageView) child;
							// Resource id 0 clears the image. The inner try lets the background
							// reset below still run if this call throws.
							iv.setImageResource(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					child.setBackgroundResource(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Shared singleton that holds the design dimensions and the session and tutorial state that
	 * the logout and how-to actions change.
	 */
	public DisplayScaler gameSettings;
	public CheckBox vibrateCheck, soundCheck, musicCheck, pushCheck, challengeCheck;
	public SoundManager soundPlayer;
	/**
	 * Holds one entry per divider id "line1" through "line14" in the layout. Index 0 sits in a
	 * FrameLayout and the rest sit in a LinearLayout, so they get different params types.
	 */
	public ImageView lineImages[] = new ImageView[14];
	/**
	 * Time of the last accepted click, on the elapsedRealtime clock, used by the one-second
	 * debounce in onClick.
	 */
	public long lastClickTime = 0;
	public long lastDestroyTime = 0;

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.to_lefttoright);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == vibrateCheck) {
			soundPlayer.playButtonClick();
			PreferenceManager.setVibrate(isChecked);
			ApiRequests.sendSettings();
		} else if (buttonView == soundCheck) {
			soundPlayer.playButtonClick();
			PreferenceManager.setSoundEnabled(isChecked);
			ApiRequests.sendSettings();
		} else if (buttonView == challengeCheck) {
			soundPlayer.playButtonClick();
			PreferenceManager.setChallengeEnabled(isChecked);
			ApiRequests.sendSettings();
		} else if (buttonView == musicCheck) {
			soundPlayer.playButtonClick();
			// Music has no setter here, so the "MUSIC" key is written straight to the shared
			// preferences. commit() writes synchronously before sendSettings runs.
			PreferenceManager.prefs.edit().putBoolean("MUSIC", isChecked).commit();
			ApiRequests.sendSettings();
		} else if (buttonView == pushCheck) {
			soundPlayer.playButtonClick();
			PreferenceManager.setPushNotification(isChecked);
			ApiRequests.sendSettings();
		}
	}

	@Override
	public void onClick(View v) {
		// Drops any click within 1000 ms of the last accepted one. This stops a double tap from
		// starting two activities or two logouts.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
			return;
		lastClickTime = SystemClock.elapsedRealtime();
		// Sent for every accepted click before the switch, including ids that match no case, such
		// as main_frame.
		if (DashBoard.messageHandler != null)
			DashBoard.messageHandler.sendEmptyMessage(2082);
		switch (v.getId()) {
			case R.id.close:
			case R.id.frame1:
				soundPlayer.playButtonClick();
				finish();
				overridePendingTransition(R.anim.none, R.anim.to_lefttoright);
				break;
			case R.id.fb_btn:
				soundPlayer.playButtonClick();
				LoginActivity.deepLinkId = "";
				// Only a login type of "FB" takes the full logout path. Every other type,
				// including "guest", sends message 2008 to DashBoard and closes the panel.
				if (PreferenceManager.getLoginType().equals("FB")) {
					try {

						LoginManager.getInstance().logOut();
						PreferenceManager.setFbId("");
						PreferenceManager.setAccessToken("");
						PreferenceManager.setUserName("");
						PreferenceManager.setUserPicture("");
						PreferenceManager.setUserEmail("");
						PreferenceManager.setFriendsList("");
						PreferenceManager.setSessionToken("");
						PreferenceManager.setLoginType("");
						// Resets the in-memory session counters on the shared DisplayScaler so the
						// next login starts from zero.
						gameSettings.sessionCount = 0;
						gameSettings.sessionLevel = 0;
						gameSettings.sessionStage = 0;
						PreferenceManager.isLoggedOut = false;
						SocketManager.disconnect();
						PreferenceManager.isLoggedOut = false;
						Intent returntoAC = new Intent(this, LoginActivity.class);
						returntoAC.putExtra("logoAnim", false);
						// These flags clear the existing task, so LoginActivity becomes the only
						// activity and Back cannot return to the settings or the dashboard.
						returntoAC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(returntoAC);
						overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Message msg = new Message();
					msg.what = 2008;
					if (DashBoard.messageHandler != null)
						DashBoard.messageHandler.sendMessage(msg);
					finish();
					overridePendingTransition(R.anim.none, R.anim.to_lefttoright);
				}

				break;
			case R.id.weekly_arrow:
			case R.id.weekly_text:
				Message msg = new Message();
				msg.what = 2009;
				// DashBoard receives what=2009 with arg1=3. This branch plays no click sound,
				// unlike the others.
				msg.arg1 = 3;
				if (DashBoard.messageHandler != null)
					DashBoard.messageHandler.sendMessage(msg);
				finish();
				overridePendingTransition(R.anim.activity_transition_in,
						R.anim.activity_transition_out);
				break;
			case R.id.help_text:
			case R.id.help_arrow:
				soundPlayer.playButtonClick();
				Intent i = new Intent(this, HelpInfo.class);
				// Starts HelpInfo with "DATA" set to false, then finishes the panel so Back from
				// help does not land here.
				i.putExtra("DATA", false);
				startActivity(i);
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				finish();
				break;
			case R.id.feedback_text:
			case R.id.feedback_arrow:
				soundPlayer.playButtonClick();
				Intent feedback = new Intent(this, Feedback.class);
				startActivity(feedback);
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				finish();
				break;
			case R.id.privacy_text:
			case R.id.privacy_arrow:
				soundPlayer.playButtonClick();
				// Builds the page address from the socket server base URL and opens it with
				// ACTION_VIEW. This branch does not call finish, so the panel remains when the
				// browser returns.
				String url =
						SocketManager.serverUrl + "/privacy_policy";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);

				break;

			case R.id.chips_history:
			case R.id.chips_arrow:
				soundPlayer.playButtonClick();
				Intent histoty = new Intent(this, ChipsHistory.class);
				startActivity(histoty);
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				finish();
				break;


			case R.id.terms_text:
			case R.id.terms_arrow:
				soundPlayer.playButtonClick();
				String url1 =
						SocketManager.serverUrl + "/Term_Conditions";
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setData(Uri.parse(url1));
				startActivity(intent1);

				break;
			case R.id.how_to_text:
			case R.id.how_to_arrow:
				// Marks the game paused and reports the current tutorial step before
				// PlayingActivity starts with "TUT"=1.
				gameSettings.paused=true;
				ApiRequests.sendTutorialStep(gameSettings.tutorialStep);
				soundPlayer.playButtonClick();
				Intent intent2 = new Intent(this, PlayingActivity.class);
				intent2.putExtra("TUT", 1);
				startActivity(intent2);
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settings);
		// Keeps the screen on while the panel is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		gameSettings = DisplayScaler.getInstance();
		soundPlayer = SoundManager.getInstance(getApplicationContext());
		FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);
		FrameLayout mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		FrameLayout.LayoutParams params = null;
		LinearLayout.LayoutParams linearParams = null;

		TextView title = (TextView) findViewById(R.id.title);
		ImageView close = (ImageView) findViewById(R.id.close);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		LinearLayout settingLinear = (LinearLayout) findViewById(R.id.setting_linear);
		TextView vibrateText = (TextView) findViewById(R.id.vibrate_text);
		vibrateCheck = (CheckBox) findViewById(R.id.vibrate_check);

		TextView soundText = (TextView) findViewById(R.id.sound_text);
		soundCheck = (CheckBox) findViewById(R.id.sound_check);

		TextView weeklyText = (TextView) findViewById(R.id.weekly_text);

		TextView challengeText = (TextView) findViewById(R.id.challenge_text);
		challengeCheck = (CheckBox) findViewById(R.id.challenge_check);

		musicCheck = (CheckBox) findViewById(R.id.music_check);

		TextView pushText = (TextView) findViewById(R.id.push_text);
		pushCheck = (CheckBox) findViewById(R.id.push_check);


		TextView helpText = (TextView) findViewById(R.id.help_text);
		ImageView helpArrow = (ImageView) findViewById(R.id.help_arrow);

		TextView feedbackText = (TextView) findViewById(R.id.feedback_text);
		ImageView feedbackArrow = (ImageView) findViewById(R.id.feedback_arrow);

		TextView privacyText = (TextView) findViewById(R.id.privacy_text);
		ImageView privacyArrow = (ImageView) findViewById(R.id.privacy_arrow);


		TextView chipsHistory = (TextView) findViewById(R.id.chips_history);
		ImageView chipsArrow = (ImageView) findViewById(R.id.chips_arrow);

		TextView termsText = (TextView) findViewById(R.id.terms_text);

		TextView userId = (TextView) findViewById(R.id.user_id);
		// Shows the stored unique id with a fixed "User id : " prefix.
		String u_id = "User id : " + PreferenceManager.getUserUniqueId();
		userId.setText(u_id);

		ImageView termsArrow = (ImageView) findViewById(R.id.terms_arrow);

		TextView howToText = (TextView) findViewById(R.id.how_to_text);
		ImageView howToArrow = (ImageView) findViewById(R.id.how_to_arrow);
		ImageView weeklyArrow = (ImageView) findViewById(R.id.weekly_arrow);
		ImageView userid_arrow = (ImageView) findViewById(R.id.userid_arrow);
		Button fbBtn = (Button) findViewById(R.id.fb_btn);


		for (int i = 0; i < lineImages.length; i++) {
			// Looks up each divider id by name at runtime. The array length of 14 therefore has to
			// match the line1..line14 ids in the layout.
			lineImages[i] = (ImageView) findViewById(getResources().getIdentifier("line" + (i + 1), "id", getPackageName()));
		}

		frame1.setOnClickListener(this);
		close.setOnClickListener(this);
		helpText.setOnClickListener(this);
		helpArrow.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		feedbackArrow.setOnClickListener(this);
		privacyText.setOnClickListener(this);
		privacyArrow.setOnClickListener(this);
		chipsHistory.setOnClickListener(this);
		chipsArrow.setOnClickListener(this);
		termsText.setOnClickListener(this);
		termsArrow.setOnClickListener(this);
		howToText.setOnClickListener(this);
		howToArrow.setOnClickListener(this);
		weeklyText.setOnClickListener(this);
		weeklyArrow.setOnClickListener(this);
		// main_frame has no case in onClick. A tap on it only sends message 2082 and counts toward
		// the debounce.
		mainFrame.setOnClickListener(this);
		fbBtn.setOnClickListener(this);
		// Any login type other than "guest" shows the logout drawable on the button. The text size
		// is set again at 438 either way.
		if (!PreferenceManager.getLoginType().equals("guest")) {
			fbBtn.setBackgroundResource(R.drawable.facebook_btn_logout);
			fbBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(28));
		}

		// Listeners are attached before the setChecked calls below, so restoring the saved state
		// can fire onCheckedChanged.
		vibrateCheck.setOnCheckedChangeListener(this);
		soundCheck.setOnCheckedChangeListener(this);
		challengeCheck.setOnCheckedChangeListener(this);
		musicCheck.setOnCheckedChangeListener(this);
		pushCheck.setOnCheckedChangeListener(this);


		vibrateCheck.setChecked(PreferenceManager.isVibrateOn());
		soundCheck.setChecked(PreferenceManager.isSoundOn());
		challengeCheck.setChecked(PreferenceManager.getChallengeValue() == 1);
		musicCheck.setChecked(PreferenceManager.isMusicOn());
		pushCheck.setChecked(PreferenceManager.isPushNotificationOn());

		//main layout params
		int width = (gameSettings.designWidth * 797) / 1280;
		int height = (width * 83) / 84;
		// The panel is 797/1280 of the design width and full height, anchored top-right. With a
		// designWidth of 1920 that gives 1920*797/1280 = 1195 px after integer division.
		params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.RIGHT);
		mainFrame.setLayoutParams(params);

		//close layout params
		width = (84 * gameSettings.designWidth) / 1280;
		// The close button keeps its 84:83 shape. With a designWidth of 1920, width = 126 and
		// height = 126*83/84 = 124, with a right margin of 27. The top margin scales by
		// designHeight / 720, so 1080 gives 21.
		height = (width * 83) / 84;
		params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT);
		params.rightMargin = (18 * gameSettings.designWidth) / 1280;
		params.topMargin = (14 * gameSettings.designHeight) / 720;
		close.setLayoutParams(params);

		//title layout params
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		params.topMargin = (45 * gameSettings.designHeight) / 720;
		// width still holds the close button's width here (126 in the example), so the centred
		// title is shifted by 252 px and stays clear of that button.
		params.leftMargin = width * 2;
		title.setLayoutParams(params);


		width = (400 * gameSettings.designWidth) / 1280;
		// The divider is 400 design units wide and 2 thick. 1920 gives 600 x 3. The scroll view
		// below starts 3 design units lower, so it sits just under this first divider.
		height = (width * 2) / 400;
		params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT);
		params.topMargin = (115 * gameSettings.designHeight) / 720;
		lineImages[0].setLayoutParams(params);
		params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		params.topMargin = (118 * gameSettings.designHeight) / 720;
		scrollView.setLayoutParams(params);

		height = (78 * gameSettings.designHeight) / 720;
		// A single params object is shared by all six rows. Changing it later would resize every
		// one of them. Row height is 78 design units, so a designHeight of 1080 gives 117 px.
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 1);
		vibrateText.setLayoutParams(linearParams);
		soundText.setLayoutParams(linearParams);
		challengeText.setLayoutParams(linearParams);
		weeklyText.setLayoutParams(linearParams);
		pushText.setLayoutParams(linearParams);
		howToText.setLayoutParams(linearParams);

		// A separate instance is needed because this group adds a 50-unit right margin. Mutating
		// the earlier object instead would also shift the first group.
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 1);
		linearParams.rightMargin = (50 * gameSettings.designWidth) / 1280;
		chipsHistory.setLayoutParams(linearParams);
		userId.setLayoutParams(linearParams);
		helpText.setLayoutParams(linearParams);
		feedbackText.setLayoutParams(linearParams);
		privacyText.setLayoutParams(linearParams);
		termsText.setLayoutParams(linearParams);

		width = (338 * gameSettings.designWidth) / 1280;
		// Keeps the button's 338:75 ratio. 1920 gives 507 x 112, with 13 px above and below from
		// 9*1080/720.
		height = (width * 75) / 338;
		linearParams = new LinearLayout.LayoutParams(width, height);
		linearParams.topMargin = linearParams.bottomMargin = (9 * gameSettings.designHeight) / 720;
		fbBtn.setLayoutParams(linearParams);

		width = (67 * gameSettings.designWidth) / 1280;
		height = (width * 42) / 67;
		// The gap is a third of the checkbox height. For example, 67 design units at 1920 gives a
		// width of 100, a height of 100*42/67 = 62 and a gap of 20. The arrows below reuse this
		// gap.
		int gap = height / 3;
		linearParams = new LinearLayout.LayoutParams(width, height);
		linearParams.rightMargin = gap;
		vibrateCheck.setLayoutParams(linearParams);
		soundCheck.setLayoutParams(linearParams);
		challengeCheck.setLayoutParams(linearParams);
		musicCheck.setLayoutParams(linearParams);
		pushCheck.setLayoutParams(linearParams);


		width = (16 * gameSettings.designWidth) / 1280;
		// Arrows are twice as tall as wide. 1920 gives 24 x 48, each followed by the shared 20 px
		// gap.
		height = (width * 32) / 16;
		linearParams = new LinearLayout.LayoutParams(width, height);
		linearParams.rightMargin = gap;
		helpArrow.setLayoutParams(linearParams);
		feedbackArrow.setLayoutParams(linearParams);
		privacyArrow.setLayoutParams(linearParams);
		chipsArrow.setLayoutParams(linearParams);
		termsArrow.setLayoutParams(linearParams);
		howToArrow.setLayoutParams(linearParams);
		weeklyArrow.setLayoutParams(linearParams);
		userid_arrow.setLayoutParams(linearParams);

		width = (400 * gameSettings.designWidth) / 1280;
		height = (width * 2) / 400;
		linearParams = new LinearLayout.LayoutParams(width, height);
		// Starts at 1 because index 0 already has its own FrameLayout params with a top margin.
		// All the remaining dividers share one params object.
		for (int i = 1; i < lineImages.length; i++) {
			lineImages[i].setLayoutParams(linearParams);
		}

		//Text size
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(40));
		// Sizes are in raw pixels, scaled from design units by scaleToWidth, so text tracks the
		// same grid as the layout instead of the system font scale.
		vibrateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		soundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		challengeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		weeklyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		pushText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		feedbackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		privacyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		chipsHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		termsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		userId.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		howToText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(30));
		fbBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameSettings.scaleToWidth(28));


		// Each label gets the same loaded typeface in bold. The checkboxes and the button keep
		// their default typeface.
		title.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);

		vibrateText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		soundText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		challengeText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		weeklyText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		pushText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		helpText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		feedbackText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		privacyText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		chipsHistory.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		termsText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		userId.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
		howToText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The stamp has to be set before recycleViews is called, or its 8-second gate would
			// skip the work. Any exception from the cleanup is caught and printed so it does not
			// escape onDestroy.
			lastDestroyTime = SystemClock.elapsedRealtime();
			recycleViews((FrameLayout) findViewById(R.id.frame1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
