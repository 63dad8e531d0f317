/*
 * Shows a screen offering Facebook sign-in, with a close icon, a Facebook button and a no-thanks
 * button. Close and no-thanks send LoginActivity's handler a Message with what 2009 and arg1 2009,
 * then finish. The Facebook button either sends arg1 2008 the same way, or, when the intent's
 * fromDashboard extra is true, opens a merge confirmation dialog built in code. onCreate hides the
 * no-thanks button and permission text in the dashboard case and sizes every view from design
 * sizes through DisplayScaler. Clicks are debounced by one second, and onDestroy clears images
 * through releaseViews.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.GotoFacebookCancelClick;
import app.cyranix.handlers.GotoFacebookConfirmClick;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;

import app.cyranix.util.DebugLog;
import app.cyranix.font.FontLoader;

import com.utils.PreferenceManager;

public class GotoFacebook extends BaseActivity implements View.OnClickListener {

	public SoundManager manager;
	public long destroyTime = 0;
	/**
	 * Set only in onCreate from the fromDashboard extra, and decides which branch the Facebook
	 * button takes.
	 */
	public boolean fromDashboard;


	/**
	 * Walks the tree from the last child to the first, recursing into ViewGroups and clearing
	 * image and background resources on leaf views only. It catches errors per view.
	 */
	public void releaseViews(ViewGroup vg) {
		// destroyTime is 0 until onDestroy, so this normally returns at once unless called within
		// 8000 ms of the onDestroy stamp.
		if (SystemClock.elapsedRealtime() - destroyTime > 8000) return;
		if (vg == null)
			return;
		int childs = vg.getChildCount();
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
	 * Holds the elapsedRealtime of the last click that got through, shared by all three buttons.
	 */
	public long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		// Any click less than 1000 ms after the previous accepted one is ignored, whichever button
		// it hits. A click at 400 ms after the last is dropped; one at 1000 ms passes.
		if(SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
		lastClickTime = SystemClock.elapsedRealtime();
		if(v.getId() == R.id.close) {
			manager.playButtonClick();
			// Close and no-thanks send the same what/arg1 pair, so LoginActivity's handler cannot
			// tell them apart.
			Message msg=new Message();
			msg.what=2009;
			msg.arg1=2009;
			if(LoginActivity.handler!=null){
				LoginActivity.handler.sendMessage(msg);
			}
			finish();
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
		} else if(v.getId() == R.id.facebook_btn) {
			// In the dashboard case no Message is sent and the activity stays open; the dialog's
			// listeners take over.
			if(fromDashboard){
				DisplayScaler screen=DisplayScaler.getInstance();
				// The dialog cannot be cancelled by back or outside touch, so it closes only
				// through its confirm or close listeners.
				final Dialog loading=new Dialog(this, R.style.Theme_Transparent);
				loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loading.setContentView(R.layout.alert_dialog);
				loading.setCancelable(false);
				ImageView backImage=(ImageView)loading.findViewById(R.id.background_image);
				backImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
				FrameLayout mainFrame=(FrameLayout)loading.findViewById(R.id.main_frame);
				LinearLayout linear=(LinearLayout)loading.findViewById(R.id.main_linear);
				TextView tv1=(TextView)loading.findViewById(R.id.title);
				ImageView line=(ImageView)loading.findViewById(R.id.line);			
				TextView tv2=(TextView)loading.findViewById(R.id.message);
				Button confirm=(Button)loading.findViewById(R.id.button1);
				ImageView cancel=(ImageView)loading.findViewById(R.id.close);

				// The nested call sizes tv1 from 40 and returns a size for tv2 from 30; both are
				// raw pixels.
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DebugLog.sizeTextAndScale(screen, 40, tv1, TypedValue.COMPLEX_UNIT_PX, 30));
				tv2.setTypeface(DebugLog.sizeTextAndGetTypeface(screen, 30, confirm, TypedValue.COMPLEX_UNIT_PX, tv1));
				confirm.setTypeface(FontLoader.getTypeface());

				tv1.setText(""+"Merge Account");
				tv2.setText(""+"Your progress will be moved to your Facebook account, and your guest account will be reset.");
				confirm.setText(""+"Link My Account");
				// 1280*designWidth/1280 reduces to designWidth, so the frame spans the full design
				// width and height, centred.
				FrameLayout.LayoutParams mainFrameParams=new FrameLayout.LayoutParams(1280*screen.designWidth/1280, 720*screen.designHeight/720, Gravity.CENTER);
				mainFrame.setLayoutParams(mainFrameParams);

				FrameLayout.LayoutParams cancelParams=(FrameLayout.LayoutParams)cancel.getLayoutParams();
				int original_size=84;
				int original_base_width=original_size;
				int original_base_height=83;
				// The close icon is a square from the 84 width; it uses the same scaled width for
				// both sides.
				cancelParams.height = cancelParams.width = screen.designWidth * original_base_width / 1280;
				cancel.setVisibility(View.VISIBLE);

				// The panel is 650 scaled by width; -2 is the Android WRAP_CONTENT value, so its
				// height follows its content.
				DebugLog.setFrameParams(650 * screen.designWidth / 1280, -2, Gravity.CENTER, linear);

				original_size=543;
				int original_bg_base_width=original_size;
				int original_bg_base_height=30;
				int bg_width = original_bg_base_width * (screen.designWidth)/1280;
				int bg_height = bg_width * original_bg_base_height/original_bg_base_width;
				LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(bg_width,bg_height);										
				// The divider line gets top and bottom margins equal to its own scaled height, for
				// example 30 each at designWidth 1280.
				line_lp.bottomMargin = bg_height;
				line_lp.topMargin = bg_height;
				// The params returned here get a 15-unit vertical margin scaled by height before
				// being set on tv2.
				LinearLayout.LayoutParams tv2_lp = DebugLog.setParamsAndCreate(line, line_lp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				int original_margin=15;
				tv2_lp.topMargin = tv2_lp.bottomMargin = original_margin * screen.designHeight / 720;
				tv2.setLayoutParams(tv2_lp);




				original_size=253;
				int original_lb_base_width=original_size;
				int original_lb_base_height=110;
				int lb_width = original_lb_base_width * (screen.designWidth)/1280;
				int lb_height = lb_width * original_lb_base_height/original_lb_base_width;
				LinearLayout.LayoutParams confirm_lp = new LinearLayout.LayoutParams(lb_width,lb_height);										
				// The confirm button's top margin is a fifth of its height: at designWidth 1280
				// that is 253x110 with a 22 px margin.
				confirm_lp.topMargin = lb_height/5;
				confirm.setLayoutParams(confirm_lp);


				// Both listeners receive this activity and the dialog instance.
				confirm.setOnClickListener(new GotoFacebookConfirmClick(this, loading));
				cancel.setOnClickListener(new GotoFacebookCancelClick(this, loading));

				PreferenceManager.showDialogSafely(loading);

			}else{
				manager.playButtonClick();

				Message msg=new Message();
				msg.what=2009;
				// arg1 2008 is the only value that differs from the close and no-thanks paths.
				msg.arg1=2008;
				if(LoginActivity.handler!=null){
					LoginActivity.handler.sendMessage(msg);
				}
				finish();
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			}
		} else if(v.getId() == R.id.no_btn) {
			manager.playButtonClick();
			Message msg=new Message();
			msg.what=2009;
			msg.arg1=2009;
			if(LoginActivity.handler!=null){
				LoginActivity.handler.sendMessage(msg);
			}
			finish();
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_new_mode);

		ImageView backImage=(ImageView)findViewById(R.id.background_image);
		backImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

		// The screen stays on while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		manager = SoundManager.getInstance(getApplicationContext()); 


		FrameLayout fl = (FrameLayout) findViewById(R.id.main_frame);
		ImageView iv_close = (ImageView) findViewById(R.id.close);
		TextView tv_title = (TextView) findViewById(R.id.title);
		ImageView iv_line = (ImageView) findViewById(R.id.line);
		TextView tv_unlock_text = (TextView) findViewById(R.id.unlock_text);
		ImageView iv_icon1 = (ImageView) findViewById(R.id.icon1);
		TextView tv_text1 = (TextView) findViewById(R.id.text1);
		ImageView iv_div1 = (ImageView) findViewById(R.id.divider1);
		ImageView iv_icon2 = (ImageView) findViewById(R.id.icon2);
		TextView tv_text2 = (TextView) findViewById(R.id.text2);
		ImageView iv_div2 = (ImageView) findViewById(R.id.divider2);
		ImageView iv_icon3 = (ImageView) findViewById(R.id.icon3);
		TextView tv_text3 = (TextView) findViewById(R.id.text3);
		Button facebookBtn = (Button) findViewById(R.id.facebook_btn);
		TextView permission = (TextView) findViewById(R.id.permission);
		Button noBtn = (Button) findViewById(R.id.no_btn);

		// All three checks guard against a missing Bundle or key; only an explicit true enables
		// the dashboard mode.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromDashboard") && getIntent().getExtras().getBoolean("fromDashboard")){
			noBtn.setVisibility(View.GONE);
			permission.setVisibility(View.GONE);
			fromDashboard = true;
		}
		
		DisplayScaler screen = DisplayScaler.getInstance();
		
		int original_height = 0;
		int original_font = 0;
		original_height = 40;
		original_font = 33;
		// Each DebugLog call sizes one view from the first size and returns the second scaled size
		// for the outer setTextSize. original_height and original_font are just reused holders for
		// those two sizes.
		tv_unlock_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DebugLog.sizeTextAndScale(screen, original_height, tv_title, TypedValue.COMPLEX_UNIT_PX, original_font));
		original_height = 30;
		original_font = 30;
		tv_text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DebugLog.sizeTextAndScale(screen, original_height, tv_text1, TypedValue.COMPLEX_UNIT_PX, original_font));
		permission.setTextSize(TypedValue.COMPLEX_UNIT_PX, DebugLog.sizeTextAndScale(screen, original_height, tv_text3, TypedValue.COMPLEX_UNIT_PX, 25));
		// The nested result is the typeface applied to the listed text views and finally to
		// permission; noBtn gets FontLoader's typeface separately.
		permission.setTypeface(DebugLog.applyTypefaceToAll(tv_unlock_text, DebugLog.sizeTextAndGetTypeface(screen, 25, noBtn, TypedValue.COMPLEX_UNIT_PX, tv_title), tv_text1, tv_text2, tv_text3));

		noBtn.setTypeface(FontLoader.getTypeface());

		iv_close.setOnClickListener(this);
		facebookBtn.setOnClickListener(this);
		noBtn.setOnClickListener(this);

		FrameLayout.LayoutParams lp = null;
		int original_size = 0;
		int base_width = 0;
		int base_height = 0;
		int w = 0;
		int h = 0;

		original_size = 84;
		base_width = original_size;
		base_height = 83;
		// Width-led scaling keeps 84:83. At designWidth 1920 that is 126 wide and 126*83/84 = 124
		// high, placed top-right with scaled margins.
		w = original_size * screen.designWidth / 1280;
		h = w * base_height/base_width;
		lp =  new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.RIGHT);		
		lp.rightMargin = 18 * screen.designWidth/ 1280;
		lp.topMargin = 14 * screen.designHeight/ 720;
		iv_close.setLayoutParams(lp);

		LinearLayout.LayoutParams line_lp = null;
		original_size = 543;
		base_width = original_size;
		base_height = 30;				
		w = original_size * screen.designWidth / 1280;
		h = w * base_height/base_width;	
		// The line keeps 543:30, with 10 above and 20 below scaled by height.
		line_lp = new LinearLayout.LayoutParams(w, h);										
		line_lp.topMargin = screen.designHeight * 10 / 720;
		line_lp.bottomMargin = screen.designHeight * 20 / 720;
		iv_line.setLayoutParams(line_lp);

		LinearLayout.LayoutParams tvp = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
		int original_margin = 65;
		tvp.bottomMargin = screen.designHeight * original_margin / 720;

		original_size = 383;
		base_width = original_size;
		base_height = 61;
		w = original_size * screen.designWidth / 1280;
		h = w * base_height/base_width;
		// The unlock text gets a fixed 383x61 box scaled by width, so the text must fit within
		// that height.
		LinearLayout.LayoutParams title_text_lp = new LinearLayout.LayoutParams(w,h);										
		title_text_lp.bottomMargin = screen.designHeight * 25 / 720;
		tv_unlock_text.setLayoutParams(title_text_lp);

		LinearLayout.LayoutParams div1 = null;
		original_size = 240;
		base_width = 2;
		base_height = original_size;
		// Dividers are height-led: h = 240 scaled by designHeight, then w = h*2/240. At 720 that
		// gives 240x2, at 1080 it gives 360x3, and integer truncation can drop the width to 1 on
		// small heights.
		h = original_size * screen.designHeight / 720;
		w = h * base_width/base_height;	
		div1 = new LinearLayout.LayoutParams(w,h);										
		original_margin = 40;
		div1.leftMargin = div1.rightMargin = original_margin * screen.designWidth / 1280;
		iv_div1.setLayoutParams(div1);
		// Both dividers share one params object, so changing it changes both.
		iv_div2.setLayoutParams(div1);

		LinearLayout.LayoutParams icon_lp = null;
		original_size = 97;
		base_width = 113;
		base_height = original_size;
		// Icons 1 and 3 share one 113:97 params object sized from height. At designHeight 720 that
		// is 113x97 with a 15 px bottom margin.
		h = original_size * screen.designHeight / 720;
		w = h * base_width/base_height;
		icon_lp = new LinearLayout.LayoutParams(w, h);										
		original_margin = 15;
		icon_lp.bottomMargin = original_margin * screen.designHeight / 720;
		iv_icon1.setLayoutParams(icon_lp);
		iv_icon3.setLayoutParams(icon_lp);
		original_size = 97;
		base_width = 166;
		base_height = original_size;
		// Icon 2 gets its own params with the wider 166:97 ratio, for example 166x97 at
		// designHeight 720.
		h = original_size * screen.designHeight / 720;
		w = h * base_width/base_height;
		icon_lp = new LinearLayout.LayoutParams(w, h);										
		original_margin = 15;
		icon_lp.bottomMargin = original_margin * screen.designHeight / 720;
		iv_icon2.setLayoutParams(icon_lp);


		LinearLayout.LayoutParams face_book_lp = null;
		original_size = 338;
		base_width = original_size;
		base_height = 75;
		w = original_size * screen.designWidth / 1280;
		// The Facebook button keeps 338:75 from width, with 18 above and 12 below scaled by
		// height.
		h = w * base_height/base_width;
		face_book_lp = new LinearLayout.LayoutParams(w,h);										
		original_margin = 12;
		face_book_lp.bottomMargin = original_margin * screen.designHeight / 720;
		original_margin = 18;
		face_book_lp.topMargin = original_margin * screen.designHeight / 720;
		facebookBtn.setLayoutParams(face_book_lp);

		LinearLayout.LayoutParams noThanks_lp = null;
		original_size = 157;
		base_width = original_size;
		base_height = 57;
		w = original_size * screen.designWidth / 1280;
		// The no-thanks button keeps 157:57 from width, with a 37-unit top margin scaled by
		// height.
		h = w * base_height/base_width;
		noThanks_lp = new LinearLayout.LayoutParams(w,h);										
		original_margin = 37;
		noThanks_lp.topMargin = original_margin * screen.designHeight / 720;
		noBtn.setLayoutParams(noThanks_lp);



	}

	/**
	 * The back key is ignored, so the screen closes only through its buttons.
	 */
	@Override
	public void onBackPressed() {

	}




	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// destroyTime must be stamped before releaseViews; otherwise its 8 s check returns
			// before clearing anything.
			destroyTime = SystemClock.elapsedRealtime();
			releaseViews((FrameLayout) findViewById(R.id.main_frame));
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
