/*
 * Shows a popup of promoted games taken from the shared DisplayScaler records, in a horizontal
 * scrolling row sized against a 1280x720 design. Games whose package is already installed are left
 * out. onCreate filters the records, inflates one row per remaining record, loads each icon
 * through the image loader and hands this activity to the click and image listeners. Leaving goes
 * through exitWithAd, which may show an interstitial first; the ad callbacks reach finish through
 * exitActivity. onDestroy clears the static handler, strips images and backgrounds under a time
 * limit, and messages the DashBoard handler when one exists.
 */
package com.welritia.cyranix;

import android.content.pm.PackageManager;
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.InterstitialAdCallback;
import app.ads.InterstitialAdManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.MoreAppsClickListener;
import app.cyranix.handlers.MoreAppsGameClickListener;
import app.cyranix.handlers.MoreAppsHandler;
import app.cyranix.handlers.MoreAppsImageListener;
import app.cyranix.font.FontLoader;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.PreferenceManager;

public class MoreApps extends BaseActivity
{
	public static String getMoreGamesTag() {
		return "MORE_GAMES";
	}
	
	/**
	 * The per-row view arrays are indexed by a record's position in screenScale.records after the
	 * installed-games filter. The image listener gets this activity and that row index.
	 */
	public ImageView[] iconViews;
	public ImageView[] lightViews;
	public Button[] downloadButtons;
	public TextView[] nameViews;
	public ProgressBar [] loadingBars;
	public LinearLayout [] gameLayouts;
	/**
	 * The handler is static and shared across instances. onCreate creates it only when it is null
	 * and onDestroy resets it to null, so a later onCreate builds one bound to the new activity.
	 */
	public static  Handler messageHandler;
	public DisplayScaler screenScale = DisplayScaler.getInstance();
	public InterstitialAdManager adManager;
	/**
	 * Set in onDestroy just before releaseViews runs; releaseViews measures its 8000 ms cutoff
	 * from this time.
	 */
	public long destroyStartTime=0;
    
