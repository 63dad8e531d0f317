/*
 * Shows an incoming challenge as a prompt, fills it from the JSON string in the intent's DATA
 * extra and routes the player's accept or reject choice. onCreate sizes every view from fixed
 * design sizes through the DisplayScaler singleton. It then reads the nested data object to fill
 * in the name, picture, bet and mode, and stores challengeId and notificationId for onClick to
 * use. Accepting forwards the challenge id as a Message, either to PlayingActivity's handler or to
 * DashBoard's handler after starting DashBoard; both buttons dismiss the notification. A static
 * pendingHandler shared by all instances and a runnable posted for 10 s are both cleaned up in
 * onDestroy.
 */
package com.welritia.cyranix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.GotChallengedFinishRunnable;
import app.cyranix.handlers.GotChallengedHandler;
import app.cyranix.handlers.GotChallengedImageListener;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;

import app.cyranix.util.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GotChallenged extends BaseActivity implements View.OnClickListener {

	/**
	 * Obtained in onCreate and used by both buttons to play the click sound, so onClick relies on
	 * onCreate having run.
	 */
	public SoundManager manager;

	public LoadingDialog dialogHelper;

	public DisplayScaler screenInfo;

	/**
	 * Filled from data.t_id in onCreate and sent as the Message obj on accept; it stays empty if
	 * the key is absent or parsing stops early.
	 */
	public String challengeId = "";
	/**
	 * Static, so one handler is shared across instances: onCreate creates it only while it is
	 * null, both buttons clear its queue, and onDestroy sets it back to null.
	 */
	public static Handler pendingHandler = null;
	public Handler delayHandler = new Handler();
	/**
	 * Filled from data.nid and passed to dismissNotification by both buttons; with no nid the
	 * empty string is passed.
	 */
	public String notificationId = "";
	/**
	 * Zero until onDestroy stamps it, and releaseViews only works within 8 s of this value.
	 */
	public long destroyTime = 0;

	/**
	 * Takes the DisplayScaler singleton at construction, before onCreate, because all layout maths
	 * in onCreate reads its designWidth and designHeight.
	 */
	public GotChallenged() {
		screenInfo = DisplayScaler.getInstance();
	}


	/**
	 * Walks the view tree depth-first from the last child to the first. It clears the image of
	 * each leaf ImageView and the background of each leaf view. ViewGroups are only recursed into,
	 * so their own backgrounds are left alone.
	 */
	public void releaseViews(ViewGroup vg) {
		// Before onDestroy, destroyTime is 0, so once the device has been up more than 8 s this
		// returns at once. After onDestroy, the call only proceeds within 8000 ms of the stamp.
		if (SystemClock.elapsedRealtime() - destroyTime > 8000) return;
		if (vg == null)
			return;
		int childs = vg.getChildCount();
		// Counting down means indexes stay valid even if a child is altered, and each failure is
		// caught per view so one bad child does not stop the rest.
		for (int i = (childs - 1); i >= 0; i--) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				releaseViews((ViewGroup) v);
			} else {
				if(v != null){
					try {
						if (v instanceof ImageView) {
							try {
								((ImageView) v).setImageResource(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						v.setBackgroundResource(0);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Both ids are routed here because onCreate registers this activity as the listener of the two
	 * buttons only.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_accept:
			manager.playButtonClick();
			ApiRequests.dismissNotification(notificationId);

			// The accept path depends on whether PlayingActivity reports notifications active.
			// That decides which screen receives the challenge id.
			if(PlayingActivity.areNotificationsActive) {
				Message message = new Message();
				message.what = 1064;
				message.obj = challengeId;
				message.arg1 = 1;
				// If the handler is null the message is simply dropped, but the pending queue is
				// still cleared and the activity still finishes.
				if(PlayingActivity.messageHandler != null) {
					PlayingActivity.messageHandler.sendMessage(message);
				}
				if(pendingHandler != null) pendingHandler.removeCallbacksAndMessages(null);
				dialogHelper.dismissDialog();
				finish();
			} else {
				// Unlike the other branch, this message carries no arg1, so it keeps the default
				// of 0.
				Message message = new Message();
				message.what = 2039;
				message.obj = challengeId;
				// DashBoard is started with CLEAR_TOP and sent the message only when its handler
				// exists. Otherwise this screen just closes.
				if(DashBoard.messageHandler!= null){
					Intent intent1 = new Intent(this,DashBoard.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
					DashBoard.messageHandler.sendMessage(message);
					overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				}
				finish();
				// This exit animation is applied after finish in both the fallback accept path and
				// the reject path.
				overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
			}
			break;

		// Rejecting sends no Message anywhere: it only dismisses the notification, clears the
		// shared handler queue and closes.
		case R.id.button_reject:
			ApiRequests.dismissNotification(notificationId);
			manager.playButtonClick();

			if(pendingHandler != null) pendingHandler.removeCallbacksAndMessages(null);
			finish();
			overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.got_challaged);
		dialogHelper=new LoadingDialog(this,dialogHelper);
		manager = SoundManager.getInstance(getApplicationContext()); 

		// Starts as an empty object. If the extra is missing or fails to parse, the later
		// getJSONObject("data") throws, the catch skips all fields, and the views keep their
		// layout defaults.
		JSONObject obj=new JSONObject();
		Bundle data = getIntent().getExtras();
		if(data != null && data.containsKey("DATA")){
			try {
				obj = new JSONObject(data.getString("DATA"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// finish() does not return from onCreate, so the layout and scaling code below still
			// runs for this instance.
			finish();
			overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
		}

		final ImageView backgroundImage = (ImageView) findViewById(R.id.challage_background);
		TextView title = (TextView) findViewById(R.id.title_challaged);
		LinearLayout userContainer = (LinearLayout) findViewById(R.id.user_container);
		ImageView profilePic = (ImageView) findViewById(R.id.user_image);
		final ProgressBar caroserIndicator = (ProgressBar) findViewById(R.id.pic_loader);
		LinearLayout textLinear = (LinearLayout) findViewById(R.id.text_linear);
		TextView invitedYou = (TextView) findViewById(R.id.invited_you_title);
		TextView userName = (TextView) findViewById(R.id.username);
		LinearLayout betAmountLinear = (LinearLayout) findViewById(R.id.bet_amount_linear);
		View[] decor = {
				findViewById(R.id.decor1),
				findViewById(R.id.decor2),
				findViewById(R.id.decor3),
				findViewById(R.id.decor4),
				findViewById(R.id.decor5),
				findViewById(R.id.decor6)
		};
		TextView label_bet_amount = (TextView) findViewById(R.id.label_bet_amount);
		TextView betAmount = (TextView) findViewById(R.id.bet_amount);
		TextView label_points = (TextView) findViewById(R.id.label_points);
		TextView points = (TextView) findViewById(R.id.points);
		LinearLayout pointsLinear = (LinearLayout) findViewById(R.id.points_linear);
		TextView label_points2 = (TextView) findViewById(R.id.label_points2);
		TextView points2 = (TextView) findViewById(R.id.points2);
		LinearLayout buttonFrame = (LinearLayout) findViewById(R.id.button_frame);
		Button buttonAccept = (Button) findViewById(R.id.button_accept);
		Button buttonReject = (Button) findViewById(R.id.button_reject);

		buttonAccept.setOnClickListener(this);
		buttonReject.setOnClickListener(this);

		// The background keeps its 609:600 ratio by deriving height from the scaled width. For
		// example, with designWidth 1920: 609*1920/1280 = 913 wide, then 913*600/609 = 899 high
		// after integer truncation.
		RelativeLayout.LayoutParams backgroundImageParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
		int original_width = 609;
		int original_height = 600;

		int new_width = original_width * screenInfo.designWidth / 1280;
		int new_height = new_width * original_height / original_width;

		backgroundImageParams.width = new_width; 
		backgroundImageParams.height = new_height;

		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
		int original_margin_top = 123;
		// The title offset is taken from the scaled background height, not the screen, so it stays
		// at 123/600 of the image. At height 899 that is 184.
		titleParams.topMargin = backgroundImageParams.height * original_margin_top / 600;

		RelativeLayout.LayoutParams userContainerParams = (RelativeLayout.LayoutParams) userContainer.getLayoutParams();
		original_margin_top = 220;
		// Vertical offsets use designHeight/720 while sizes use designWidth/1280. The cast is a
		// no-op on an int result.
		userContainerParams.topMargin = (int) (original_margin_top * screenInfo.designHeight / 720);

		RelativeLayout.LayoutParams profilePicParams = (RelativeLayout.LayoutParams) profilePic.getLayoutParams();
		int original_size = 120;
		profilePicParams.width = profilePicParams.height = original_size * screenInfo.designWidth / 1280;
		int padding = 35 * screenInfo.designWidth / 1280;

		// The padding shrinks the progress indicator inside the square profile-picture area; both
		// scale with width.
		caroserIndicator.setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams textLinearParams = (LinearLayout.LayoutParams) textLinear.getLayoutParams();
		int original_margin_left = 30;
		textLinearParams.leftMargin = original_margin_left * screenInfo.designWidth / 1280;


		LinearLayout.LayoutParams betAmountLinearParams = (LinearLayout.LayoutParams) betAmountLinear.getLayoutParams();
		int original_margin_right = 20;
		betAmountLinearParams.rightMargin = original_margin_right * screenInfo.designWidth / 1280;
		
		//GET BASE WIDTH AND HEIGHT
		int original_base_width = 47;
		// Every decor view gets one shared size: 47x16 scaled by width, with the height derived to
		// keep the ratio.
		int original_base_height = 16;
		new_width = original_base_width * screenInfo.designWidth / 1280;
		new_height = new_width * original_base_height/original_base_width;

		LinearLayout.LayoutParams decorParams;
		for(int i=0;i<decor.length;i++){
			decorParams = (LinearLayout.LayoutParams) decor[i].getLayoutParams();
			decorParams.height = new_height;
			decorParams.width = new_width;										
		}

		LinearLayout.LayoutParams label_bet_amountParams = (LinearLayout.LayoutParams) label_bet_amount.getLayoutParams();
		original_margin_right = 10;
		// The same 10-unit side margin is reused for the bet label and both points labels.
		label_bet_amountParams.rightMargin = label_bet_amountParams.leftMargin = original_margin_right * screenInfo.designWidth / 1280;
		LinearLayout.LayoutParams label_pointsParams = (LinearLayout.LayoutParams) label_points.getLayoutParams();
		label_pointsParams.rightMargin = label_pointsParams.leftMargin = original_margin_right * screenInfo.designWidth / 1280;
		LinearLayout.LayoutParams pointsLinearParams = (LinearLayout.LayoutParams) pointsLinear.getLayoutParams();
		original_margin_top = 20;
		pointsLinearParams.topMargin = original_margin_top * screenInfo.designHeight / 720;
		
		LinearLayout.LayoutParams label_points2Params = (LinearLayout.LayoutParams) label_points2.getLayoutParams();
		label_points2Params.leftMargin = label_points2Params.rightMargin = original_margin_right * screenInfo.designWidth / 1280;
		RelativeLayout.LayoutParams buttonFrameParams = (RelativeLayout.LayoutParams) buttonFrame.getLayoutParams();
		
		original_margin_top = -40;
		// A negative bottom margin pushes the button frame past its parent's bottom edge; -40 at
		// designHeight 720 becomes -40.
		buttonFrameParams.bottomMargin = original_margin_top * screenInfo.designHeight / 720;
		// This 262-based size is computed first, but the params fetched again below are the same
		// object, so the later 220x100 values replace it. Only the right margin set here survives.
		LinearLayout.LayoutParams buttonAcceptParams = (LinearLayout.LayoutParams) buttonAccept.getLayoutParams();
		original_size = 262;
		int original_button_width = original_size;
		int original_button_height = original_size * 87 / 262;
		buttonAcceptParams.width = screenInfo.designWidth * original_button_width / 1280;
		buttonAcceptParams.height = buttonAcceptParams.width * original_button_height / original_button_width;
		
		original_margin_right = 20;
		buttonAcceptParams.rightMargin = original_margin_right * screenInfo.designWidth / 1280;
		LinearLayout.LayoutParams buttonAcceptSizeParams = (LinearLayout.LayoutParams) buttonAccept.getLayoutParams();

		original_button_width = 220;
		original_button_height = 100;
		buttonAcceptSizeParams.width = screenInfo.designWidth * original_button_width / 1280;
		// The height comes from the width to keep 220:100. With designWidth 1920 that gives 330
		// then 150, and the reject button copies both values.
		buttonAcceptSizeParams.height = buttonAcceptSizeParams.width * original_button_height / original_button_width;
		LinearLayout.LayoutParams buttonRejectParams = (LinearLayout.LayoutParams) buttonReject.getLayoutParams();
		buttonRejectParams.height = buttonAcceptSizeParams.height;
		buttonRejectParams.width = buttonAcceptSizeParams.width;
				
		// The bet_chips view becomes a square side of 40 scaled by width, for example 60 at
		// designWidth 1920.
		findViewById(R.id.bet_chips).getLayoutParams().height = findViewById(R.id.bet_chips).getLayoutParams().width = 40 * (screenInfo.designWidth) / 1280;

		// The text size unit is TypedValue.COMPLEX_UNIT_PX, so these are raw pixels already scaled
		// to the screen width.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(38));
		// Each value is a design-pixel size passed through scaleToWidth, so text grows with screen
		// width like the layout sizes above.
		invitedYou.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(22));
		userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(28));
		label_bet_amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(24));
		betAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(30));
		label_points.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(24));
		points.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(30));
		label_points2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(24));
		points2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(30));
		buttonAccept.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenInfo.scaleToWidth(34));
		// The calls are nested so each inner result feeds the enclosing applyTypefaceToAll call.
		// The outermost result becomes buttonAccept's typeface, while buttonReject gets
		// FontLoader's typeface on the next line.
		buttonAccept.setTypeface(DebugLog.applyTypefaceToAll(label_bet_amount, DebugLog.applyTypefaceToAll(label_points2, DebugLog.sizeTextAndGetTypeface(screenInfo, 34, buttonReject, TypedValue.COMPLEX_UNIT_PX, points2), points, label_points, betAmount), title, userName, invitedYou));
		buttonReject.setTypeface(FontLoader.getTypeface());

		try {
			// Fields are read only when there is no err key or err is false. obj is then replaced
			// by its nested data object, so every key below is looked up inside data.
			if(!obj.has("err") || !obj.getBoolean("err")){
				obj=obj.getJSONObject("data");
				if(obj.has("user")){

					if(obj.getJSONObject("user").has("pp")){
						// The profile picture is cached on disk only, not in memory, and drawn
						// with corners rounded by a radius scaled from 8 by height.
						DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
						builder.cacheInMemory(false);
						builder.cacheOnDisk(true);
						builder.displayer(new RoundedBitmapDisplayer((int) screenInfo.scaleToHeight(8)));
						final DisplayImageOptions options = builder.build();


						// The pp value is turned into a full URL first, and the listener receives
						// the progress bar that sits over the picture.
						ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(obj.getJSONObject("user").getString("pp")), profilePic, options,
								new GotChallengedImageListener(this,caroserIndicator));
					}
					if(obj.getJSONObject("user").has("un")){
						userName.setText(obj.getJSONObject("user").getString("un"));
					}
				}
				// Only the exact type PR switches to the private-invite text; any other value
				// keeps the layout's default string.
				if(obj.has("type") && obj.getString("type").equals("PR")){
					invitedYou.setText(getResources().getString(R.string.invited_you_private));
				}
				if(obj.has("bv")){
					// bv must be readable as an int. Otherwise getInt throws and the catch skips
					// every key after it, including t_id and nid.
					betAmount.setText(PreferenceManager.formatNumberString(String.valueOf(obj.getInt("bv"))));
				}
				if(obj.has("t_id")){
					challengeId = obj.getString("t_id"); 
				}

				if(obj.has("nid")){
					notificationId = obj.getString("nid"); 
				}

				if(obj.has("mode")){
					points2.setText(obj.getString("mode")); 
				}
				
				if(obj.has("userId")){
					String userId = obj.getString("userId"); 
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The static handler is only created while none exists, so a second instance reuses the
		// first one's handler until onDestroy nulls it.
		if(pendingHandler == null) pendingHandler = new Handler(new GotChallengedHandler(this)); 
		// The runnable gets this activity and runs after 10000 ms unless onDestroy removes it
		// first.
		delayHandler.postDelayed(new GotChallengedFinishRunnable(this), 10000);

	}

	/**
	 * Empty on purpose of the override: the back key does nothing, so this screen closes only
	 * through code paths that call finish().
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Removing queued callbacks here stops the 10 s runnable from running against a
			// destroyed activity.
			if (delayHandler != null) delayHandler.removeCallbacksAndMessages(null);
		}catch(Exception e){
		}

		try{
			// The stamp must be set before releaseViews, which only proceeds within 8 s of
			// destroyTime; without it the walk returns immediately.
			destroyTime = SystemClock.elapsedRealtime();
			releaseViews((RelativeLayout) findViewById(R.id.main_frame));
		}catch(Exception e){
			e.printStackTrace();
		}
		// Clearing the static field lets the next instance create a fresh handler bound to itself
		// in onCreate.
		pendingHandler = null;
	}

}
