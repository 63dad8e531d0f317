/*
 * Shows the player's weekly winner reward and lets them collect it once. onCreate sizes the views
 * through the shared DisplayScaler, loads the user picture, and reads the bonus and rank from the
 * "DATA" extra into bonusChips and rank. Tapping collect disables the button, sends the claim with
 * that rank, posts a local result carrying bonusChips to the current socket handler, and shows a
 * dialog whose OK closes the activity. onDestroy stamps destroyTime and then walks the view tree
 * to drop drawables.
 */
package com.welritia.cyranix;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.MiniAlertDialog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.utils.PreferenceManager;

import org.json.JSONObject;
import app.cyranix.font.FontLoader;

public class WeeklyWinnerSelf extends BaseActivity implements OnClickListener {
	// screen scaler factors
	public DisplayScaler screenScaler = DisplayScaler.getInstance();
	/**
	 * Obtained in onCreate before the click listener is attached, so onClick and the dialog
	 * callback can rely on it.
	 */
	public SoundManager adController;

	public int bonusChips = 0;
	/**
	 * Read after the button text is set, so a missing "rank" key keeps this default of 1 while the
	 * bonus still shows.
	 */
	public int rank = 1;
	/**
	 * Stays 0 until onDestroy, so releaseViewResources returns at once before then, since time
	 * since boot is normally past 8000 ms.
	 */
	public long destroyTime = 0;
	
	// Clears image and background drawables of the view tree, only within 8 seconds after onDestroy.
	public void releaseViewResources(ViewGroup parent) {

		// Example: destroyTime 100000 and now 105000 gives 5000, so the walk runs; at 109000 it
		// returns without touching any view.
		if(SystemClock.elapsedRealtime() - destroyTime > 8000)
			return;
		
		
		if(parent == null)
			return;

		// Children are visited last to first; groups are only recursed into, so a ViewGroup keeps
		// its own background.
		for(int i = parent.getChildCount() -1 ; i >= 0; i--) {
			View view = parent.getChildAt(i);
			if(view instanceof ViewGroup)
				releaseViewResources((ViewGroup)view);
			else {
				if(view != null) {
					try {
						// ImageViews lose both image and background, other leaf views only their
						// background; each call is wrapped so one failure does not stop the walk.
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
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_collect:

			// Disabled first so a second tap cannot send another claim while the dialog is up.
			v.setEnabled(false);
			adController.playButtonClick();
			
			// The claim request goes out before the local result is posted, and it is sent even if
			// building the JSON below throws.
			ApiRequests.claimWeeklyWinnerReward(0,rank);
			
			try {
				// Posts {"err":false,"data":{"chips":bonusChips}} as a string to the current
				// socket handler under code 1053.
				JSONObject data = new JSONObject();
				{
					JSONObject newObj = new JSONObject();
					newObj.put("chips", bonusChips);
					
					data.put("err", false);
					data.put("data", newObj);

				}
				int responseCode = 1053;
				String value = data.toString();

				SocketManager.sendToCurrentHandler(responseCode, value);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Shown whether or not that post failed; only its OK button closes this screen.
			MiniAlertDialog miniAlertDialog = new MiniAlertDialog(this, null);

			miniAlertDialog.okClickListener = new MiniAlertDialog.OkClickListener() {
				
				@Override
				public void onOkClicked() {
					adController.playButtonClick();
					finish();
					overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				}
			};
			
			miniAlertDialog.showAlert("Weekly Winner",
					"You have collected " + bonusChips + " chips", "Ok");
			
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weeklywinner_self);
		
		String data = getIntent().getExtras().getString("DATA");
		
		adController = SoundManager.getInstance(getApplicationContext());

		ImageView background_image = (ImageView) findViewById(R.id.background_image);
		background_image.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

		TextView title = (TextView) findViewById(R.id.title);
		ImageView line = (ImageView) findViewById(R.id.line);
		ImageView winner = (ImageView) findViewById(R.id.winner);
		FrameLayout winnerFrame = (FrameLayout) findViewById(R.id.winner_frame);

		TextView txt_note1 = (TextView) findViewById(R.id.note1);

		LinearLayout share_button_linear = (LinearLayout) findViewById(R.id.share_button_linear);

		Button btn_share1 = (Button) findViewById(R.id.btn_collect);

		TextView txt_collect = (TextView) findViewById(R.id.note3);

		screenScaler.applySizeAndMargin(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 25, 0, 0);
		screenScaler.applySizeAndMargin(line, 5, 683, 0, 10, 0, 0);
		screenScaler.applySizeAndMargin(winner, 180, 180, 0, 0, 0, 0);
		
		screenScaler.applySizeAndMargin(share_button_linear, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 16, 0, 16);
		screenScaler.applySizeAndMargin(btn_share1, 100, 240, 0, 0, 20, 0);
		screenScaler.applySizeAndMargin(txt_collect, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 10);
		
		
		// Width is designWidth*316/1280 and height is that width *340/316; designWidth 1920 gives
		// 474 by 510.
		int size = (screenScaler.designWidth * 316) / 1280;
		size = (size * 340) / 316;
		
		FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) winnerFrame.getLayoutParams();

		layoutParams.width = (screenScaler.designWidth * 316) / 1280;
		layoutParams.height = size;
		winnerFrame.setLayoutParams(layoutParams);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(50));
		txt_note1.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(40));
		txt_collect.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(28));
		btn_share1.setTextSize(TypedValue.COMPLEX_UNIT_PX,  screenScaler.scaleToWidth(28));
		title.setTypeface(FontLoader.getTypeface());

		txt_note1.setTypeface(FontLoader.getTypeface());
		txt_collect.setTypeface(FontLoader.getTypeface());
		
		btn_share1.setTypeface(FontLoader.getTypeface());
		DisplayImageOptions options;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		// A radius far beyond the 180-unit picture rounds it fully; the picture is cached on disk,
		// not in memory.
		builder.displayer(new RoundedBitmapDisplayer((int) screenScaler.scaleToHeight(1000)));
		options = builder.build();

		ImageLoader.getInstance().displayImage(PreferenceManager.getUserPicture(), winner, options);

		
		
		// Expects {"data":{"bonus":n,"rank":n}}; any failure leaves bonusChips 0, rank 1 and the
		// layout's button text, but the listener below is still attached.
		try {
			
			  JSONObject jsonObject = new JSONObject(data);
			  
			  data = jsonObject.getJSONObject("data").toString();
			  
			  jsonObject = new JSONObject(data);
		 
			bonusChips = jsonObject.getInt("bonus");
					
			btn_share1.setText(String.format("%s\nCollect",
					PreferenceManager.formatCompactCount(
							(long)bonusChips)));
			
			rank = jsonObject.getInt("rank");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		btn_share1.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Stamped before the walk so its 8000 ms window is open; the cast sits inside the try
			// so a lookup failure is only logged.
			destroyTime = SystemClock.elapsedRealtime();
			releaseViewResources((RelativeLayout)findViewById(R.id.main_frame));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		super.onResume();

	}
}
