/*
 * Shows the VIP level-up screen from a JSON string passed in the starting intent's "DATA" extra.
 * The views are sized through the shared DisplayScaler, then data.vip_level.name sets the level
 * text and picks the badge drawable. The benefits and vip_level objects are copied as strings into
 * static AppConfig fields, a VIP-levels refresh is requested and image_url is saved through
 * PreferenceManager. The OK and close buttons are wired last, so they work even when parsing
 * fails.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.VipLevelUpClickListener;
import app.cyranix.handlers.VipLevelUpCloseListener;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.cyranix.util.DebugLog;

import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Congratulation screen presenting the new VIP level when the player levels up.
 */	
public class VIPLevelUp extends BaseActivity {
	/**
	 * Singleton shared with other screens; every size, margin and text size below goes through it.
	 */
	public DisplayScaler scaler = DisplayScaler.getInstance();
	public LoadingDialog loadingHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vip_level_up);
		
		ImageView background = (ImageView) findViewById(R.id.background_image);
		background.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
		
		// The second argument is this field's own current value, which is still null when onCreate
		// first runs.
		loadingHelper = new LoadingDialog(VIPLevelUp.this, loadingHelper);
		// The returned instance is not kept; the call is made only for what getInstance does with
		// this activity.
		SoundManager.getInstance(VIPLevelUp.this);
		
		// Precondition: the intent must carry extras holding "DATA" as a JSON object shaped like
		// {"data":{"vip_level":{"name":..},"benefits":{..},"image_url":..,"title":..,"desc":..}}.
		String data = getIntent().getExtras().getString("DATA");
		
		TextView titleTxt = (TextView) findViewById(R.id.title);
		ImageView lineImg = (ImageView) findViewById(R.id.line);
		RelativeLayout levelIconRel = (RelativeLayout) findViewById(R.id.level_icon_rel);
		ImageView levelBgImg = (ImageView) findViewById(R.id.imgLevelBg);
		ImageView levelImg = (ImageView) findViewById(R.id.imgLevelIcon);
		TextView levelTxt = (TextView) findViewById(R.id.txtLevelName);
		TextView congratulationsTxt = (TextView) findViewById(R.id.txtCongratulations);
		Button scanBtn = (Button) findViewById(R.id.btnOK);
		
		ImageView closeBtn = (ImageView) findViewById(R.id.close_btn);
		
		/* Scaling appropriate to resolution */
		scaler.applySizeAndMargin(titleTxt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 16, 0, 0);
		// The numbers are design-size values that the scaler converts for the current screen; the
		// layout's own sizes are overridden here.
		scaler.applySizeAndMargin(lineImg, 30, 543, 0, 0, 0, 0);
		scaler.applySizeAndMargin(levelIconRel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, -70, 0, -80);
		scaler.applySizeAndMargin(levelBgImg, 509, 531, 0, 0, 0, 0);
		scaler.applySizeAndMargin(levelImg, 204, 204, 0, 120, 0, 0);
		scaler.applySizeAndMargin(levelTxt, 135, 320, 0, 0, 0, 0);
		scaler.applySizeAndMargin(congratulationsTxt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, 0, 10);
		scaler.applySizeAndMargin(scanBtn, 84, 259, 0, 0, 0, 0);
		scaler.applySizeAndMargin(closeBtn, 83, 84, 0, 20, 20, 0);
		
		/* font size > scaling based on width for all resolution */
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
		levelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(50));
		congratulationsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(34));
		
		// The helper receives the scaler, 28, the OK button and the title, and the typeface it
		// returns is applied to the level name.
		levelTxt.setTypeface(DebugLog.sizeTextAndGetTypeface(scaler, 28, scanBtn, TypedValue.COMPLEX_UNIT_PX, titleTxt));
		congratulationsTxt.setTypeface(FontLoader.getTypeface());
		scanBtn.setTypeface(FontLoader.getTypeface());
		
		
		// A failure anywhere in this outer block skips the level text, the badge, the AppConfig
		// copies and the refresh request, but the button listeners below are still set.
		try {
			JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
			
			String levelName = jsonObject.getJSONObject("vip_level").getString("name");
			
			/* setting level name */
			levelTxt.setText(levelName);
			
			/* setting appropriate VIP level icon depending on vip level */
			if(levelName.equals("Garnet")) {
				// Names are matched exactly and case-sensitively, e.g. "Blue Sapphire" picks the
				// sapphire badge but "blue sapphire" matches nothing; an unknown name leaves the
				// layout's default image.
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_garnet);
			} else if(levelName.equals("Pearl")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
			} else if(levelName.equals("Emerald")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
			} else if(levelName.equals("Topaz")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
			} else if(levelName.equals("Blue Sapphire")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
			} else if(levelName.equals("Coral")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
			} else if(levelName.equals("Ruby")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
			} else if(levelName.equals("Diamond")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
			} else if(levelName.equals("Cat's Eye")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
			} else if(levelName.equals("Yellow Sapphire")) {
				levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
			}
			
			// If "benefits" is missing, getJSONObject throws here, so vipLevelJson is not updated
			// and the refresh request is not sent.
			AppConfig.benefitsJson = jsonObject.getJSONObject("benefits").toString();
			AppConfig.vipLevelJson = jsonObject.getJSONObject("vip_level").toString();
			
			/* request the updated VIP data */
	    	ApiRequests.requestVipLevels();
			
			// Inner try: a missing image_url, title or desc only stops this part, since the level
			// display and AppConfig copies are already done.
			try {
				
				/* store the VIP level image url */
				PreferenceManager.saveVipImageUrl(jsonObject.getString("image_url"));
				
				String vip_level_title = jsonObject.getString("title");
				String vip_level_message = jsonObject.getString("desc");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		// Both listeners get this activity, so closing or continuing is handled by those classes.
		scanBtn.setOnClickListener(new VipLevelUpClickListener(VIPLevelUp.this));
		closeBtn.setOnClickListener(new VipLevelUpCloseListener(VIPLevelUp.this));
	}
	
}
