/*
 * Shows the weekly leaderboard: three winner slots with picture, name and chip count, plus the
 * current user's statistics in four rows. onCreate keeps the screen on, finds the slot and row
 * views by resource names built at runtime, and sets every size, margin and text size from
 * DisplayScaler's design width and height. It then fills them from the JSON in the "DATA" extra.
 * An "err" other than false, or any parse or lookup failure, closes the activity at once. The
 * static isVisible flag is true from onResume until onDestroy, and onDestroy clears drawables
 * through releaseViewResources within its 8000 ms window.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.WeeklyWinnersCloseClick;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import app.cyranix.font.FontLoader;

public class WeeklyWinners extends BaseActivity {
	/**
	 * Static, so other code can test whether this screen is up; cleared only in onDestroy, not in
	 * onPause.
	 */
	public static boolean isVisible = false;

	/**
	 * Stays 0 until onDestroy, so releaseViewResources does nothing before it runs.
	 */
	public long destroyTime = 0;
	
	// Clears image and background drawables of the view tree, only within 8 seconds after onDestroy.
	public void releaseViewResources(ViewGroup parent) {

		// Example: destroyTime 50000 and now 57000 gives 7000, so the walk proceeds; at 58001 it
		// returns immediately.
		if(SystemClock.elapsedRealtime() - destroyTime > 8000)
			return;
		
		
		if(parent == null)
			return;

		// Reverse order over children; groups are recursed into, and only leaf views have their
		// drawables cleared.
		for(int i = parent.getChildCount() -1 ; i >= 0; i--) {
			View view = parent.getChildAt(i);
			if(view instanceof ViewGroup)
				releaseViewResources((ViewGroup)view);
			else {
				if(view != null) {
					try {
						// Each clear is wrapped on its own so one failing view does not stop the
						// rest of the walk.
						if(view instanceof ImageView) {
							try {
								((ImageView)view).setImageResource(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						view.setBackgroundResource(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**
	 * Closes without calling the superclass, with the same transition used on every other exit
	 * from this screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_winner);
		
		ImageView background_image = (ImageView) findViewById(R.id.background_image);
		background_image.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

		
		// Keeps the display awake while this activity's window is shown.
		WeeklyWinners.this.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayScaler screenScaler = DisplayScaler.getInstance();
		// The "DATA" extra must be present; getExtras() returns null otherwise and onCreate throws
		// here.
		String data = getIntent().getExtras().getString("DATA");

		DisplayImageOptions options;
		DisplayImageOptions.Builder builder;
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		// Winner pictures get a corner radius of 15 height-scaled units and are cached on disk
		// only.
		builder.displayer(new RoundedBitmapDisplayer((int) screenScaler .scaleToHeight(15)));
		options = builder.build();

		// Parallel arrays: index i holds the views whose names end in i+1, three for the winner
		// slots and four for the statistic rows, so later loops can size and fill them by index.
		FrameLayout[] f = new FrameLayout[3];
		ImageView winnerImage[] = new ImageView[3];
		FrameLayout[] ff = new FrameLayout[3];
		TextView cup[] = new TextView[3];
		TextView name[] = new TextView[3];
		ImageView chips_icon[] = new ImageView[3];
		TextView chips_text[] = new TextView[3];

		ImageView[] line_V = new ImageView[2];
		LinearLayout linearLayout[] = new LinearLayout[4];
		TextView txtTxt[] = new TextView[4];
		ImageView data_line[] = new ImageView[4];
		TextView txtDetail[] = new TextView[4];
		TextView txtDetail1[] = new TextView[4];

		FrameLayout main_frame = (FrameLayout) findViewById(R.id.main_frame);

		TextView txt_title = (TextView) findViewById(R.id.title);

		ImageView close = (ImageView) findViewById(R.id.close);

		LinearLayout main_linear = (LinearLayout) findViewById(R.id.main_linear);

		LinearLayout bottom_linear = (LinearLayout) findViewById(R.id.bottom_linear);

		// Names such as f1, user_image1 and chips_text1 are resolved at runtime; each must exist
		// in the layout, because the calls below use every entry without a null check.
		for (int i = 0; i < f.length; i++) {

			int id = getResources().getIdentifier("f" + (i + 1), "id", getPackageName());
			f[i] = (FrameLayout) findViewById(id);
			winnerImage[i] = (ImageView) findViewById(getResources().getIdentifier("user_image" + (i + 1), "id", getPackageName()));
			ff[i] = (FrameLayout) findViewById(getResources().getIdentifier("ff" + (i + 1), "id", getPackageName()));
			cup[i] = (TextView) findViewById(getResources().getIdentifier("cup" + (i + 1), "id", getPackageName()));
			name[i] = (TextView) findViewById(getResources().getIdentifier("name" + (i + 1), "id", getPackageName()));
			chips_icon[i] = (ImageView) findViewById(getResources().getIdentifier("chips_icon" + (i + 1), "id", getPackageName()));
			chips_text[i] = (TextView) findViewById(getResources().getIdentifier("chips_text" + (i + 1), "id", getPackageName()));

		}

		line_V[0] = (ImageView) findViewById(R.id.line1);
		line_V[1] = (ImageView) findViewById(R.id.line2);

		FrameLayout user_statistics_frame = (FrameLayout) findViewById(R.id.user_statistics_frame);
		ImageView user_statistics_patti = (ImageView) findViewById(R.id.user_statistics_patti);
		TextView user_statistics_text = (TextView) findViewById(R.id.user_statistics_text);

		// Same lookup for the four rows: linear, text, data_line, text_detail and text_detail1
		// with suffixes 1 to 4.
		for (int i = 0; i < linearLayout.length; i++) {

			linearLayout[i] = (LinearLayout) findViewById(getResources().getIdentifier("linear" + (i + 1), "id", getPackageName()));
			txtTxt[i] = (TextView) findViewById(getResources().getIdentifier("text" + (i + 1), "id", getPackageName()));

			data_line[i] = (ImageView) findViewById(getResources().getIdentifier("data_line" + (i + 1), "id", getPackageName()));

			txtDetail[i] = (TextView) findViewById(getResources().getIdentifier("text_detail" + (i + 1), "id", getPackageName()));
			txtDetail1[i] = (TextView) findViewById(getResources().getIdentifier("text_detail1" + (i + 1), "id", getPackageName()));

		}

		close.setOnClickListener(new WeeklyWinnersCloseClick(WeeklyWinners.this));

		// -- Close and title --//
		int width = (screenScaler.designWidth * 84) / 1280;
		// Close button is 84 by 83 design units; designWidth 1920 gives 126 by 124, since
		// 126*83/84 = 124.5 truncates.
		int height = (width * 83) / 84;

		FrameLayout.LayoutParams final_paramX = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT);

		final_paramX.rightMargin = (screenScaler.designWidth * 18) / 1280;

		// Both margins of the top-right close button scale with their own axis: right from width,
		// top from height.
		final_paramX.topMargin = (screenScaler.designHeight * 14) / 720;

		close.setLayoutParams(final_paramX);

		FrameLayout.LayoutParams final_param_title = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		final_param_title.topMargin = (screenScaler.designHeight * 20) / 720;

		txt_title.setLayoutParams(final_param_title);

		// -- custom layout of main linear-- //
		FrameLayout.LayoutParams customLayout1 = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// -- scaling from designHeight-- //
		customLayout1.topMargin = (screenScaler.designHeight * 130) / 720;

		// -- setting customLayout1 in main linear-- //
		main_linear.setLayoutParams(customLayout1);

		// -- scaling f images-- //
		width = (screenScaler.designWidth * 290) / 1280;
		// All three f frames share one 290-unit square LinearLayout param, and the user images
		// take the same size as FrameLayout params centered inside them.
		height = width;

		LinearLayout.LayoutParams winnerImage_param = new LinearLayout.LayoutParams(width, height);

		// -- custom layout of f-- //
		for (int i = 0; i < f.length; i++) {

			f[i].setLayoutParams(winnerImage_param);

		}

		FrameLayout.LayoutParams winnerImage_frame_param = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);

		// -- custom layout of winner images-- //
		for (int i = 0; i < winnerImage.length; i++) {

			winnerImage[i].setLayoutParams(winnerImage_frame_param);

		}

		// -- scaling vertical lines-- //
		width = (screenScaler.designHeight * 330) / 720;

		height = (width * 3) / 330;

		// Height is passed as the width here: at designHeight 720 the divider is 3 pixels wide and
		// 330 tall.
		LinearLayout.LayoutParams winner_linear_param = new LinearLayout.LayoutParams(height, width);

		// -- scaling left and right margin of winner_linear_param-- //
		winner_linear_param.leftMargin = (screenScaler.designWidth * 30) / 1280;

		// Both dividers get equal side margins of 30 design units.
		winner_linear_param.rightMargin = winner_linear_param.leftMargin;

		for (int i = 0; i < line_V.length; i++) {

			line_V[i].setLayoutParams(winner_linear_param);

		}

		// -- scaling f frane-- //
		width = (screenScaler.designWidth * 80) / 1280;
		// The three ff frames shrink by slot, 80, 67 and 55 design units square, each 5 units from
		// the top right.
		height = width;

		FrameLayout.LayoutParams winnerFrame_param = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT);

		// -- scaling topMargin of winnerFrame_param-- //
		winnerFrame_param.topMargin = (screenScaler.designHeight * 5) / 720;

		winnerFrame_param.rightMargin = (screenScaler.designWidth * 5) / 1280;

		ff[0].setLayoutParams(winnerFrame_param);

		// -- scaling f1 frane-- //
		width = (screenScaler.designWidth * 67) / 1280;

		height = width;

		FrameLayout.LayoutParams winnerFrame_param1 = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT);

		// -- scaling topMargin of winnerFrame_param1-- //
		winnerFrame_param1.topMargin = (screenScaler.designHeight * 5) / 720;

		winnerFrame_param1.rightMargin = (screenScaler.designWidth * 5) / 1280;

		ff[1].setLayoutParams(winnerFrame_param1);

		// -- scaling f2 frane-- //
		width = (screenScaler.designWidth * 55) / 1280;

		height = width;

		FrameLayout.LayoutParams winnerFrame_param2 = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.RIGHT);

		// -- scaling topMargin of winnerFrame_param2-- //
		winnerFrame_param2.topMargin = (screenScaler.designHeight * 5) / 720;

		winnerFrame_param2.rightMargin = (screenScaler.designWidth * 5) / 1280;

		ff[2].setLayoutParams(winnerFrame_param2);

		// -- scaling cup text-- //
		width = (screenScaler.designWidth * 59) / 1280;
		// Cup boxes follow the same shrinking pattern, 59x51, 46x42 and 39x35 design units; at
		// designWidth 1920 the first is 88 by 76 after truncation.
		height = (width * 51) / 59;

		FrameLayout.LayoutParams cupText_param = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);

		cup[0].setLayoutParams(cupText_param);

		// -- scaling cup1 text --//
		width = (screenScaler.designWidth * 46) / 1280;
		height = (width * 42) / 46;

		FrameLayout.LayoutParams cupText_param1 = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);

		cup[1].setLayoutParams(cupText_param1);

		// -- scaling cup2 text --//
		width = (screenScaler.designWidth * 39) / 1280;
		height = (width * 35) / 39;

		FrameLayout.LayoutParams cupText_param2 = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);

		cup[2].setLayoutParams(cupText_param2);

		// -- scaling name-- //
		LinearLayout.LayoutParams name_param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -- scaling topMargin and bottom of name param-- //
		name_param.topMargin = (screenScaler.designHeight * 17) / 720;
		// One params object serves all three names, so editing it changes them together.
		name_param.bottomMargin = (screenScaler.designHeight * 10) / 720;

		name[0].setLayoutParams(name_param);
		name[1].setLayoutParams(name_param);
		name[2].setLayoutParams(name_param);

		width = (screenScaler.designWidth * 29) / 1280;
		height = (width * 28) / 29;

		// The icon gap is a quarter of its width: 29 at designWidth 1280 gives a 7-pixel right
		// margin, shared by all three icons.
		LinearLayout.LayoutParams chips_icon_param = new LinearLayout.LayoutParams(width, height);

		// -- spacing after chips icon-- //
		chips_icon_param.rightMargin = width / 4;

		chips_icon[0].setLayoutParams(chips_icon_param);
		chips_icon[1].setLayoutParams(chips_icon_param);
		chips_icon[2].setLayoutParams(chips_icon_param);

		FrameLayout.LayoutParams custom1 = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// Bottom row sits 36 design units above the frame's bottom edge.
		custom1.bottomMargin = (screenScaler.designHeight * 36) / 720;

		bottom_linear.setLayoutParams(custom1);

		width = (screenScaler.designWidth * 1085) / 1280;

		height = (width * 2) / 1085;

		LinearLayout.LayoutParams liear1 = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

		// -- scaling margins of user statistics frame-- //
		liear1.topMargin = (screenScaler.designHeight * 505) / 720;

		liear1.bottomMargin = (screenScaler.designHeight * 23) / 720;

		// Statistics frame is 1085 of 1280 design units wide, placed 505 of 720 units down with 23
		// below.
		user_statistics_frame.setLayoutParams(liear1);

		// The strip image keeps a 761:30 ratio of the frame width: 1085*30/761 = 42 at designWidth
		// 1280.
		height = (width * 30) / 761;

		FrameLayout.LayoutParams user_statistics_patti_param = new FrameLayout.LayoutParams( width, height, Gravity.CENTER);

		user_statistics_patti.setLayoutParams(user_statistics_patti_param);
		// -- scaling width and height of linearLayout-- //
		width = (screenScaler.designWidth * 260) / 1280;
		height = (width * 8) / 260;

		LinearLayout.LayoutParams linear_param = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

		// All four statistic rows share one 260-unit width param.
		linearLayout[0].setLayoutParams(linear_param);
		linearLayout[1].setLayoutParams(linear_param);
		linearLayout[2].setLayoutParams(linear_param);
		linearLayout[3].setLayoutParams(linear_param);

		width = (screenScaler.designWidth * 260) / 1280;
		// Row divider height is width*30/543; at designWidth 1280 that is 14, giving top margin 14
		// and bottom margin 21, and the same 14 becomes the detail text's right margin below.
		height = (width * 30) / 543;

		LinearLayout.LayoutParams linear_param1 = new LinearLayout.LayoutParams(width, height);

		linear_param1.topMargin = height;
		linear_param1.bottomMargin = (int) (height * 1.5);

		data_line[0].setLayoutParams(linear_param1);
		data_line[1].setLayoutParams(linear_param1);
		data_line[2].setLayoutParams(linear_param1);
		data_line[3].setLayoutParams(linear_param1);

		LinearLayout.LayoutParams linear_param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// -- scaling margin right in text detail-- //
		linear_param2.rightMargin = height;

		txtDetail[0].setLayoutParams(linear_param2);
		txtDetail[1].setLayoutParams(linear_param2);
		txtDetail[2].setLayoutParams(linear_param2);
		txtDetail[3].setLayoutParams(linear_param2);

		// -- setting text user statistics text -- //

		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(60));
		// Sizes are in pixels from width-scaled design values, so they follow the scaler and not
		// the user's font scale.
		user_statistics_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(30));
		for (int i = 0; i < txtTxt.length; i++) {

			txtTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(23));

			txtDetail[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(23));
			txtDetail1[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(18));

		}

		for (int i = 0; i < name.length; i++) {
			name[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(30));

			chips_text[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(30));
		}

		// Cup labels shrink with their boxes: 22, 19 and 15 design units.
		cup[0].setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(22));
		cup[1].setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(19));
		cup[2].setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(15));

		txt_title.setTypeface(FontLoader.getTypeface());
		user_statistics_text.setTypeface(FontLoader.getTypeface());
		for (int i = 0; i < txtTxt.length; i++) {

			txtTxt[i].setTypeface(FontLoader.getTypeface());
			txtDetail[i].setTypeface(FontLoader.getTypeface());
			txtDetail1[i].setTypeface(FontLoader.getTypeface());

		}

		for (int i = 0; i < name.length; i++) {
			name[i].setTypeface(FontLoader.getTypeface());
			chips_text[i].setTypeface(FontLoader.getTypeface());
			cup[i].setTypeface(FontLoader.getTypeface());
		}

		try {
			
			// Expected shape: {"err":false,"data":{"WU":[...],"UI":{...}}}.
			JSONObject jsonObject = new JSONObject(data);
			
			// Any other err value closes the screen without filling the views.
			if(jsonObject.getBoolean("err") == false) {
				
				jsonObject = jsonObject.getJSONObject("data");
				
				JSONArray WU = jsonObject.getJSONArray("WU");
				
				// Slots fill in array order; fewer than three entries leave the rest with layout
				// defaults, and a fourth overruns the view arrays, so the catch below closes the
				// screen after the earlier slots are filled.
				for(int i =0; i<WU.length(); i++)
				{
				
					JSONObject newObject = WU.getJSONObject(i);
					
					// Here wc is read as a string, while UI's wc below is read as an int; pp is
					// turned into a URL and loaded into the slot's image with the rounded options.
					chips_text[i].setText(""+PreferenceManager.formatNumberString(newObject.getString("wc")));
					
					name[i].setText(""+PreferenceManager.shortenName(newObject.getString("un")));
					
					
					ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(newObject.getString("pp")), winnerImage[i], options);
					
					
				}
				
				// UI fields fill the rows in fixed order: rank, gp, gw and wc for rows 1 to 4.
				JSONObject userInfo =  jsonObject.getJSONObject("UI");
				txtDetail[0].setText(""+userInfo.getInt("rank"));
				txtDetail[1].setText(""+userInfo.getInt("gp"));
				txtDetail[2].setText(""+userInfo.getInt("gw"));
				txtDetail[3].setText(""+userInfo.getInt("wc"));
				
				int wrate = 0;
				// Win rate is gw*100/gp in integer math, left at 0 when gp is 0; gw 7 and gp 20
				// give 35, shown as "(35%)" under the third row only.
				if(userInfo.getInt("gp") != 0){
				
					wrate = (userInfo.getInt("gw")*100)/userInfo.getInt("gp");
				}
				
				txtDetail1[2].setText("("+""+wrate+"%)");
				
			}
			else
			{
				finish();
				overridePendingTransition(	R.anim.activity_transition_in,	R.anim.activity_transition_out);
				
			}
			
		} catch (Exception e) {
			
			// Any parse failure or missing key closes the activity; the stack trace is printed
			// after finish is requested.
			finish();
			overridePendingTransition(	R.anim.activity_transition_in,	R.anim.activity_transition_out);
			
			e.printStackTrace();
			
		}
		

	

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared here, not in onPause, so the flag stays true while the activity is only paused.
		isVisible = false;
		try {
			// Stamped before the walk so its 8000 ms window is open; the cast to FrameLayout is
			// inside the try, so a failed lookup is only logged.
			destroyTime = SystemClock.elapsedRealtime();
			releaseViewResources((FrameLayout) findViewById(R.id.main_frame));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Set on every resume, including the first one after onCreate.
		isVisible = true;

	}

	

}
