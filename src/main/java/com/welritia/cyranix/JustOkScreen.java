/*
 * Shows a message screen whose title, message and button text come from a HashMap passed under the
 * intent extra "DATA", sizing its views from the shared DisplayScaler design dimensions. onCreate
 * builds the layout and wires the button to a JustOkClickListener, and the back key does nothing,
 * so the screen stays up until other code finishes it. onDestroy clears the scaler's enabled flag
 * that onCreate set and strips image resources from the view tree.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.JustOkClickListener;

import com.utils.PreferenceManager;

import java.io.Serializable;
import java.util.HashMap;
import app.cyranix.font.FontLoader;

public class JustOkScreen extends BaseActivity {

	public DisplayScaler screen = DisplayScaler.getInstance();
    public SoundManager soundPlayer;

	/**
	 * Time of the latest onDestroy; recycleViews does nothing once more than 8000 ms have passed
	 * since it. While it is still 0, the check compares against time since boot.
	 */
	public long destroyTime = 0;

	// Releases images and backgrounds of the view tree, only right after onDestroy
	public void recycleViews(ViewGroup v) {
		if (SystemClock.elapsedRealtime() - destroyTime > 8000)
			return;
		if (v == null)
			return;
		// Children are walked last to first and nested groups recursively; an exception on one
		// view is printed and the loop goes on to the rest.
		for (int i = v.getChildCount() - 1; i >= 0; i--) {
			final View child = v.getChildAt(i);
			if (child instanceof ViewGroup) {
				recycleViews((ViewGroup) child);
			} else if (child != null) {
				try {
					if (child instanceof ImageView) {
						try {
							((ImageView) child).setImageResource(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					child.setBackgroundResource(0);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_box);

		// When the app is not flagged foreground, the task goes to the back right after the layout
		// is set; a failure is ignored and setup continues.
		if (!PreferenceManager.isAppForeground){
			try {
				moveTaskToBack(true);
			} catch (Exception e) {
			}
		}

		ImageView bg = (ImageView) findViewById(R.id.background_image);
		PreloaderBitmapLoader pbl = PreloaderBitmapLoader
				.getInstance(getApplicationContext());
		bg.setImageBitmap(pbl.getBackgroundBitmap(getApplicationContext()));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        soundPlayer = SoundManager.getInstance(getApplicationContext());

		screen.enabled = true;
		Serializable ser = getIntent().getSerializableExtra("DATA");
		// Unchecked cast; with no extra, info is null and the whole sizing and text block is
		// skipped, leaving the layout as inflated.
		final HashMap<String, String> info = (HashMap<String, String>) ser;
		if (info != null) {

			FrameLayout mainFrame = (FrameLayout) findViewById(R.id.main_frame);
			LinearLayout mainLinear = (LinearLayout) findViewById(R.id.main_linear);
			TextView title = (TextView) findViewById(R.id.title);
			TextView message = (TextView) findViewById(R.id.message);
			ImageView line = (ImageView) findViewById(R.id.line);
			Button btn = (Button) findViewById(R.id.button);

			// Width scales from a 1280 design width: designWidth 1280 gives 550 px, 1920 gives 825
			// px, and integer division truncates.
			int sw = screen.designWidth * 550 / 1280;
			int sh = LayoutParams.WRAP_CONTENT;
			mainLinear.setLayoutParams(new FrameLayout.LayoutParams(sw, sh, Gravity.CENTER));

			sw = screen.designWidth * 543 / 1280;
			// The divider keeps a 543:30 ratio and uses its own height as top and bottom margin;
			// at designWidth 1280 that is 543 x 30 with 30 px margins.
			sh = sw * 30 / 543;
			LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(sw, sh);
			lparam.topMargin = sh;
			lparam.bottomMargin = sh;
			line.setLayoutParams(lparam);
			lparam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lparam.topMargin = screen.designHeight * 15 / 720;
			lparam.bottomMargin = screen.designHeight * 15 / 720;
			message.setLayoutParams(lparam);

			sw = screen.designWidth * 195 / 1280;
			// The button keeps 195:85; at designWidth 1280 it is 195 x 85 with a top margin of 85
			// / 3 = 28.
			sh = sw * 85 / 195;

			LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(sw, sh);
			layoutParams.topMargin = sh/ 3;
			btn.setLayoutParams(layoutParams);
			try {
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						screen.scaleToWidth(40));
				message.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						screen.scaleToWidth(30));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						screen.scaleToWidth(30));


				title.setTypeface(FontLoader.getTypeface());
				message.setTypeface(FontLoader.getTypeface());
				btn.setTypeface(FontLoader.getTypeface());

				
			} catch (Exception e) {
				e.printStackTrace();
			}

			btn.setOnClickListener(new JustOkClickListener(this));
			// String concatenation turns a missing key into the text "null" rather than throwing.
			title.setText("" + info.get("title"));
			message.setText("" + info.get("message"));
			btn.setText("" + info.get("btn"));

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the true set in onCreate. destroyTime has to be set before recycleViews is
		// called, or its 8000 ms check would return at once.
		screen.enabled = false;
		try {
			destroyTime = SystemClock.elapsedRealtime();
			FrameLayout parent = (FrameLayout) findViewById(R.id.main_frame);
			recycleViews(parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back key is swallowed, so back does not close this screen.
	 */
	@Override
	public void onBackPressed() {
	}

}
