/*
 * Shows a player profile, either the signed-in user's own or another player's, and lets the viewer
 * act on it. onCreate reads the intent extras to choose the mode, scales every view from a 1280 by
 * 720 design, and asks the server for the profile. handleProfileResponse then fills the name,
 * stats, level bar, VIP badge and the friend and block buttons, and showStats switches between the
 * solo and tournament results it saved. onClick sends every debounced tap to tabs, dialogs,
 * friend, block, message, gift and report actions. For the own profile, changing the picture runs
 * checkPermissions, showPicDialog, a gallery or camera activity, cropImage and finally a multipart
 * upload in onActivityResult, passing the image through tempPhotoFile at each step.
 */
package com.welritia.cyranix;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.ConsumeTouchListener;
import app.cyranix.handlers.NameChangeClickListener;
import app.cyranix.handlers.ProfileDialogClickListener;
import app.cyranix.handlers.ProfileHandler;
import app.cyranix.handlers.ProfileLayoutListener;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.crash.reporting.ErrorReporter;
import app.network.ApiRequests;
import app.network.PictureUploader;
import app.network.SocketManager;
import app.network.UploadProgressListener;
import app.network.UploadSuccessListener;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import com.utils.PreferenceManager;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import app.cyranix.font.FontLoader;

/**
 * Implements View.OnClickListener so one onClick serves every button registered with this,
 * switching on the view id; dialog buttons use their own anonymous or named listeners instead.
 */
public class ProfileScreen extends BaseActivity implements View.OnClickListener{

	/**
	 * Static so code outside this instance can post to the screen; onCreate builds it around a
	 * ProfileHandler for this activity and also hands it to ds.handler.
	 */
	public static Handler profileHandler;
	public TextView Name;
	public LoadingDialog loadingDialog;
	public SoundManager soundManager;
	public ImageView userImage;
	public ProgressBar picLoader;
	public TextView user_id,soloLabel,tournamentLabel,gamePlayed,gameWon,successRate,
	labelGamePlayed,labelGameWon,totalCoins,totalFriends;
	public LinearLayout tabLayout; 
	public DisplayImageOptions imageOptions;
	public ImageView progress_indicator;

	public Button addFriend;
	public Button mBtnBlock;
	public Button mBtnMessage;
	public SeekBar mSeekBar;

	public TextView mTextView,mCurrentLevel;

	/**
	 * Read from the FromWhere extra only for the own profile; while true, which is the default,
	 * the picture and name change controls are hidden.
	 */
	public boolean fromWhere = true;
	/**
	 * From the watchMode extra; it hides most action buttons and, in finish, suppresses the
	 * closing web alert.
	 */
	public boolean watchMode = false;
	/**
	 * From the MyProfile extra, true by default; it chooses whose profile is requested and which
	 * controls appear.
	 */
	public boolean myProfile = true;
	/**
	 * Mirrors the block state shown on the block button; while true the message button is
	 * disabled. Set from the server reply and flipped on each block tap.
	 */
	public boolean blocked = false;
	/**
	 * True while the viewed player counts as a buddy, so the next tap on the friend button removes
	 * instead of requesting.
	 */
	public boolean friendAdded = false;
	/**
	 * Pixel width of the level seek bar, kept so handleProfileResponse can place
	 * progress_indicator at the same percentage along it.
	 */
	public int mProgressWidth = 0;
	/**
	 * Player index from the user extra; -1 means none was given, and the gift tap then only closes
	 * the screen.
	 */
	public int giftUser = -1;
	/**
	 * Relative picture path from the pp field, or null when the reply has none; passed on to the
	 * report screen.
	 */
	public String pictureUrl = "";
	public ImageView vip_icon;
	/**
	 * Id of the viewed player from the ID extra; stays empty when the intent carries no extras.
	 */
	public String buddyId = "";
	public Dialog changeNameDialog,profileDialog,statusDialog;
	public DisplayScaler ds = DisplayScaler.getInstance();
	/**
	 * Clicks are ignored until the clock passes this value. It starts at construction time, and
	 * onResume pushes it 3 seconds ahead after the picture dialog has been built.
	 */
	public long openTime = SystemClock.elapsedRealtime();
	/**
	 * Solo and tournament result objects saved from the last profile reply, so the tab taps can
	 * redraw stats without another request; either may stay null.
	 */
	public JSONObject result_solo = null,result_tournament=null;
	/**
	 * Single working file for a chosen or captured photo; the gallery copy, the camera output and
	 * the crop input all use this one path.
	 */
	public File tempPhotoFile;
	/**
	 * Asked for one at a time, in this order, by checkPermissions.
	 */
	public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Request code for each entry of permissions, matched by the same index.
	 */
	public static int permissionRequestCodes[] = {3005,3010};
	/**
	 * Static, so progress through the permission list survives across instances of this screen; it
	 * moves back only when a request is denied.
	 */
	public static int permissionIndex = 0;

	/**
	 * Time of the last accepted click, used for the 1 second debounce in onClick.
	 */
	public long lastClickTime = 0;
	/**
	 * Set when the picture dialog is built; the next onResume clears it and delays clicks.
	 */
	public boolean dialogPending = false;