	@Override
	public void onBackPressed() {
		// Back leaves through the ad path, unlike the empty-list exit in onCreate, which passes
		// false.
		exitWithAd(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no records there is nothing to show, so the activity finishes at once without an ad
		// and before any layout is set; adManager is still null here.
		if(screenScale.records.size()<1){
			exitWithAd(false);
			return;
		}

		setContentView(R.layout.more_apps);
		adManager = InterstitialAdManager.getInstance(this);

		// perform findViewById and initialization ...

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SoundManager soundManager = SoundManager.getInstance(getApplicationContext());
		ImageView closeBtn = (ImageView)findViewById(R.id.close); 
		HorizontalScrollView mainHslFrame = (HorizontalScrollView)findViewById(R.id.hsl_view);
		LinearLayout hsl_btn_layout = (LinearLayout)findViewById(R.id.hsl_btn_layout);
		LinearLayout gamesLinear = (LinearLayout)findViewById(R.id.gamesLinear); 
		FrameLayout moreGamesPopup = (FrameLayout)findViewById(R.id.moreGamesPopup);
		ImageView mainDivider = (ImageView)findViewById(R.id.mainDivider);
		TextView calculatedChips = (TextView)findViewById(R.id.calculatedChips);
		TextView titleMoreApps = (TextView)findViewById(R.id.titleMoreApps);


		// Icons are cached in memory and on disk, and the same options object is reused for every
		// row in the loop below.
		DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
		
		builder = builder.cacheInMemory(true);
		builder = builder.cacheOnDisk(true);
		
		DisplayImageOptions options = builder.build();
		
		closeBtn.setOnClickListener(new MoreAppsClickListener(this,soundManager));
		
		
		
		// Sizes scale by designWidth/1280 or designHeight/720, multiplying before the integer
		// division. With designWidth 1920 the button is 84*1920/1280 = 126 px wide and 126*83/84 =
		// 124 px tall.
		FrameLayout.LayoutParams closeBtnLayout = new FrameLayout.LayoutParams(84 * screenScale.designWidth / 1280, (84 * screenScale.designWidth / 1280) * 83 / 84, Gravity.END | Gravity.TOP);
		closeBtnLayout.rightMargin = (18 * screenScale.designWidth / 1280);
		closeBtnLayout.topMargin = (14 * screenScale.designHeight / 720);
		closeBtn.setLayoutParams(closeBtnLayout);
		
		
		FrameLayout.LayoutParams gamesLinearParams = (FrameLayout.LayoutParams) gamesLinear.getLayoutParams();
		gamesLinearParams.width = 850 * screenScale.designWidth / 1280;
		
		gamesLinearParams.height =  400 * screenScale.designHeight / 720;
		gamesLinearParams.bottomMargin  = (int)screenScale.scaleToWidth(80);
		
		FrameLayout.LayoutParams moreGamesPopupParams = (FrameLayout.LayoutParams) moreGamesPopup.getLayoutParams();
		moreGamesPopupParams.width = 900 * screenScale.designWidth / 1280;
		moreGamesPopupParams.height = 600 * screenScale.designHeight / 720;
		
		LinearLayout.LayoutParams calculatedChipsParams = (LinearLayout.LayoutParams) calculatedChips.getLayoutParams();
		calculatedChipsParams.topMargin = (int)screenScale.scaleToHeight(10);
		calculatedChipsParams.bottomMargin = (int)screenScale.scaleToHeight(5);
		calculatedChips.setCompoundDrawablePadding((int)screenScale.scaleToWidth(10));
		
		calculatedChips.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScale.scaleToWidth(50));
		calculatedChips.setTypeface(FontLoader.getTypeface());
		
		
		LinearLayout.LayoutParams hslViewLayoutParams =(LinearLayout.LayoutParams) mainHslFrame.getLayoutParams();
		
		hslViewLayoutParams.leftMargin = hslViewLayoutParams.rightMargin = (int)screenScale.scaleToWidth(40);
	
		LinearLayout.LayoutParams mainDividerLayout = (LinearLayout.LayoutParams) mainDivider.getLayoutParams();
		// Chained assignment gives the divider's height and bottom margin the same value: with
		// designHeight 1080 both are 20*1080/720 = 30 px.
		mainDividerLayout.height = mainDividerLayout.bottomMargin = 20 * screenScale.designHeight / 720;
		mainDividerLayout.leftMargin = mainDividerLayout.rightMargin = (40 * screenScale.designWidth / 1280);
		
		// Reads back the params object assigned to closeBtn above and replaces it with a
		// 90-design-px square. Its negative right margin pushes it 20 design px past the edge, and
		// its top margin is scaled by width, not height.
		FrameLayout.LayoutParams closeBtnLayoutParams = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
		closeBtnLayoutParams.height = closeBtnLayoutParams.width =(90 * screenScale.designWidth / 1280);
		closeBtnLayoutParams.rightMargin = (-20 * screenScale.designWidth / 1280);
		closeBtnLayoutParams.topMargin = (45 * screenScale.designWidth / 1280);
		
		
		FrameLayout.LayoutParams titleMoreAppsParams = (FrameLayout.LayoutParams) titleMoreApps.getLayoutParams();
		titleMoreAppsParams.topMargin = (20 * screenScale.designHeight / 720);
		titleMoreApps.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScale.scaleToWidth(45));
		titleMoreApps.setTypeface(FontLoader.getTypeface());
		titleMoreApps.setText("More Games");
		titleMoreApps.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScale.scaleToWidth(40));
		
		calculatedChips.setVisibility(View.VISIBLE);
		mainDivider.setVisibility(View.VISIBLE);
		
		calculatedChips.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScale.scaleToWidth(35));
		calculatedChips.setText("Try Some More Games");
		// Passing 0 for all four sides removes any compound drawables from the text.
		calculatedChips.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
	
		
		// Rows are rebuilt from scratch, so children that came from the layout file are removed
		// first.
		hsl_btn_layout.removeAllViews();

		// The arrays are sized from the record count before the installed-games filter below, so
		// slots past the filtered count stay null. verticalSeperators has one slot fewer because
		// separators go only between rows.
		gameLayouts=new LinearLayout[screenScale.records.size()];
		iconViews =new ImageView[screenScale.records.size()];
		lightViews=new  ImageView[screenScale.records.size()];
		loadingBars=new  ProgressBar[screenScale.records.size()];
		nameViews=new TextView[screenScale.records.size()];
		downloadButtons=new Button[screenScale.records.size()];
		ImageView [] verticalSeperators=new ImageView[screenScale.records.size()-1];
		// drop the games that are already installed on this device
		for(int i = screenScale.records.size()-1; i>=0;i--){
			// The record's tag is used as a package name. Walking from the end means remove(i)
			// only shifts records that were already checked.
			String tag=screenScale.records.get(i).get("tag");
			PackageManager pm = getPackageManager();

			boolean h=false;
			try {
				// getPackageInfo throws NameNotFoundException when the package is not installed;
				// the catch then leaves h false and the record is kept.
				pm.getPackageInfo(tag, PackageManager.GET_ACTIVITIES);
				h=true;
				
			} catch (Exception e) {
			
				e.printStackTrace();
				h=false;
			}
			
			if(h){
				// This edits the singleton's list in place, so installed games stay removed after
				// this activity closes.
				screenScale.records.remove(i);
			}
		}
		
		
		for(int i=0;i< screenScale.records.size(); i++){
			// Each record gets its own inflated row, and the views inside it are looked up from
			// that row, not from the activity.
			View v = getLayoutInflater().inflate(R.layout.more_apps_list, null);
			gameLayouts[i]=(LinearLayout)v.findViewById(R.id.main_linear);
			iconViews[i] = (ImageView)v.findViewById(R.id.app_icon);
			loadingBars[i]=(ProgressBar)v.findViewById(R.id.imgLoading);
			lightViews[i]=(ImageView)v.findViewById(R.id.light);
			downloadButtons[i]=(Button)v.findViewById(R.id.btnDownload);
			nameViews[i]=(TextView)v.findViewById(R.id.app_name);
			
			// Row width is 250 design px: 250 at designWidth 1280, and 250*1920/1280 = 375 at
			// 1920.
			int itemWidth = 250 * screenScale.designWidth / 1280;
			FrameLayout.LayoutParams layoutParams_list = new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			FrameLayout.LayoutParams linearLayoutParams_icon = new FrameLayout.LayoutParams(  ( 150 * screenScale.designWidth / 1280), ( 150 * screenScale.designWidth / 1280));
			LinearLayout.LayoutParams linearLayoutParams_light = new LinearLayout.LayoutParams(itemWidth,( 70 * screenScale.designHeight / 720), 1.0f);
			LinearLayout.LayoutParams linearlayoutParams_download_button = new LinearLayout.LayoutParams(itemWidth,( 80 * screenScale.designHeight / 720), 1.0f);	
			LinearLayout.LayoutParams linearlayoutParams_text = new LinearLayout.LayoutParams(itemWidth, ( 80 * screenScale.designHeight / 720));	
			gameLayouts[i].setLayoutParams(layoutParams_list);
			
			linearLayoutParams_icon.topMargin =( 10 * screenScale.designWidth / 1280);
			
			iconViews[i].setLayoutParams(linearLayoutParams_icon);
			// A negative top margin pulls the light view up by 50 width-scaled px, overlapping
			// whatever sits above it in the row.
			linearLayoutParams_light.topMargin = -(50 * screenScale.designWidth / 1280);
			lightViews[i].setLayoutParams(linearLayoutParams_light);
			downloadButtons[i].setLayoutParams(linearlayoutParams_download_button);
			downloadButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleToWidth(25));
			downloadButtons[i].setTypeface(FontLoader.getTypeface());
			
			nameViews[i].setLayoutParams(linearlayoutParams_text);
			nameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleToWidth(28));
			nameViews[i].setTypeface(FontLoader.getTypeface());
			// The icon params variable is reused for a new centred 50-design-px square, which
			// sizes the loading spinner.
			linearLayoutParams_icon=new FrameLayout.LayoutParams( (50 * screenScale.designWidth / 1280),( 50 * screenScale.designWidth / 1280),Gravity.CENTER);
			loadingBars[i].setLayoutParams(linearLayoutParams_icon);
			
			nameViews[i].setText(""+screenScale.records.get(i).get("name")+" \n ");
			
			
			// The download button and the light start hidden.
			downloadButtons[i].setVisibility(View.GONE);
			lightViews[i].setVisibility(View.GONE);
			ImageLoader loader=ImageLoader.getInstance();
			
			loader.displayImage(screenScale.records.get(i).get("image"),iconViews[i],options,new MoreAppsImageListener(this,i));
			
			hsl_btn_layout.addView(v);
			// A separator follows every row except the last, so n rows get n-1 separators,
			// matching the array length.
			if(i < screenScale.records.size()-1){
				verticalSeperators[i]=new ImageView(this);
				verticalSeperators[i].setBackgroundResource(R.drawable.verticalsaperator);
				LinearLayout.LayoutParams seperatorLayout = new LinearLayout.LayoutParams((int)screenScale.scaleToWidth(20), LinearLayout.LayoutParams.MATCH_PARENT);
				seperatorLayout.leftMargin = seperatorLayout.rightMargin = 25 * screenScale.designWidth / 1280;
				verticalSeperators[i].setLayoutParams(seperatorLayout);
				hsl_btn_layout.addView(verticalSeperators[i]);
			}
			gameLayouts[i].setOnClickListener(new MoreAppsGameClickListener(this,soundManager));
			
		}
		
		// Creates the handler only if none exists; an existing one from another instance is kept.
		if(messageHandler==null)
			messageHandler=new Handler(new MoreAppsHandler(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference lets the next onCreate build a fresh handler bound to its
		// own activity.
		messageHandler = null;

		try{
			// The timestamp must be taken before releaseViews, which compares against it on every
			// recursive call. Failures while clearing are printed and do not stop the message
			// below.
			destroyStartTime = SystemClock.elapsedRealtime();
			releaseViews((FrameLayout)findViewById(R.id.main_frame));
		} catch(Exception e){
			e.printStackTrace();
		}
		
		// When the DashBoard handler exists, it is sent a message with what 2106 and arg1 0.
		if(DashBoard.messageHandler!=null){
			Message msg = new Message();
			msg.what=2106;
			msg.arg1=0;
			DashBoard.messageHandler.sendMessage(msg);
		}
	}

	public final void exitWithAd(boolean showAd){
		// The ad is shown only when it is requested, PreferenceManager.isBackgroundOn is set and
		// adManager exists. Both callbacks call exitActivity with false, which re-enters this
		// method and takes the finish path, so the activity closes whether the ad closes or fails.
		if(showAd && PreferenceManager.isBackgroundOn && adManager != null){
			adManager.showAd(new InterstitialAdCallback(){
				@Override
				public void onClosed(){
					exitActivity(MoreApps.this, false);
				}
				@Override
				public void onFailed(){
					exitActivity(MoreApps.this, false);
				}
			});
			// Returns without finishing; the activity stays open until one of the callbacks fires.
			return;
		}

		finish();
		// The transition replaces the default exit animation and must follow finish.
		overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
	}

	// clears the images and backgrounds of all child views, for at most 8 seconds after destroy
	public void releaseViews(ViewGroup viewsGroup){
	// Checked on entry to each call, so once 8000 ms have passed since destroyStartTime no further
	// groups are entered.
	if(SystemClock.elapsedRealtime()-destroyStartTime>8000){
		return;
	}

		if(viewsGroup==null){
			return;
		}
		// Children are walked from last to first. Groups recurse, and other views lose their image
		// and background.
		for(int i = viewsGroup.getChildCount()-1;i>=0; i--){
			View child = viewsGroup.getChildAt(i);
			if(child instanceof  ViewGroup){
				releaseViews((ViewGroup)child);
			} else{
				if(child==null)
					continue;

				try{

					// Resource id 0 clears the ImageView's drawable; its own try keeps a failure
					// here from skipping the background reset below.
					if(child instanceof ImageView){
						try{
							((ImageView)child).setImageResource(0);
						} catch(Exception e){
							e.printStackTrace();
						}
					}

					child.setBackgroundResource(0);


				} catch(Exception e){
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Static entry point used by the ad callbacks; passing false makes exitWithAd finish directly.
	 */
	public static void exitActivity(MoreApps moreApps, boolean showAd){
		moreApps.exitWithAd(showAd);
	}
}
