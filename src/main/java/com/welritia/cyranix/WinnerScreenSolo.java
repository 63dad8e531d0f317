/*
 * Shows the end-of-round result screen for four seats and scales its layout to the display.
 * onCreate looks up four parallel view arrays indexed by seat 0 to 3 and sizes them from
 * DisplayScaler's design width and height against a 1280 by 720 reference. It then fills them from
 * the intent extras: the boot and points strings, an optional "time" countdown, and a "data" JSON
 * with per-seat users and round results. The close, start-new and leave buttons all end the
 * activity, and the leave path may also notify the server or the playing screen. onDestroy cancels
 * the countdown, then walks the view tree clearing images and backgrounds.
 */
package com.welritia.cyranix;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.WinnerCountDownTimer;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.WinnerImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.cyranix.font.FontLoader;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;

import com.utils.PreferenceManager;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WinnerScreenSolo extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set to elapsedRealtime in onDestroy just before releaseViewImages runs; that method compares
	 * against it and does nothing once more than 8000 ms have passed.
	 */
	public long 	  			destroyTimeMillis			  = 0;
	/**
	 * Each array below holds one entry per seat, with index i matching JSON seat "s(i+1)" and
	 * result key "g(i+1)"; onCreate fills them, and its loops index them together for four seats.
	 */
	public FrameLayout 		levelFrames[];
	public ImageView			levelImages[];
	public TextView[] 			userNames, userScores, userTotals;
	public ImageView[] 		userPictures, userTags, userTrophies;
	public ProgressBar[] 		pictureLoaders;	
	/**
	 * Milliseconds read from the "time" extra; stays zero when that extra is absent.
	 */
	public int 				nextRoundTime = 0;
	public TextView 			nextRoundMessage;
	/**
	 * Only created when a "time" extra exists, so onDestroy checks it for null before cancelling.
	 */
	public CountDownTimer		countDownTimer;

	/**
	 * Maps a level to a badge drawable, starting from the garnet icon, so any level outside 0 to 9
	 * keeps that icon. Level 0 hides both views but still falls through to set the garnet
	 * background on the hidden image. Levels 1 to 9 do not change visibility, so callers make the
	 * frame visible themselves when needed.
	 */
	public final void setLevelBadge(FrameLayout frameLayout, ImageView imageView, int level){
		int resId = R.drawable.v_icn_vip_garnet;
		switch (level) {
		case 0:
			frameLayout.setVisibility(View.INVISIBLE);
			imageView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			resId = R.drawable.v_icn_vip_badgeblue_pearl;
			break;
		case 2:
			resId = R.drawable.v_icn_vip_badgeblue_emerald;
			break;
		case 3:
			resId = R.drawable.v_icn_vip_badge_topaz;
			break;
		case 4:
			resId = R.drawable.v_icn_vip_badgeblue_sapphire;
			break;
		case 5:
			resId = R.drawable.v_icn_vip_badgeblue_coral;
			break;
		case 6:
			resId = R.drawable.v_icn_vip_badgeblue_rubby;
			break;
		case 7:
			resId = R.drawable.v_icn_vip_badgeblue_diamond;
			break;
		case 8:
			resId = R.drawable.v_icn_vip_badgeblue_eye;
			break;
		case 9:
			resId = R.drawable.v_icn_vip_badgeyellow_saphhire;
			break;

		default:
			break;
		}
		imageView.setBackgroundResource(resId);
	}	
	
	@Override
	public void onClick(View v) {
		// The close and start-new buttons both just finish with the same transition; only the
		// leave button branches.
		switch (v.getId()) {
		case R.id.close_button:
			finish();
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			break;

		case R.id.button_start_new:
			finish();
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			break;

		case R.id.button_leave:
			// In a tournament the leave is reported through ApiRequests with two empty arguments,
			// and the activity finishes without the custom transition.
			if (PreferenceManager.isTournament(PreferenceManager.tableCode)) {
				ApiRequests.sendLeaveTable("", "");
				finish();
			} else {
				// Outside a tournament, when PlayingActivity has a live handler the screen
				// finishes and posts message 2020 to it, again without overriding the transition;
				// with no handler it only finishes with the transition.
				if (PlayingActivity.messageHandler != null) {
					finish();
					PlayingActivity.messageHandler.sendEmptyMessage(2020);
				} else {
					finish();
					overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				}
			}
			
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.winner_screen_solo);
		
		ImageView background = (ImageView) findViewById(R.id.background_image);
		// The background bitmap comes from the shared preloader rather than from the layout
		// resource.
		background.setImageBitmap(PreloaderBitmapLoader.getInstance(this.getApplicationContext()).getBackgroundBitmap(this.getApplicationContext()));
		
		
		LinearLayout bootValueFrame = 	(LinearLayout) findViewById(R.id.boot_value_frame);
		TextView     bootValueText = 	(TextView)	findViewById(R.id.boot_value_text);
		TextView     bootValueTitle = 	(TextView)	findViewById(R.id.boot_value_text_title);
		TextView     pointValueText = 	(TextView)  findViewById(R.id.point_value_text);
		TextView	 pointValueTitle = 	(TextView)  findViewById(R.id.point_value_text_title);
		// The boot and point views start hidden. The extras block re-shows the boot views only for
		// tournaments, and nothing in this class makes the point views visible again even though
		// their text is set.
		bootValueText.setVisibility(View.INVISIBLE);
		bootValueTitle.setVisibility(View.INVISIBLE);
		bootValueFrame.setVisibility(View.INVISIBLE);
		pointValueText.setVisibility(View.INVISIBLE);
		pointValueTitle.setVisibility(View.INVISIBLE);

		TextView	 resultMessage   = 	(TextView)  findViewById(R.id.text_result_title);
		TextView	 resultMessage2  =  (TextView)  findViewById(R.id.solo_tournament_title);
		ImageView	 titleBottomLine =	(ImageView) findViewById(R.id.title_bottom_line);
		LinearLayout scoreHeader =	    (LinearLayout) findViewById(R.id.score_frame);
		LinearLayout headerPictures =   (LinearLayout) findViewById(R.id.user_picture_linear);
		
		// Each array here lists the four seat views in seat order; later loops index them
		// together, so adding a seat means extending every array.
		RelativeLayout[] 
					  headerUserFrame   =	{ (RelativeLayout)  findViewById(R.id.user1),
											  (RelativeLayout)  findViewById(R.id.user2),
											  (RelativeLayout)  findViewById(R.id.user3),
											  (RelativeLayout)  findViewById(R.id.user4)};
		userPictures = new ImageView[]		{ (ImageView) 		findViewById(R.id.user1_pic),
											  (ImageView) 		findViewById(R.id.user2_pic),
											  (ImageView) 		findViewById(R.id.user3_pic),
											  (ImageView)    	findViewById(R.id.user4_pic)};	
		pictureLoaders = new ProgressBar [] { (ProgressBar) 	findViewById(R.id.user1_pic_loader),
						 					  (ProgressBar) 	findViewById(R.id.user2_pic_loader),
						 					  (ProgressBar) 	findViewById(R.id.user3_pic_loader),
											  (ProgressBar) 	findViewById(R.id.user4_pic_loader)};
		userTags = 	  new ImageView[]		{ (ImageView) 		findViewById(R.id.user1_tag),
											  (ImageView) 		findViewById(R.id.user2_tag),
											  (ImageView) 		findViewById(R.id.user3_tag),
											  (ImageView) 		findViewById(R.id.user4_tag)};
		userTrophies = new ImageView[]		{ (ImageView) 		findViewById(R.id.user1_trophy),
											  (ImageView) 		findViewById(R.id.user2_trophy),
											  (ImageView) 		findViewById(R.id.user3_trophy),
											  (ImageView) 		findViewById(R.id.user4_trophy)};

		levelFrames    =  new FrameLayout[]   { (FrameLayout) 	findViewById(R.id.frm_user_level1),
											  	(FrameLayout) 	findViewById(R.id.frm_user_level2),
											  	(FrameLayout) 	findViewById(R.id.frm_user_level3),
											  	(FrameLayout) 	findViewById(R.id.frm_user_level4)};
		
		levelImages    =  new ImageView[]    { (ImageView) 	findViewById(R.id.img_user_level1),
											  	(ImageView) 	findViewById(R.id.img_user_level2),
											  	(ImageView) 	findViewById(R.id.img_user_level3),
											  	(ImageView) 	findViewById(R.id.img_user_level4)};
		
		userNames  =  new TextView[]   		{ (TextView) 		findViewById(R.id.user1_name),
											  (TextView) 		findViewById(R.id.user2_name),
											  (TextView) 		findViewById(R.id.user3_name),
											  (TextView) 		findViewById(R.id.user4_name)};
		LinearLayout scoreLinear =	   (LinearLayout) 			findViewById(R.id.score_linear);
		userScores =  new TextView[] 	{ (TextView) 		findViewById(R.id.user1_score),
										  (TextView) 		findViewById(R.id.user2_score),
										  (TextView) 		findViewById(R.id.user3_score),
										  (TextView) 		findViewById(R.id.user4_score)};
		ImageView[] chipsIcons 		= { (ImageView)			findViewById(R.id.user1_chips_icon),
										  (ImageView)		findViewById(R.id.user2_chips_icon),
										  (ImageView)		findViewById(R.id.user3_chips_icon),
										  (ImageView)		findViewById(R.id.user4_chips_icon)};
		LinearLayout 	totalLinear  = (LinearLayout)			findViewById(R.id.total_linear);
		userTotals =  new TextView[]	{ (TextView) 		findViewById(R.id.user1_total),
										  (TextView) 		findViewById(R.id.user2_total),
										  (TextView) 		findViewById(R.id.user3_total),
										  (TextView) 		findViewById(R.id.user4_total)};
		
		
		Button startNewButton =   			  (Button) 		findViewById(R.id.button_start_new);
		Button leaveButton 	  =    		   (Button) 		findViewById(R.id.button_leave);
		// Start-new is hidden for tournaments but keeps its click listener.
		if (PreferenceManager.isTournament(PreferenceManager.tableCode)) {
			startNewButton.setVisibility(View.INVISIBLE);
		}
		 startNewButton.setOnClickListener(this);
		 leaveButton.setOnClickListener(this);
		
		 nextRoundMessage = (TextView) findViewById(R.id.next_round_message);
		ImageView close_button = (ImageView) findViewById(R.id.close_button);
		close_button.setOnClickListener(this);

	     DisplayScaler scaler = DisplayScaler.getInstance();
	     
	     // Sizes derive from the design width relative to 1280, with heights keeping the asset's
	     // aspect ratio. For a design width of 1920 the boot frame is 1920*300/1280 = 450 wide and
	     // 450*103/300 = 154 high, since integer division drops the .5.
	     int frameWidht  = scaler.designWidth    * 300 / 1280;
	     int frameHeight = frameWidht * 103 / 300;
	     bootValueFrame.setLayoutParams(new RelativeLayout.LayoutParams(frameWidht, frameHeight));
		
		 // The close button is a square of 80/1280 of the width, with its right margin scaled by
		 // width and its top margin by height.
		 int close_size = scaler.designWidth    * 80  / 1280;
		 RelativeLayout.LayoutParams closeButtonParam = (RelativeLayout.LayoutParams) close_button.getLayoutParams();
		 closeButtonParam.width = closeButtonParam.height = close_size;
		 closeButtonParam.rightMargin = scaler.designWidth * 20 / 1280;
		 closeButtonParam.topMargin = scaler.designHeight * 10 / 720;
		 
		 RelativeLayout.LayoutParams labelParam = (RelativeLayout.LayoutParams) resultMessage.getLayoutParams();
		 // This top margin divides designHeight by 720. At designHeight 720 it yields 40 pixels.
		 labelParam.topMargin = scaler.designHeight * 40 / 720;
		 
		 RelativeLayout.LayoutParams titleBottomLineParam = (RelativeLayout.LayoutParams) titleBottomLine.getLayoutParams();
		 // The title underline keeps a 543 by 30 ratio, so at width 1280 it is 543 by 30 and at
		 // 640 it is 271 by 14.
		 int icon_width = scaler.designWidth * 543	/ 1280;
		 int icon_height = icon_width * 30 / 543;
		 titleBottomLineParam.width = icon_width;
		 titleBottomLineParam.height = icon_height;
		 
		 RelativeLayout.LayoutParams frameParam = (RelativeLayout.LayoutParams)  scoreHeader.getLayoutParams();
		 frameParam.width = scaler.designWidth * 920 / 1280;
		 frameParam.topMargin = scaler.designHeight * 20 / 720;
		 
		 // layoutParam first holds the picture row's params, which get the two margins below,
		 // and is later reassigned to the leave button's params.
		 LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)  headerPictures.getLayoutParams();
		 
		 layoutParam.topMargin = scaler.designHeight * 20 / 720;
		 layoutParam.bottomMargin = scaler.designHeight * 10 / 720;
		 
		 
		 LinearLayout.LayoutParams scoreLinearParam = (LinearLayout.LayoutParams) scoreLinear.getLayoutParams();
		 scoreLinearParam.height = scaler.designHeight * 90 / 720;
		 
		 int chipWidth = scaler.designWidth * 27 / 1280;
		 int i;
		 // Four chip icons are sized as squares of 27/1280 of the width; the fixed bound of 4
		 // matches the chipsIcons array.
		 for (i = 0; i < 4; i++)
		 {
			 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chipsIcons[i].getLayoutParams();
			 params.width = params.height = chipWidth;
			 params.topMargin = scaler.designHeight * 2 / 720;
		 }
		 
		 LinearLayout.LayoutParams totalLinearParam = (LinearLayout.LayoutParams) totalLinear.getLayoutParams();
		 totalLinearParam.height = scaler.designHeight * 60 / 720;
		 
		 // Both buttons use 260 by 80 at the 1280 reference, so at 1920 they are 390 by 120; only
		 // the leave button gets a right margin.
		 layoutParam = (LinearLayout.LayoutParams) leaveButton.getLayoutParams();
		 icon_width = scaler.designWidth * 260	/ 1280;
		 icon_height = icon_width * 80/ 260;
		 layoutParam.height = icon_height;
		 layoutParam.width = icon_width;
		 layoutParam.rightMargin = scaler.designWidth * 30 / 1280;
		 
		 layoutParam = (LinearLayout.LayoutParams) startNewButton.getLayoutParams();
		 icon_width = scaler.designWidth * 260 / 1280;
		 icon_height = icon_width * 80 / 260;
		 layoutParam.height = icon_height;
		 layoutParam.width = icon_width;
		 
		 RelativeLayout.LayoutParams layoutParam2 = (RelativeLayout.LayoutParams) nextRoundMessage.getLayoutParams();
		 icon_width = scaler.designWidth * 750 / 1280;
		 icon_height = icon_width * 70 / 750;
		 layoutParam2.height = icon_height;
		 layoutParam2.width = icon_width;
		 layoutParam2.bottomMargin = scaler.designHeight * 20 / 720;
		 
		 // icon_width is reused here as the square size of each seat frame, 100/1280 of the width.
		 // The picture margins are fractions of it, so at width 1280 the picture sits 3 px from
		 // the top, 8 px from the bottom and 5 px from each side.
		 icon_width  = scaler.designWidth    * 100 / 1280;
		 
		 int margin_bottom = icon_width * 8 / 100;
		 int margin_top = icon_width * 3 / 100;
		 int padding = icon_width * 5 / 100;
		 
		 
		 int tag_width   = scaler.designWidth    * 64  / 1280;
		 int tag_height   = tag_width * 65 / 64;
		 
		 int level_width = scaler.designWidth       * 50  / 1280;
		 // level_height always equals level_width. The negative margins push the level frame past
		 // the seat frame's bottom-right corner; at width 1280 the frame is 50 px with margins of
		 // -15 and -20.
		 int level_height   = level_width * 50 / 50;
		 
		 int level_marginBottom = level_width * -15/50 ;
		 int level_marginRight = level_width * -20/50 ;
		 
		 int trophy_width   = scaler.designWidth    * 46  / 1280;
		 // Trophy height uses a 46/54 ratio, so a 46 px trophy is 39 px high after truncation; its
		 // negative margin (-20 px at that size) is applied as the left margin.
		 int trophy_height   = trophy_width * 46 / 54;
		 
		 int trophy_margin_right   = trophy_width * -20 / 46;
		 
		 int picture_padding   = scaler.designWidth    * 25 / 1280;  
		 // Applies the per-seat sizes computed above and the shared typeface. Text sizes are given
		 // in pixels from scaleToWidth, so they follow the scaled layout rather than the system
		 // font scale.
		 for (i = 0; i < headerUserFrame.length; i++)
	     {
			 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerUserFrame[i].getLayoutParams();
			 params.width = params.height = icon_width;
			 
			 RelativeLayout.LayoutParams pictureParam = (RelativeLayout.LayoutParams) userPictures[i].getLayoutParams();
			 pictureParam.topMargin = margin_top;
			 pictureParam.bottomMargin = margin_bottom;
			 pictureParam.leftMargin = padding;
			 pictureParam.rightMargin = padding;
			 
			 pictureLoaders[i].setPadding(picture_padding, picture_padding, picture_padding, picture_padding);
			 
			 RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) userTags[i].getLayoutParams();
			 param.width = tag_width;
			 param.height = tag_height;
			 
			 RelativeLayout.LayoutParams levelLayoutParam = (RelativeLayout.LayoutParams) userTrophies[i].getLayoutParams();
			 levelLayoutParam.width = trophy_width;
			 levelLayoutParam.height = trophy_height;
			 levelLayoutParam.leftMargin = trophy_margin_right;
			 
			 levelLayoutParam = (RelativeLayout.LayoutParams) levelFrames[i].getLayoutParams();
			 levelLayoutParam.width = level_width;
			 levelLayoutParam.height = level_height;
			 levelLayoutParam.bottomMargin = level_marginBottom;
			 levelLayoutParam.rightMargin = level_marginRight;
			 
			 scaler.applySizeAndMargin(levelImages[i], 24, 24, 0, 0, 0, 0);
			 userNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(22));
			 userNames[i].setTypeface(FontLoader.getTypeface());
			 userScores[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
			 userScores[i].setTypeface(FontLoader.getTypeface());
			 userTotals[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
			 userTotals[i].setTypeface(FontLoader.getTypeface());
	     }
		 // The boot and point labels scale by height, while the other texts scale by width.
		 bootValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(24));
		 bootValueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(24));
		 pointValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(24));
		 pointValueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(24));
		 resultMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,   scaler.scaleToWidth(50));
		 resultMessage2.setTextSize(TypedValue.COMPLEX_UNIT_PX,   scaler.scaleToWidth(30));
		 leaveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,   scaler.scaleToWidth(22));
		 startNewButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,   scaler.scaleToWidth(22));
		 nextRoundMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,   scaler.scaleToWidth(30));
	     
	     bootValueText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
	     bootValueTitle.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
	     pointValueText.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
	     pointValueTitle.setTypeface(FontLoader.getTypeface(), Typeface.BOLD);
	     resultMessage.setTypeface(FontLoader.getTypeface());
		 resultMessage2.setTypeface(FontLoader.getTypeface());
		 leaveButton.setTypeface(FontLoader.getTypeface());
		 startNewButton.setTypeface(FontLoader.getTypeface());
		 nextRoundMessage.setTypeface(FontLoader.getTypeface());
		 // If the intent has no extras, getExtras returns null and the first getString throws; the
		 // catch then removes the boot frame from layout with GONE. For a tournament the frame is
		 // shown and "Bet" in the title text becomes "Round".
		 try {
		        Bundle extras = getIntent().getExtras();
		        
		        
		        bootValueText.setText(extras.getString("boot"));
		        if(PreferenceManager.isTournament(PreferenceManager.tableCode)){
		        	bootValueTitle.setVisibility(View.VISIBLE);
		        	bootValueText.setVisibility(View.VISIBLE);
		        	bootValueFrame.setVisibility(View.VISIBLE);
		        	bootValueTitle.setText(bootValueTitle.getText().toString().replace("Bet", "Round"));
		        	
		        }
		      		        
		        pointValueText.setText(extras.getString("points"));
		    }
		 	catch(Exception e)
		 	{
		 		bootValueFrame.setVisibility(View.GONE);
		 	}
		 
		 
		 if (getIntent().getExtras() != null) {

			 if (getIntent().getExtras().containsKey("time")) {
			 
					nextRoundTime = getIntent().getExtras().getInt("time");
					// The time is in milliseconds and is shown as two-digit seconds in place of
					// "##" in the string resource, so 15000 shows "15" and 5000 shows "05". The
					// timer is started with 20 ms added and ticks every 1000 ms.
					nextRoundMessage.setText(getResources().getString(R.string.next_round_starts).replace("##", String.format(Locale.getDefault(),"%02d", nextRoundTime/1000)));
					countDownTimer = new WinnerCountDownTimer(WinnerScreenSolo.this, nextRoundTime + 20, 1000).start();
			 }
			 
				if (getIntent().getExtras().containsKey("data")) {
					
					String data = getIntent().getExtras().getString("data");

					// Any JSON or parse failure in this block is caught below and only printed,
					// leaving the remaining seats as the layout defines them.
					try {
						JSONObject obj = new JSONObject(data);
						obj = obj.getJSONObject("data");

						JSONArray result = obj.getJSONArray("result");

						// "win" holds a seat key such as "g2", which becomes 2 and then index 1.
						// If "win" is missing, optString gives an empty string, parseInt throws
						// and no seat is filled.
						int winnerIndex = Integer.parseInt(obj.optString("win").replace("g", ""));
						winnerIndex--;

						// "swin" is only parsed when it contains "g"; otherwise it stays -1 and
						// the decrement makes it -2, which matches no seat index.
						int mostWinningWinnerIndex = -1;
						if (obj.optString("swin").contains("g"))
							mostWinningWinnerIndex = Integer.parseInt(obj.optString("swin").replace("g", ""));
						mostWinningWinnerIndex--;

						// If any of s1 to s4 is missing, getJSONObject throws here before any seat
						// is drawn.
						JSONObject objects[] = new JSONObject[4];

						objects[0] = obj.getJSONObject("user").getJSONObject("s1");
						objects[1] = obj.getJSONObject("user").getJSONObject("s2");
						objects[2] = obj.getJSONObject("user").getJSONObject("s3");
						objects[3] = obj.getJSONObject("user").getJSONObject("s4");

						for (i = 0; i < 4; i++) {
							// The picture URL is built from the seat's "pp" value; the listener
							// receives the seat index along with the activity.
							String url = PreferenceManager.buildUrl(obj.getJSONObject("user").getJSONObject("s" + (i+1)).getString("pp"));
							ImageLoader.getInstance().displayImage(url, userPictures[i], new WinnerImageLoadListener(WinnerScreenSolo.this, i));
											
							// The local player's own level comes from the stored profile
							// (AppConfig.vipLevelJson), not from the seat data. That branch does not
							// change the level frame's visibility, so level 0 hides it through
							// setLevelBadge. Seats with id "comp" get no badge at all.
							if (objects[i].getString("id").equals(PreferenceManager.getPlayerId()))
							{
								// Only the local player's seat gets its tag shown.
								userTags[i].setVisibility(View.VISIBLE);
								JSONObject userInfo = new JSONObject(AppConfig.vipLevelJson);
								setLevelBadge(levelFrames[i], levelImages[i], userInfo.getInt("level"));
							}
							else if(objects[i].getString("id").equals("comp"))
								levelFrames[i].setVisibility(View.GONE);
							else
							{
								levelFrames[i].setVisibility(View.VISIBLE);
								setLevelBadge(levelFrames[i], levelImages[i], objects[i].getInt("v_level"));
							}
								
							userNames[i].setText(obj.getJSONObject("user").getJSONObject("s" + (i+1)).getString("un"));  
							
							// The trophy is made visible for the round winner and for the "swin"
							// seat; this code never hides it.
							if (winnerIndex == i || mostWinningWinnerIndex == i)
								userTrophies[i].setVisibility(View.VISIBLE);

							// Scores and totals come from the last entry of the result array under
							// the seat's "g" key. An empty result array makes the index -1, which
							// throws after the first seat's picture, badge and name are already
							// set.
							userScores[i].setText(result.getJSONObject(result.length() - 1).getJSONObject("g" + (i + 1)).getString("wc"));
							userTotals[i].setText(result.getJSONObject(result.length() - 1).getJSONObject("g" + (i + 1)).getString("total"));

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		 }
		 								    
	}  

	
	@Override
	public void onDestroy() {
        super.onDestroy();
        
        // The two steps use separate try blocks, so a failure while cancelling the timer does not
        // skip releasing the images.
        try
	      {
	        if(countDownTimer != null)
	        	countDownTimer.cancel(); 
	      }
	      catch(Exception exc) {exc.printStackTrace();}
        
        try
	      {
			// This must be set before releaseViewImages runs, because its 8000 ms guard measures
			// from this value.
			destroyTimeMillis = android.os.SystemClock.elapsedRealtime();
	        RelativeLayout 	layout = (RelativeLayout)findViewById(R.id.main_layout);
	        releaseViewImages(layout);
	      }
	      catch(Exception exc) {exc.printStackTrace();}
   }
	
	/**
	 * Recursively clears drawables under the given group. Children are visited last to first and
	 * groups are descended into. Every non-group view loses its background, and ImageViews also
	 * lose their image, while the groups themselves keep their backgrounds. Returns early on a
	 * null group or once 8000 ms have passed since destroyTimeMillis.
	 */
	public void releaseViewImages(ViewGroup frameLayout){  
		if(android.os.SystemClock.elapsedRealtime() - destroyTimeMillis > 8000)
			return;
	    if (frameLayout == null) { return; }
	    
	    for (int i = frameLayout.getChildCount() -1; i >= 0 ; i--) {
	    	View v = frameLayout.getChildAt(i);
	    	if(v instanceof ViewGroup)
	    		releaseViewImages((ViewGroup) v);
	    	else if (v != null) {
	    		try {
			        if (v instanceof ImageView) {
			            ImageView iv = (ImageView) v;
			            // The inner try lets the background still be cleared when clearing the
			            // image fails.
			            try { iv.setImageResource(0); } catch (Exception e) { e.printStackTrace(); }
			        }
			        v.setBackgroundResource(0);
	    		}catch(Exception e) {
	    			e.printStackTrace();
	    		}
	        }
	    }
	}
}