	/**
	 * Builds the screen in this order: handler and socket wiring, intent extras, view lookup,
	 * mode-based visibility, scaling against the design size, fonts, and finally the profile
	 * request. The extras must be read before the visibility block and the request, since
	 * myProfile, watchMode and buddyId decide both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_screen);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		loadingDialog = new LoadingDialog(ProfileScreen.this, loadingDialog);
		soundManager = SoundManager.getInstance(getApplicationContext());

		// Images skip the memory cache but are cached on disk, and they are drawn with corners
		// rounded by 15 design units scaled to the screen width.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		float corners = ds.scaleToWidth(15);
		RoundedBitmapDisplayer cd = new RoundedBitmapDisplayer((int)corners);
		builder.displayer(cd);
		imageOptions = builder.build();

		// The same handler goes into the static field and into ds.handler, so messages sent
		// through either reach the ProfileHandler for this instance; onResume repeats the ds
		// assignment.
		profileHandler		= new Handler(new ProfileHandler(ProfileScreen.this));
		ds.handler	= profileHandler;

		// Registers this screen with SocketManager; onResume does this again each time the screen
		// comes back.
		SocketManager.setActivity(ProfileScreen.this);

		Bundle extrasPopUpSettings1 = getIntent().getExtras();

		if(extrasPopUpSettings1 != null){

			// Each extra is read only when its key is present, so missing keys keep the field
			// defaults: own profile, not watching, no gift target.
			if(extrasPopUpSettings1.containsKey("MyProfile"))
				myProfile = extrasPopUpSettings1.getBoolean("MyProfile");

			if(extrasPopUpSettings1.containsKey("watchMode"))
				watchMode = extrasPopUpSettings1.getBoolean("watchMode");

			if(extrasPopUpSettings1.containsKey("user"))
				giftUser = extrasPopUpSettings1.getInt("user");
		}


		//FindViews
		TextView Label_Profile;
		ImageView changeName, close;
		// Six decorative views with ids decor0 to decor5, looked up by name in the loop below;
		// each gets the same size later.
		final View[] decorViews = new View[6];
		//FrameLayouts
		FrameLayout user_frame,vip_frame;
		//LinearLayouts
		LinearLayout mainLinearLeft,changeProfileLinear,user_id_linear,button_line1,button_line2,button_line3,
		score_linear1,score_linear2,userProgress,right_linear;
		View v_saperator,horizontal_saperator;
		ImageView level_div;

		Label_Profile	= (TextView)findViewById(R.id.profile_label);
		Name 			= (TextView)findViewById(R.id.user_name);
		changeName 		= (ImageView)findViewById(R.id.change_name);
		v_saperator		= findViewById(R.id.vertical_saperator);
		mainLinearLeft	= (LinearLayout)findViewById(R.id.left_linear);
		user_frame		= (FrameLayout)findViewById(R.id.user_frame);
		userImage 		= (ImageView)findViewById(R.id.user_image);
		picLoader		= (ProgressBar)findViewById(R.id.pic_loader);
		changeProfileLinear	= (LinearLayout)findViewById(R.id.user_pic_chips);
		ImageView changeProfile	= (ImageView)findViewById(R.id.change_profile);
		for(int i=0;i<decorViews.length;i++){
			// The layout is expected to define ids decor0 through decor5, since the sizing loop
			// later reads layout params from every entry of this array.
			decorViews[i]	= findViewById(getResources().getIdentifier("decor" + i, "id", getPackageName()));
		}

		TextView Label_Chips	= (TextView)findViewById(R.id.label_total_coins);
		totalCoins 		= (TextView)findViewById(R.id.total_coins);
		TextView Label_Friends	= (TextView)findViewById(R.id.label_friends);
		totalFriends 	= (TextView)findViewById(R.id.total_friends);
		user_id_linear	= (LinearLayout)findViewById(R.id.user_id_linear);
		TextView label_id	= (TextView)findViewById(R.id.label_user_id);
		user_id 		= (TextView)findViewById(R.id.user_id);
		button_line1	= (LinearLayout)findViewById(R.id.button_line1);
		button_line2	= (LinearLayout)findViewById(R.id.button_line2);
		button_line3	= (LinearLayout)findViewById(R.id.button_line3);
		final Button viewStatistics	= (Button)findViewById(R.id.btn_statistics);
		mBtnMessage		= (Button)findViewById(R.id.btn_message);
		final Button mBtnSendGift 	= (Button)findViewById(R.id.btn_send_gift);
		addFriend		= (Button)findViewById(R.id.btn_add_friend);
		final Button mBtnReport	= (Button)findViewById(R.id.btn_report);
		mBtnBlock 		= (Button)findViewById(R.id.btn_block);

		horizontal_saperator = findViewById(R.id.horizontal_saperator);

		right_linear	= (LinearLayout)findViewById(R.id.right_linear);
		tabLayout		= (LinearLayout)findViewById(R.id.tab_linear);
		soloLabel		= (TextView)findViewById(R.id.lable_solo);
		tournamentLabel = (TextView)findViewById(R.id.lable_tournament);
		LinearLayout.LayoutParams soloParams=(LinearLayout.LayoutParams)soloLabel.getLayoutParams();
		// With tournament mode 0 the tournament tab is hidden and the solo tab takes weight 2, so
		// it fills the tab strip over the centered background; otherwise both tabs share the strip
		// with weight 1 each.
		if (PreferenceManager.tournamentMode==0) {
			tournamentLabel.setVisibility(View.INVISIBLE);
			tabLayout.setBackgroundResource(R.drawable.message_center);

			soloParams.weight = 2;

		} else {
			tournamentLabel.setVisibility(View.VISIBLE);
			tabLayout.setBackgroundResource(R.drawable.message_left);

			soloParams.weight = 1;
		}
		
		score_linear1	= (LinearLayout)findViewById(R.id.score_linear1);
		score_linear2	= (LinearLayout)findViewById(R.id.score_linear2);
		labelGamePlayed = (TextView)findViewById(R.id.label_game_played);
		gamePlayed		= (TextView)findViewById(R.id.game_played);//Games Played
		labelGameWon 	= (TextView)findViewById(R.id.label_game_won);
		gameWon			= (TextView)findViewById(R.id.game_won);//Games Won
		TextView label_success_rate = (TextView)findViewById(R.id.label_success_rate);
		successRate		= (TextView)findViewById(R.id.success_rate);//Success Rate

		close			= (ImageView)findViewById(R.id.close);
		userProgress	= (LinearLayout)findViewById(R.id.user_progress);
		mSeekBar		= (SeekBar)findViewById(R.id.profile_progress);
		mTextView		= (TextView)findViewById(R.id.progress_text);
		TextView lbl_level = (TextView)findViewById(R.id.lbl_level);
		mCurrentLevel	= (TextView)findViewById(R.id.cur_level);
		level_div		= (ImageView)findViewById(R.id.level_divider);
		progress_indicator	= (ImageView)findViewById(R.id.progress_indicator);
		//vip icon
		vip_frame		=(FrameLayout)findViewById(R.id.frame_vip_icon);
		vip_icon		=(ImageView)findViewById(R.id.img_vip_icon);

		mBtnMessage.setOnClickListener(ProfileScreen.this);
		mBtnSendGift.setOnClickListener(ProfileScreen.this);

		// Own profile: the player-to-player buttons are hidden and their button rows removed from
		// layout, the unique id is shown, and the picture and progress area respond to taps.
		if(myProfile)
		{
			viewStatistics.setVisibility(View.INVISIBLE);
			addFriend.setVisibility(View.INVISIBLE);
			mBtnSendGift.setVisibility(View.INVISIBLE);
			mBtnMessage.setVisibility(View.INVISIBLE);
			mBtnReport.setVisibility(View.INVISIBLE);
			mBtnBlock.setVisibility(View.INVISIBLE);
			user_id_linear.setVisibility(View.VISIBLE);

			user_id.setText(PreferenceManager.getUserUniqueId());
			mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.profile_dash_progress));
			changeProfile.setOnClickListener(this);
			userProgress.setOnClickListener(this);
			button_line1.setVisibility(View.GONE);
			button_line2.setVisibility(View.GONE);
			button_line3.setVisibility(View.GONE);
		} else {
			addFriend.setVisibility(View.VISIBLE);
			mBtnMessage.setVisibility(View.VISIBLE);
			mBtnReport.setVisibility(View.VISIBLE);
			mBtnBlock.setVisibility(View.VISIBLE);
			mBtnSendGift.setVisibility(View.INVISIBLE);
			user_id_linear.setVisibility(View.GONE);
			mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.profile_dash_progress));
			changeProfile.setVisibility(View.GONE);
			addFriend.setOnClickListener(this);
			mBtnBlock.setOnClickListener(this);
		}

		// Watch mode runs after the profile branch and hides the action buttons and rows again on
		// top of either case; the message button is not in this list.
		if(watchMode){
			viewStatistics.setVisibility(View.INVISIBLE);
			addFriend.setVisibility(View.INVISIBLE);
			mBtnSendGift.setVisibility(View.INVISIBLE);
			mBtnReport.setVisibility(View.INVISIBLE);
			mBtnBlock.setVisibility(View.INVISIBLE);
			button_line1.setVisibility(View.GONE);
			button_line2.setVisibility(View.GONE);
			button_line3.setVisibility(View.GONE);
		}

		// Touches on the level bar go to ConsumeTouchListener; its progress is set only from the
		// profile reply.
		mSeekBar.setOnTouchListener(new ConsumeTouchListener(ProfileScreen.this));
		close.setOnClickListener(this);
		changeProfile.setOnClickListener(this);
		soloLabel.setOnClickListener(this);
		tournamentLabel.setOnClickListener(this);
		changeName.setOnClickListener(this);
		mBtnReport.setOnClickListener(this);

		// Name editing is offered only for one's own profile and only when the login type is not
		// FB; onCreate may hide it again further down when fromWhere is true.
		if(PreferenceManager.getLoginType().equals("FB") || !myProfile)
			changeName.setVisibility(View.GONE);

		//Scaling Starts
		FrameLayout.LayoutParams param;
		LinearLayout.LayoutParams param1;
		RelativeLayout.LayoutParams param2;

		// Sizes below are design pixels on a 1280 wide, 720 high layout, scaled by ds.designWidth
		// and ds.designHeight with integer division rounding down. For example, designWidth 1920
		// gives h = 1920*84/1280 = 126 and w = 126*83/84 = 124; FrameLayout params take width
		// first, so close is 126 wide and 124 high, pinned top right.
		int h = ds.designWidth*84/1280;
		int w = h*83/84;
		param = new FrameLayout.LayoutParams(h,w,Gravity.RIGHT|Gravity.TOP);
		param.rightMargin  	= ds.designWidth*18/1280;
		param.topMargin 	= ds.designHeight*14/720;
		close.setLayoutParams(param);

		// The vertical separator takes 800 design units of width at a 28 to 800 height ratio; with
		// designWidth 1280 that is 800 by 28 pixels.
		param1 = (LinearLayout.LayoutParams)v_saperator.getLayoutParams();
		w = ds.designWidth*800/1280;
		h = w*28/800;
		param1.height	= h;
		param1.width	= w;
		param1.topMargin	= ds.designHeight*10/720;
		param1.bottomMargin	= ds.designHeight*10/720;

		w = ds.designWidth*56/1280;
		h = w;
		param1 = new LinearLayout.LayoutParams(w,h);
		param1.leftMargin	= w/3;
		param1.topMargin	= ds.designHeight*10/720;
		changeName.setLayoutParams(param1);

		param1 = (LinearLayout.LayoutParams)Name.getLayoutParams();
		param1.topMargin = ds.designHeight*10/720;

		param1 = (LinearLayout.LayoutParams)mainLinearLeft.getLayoutParams();
		param1.rightMargin	= ds.designWidth*30/1280;

		// The user picture frame is square, 200 design units each side; the change-picture icon is
		// then sized to 56/160 of that side, 70 pixels when the side is 200.
		param2 = (RelativeLayout.LayoutParams)user_frame.getLayoutParams();
		h = ds.designWidth*200/1280;
		w = h;
		param2.height	= h;
		param2.width	= w;
		param2.rightMargin	= ds.designWidth*30/1280;
		param2.topMargin	= ds.designWidth*24/1280;

		param2 = (RelativeLayout.LayoutParams)changeProfile.getLayoutParams();
		param2.width	= w*56/160;
		param2.height	= w*56/160;

		// vip icon
		param2 = (RelativeLayout.LayoutParams)vip_frame.getLayoutParams();
		param2.width	= ds.designWidth*44/1280;
		param2.height	= ds.designWidth*44/1280;
		param2.topMargin	= ds.designHeight*2/720;
		param2.leftMargin	= ds.designWidth*-22/1280;
		ds.applySizeAndMargin(vip_icon, 24, 24, 0, 0, 0, 0);

		// Each decor view is 40 units wide at a 14 to 40 height ratio; at designWidth 1280 that is
		// 40 by 14.
		h = (ds.designWidth*40/1280)*14/40;
		w = ds.designWidth*40/1280;
		for(int i=0;i<decorViews.length;i++){
			param1 = (LinearLayout.LayoutParams)decorViews[i].getLayoutParams();
			param1.height	= h;
			param1.width	= w;
		}

		// Every stat and info label gets 12 units of margin on both sides.
		TextView mArray[] = {Label_Chips,Label_Friends,label_id,labelGamePlayed,labelGameWon,label_success_rate};
		for(int i=0;i<mArray.length;i++){
			param1 = (LinearLayout.LayoutParams)mArray[i].getLayoutParams();
			param1.leftMargin = ds.designWidth*12/1280;
			param1.rightMargin = ds.designWidth*12/1280;
		}

		param1 = (LinearLayout.LayoutParams)button_line1.getLayoutParams();
		param1.topMargin = ds.designHeight*3/720;

		// This 210 by 70 size is applied to the first buttons, but the later loop over
		// mButtonArray overwrites every button's width and height with 262 by 87, so only the
		// margins set here remain in effect.
		param1 = (LinearLayout.LayoutParams)viewStatistics.getLayoutParams();
		w = ds.designWidth*210/1280;
		h = w*70/210;
		param1.width = w;
		param1.height = h;
		param1 = (LinearLayout.LayoutParams)mBtnMessage.getLayoutParams();
		param1.width = w;
		param1.height = h;

		param1 = (LinearLayout.LayoutParams)button_line2.getLayoutParams();
		param1.topMargin = ds.designHeight*3/720;

		param1 = (LinearLayout.LayoutParams)mBtnSendGift.getLayoutParams();
		param1.rightMargin = ds.designWidth*20/1280;
		param1.width = w;
		param1.height = h;

		param1 = (LinearLayout.LayoutParams)addFriend.getLayoutParams();
		param1.width = w;
		param1.height = h;
		param1.rightMargin = ds.designWidth*20/1280;

		param1 = (LinearLayout.LayoutParams)button_line3.getLayoutParams();
		param1.topMargin = ds.designHeight*3/720;

		param1 = (LinearLayout.LayoutParams)mBtnReport.getLayoutParams();
		param1.width = w;
		param1.height = h;

		param1 = (LinearLayout.LayoutParams)mBtnBlock.getLayoutParams();
		param1.width = w;
		param1.height = h;

		// The horizontal separator is 500 design units tall and 10 wide, which at designHeight 720
		// is 500 by 10 pixels.
		param1 = (LinearLayout.LayoutParams)horizontal_saperator.getLayoutParams();
		h = ds.designHeight*500/720;
		w = h*10/500;
		param1.height = h;
		param1.width = w;


		param1 = (LinearLayout.LayoutParams)right_linear.getLayoutParams();
		param1.rightMargin	= ds.designWidth*30/1280;
		param1.leftMargin	= ds.designWidth*30/1280;
		param1.height = ds.designHeight*490/720;

		// ProfileLayoutListener is registered for global layout passes of the tab strip after the
		// sizes above are set, and it receives this activity.
		ViewTreeObserver vto = tabLayout.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ProfileLayoutListener(ProfileScreen.this)); 

		// These bottom margins scale the 38 units by designHeight over 1280, not over 720 like the
		// other vertical margins in this method.
		param1 = (LinearLayout.LayoutParams)score_linear1.getLayoutParams();
		param1.bottomMargin = ds.designHeight*38/1280;
		param1 = (LinearLayout.LayoutParams)score_linear2.getLayoutParams();
		param1.bottomMargin = ds.designHeight*38/1280;

		// Final size for all six action buttons: 262 units wide at an 87 to 262 ratio, which is
		// 262 by 87 at designWidth 1280.
		Button mButtonArray[] = {viewStatistics,mBtnMessage,mBtnSendGift,addFriend,mBtnReport,mBtnBlock};
		w = ds.designWidth*262/1280;
		h = w*87/262;
		for(int i=0;i<mButtonArray.length;i++){
			param1 = (LinearLayout.LayoutParams)mButtonArray[i].getLayoutParams();
			param1.height = h;
			param1.width = w;
		}

		// The progress row fills the parent's width and takes weight 51 in it.
		userProgress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,51));

		w = (ds.designWidth*4/1280);
		int tmp=ds.designWidth*99/1280;
		h =  tmp*8/99;
		param1 = new LinearLayout.LayoutParams(tmp,h);
		param1.topMargin = h/2;
		param1.bottomMargin = h/2;
		level_div.setLayoutParams(param1);

		// labelWidth is 36 units here; half of it goes on each side of the seek bar.
		int labelWidth = (ds.designWidth*36/1280);
		// The seek bar is 440 units wide and 12 high at designWidth 1280, and this width is saved
		// in mProgressWidth for placing the indicator.
		w = (ds.designWidth*440/1280);
		h = w*12/440;
		param1 = new LinearLayout.LayoutParams(w,h);
		param1.bottomMargin = h/2;
		param1.leftMargin = labelWidth/2;
		param1.rightMargin = labelWidth/2;
		mSeekBar.setLayoutParams(param1);

		View level_container = findViewById(R.id.level_container);
		param1 = (LinearLayout.LayoutParams)level_container.getLayoutParams();
		param1.bottomMargin =h/2;

		mProgressWidth 		= w;

		// The indicator starts 36 units wide and 43 high with no left margin;
		// handleProfileResponse rebuilds these params with a margin that matches the level
		// progress.
		w = (ds.designWidth*36/1280);
		h = (w*43/36);
		param1 = new LinearLayout.LayoutParams(w,h);
		progress_indicator.setLayoutParams(param1);

		// labelWidth is reused as a 6 unit margin; the played and won labels get equal weights of
		// 160 units scaled by width, so they share their row evenly.
		labelWidth = (ds.designWidth*6/1280);
		param1 = (LinearLayout.LayoutParams)labelGamePlayed.getLayoutParams();
		param1.weight = (ds.designWidth*160/1280);
		param1.setMargins(labelWidth, 0, labelWidth, 0);

		param1 = (LinearLayout.LayoutParams)labelGameWon.getLayoutParams();
		param1.weight = (ds.designWidth*160/1280);
		param1.setMargins(labelWidth, 0, labelWidth, 0);
		//Scaling Ends

		Label_Chips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		// Text sizes are given in pixels: 32 design units for stats and buttons, 50 for the name,
		// 26 for the header and level texts, all scaled by width.
		totalCoins.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		Label_Friends.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		totalFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		label_id.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		user_id.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		viewStatistics.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		mBtnMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		mBtnSendGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		addFriend.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		mBtnReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		mBtnBlock.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		labelGamePlayed.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		gamePlayed.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		labelGameWon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		gameWon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		label_success_rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		successRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		soloLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		tournamentLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(32));
		Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(50));
		Label_Profile.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(26));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(26));
		lbl_level.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(26));
		mCurrentLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(26));

		// Every label and button on the screen uses the one typeface from FontLoader.
		lbl_level.setTypeface(FontLoader.getTypeface());
		mCurrentLevel.setTypeface(FontLoader.getTypeface());
		mTextView.setTypeface(FontLoader.getTypeface());
		Label_Chips.setTypeface(FontLoader.getTypeface());
		totalCoins.setTypeface(FontLoader.getTypeface());
		Label_Friends.setTypeface(FontLoader.getTypeface());
		totalFriends.setTypeface(FontLoader.getTypeface());
		label_id.setTypeface(FontLoader.getTypeface());
		user_id.setTypeface(FontLoader.getTypeface());
		viewStatistics.setTypeface(FontLoader.getTypeface());
		mBtnMessage.setTypeface(FontLoader.getTypeface());
		mBtnSendGift.setTypeface(FontLoader.getTypeface());
		addFriend.setTypeface(FontLoader.getTypeface());
		mBtnReport.setTypeface(FontLoader.getTypeface());
		mBtnBlock.setTypeface(FontLoader.getTypeface());
		soloLabel.setTypeface(FontLoader.getTypeface());
		tournamentLabel.setTypeface(FontLoader.getTypeface());
		labelGamePlayed.setTypeface(FontLoader.getTypeface());
		gamePlayed.setTypeface(FontLoader.getTypeface());
		labelGameWon.setTypeface(FontLoader.getTypeface());
		gameWon.setTypeface(FontLoader.getTypeface());
		label_success_rate.setTypeface(FontLoader.getTypeface());
		successRate.setTypeface(FontLoader.getTypeface());
		Name.setTypeface(FontLoader.getTypeface());
		Label_Profile.setTypeface(FontLoader.getTypeface());

		// Shows the loading dialog and asks for this player's profile by the stored player id;
		// handleProfileResponse is this class's parser for such a reply.
		if(myProfile)
		{
			loadingDialog.show();
			ApiRequests.requestUserProfile(PreferenceManager.getPlayerId());

			if(extrasPopUpSettings1 != null){
				if(extrasPopUpSettings1.containsKey("FromWhere"))	
					fromWhere=extrasPopUpSettings1.getBoolean("FromWhere");
			}


			// fromWhere defaults to true, so the change controls stay hidden unless the caller
			// passes FromWhere false.
			if(fromWhere){
				changeProfile.setVisibility(View.GONE);
				changeName.setVisibility(View.GONE);
			}

		}
		else
		{
			// buddyId is read only when extras exist; otherwise the request goes out with an empty
			// id.
			if(extrasPopUpSettings1 != null){
				buddyId = getIntent().getExtras().getString("ID");
			}
			
			loadingDialog.show();
			ApiRequests.requestUserProfile(buddyId);
			changeProfile.setVisibility(View.GONE);

		}

		// Determine Uri of camera image to save.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// The photo goes to temp_photo.jpg on external storage when it is mounted and to the
			// app files directory otherwise; the camera branch later checks the same storage state
			// to choose how to fill it.
			this.tempPhotoFile = new File(
					Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else
			this.tempPhotoFile = new File(this.getFilesDir(),
					"temp_photo.jpg");

	}

	/**
	 * Fills the played, won and success rate labels from one result object with fields gp and gw,
	 * prefixing the labels with value such as Game or Tournament. The rate is gw*100/gp in integer
	 * math: gw 7 and gp 20 give 700/20 = 35%; gp 0 or missing makes the division throw, which is
	 * shown as 0%.
	 */
	public final void showStats(JSONObject mResult, String value) {

		try {
			// The labels are set before any field of mResult is read. A null mResult, such as a
			// missing tournament entry, is shown as empty counts with 0%.
			if (mResult == null)
				mResult = new JSONObject();
			labelGamePlayed.setText(value + " Played");
			labelGameWon.setText(value + " Won");

			// optString gives an empty text for a missing field, while optInt in the rate below
			// gives 0 for one.
			gamePlayed.setText(mResult.optString("gp"));
			gameWon.setText(mResult.optString("gw"));

			try{
				successRate.setText(String.valueOf((mResult.optInt("gw") * 100) / mResult.optInt("gp")) + "%");
			}
			catch(ArithmeticException e){
				successRate.setText("0%");
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Parses one profile reply made of an err flag and a data object, and copies its fields into
	 * the views and fields of this screen. Nothing changes when err is true; a missing data object
	 * is reported and ignored; any other exception is printed and reported with the raw response,
	 * leaving the views filled up to the failing step.
	 */
	public final void handleProfileResponse(String response) {

		try {
			JSONObject profile = new JSONObject(response);
			// optBoolean defaults to false, so a reply without err counts as success.
			boolean err = profile.optBoolean("err");

			if(!err){

				JSONObject data = profile.optJSONObject("data");
				if(data == null){
					ErrorReporter.report(new Throwable("PROFILE_EXCEPTION \n NULL OBJECT" + response));
					return;
				}

				// The bar is first set from level; the l_p value further down sets it again, so
				// the final position comes from l_p.
				mSeekBar.setProgress(data.optInt("level"));

				// Only result entries that exist are stored. Only solo selects the solo tab and
				// shows stats now; tournament is kept for a later tab tap. If result has no solo,
				// result_solo keeps its previous value.
				if(data.has("result"))
				{
					JSONObject result = data.optJSONObject("result");
					if(result.has("solo")){
						result_solo = result.optJSONObject("solo");
						soloLabel.setTextColor(getResources().getColor(R.color.title_selected));
						tournamentLabel.setTextColor(getResources().getColor(R.color.title_normal));
						if (PreferenceManager.tournamentMode==0) {
							tabLayout.setBackgroundResource(R.drawable.message_center);
						} else {
							tabLayout.setBackgroundResource(R.drawable.message_left);
						}
						showStats(result_solo, "Game");
					}
					if(result.has("tournament")){
						result_tournament = result.optJSONObject("tournament");
					}
				}
				
				// vip level badge
				if (data.has("v_level")) {
					View set_vip=findViewById(R.id.frame_vip_icon);
					ImageView show_vip=vip_icon;
					int badge = R.drawable.v_icn_vip_garnet;
					switch (data.optInt("v_level")) {
					case 0:
						set_vip.setVisibility(View.INVISIBLE);

						show_vip.setVisibility(View.INVISIBLE);
						break;

					case 1:
						badge = R.drawable.v_icn_vip_badgeblue_pearl;
						break;
					case 2:
						badge = R.drawable.v_icn_vip_badgeblue_emerald;
						break;
					case 3:
						badge = R.drawable.v_icn_vip_badge_topaz;
						break;
					case 4:
						badge = R.drawable.v_icn_vip_badgeblue_sapphire;
						break;
					case 5:
						badge = R.drawable.v_icn_vip_badgeblue_coral;
						break;
					case 6:
						badge = R.drawable.v_icn_vip_badgeblue_rubby;
						break;
					case 7:
						badge = R.drawable.v_icn_vip_badgeblue_diamond;
						break;
					case 8:
						badge = R.drawable.v_icn_vip_badgeblue_eye;
						break;
					case 9:
						badge = R.drawable.v_icn_vip_badgeyellow_saphhire;
						break;

					default:
						break;
					}
					show_vip.setBackgroundResource(badge);

				}

				// The name falls back to the stored user name when un is missing.
				Name.setText(data.optString("un",PreferenceManager.getUserName()));
				// With no pp field pictureUrl is null and the default image set next stays;
				// otherwise the default shows until ImageLoader finishes. The relative path is
				// passed through PreferenceManager.buildUrl before loading.
				pictureUrl 	= data.optString("pp",null);
				userImage.setImageResource(R.drawable.user_default);


				if(pictureUrl != null){
					// The listener only toggles the picLoader spinner: visible while loading, gone
					// on success, failure or cancel.
					ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(pictureUrl), userImage, imageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							picLoader.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							picLoader.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							picLoader.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							picLoader.setVisibility(View.GONE);
						}
					});
				}

				int tempLevel=data.optInt("l_p");
				mSeekBar.setProgress(tempLevel);

				// The indicator's left margin is the same percentage of the bar width as l_p: with
				// mProgressWidth 440 and l_p 50, left = 440*50/100 = 220 pixels. The params object
				// is new, so any earlier margin is dropped.
				int left = (mProgressWidth*tempLevel)/100;
				int h =ds.designWidth*36/1280;
				int w =(h*43/36);
				LinearLayout.LayoutParams frame = new LinearLayout.LayoutParams(h,w);
				frame.leftMargin = left;

				progress_indicator.setLayoutParams(frame);

				// A stored unique id is kept; only an empty one is replaced by uin from the reply.
				if(PreferenceManager.getUserUniqueId().equals(""))
					PreferenceManager.setUserUniqueId(data.optString("uin"));
				user_id.setText(PreferenceManager.getUserUniqueId());
				totalCoins.setText(PreferenceManager.formatInt(data.optLong("chips")));


				if(data.has("level"))
				{
					// The level text is the number followed by a space; l_name, when non-empty,
					// follows in parentheses in its own view.
					mTextView.setText(String.valueOf(data.optInt("level")+" "));
				}

				if(data.has("l_name") && !data.optString("l_name").equalsIgnoreCase(""))
				{
					mCurrentLevel.setText("("+data.optString("l_name")+")");
				}

				totalFriends.setText(String.valueOf(data.optInt("ffc")));

				// Only the own profile writes back to preferences: chips, level progress, Coins
				// when present, and pt into ds.pt. onResume later shows chips from these
				// preferences.
				if(myProfile)
				{
					PreferenceManager.setChips(data.optLong("chips"));
					PreferenceManager.setLevelProgress(tempLevel);
					if(data.has("Coins"))
						PreferenceManager.setCoins(data.optLong("Coins"));
					
					if (data.has("pt")) {
						ds.pt=data.optInt("pt");	
					}
					
				}
				else
				{
					// For a robot player only the block state is applied; the friend button keeps
					// whatever state onCreate left.
					if(data.optInt("isRobot") == 1)
					{
						if(data.has("isblock") && data.optInt("isblock") == 1){

							mBtnBlock.setText("UnBlock");
							blocked = true;
							mBtnMessage.setEnabled(false);

						}else
						{
							mBtnBlock.setText("Block");
							blocked = false;
							mBtnMessage.setEnabled(true);
						}
					}
					else
					{
						// Friend button states, first match wins: isFB 1 shows remove-buddy but
						// disabled, isRS 1 shows request-sent disabled with smaller text, isbuddy
						// 1 shows remove-buddy enabled and sets friendAdded, and anything else
						// shows add-friend.
						if(data.optInt("isFB") == 1)
						{
							addFriend.setText(getResources().getString(R.string.remove_buddy));
							addFriend.setBackgroundResource(R.drawable.button_disabled);
							addFriend.setEnabled(false);
								
						}
						else
						{
							if(data.optInt("isRS") == 1)
							{
								addFriend.setText(getResources().getString(R.string.request_sent));
								addFriend.setTextSize(TypedValue.COMPLEX_UNIT_PX,ds.scaleToWidth(28));
								addFriend.setBackgroundResource(R.drawable.button_disabled);
								addFriend.setEnabled(false);
								
							}
							else if(data.optInt("isbuddy") == 1)
							{
								addFriend.setText(getResources().getString(R.string.remove_buddy));
								addFriend.setBackgroundResource(R.drawable.button);
								addFriend.setEnabled(true);
								friendAdded = true;
								addFriend.setTextSize(TypedValue.COMPLEX_UNIT_PX,ds.scaleToWidth(23));
							}
							else
							{
								addFriend.setText(getResources().getString(R.string.add_friend));
								addFriend.setBackgroundResource(R.drawable.button);
								addFriend.setEnabled(true);
								friendAdded = false;
							}
						}
						
						// optInt yields 0 for a missing isblock, so an absent field means not
						// blocked; blocking disables the message button.
						if(data.optInt("isblock") == 1){

							mBtnBlock.setText("UnBlock");
							blocked = true;
							mBtnMessage.setEnabled(false);

						}else
						{
							mBtnBlock.setText("Block");
							blocked = false;
							mBtnMessage.setEnabled(true);
						}
							
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(new Throwable("PROFILE_EXCEPTION \n" + response));
		} 
	}

	/**
	 * Runs after onCreate and on each return to this screen. If the picture dialog was built since
	 * the last resume, clicks stay blocked for 3 seconds from now through openTime. ds.handler and
	 * the socket activity are shared, so they are pointed back at this screen, and the own name,
	 * picture and chips are redrawn from preferences.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(dialogPending){
			dialogPending = false;
			openTime = SystemClock.elapsedRealtime() + 3000;
		}
		ds.handler	= ProfileScreen.profileHandler;
		SocketManager.setActivity(ProfileScreen.this);

		if(myProfile)
		{
			Name.setText(""+PreferenceManager.getUserName());
			// Here the picture comes from the stored user picture rather than the reply's pp path,
			// with the same spinner handling as in handleProfileResponse.
			ImageLoader.getInstance().displayImage(PreferenceManager.getUserPicture(), userImage, imageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					picLoader.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					picLoader.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

					picLoader.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					picLoader.setVisibility(View.GONE);
				}
			});
		}

		// Chips are read from preferences in both modes; handleProfileResponse sets totalCoins
		// from the reply when it runs.
		totalCoins.setText(""+PreferenceManager.formatInt(PreferenceManager.getChips()));

	}

	/**
	 * Every close path in this class goes through finish, so the closing web alert is sent once
	 * per close unless watchMode is set.
	 */
	@Override
	public void finish() {
		super.finish();
		if(!watchMode)
			ApiRequests.sendWebAlert("Closing Profile Popup");
	}

	/**
	 * Walks the view tree depth first, last child to first, and clears the image of every
	 * ImageView leaf and the background of every leaf. Work is done only within 8 seconds of
	 * hideTime; with hideTime still 0 it returns at once on any device up for more than 8 seconds.
	 * Each failure is printed and the walk goes on.
	 */
	public void recycleViews(ViewGroup viewGroup) {
		if(SystemClock.elapsedRealtime() - hideTime > 8000)
			return;

		// A null root, such as a layout without main_frame, ends the call.
		if(viewGroup == null)
			return;

		for (int i = (viewGroup.getChildCount() - 1); i >= 0; i--) {
			View child = viewGroup.getChildAt(i);

			if (child instanceof ViewGroup) {
				recycleViews((ViewGroup) child);

			} else if(child != null){
				// Recycle
				try {

					if(child instanceof ImageView) {

						try{
							((ImageView) child).setImageResource(0);
						}
						catch(Exception e){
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
	 * Stamped by onDestroy just before recycleViews, which opens its 8 second window.
	 */
	public long hideTime = 0;
	/**
	 * Releases view drawables, then dismisses any of the three dialogs still showing so none
	 * outlives the activity window; each step has its own try so one failure does not skip the
	 * rest.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		try
		{
			hideTime = SystemClock.elapsedRealtime();
			recycleViews((ViewGroup) findViewById(R.id.main_frame));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			if(statusDialog != null && statusDialog.isShowing())
				PreferenceManager.dismissDialogSafely(statusDialog);	
		} catch(Exception e){}

		try
		{
			if(changeNameDialog != null && changeNameDialog.isShowing())
				PreferenceManager.dismissDialogSafely(changeNameDialog);	
		} catch(Exception e){}

		try
		{
			if(profileDialog != null && profileDialog.isShowing())
				PreferenceManager.dismissDialogSafely(profileDialog);
		} catch(Exception e){}
	}

	/**
	 * Central tap handler. A tap is dropped if the previous accepted one was under 1000 ms ago or
	 * if openTime is still in the future; otherwise it stamps lastClickTime and dispatches on the
	 * view id.
	 */
	@Override
	public void onClick(View v) {

		Message msgToUL;

		if(SystemClock.elapsedRealtime() - lastClickTime < 1000)
			return;
		
		if(openTime > SystemClock.elapsedRealtime()) 
			return;

		lastClickTime = SystemClock.elapsedRealtime();

		switch (v.getId()) {
		// Closing plays the click, finishes, and replaces the transition with the app animations;
		// the same pair follows every finish in this class.
		case R.id.close:

			soundManager.playButtonClick();
			ProfileScreen.this.finish();
			overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);

			break;
		// Solo tab: highlights solo, uses the left or centered strip background by tournament
		// mode, and redraws stats from the saved result_solo.
		case R.id.lable_solo:
			soundManager.playButtonClick();
			soloLabel.setTextColor(getResources().getColor(R.color.title_selected));
			tournamentLabel.setTextColor(getResources().getColor(R.color.title_normal));
			if (PreferenceManager.tournamentMode==0) {
				tabLayout.setBackgroundResource(R.drawable.message_center);
			} else {
				tabLayout.setBackgroundResource(R.drawable.message_left);
			}

			showStats(result_solo, "Game");
			break;
		// Tournament tab: in tournament mode 0 this tab is invisible and the strip keeps the
		// centered background; otherwise the right-hand background marks it selected.
		// result_tournament may be null, which showStats handles.
		case R.id.lable_tournament:
			soundManager.playButtonClick();
			soloLabel.setTextColor(getResources().getColor(R.color.title_normal));
			tournamentLabel.setTextColor(getResources().getColor(R.color.title_selected));

			if (PreferenceManager.tournamentMode==0) {
				tabLayout.setBackgroundResource(R.drawable.message_center);
			} else {
				tabLayout.setBackgroundResource(R.drawable.message_right);
			}

			showStats(result_tournament, "Tournament");
			break;
		// The name dialog is built once and reused; a later tap returns early when the activity is
		// finishing or destroyed or the dialog already shows. isDestroyed is only called on API 17
		// and later, where it exists.
		case R.id.change_name:
			soundManager.playButtonClick();
			boolean canShow = true;

			try{
				if(changeNameDialog == null)
				{
					changeNameDialog = new Dialog(ProfileScreen.this,R.style.Theme_Transparent);
					changeNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					changeNameDialog.setContentView(R.layout.alert_dialog);
					changeNameDialog.setCancelable(false);
				}
				else
				{
					if(Build.VERSION.SDK_INT >= 17){
						if(isFinishing() || isDestroyed() || changeNameDialog.isShowing()){
							canShow = false;
						}
					}
					else{
						if(isFinishing() || changeNameDialog.isShowing()){
							canShow = false;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				canShow = false;
			}

			if(!canShow)
				return;

			((ImageView)changeNameDialog.findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(this.getApplicationContext()).getBackgroundBitmap(this.getApplicationContext()));
			FrameLayout frame;
			LinearLayout base;

			TextView title,message;
			final EditText UserName;
			ImageView line;
			Button change;

			frame = ((FrameLayout)changeNameDialog.findViewById(R.id.main_frame));
			base = ((LinearLayout)changeNameDialog.findViewById(R.id.main_linear));
			title = ((TextView)changeNameDialog.findViewById(R.id.title));
			line = ((ImageView)changeNameDialog.findViewById(R.id.line));

			message = ((TextView)changeNameDialog.findViewById(R.id.message));
			change = (Button)changeNameDialog.findViewById(R.id.button1);
			UserName = (EditText)changeNameDialog.findViewById(R.id.edit_name);


			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(40));
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
			UserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
			change.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
			title.setTypeface(FontLoader.getTypeface());
			UserName.setTypeface(FontLoader.getTypeface());
			change.setTypeface(FontLoader.getTypeface());

			message.setVisibility(View.GONE);
			UserName.setVisibility(View.VISIBLE);


			title.setText("Edit Name");

			change.setText("OK");
			UserName.setText(""+PreferenceManager.getUserName());

			// The dialog frame covers the full design area and its panel is 650 units wide and
			// centered; the edit field is 550 by 60 units and the OK button 177 by 77 at
			// designWidth 1280.
			frame.setLayoutParams(new FrameLayout.LayoutParams(ds.designWidth*1280/1280, ds.designHeight*720/720, Gravity.CENTER));
			base.setLayoutParams(new FrameLayout.LayoutParams(ds.designWidth*650/1280, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

			int h = ds.designWidth*543/1280;
			int w = h*30/543;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(h,w);
			// These line and field margins are 15 raw pixels and are not scaled.
			param.bottomMargin	= 15;
			param.topMargin		= 15;
			line.setLayoutParams(param);

			h = ds.designWidth * 550 / 1280;
			w = h * 60 / 550;
			param = new LinearLayout.LayoutParams(h, w);
			param.bottomMargin = 15;
			param.topMargin = 15;
			UserName.setLayoutParams(param);
			int padding = ds.designWidth*15 / 1280;
			UserName.setPadding(padding, 0, padding, 0);

			h = ds.designWidth * 177 / 1280;
			w = h * 77 / 177;
			param = new LinearLayout.LayoutParams(h, w);
			param.topMargin = w / 5;
			change.setLayoutParams(param);

			// NameChangeClickListener receives this activity and the EditText holding the typed
			// name.
			change.setOnClickListener(new NameChangeClickListener(ProfileScreen.this, UserName));
			PreferenceManager.showDialogSafely(changeNameDialog);
			break;

		// On API 23 and later storage permissions are requested at runtime first; older versions
		// go straight to the picture dialog. The other branch opens MessageScreen for buddyId.
		case R.id.change_profile:
			soundManager.playButtonClick();
			if(myProfile)
			{
				if (Build.VERSION.SDK_INT >= 23) {
					checkPermissions();
				} 
				else {
					showPicDialog();
				}

			} 
			else {
				Intent i = new Intent(ProfileScreen.this,MessageScreen.class);
				i.putExtra("DATA", buddyId);
				i.putExtra("IsFrom", false);
				startActivity(i);
				overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
			}
			break;

		// Sends the chat source alert, then, if PlayingActivity has a live messageHandler, posts
		// buddyId to it with what set to 2052; with no handler the screen still closes.
		case R.id.btn_message:

			ApiRequests.sendWebAlert(ds.chatSource);

			soundManager.playButtonClick();
			if (PlayingActivity.messageHandler != null) {
				msgToUL = new Message();
				msgToUL.obj = buddyId;
				msgToUL.what = 2052;
				PlayingActivity.messageHandler.sendMessage(msgToUL);
			}
			ProfileScreen.this.finish();
			overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
			break;

		case R.id.btn_send_gift:
			soundManager.playButtonClick();
			// The gift message goes out only with a player index from the user extra and a live
			// PlayingActivity handler; the screen closes either way.
			if(giftUser != -1)
				if (PlayingActivity.messageHandler != null) {
					msgToUL = new Message();
					msgToUL.arg1 = giftUser;
					msgToUL.what = 2028;
					PlayingActivity.messageHandler.sendMessage(msgToUL);
				}
			ProfileScreen.this.finish();
			overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
			break;

		case R.id.btn_add_friend:
			soundManager.playButtonClick();
			Button btn = (Button)v;
			// The button is updated at once, before any server reply. Removing a buddy re-enables
			// add-friend; sending a request disables the button so it cannot be repeated, and
			// friendAdded becomes true while the label reads request sent.
			if(friendAdded){
				friendAdded = false;
				ApiRequests.sendRemoveBuddy(PreferenceManager.getPlayerId(), buddyId);
				btn.setText(getResources().getString(R.string.add_friend));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(28));
				btn.setEnabled(true);
				btn.setBackgroundResource(R.drawable.button);

			}
			else{
				friendAdded = true;
				
				ApiRequests.sendBuddyRequest(buddyId);
				btn.setText(getResources().getString(R.string.request_sent));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(28));
				btn.setBackgroundResource(R.drawable.button_disabled);
				btn.setEnabled(false);
				
			}
			break;
		// Opens ReportUser with the viewed player's id, displayed name and picture path, then
		// closes this screen; pictureUrl may be null.
		case R.id.btn_report:
			soundManager.playButtonClick();
			Intent i = new Intent(ProfileScreen.this,ReportUser.class);
			i.putExtra("buddy_id", buddyId);
			i.putExtra("un", Name.getText().toString());
			i.putExtra("pp", pictureUrl);
			startActivity(i);
			overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
			finish();
			overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
			break;

		// Toggles block on the server and in the button label; blocking also disables the message
		// button and unblocking enables it again.
		case R.id.btn_block:
			soundManager.playButtonClick();
			if(blocked){
				ApiRequests.sendUnblockUser(buddyId);
				((Button)v).setText(getResources().getString(R.string.block));
				blocked = false;
				mBtnMessage.setEnabled(true);
			}
			else{
				ApiRequests.sendBlockUser(buddyId);
				((Button)v).setText(getResources().getString(R.string.unblock));
				blocked = true;
				mBtnMessage.setEnabled(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the own-picture source dialog with avatar store, gallery, camera and cancel, using the
	 * same build-once and skip-if-unusable guard as the name dialog. Reaching the build step sets
	 * dialogPending, which makes the next onResume hold clicks for 3 seconds. Each choice
	 * dismisses the dialog before acting.
	 */
	public final void showPicDialog() {
		boolean canShow = true;

		try {
			if (profileDialog != null) {
				if (Build.VERSION.SDK_INT >= 17) {
					if ((isFinishing()) || (isDestroyed()) || (profileDialog.isShowing())) {
						canShow = false;
					}
				} else if ((isFinishing()) || (profileDialog.isShowing())) {
					canShow = false;
				}
			} else {
				profileDialog = new Dialog(this, R.style.Theme_Transparent);
				// Feature id 1 is Window.FEATURE_NO_TITLE, as used by the other dialogs.
				profileDialog.requestWindowFeature(1);
				profileDialog.setContentView(R.layout.alert_dialog);
				profileDialog.setCancelable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();

			canShow = false;
		}

		if (!canShow) {
			return;
		}

		dialogPending = true;
		((ImageView) profileDialog.findViewById(R.id.background_image)).setImageBitmap(
				PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

		FrameLayout frame = (FrameLayout) profileDialog.findViewById(R.id.main_frame);
		LinearLayout base = (LinearLayout) profileDialog.findViewById(R.id.main_linear);

		TextView title = (TextView) profileDialog.findViewById(R.id.title);
		ImageView line = (ImageView) profileDialog.findViewById(R.id.line);

		TextView message = (TextView) profileDialog.findViewById(R.id.message);
		Button avatar	= (Button) profileDialog.findViewById(R.id.button1);
		Button gallery = (Button) profileDialog.findViewById(R.id.button2);
		Button camera = (Button) profileDialog.findViewById(R.id.button3);
		Button cancel = (Button) profileDialog.findViewById(R.id.button4);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(40));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(35));

		avatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
		gallery.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
		camera.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));

		title.setTypeface(FontLoader.getTypeface());
		message.setTypeface(FontLoader.getTypeface());
		avatar.setTypeface(FontLoader.getTypeface());
		gallery.setTypeface(FontLoader.getTypeface());
		camera.setTypeface(FontLoader.getTypeface());
		cancel.setTypeface(FontLoader.getTypeface());

		avatar.setText("Avatar Store");
		gallery.setText("Gallery");
		camera.setText("Camera");
		cancel.setText("Cancel");
		title.setText("Profile Pic!");
		message.setText("Select Avatar from");

		avatar.setVisibility(View.VISIBLE);
		gallery.setVisibility(View.VISIBLE);
		camera.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);

		frame.setLayoutParams(new FrameLayout.LayoutParams(ds.designWidth * 1280 / 1280, ds.designHeight * 720 / 720, Gravity.CENTER));
		base.setLayoutParams(new FrameLayout.LayoutParams(ds.designWidth * 650 / 1280, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		int h = ds.designWidth * 543 / 1280;
		int w = h * 30 / 543;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(h, w);
		param.bottomMargin = 15;
		param.topMargin = 15;
		line.setLayoutParams(param);

		param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.topMargin = (param.bottomMargin = ds.designHeight * 15 / 720);
		message.setLayoutParams(param);

		// Choice buttons are 210 by 80 units; avatar and camera share one params object, gallery
		// and cancel another with a left margin of a tenth of the button width.
		h = ds.designWidth * 210 / 1280;
		w = h * 80 / 210;

		param = new LinearLayout.LayoutParams(h, w);
		param.topMargin = w / 5;
		avatar.setLayoutParams(param);
		camera.setLayoutParams(param);

		param = new LinearLayout.LayoutParams(h, w);
		param.topMargin = w / 5;
		param.leftMargin = h / 10;
		gallery.setLayoutParams(param);
		cancel.setLayoutParams(param);

		// Avatar store shows the loading dialog and asks the server for the avatar list.
		avatar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileScreen.this.soundManager.playButtonClick();
				PreferenceManager.dismissDialogSafely(ProfileScreen.this.profileDialog);
				ProfileScreen.this.loadingDialog.show();
				ApiRequests.requestAvatars();
			}
		});
		// Gallery pick uses request code 1, which onActivityResult copies into tempPhotoFile
		// before cropping.
		gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileScreen.this.soundManager.playButtonClick();
				PreferenceManager.dismissDialogSafely(ProfileScreen.this.profileDialog);

				try {
					Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Camera capture uses request code 2. The output extra points at tempPhotoFile only while
		// external storage is mounted; otherwise it is null and the camera's returned bitmap is
		// saved to the file in onActivityResult.
		camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileScreen.this.soundManager.playButtonClick();
				PreferenceManager.dismissDialogSafely(ProfileScreen.this.profileDialog);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				try {
					intent.putExtra("output", "mounted".equals(Environment.getExternalStorageState()) ? Uri.fromFile(ProfileScreen.this.tempPhotoFile)
							: null);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 2);
				} catch (ActivityNotFoundException localActivityNotFoundException) {
					localActivityNotFoundException.printStackTrace();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProfileScreen.this.soundManager.playButtonClick();
				PreferenceManager.dismissDialogSafely(ProfileScreen.this.profileDialog);
			}
		});
		PreferenceManager.showDialogSafely(profileDialog);
	}

	/**
	 * Steps through permissions from the static permissionIndex. A granted entry is skipped by
	 * recursion; a missing one is requested with its own code, the index is advanced before the
	 * answer arrives, and onRequestPermissionsResult resumes the walk. Past the last entry the
	 * picture dialog opens. Example: write missing, read granted gives request 3005 and index 1;
	 * on grant, read is skipped, the index becomes 2 and the dialog shows, as it will at once on
	 * later calls.
	 */
	public final void checkPermissions()
	{
		if(permissionIndex <= (permissions.length-1))
		{
			if(ContextCompat.checkSelfPermission(ProfileScreen.this,permissions[permissionIndex]) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(ProfileScreen.this, new String[]{permissions[permissionIndex]}, permissionRequestCodes[permissionIndex]);
				permissionIndex++;
			}
			else
			{
				permissionIndex++;
				checkPermissions();
			}
		}
		else
		{
			showPicDialog();
		}
	}

	/**
	 * Only the first grant result is read, since each request carries one permission. A grant
	 * continues checkPermissions; a denial steps permissionIndex back so the next attempt asks for
	 * the same permission again, and shows a Stop dialog whose OK button goes to
	 * ProfileDialogClickListener.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
	{
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			checkPermissions();
		}
		else
		{
			permissionIndex--;

			final Dialog alert = new Dialog(ProfileScreen.this,R.style.Theme_Transparent);
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alert.setContentView(R.layout.alert_dialog);
			((ImageView)alert.findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(this.getApplicationContext()).getBackgroundBitmap(this.getApplicationContext()));
			alert.setCancelable(false);

			FrameLayout frame;
			LinearLayout base;

			TextView title,message;
			ImageView line;
			Button ok;

			frame = ((FrameLayout)alert.findViewById(R.id.main_frame));
			base = ((LinearLayout)alert.findViewById(R.id.main_linear));
			title = ((TextView)alert.findViewById(R.id.title));
			line = ((ImageView)alert.findViewById(R.id.line));

			message = ((TextView)alert.findViewById(R.id.message));
			ok = (Button)alert.findViewById(R.id.button1);

			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(40));
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
			ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
			title.setTypeface(FontLoader.getTypeface());
			message.setTypeface(FontLoader.getTypeface());
			ok.setTypeface(FontLoader.getTypeface());

			title.setText("Stop!");
			message.setText("Cyranix needs minimum following permissions to proceed. \n\nExternal Storage Access\n\nPlease go back and grant those permissions. Your data is safe and secure with us!");
			ok.setText("Ok");

			frame.setLayoutParams(new FrameLayout.LayoutParams(ds.designWidth*1280/1280, ds.designHeight*720/720, Gravity.CENTER));
			base.setLayoutParams(new FrameLayout.LayoutParams(ds.designWidth*650/1280, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

			int h = ds.designWidth*543/1280;
			int w = h*30/543;

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(h,w);
			// Unlike the other dialogs, the divider line here uses its own height as its top and
			// bottom margin.
			param.bottomMargin= w;
			param.topMargin= w;
			line.setLayoutParams(param);

			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			param.topMargin = param.bottomMargin = ds.designHeight*15/720;
			message.setLayoutParams(param);

			h = ds.designWidth*177/1280;
			w = h*77/177;

			param = new LinearLayout.LayoutParams(h,w);
			param.topMargin = w/5;
			ok.setLayoutParams(param);

			ok.setOnClickListener(new ProfileDialogClickListener(ProfileScreen.this, alert));
			PreferenceManager.showDialogSafely(alert);
		}
	}

	/**
	 * Handles the picture chain: request 1 is the gallery, 2 the camera, 3 the crop. Any result
	 * other than RESULT_OK, such as a cancel, ends it with nothing changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent dataTemp) {

		if (resultCode != RESULT_OK)
			return;

		// The picked content is copied into tempPhotoFile in 1 KB chunks so the crop activity can
		// read it from a plain path; cropImage runs only when the whole copy succeeds. The finally
		// block closes whichever stream is still open when the copy fails part way.
		if(requestCode == 1) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = getContentResolver().openInputStream(
						dataTemp.getData());
				fos = new FileOutputStream(tempPhotoFile);

				byte[] buffer = new byte[1024];
				int len;

				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();

				cropImage();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try { if (fos != null) fos.close(); } catch (Exception e) { }
				try { if (is != null) is.close(); } catch (Exception e) { }
			}

		} else if (requestCode == 2) {  //Camera

			// When storage is mounted, the camera was told to write into tempPhotoFile through the
			// "output" extra. Otherwise its returned bitmap is saved there first, so crop reads
			// the same file.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					// The camera's returned bitmap is written at full JPEG quality; any failure
					// returns without cropping.
					Bitmap photo = (Bitmap) dataTemp.getExtras().get("data");
					FileOutputStream out = new FileOutputStream(tempPhotoFile);
					try {
						photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			cropImage();

		}else if (requestCode == 3) {  //Cropped image

			// The crop activity returns the path of the cropped file; a missing path stops before
			// any upload.
			String path = dataTemp.getStringExtra("image-path");
			if (path == null) {
				return;
			}
			// PictureUploader carries the path and a horizontal, non-cancelable progress dialog,
			// which is shown before the request starts.
			final PictureUploader pictureUploader = new PictureUploader(ProfileScreen.this,path);
			pictureUploader.progressDialog = new ProgressDialog(pictureUploader.context);
			pictureUploader.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pictureUploader.progressDialog.setMessage("Uploading Picture...");
			pictureUploader.progressDialog.setCancelable(false);
			pictureUploader.progressDialog.show();

			// multipart upload of the cropped picture with the user id
			File file = new File(pictureUploader.imagePath);
			String url = SocketManager.serverUrl + "/upload";
			ANRequest.MultiPartBuilder uploadBuilder = new ANRequest.MultiPartBuilder(url);
			uploadBuilder.addMultipartFile("photos", file);
			String userId = PreferenceManager.getPlayerId();
			uploadBuilder.addMultipartParameter("id", userId);
			uploadBuilder.setTag("upload");
			uploadBuilder.setPriority(Priority.HIGH);
			ANRequest request = uploadBuilder.build();
			request.setUploadProgressListener(new UploadProgressListener(pictureUploader));
			request.getAsString(new UploadSuccessListener(pictureUploader));

		}

	}

	/**
	 * Back behaves like the close button but without the click sound.
	 */
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.activity_transition_in,
				R.anim.activity_transition_out);
	}

	/**
	 * Starts the CropImage activity on tempPhotoFile with scaling on and a 6 to 6 aspect, which is
	 * a square crop, under request code 3; a start failure is printed and the chain stops there.
	 */
	public final void cropImage() {
		try {
			Intent i = new Intent(getApplicationContext(), CropImage.class);
			i.putExtra("image-path", tempPhotoFile.getPath());
			i.putExtra("scale", true);

			i.putExtra("aspectX", 6);
			i.putExtra("aspectY", 6);

			startActivityForResult(i, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a one-button message dialog with the given title, text and button label, reusing
	 * statusDialog. A call is dropped when the activity is finishing or destroyed or the dialog
	 * already shows, so a second message while one is open is not shown. The empty-string
	 * concatenations turn a null argument into the text null.
	 */
	public final void showAlertDialog(String titleText,String messageText,String buttonText){
		boolean canShow = true;

		try
		{
			if(statusDialog == null)
			{
				statusDialog = new Dialog(ProfileScreen.this,R.style.Theme_Transparent);
				statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				statusDialog.setContentView(R.layout.alert_dialog);
				statusDialog.setCancelable(false);
			}
			else
			{
				if(Build.VERSION.SDK_INT >= 17){
					if(isFinishing() || isDestroyed() || statusDialog.isShowing()){
						canShow = false;
					}
				}
				else{
					if(isFinishing() || statusDialog.isShowing()){
						canShow = false;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			canShow = false;
		}

		if(!canShow)
			return;

		((ImageView)statusDialog.findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(this.getApplicationContext()).getBackgroundBitmap(this.getApplicationContext()));
		FrameLayout frame;
		LinearLayout base;

		TextView title,message;
		ImageView line;
		Button ok;

		frame = ((FrameLayout)statusDialog.findViewById(R.id.main_frame));
		base = ((LinearLayout)statusDialog.findViewById(R.id.main_linear));
		title = ((TextView)statusDialog.findViewById(R.id.title));
		line = ((ImageView)statusDialog.findViewById(R.id.line));

		message = ((TextView)statusDialog.findViewById(R.id.message));
		ok = (Button)statusDialog.findViewById(R.id.button1);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(40));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
		ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, ds.scaleToWidth(30));
		title.setTypeface(FontLoader.getTypeface());
		message.setTypeface(FontLoader.getTypeface());
		ok.setTypeface(FontLoader.getTypeface());

		title.setText(""+titleText);
		message.setText(""+messageText);
		ok.setText(""+buttonText);

		frame.setLayoutParams(new FrameLayout.LayoutParams(ds.designWidth*1280/1280, ds.designHeight*720/720, Gravity.CENTER));
		base.setLayoutParams(new FrameLayout.LayoutParams(ds.designWidth*650/1280, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		int h = ds.designWidth*543/1280;
		int w = h*30/543;

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(h,w);
		param.bottomMargin	= 15;
		param.topMargin		= 15;
		line.setLayoutParams(param);




		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = param.bottomMargin = ds.designHeight*15/720;
		message.setLayoutParams(param);


		h = ds.designWidth*177/1280;
		w = h*77/177;

		param = new LinearLayout.LayoutParams(h,w);
		param.topMargin = w/5;
		ok.setLayoutParams(param);


		// OK only plays the click and dismisses; nothing is reported back to the caller.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				soundManager.playButtonClick();

				PreferenceManager.dismissDialogSafely(statusDialog);
			}
		});
		PreferenceManager.showDialogSafely(statusDialog);
	}
}
