/*
 * Builds a full-screen alert whose sizes are scaled from a 1280-wide design. It fills the title,
 * message and button text from the launching intent's extras and hands the button to
 * ActiveDeviceLogoutListener. On destroy it records the time and walks the view tree to drop
 * images and backgrounds.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.handlers.ActiveDeviceLogoutListener;
import app.cyranix.handlers.BaseActivity;

/**
 * Full-screen alert shown when the account was opened on another device (server RCONNECT): the
 * "t", "m" and "b" extras give its title, message and button; the button restarts at login, and
 * back is disabled.
 */
public class ActiveOnAnotherDevice extends BaseActivity {

	public DisplayScaler screen = DisplayScaler.getInstance();
	public SoundManager soundManager;
	/**
	 * Zero until onDestroy sets it, so before then recycleViews sees the whole time since boot,
	 * which is past its 8000 ms window once the device has been up longer than that.
	 */
	public long destroyTime = 0;

	// Releases images and backgrounds of the view tree, only right after onDestroy
	public void recycleViews(ViewGroup v) {
		// The 8000 ms window after destroyTime limits recycling to the moments right after
		// onDestroy. A null group ends the recursion.
		if (SystemClock.elapsedRealtime() - destroyTime > 8000 || v == null)
			return;
		// Walks the children from last to first and recurses into nested groups, so every leaf
		// view in the tree is reached.
		for (int i = v.getChildCount() - 1; i >= 0; i--) {
			View child = v.getChildAt(i);
			if (child instanceof ViewGroup) {
				recycleViews((ViewGroup) child);
			} else if (child != null) {
				if (child instanceof ImageView)
					((ImageView) child).setImageResource(0);
				child.setBackgroundResource(0);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_box);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		soundManager = SoundManager.getInstance(getApplicationContext());
		((ImageView) findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

		LinearLayout mainLinear = (LinearLayout) findViewById(R.id.main_linear);
		TextView title = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.message);
		ImageView line = (ImageView) findViewById(R.id.line);
		Button button = (Button) findViewById(R.id.button);

		// Sized from the 1280x720 design like JustOkScreen: a 550 px box, a 543:30 line and a 195:85 button.
		mainLinear.setLayoutParams(new FrameLayout.LayoutParams(screen.designWidth * 550 / 1280, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Integer math from the design width: at 1280 the line is 543 by 30, and at 1920 it is 814
		// by 24420/543 = 44.
		int w = screen.designWidth * 543 / 1280, h = w * 30 / 543;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		// The line's own height is reused as both its top and bottom margin.
		params.topMargin = params.bottomMargin = h;
		line.setLayoutParams(params);
		w = screen.designWidth * 195 / 1280;
		h = w * 85 / 195;
		params = new LinearLayout.LayoutParams(w, h);
		// For a design width of 1280 the button is 195 by 85, with a top margin of 85/3 = 28.
		params.topMargin = h / 3;
		button.setLayoutParams(params);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(40));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(30));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.scaleToWidth(30));
		title.setTypeface(FontLoader.getTypeface());
		message.setTypeface(FontLoader.getTypeface());
		button.setTypeface(FontLoader.getTypeface());

		// Concatenating with "" turns a missing extra into the text "null" instead of throwing.
		title.setText("" + getIntent().getStringExtra("t"));
		message.setText("" + getIntent().getStringExtra("m"));
		button.setText("" + getIntent().getStringExtra("b"));
		button.setOnClickListener(new ActiveDeviceLogoutListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The time is set before recycleViews runs so that its 8000 ms check passes.
		destroyTime = SystemClock.elapsedRealtime();
		recycleViews((FrameLayout) findViewById(R.id.main_frame));
	}

	/**
	 * The empty body leaves the button as the only way off this screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
