/*
 * Shows a screen where a user signed in with Facebook picks friends from a grid and sends them a
 * Facebook game request asking for chips. onCreate scales and wires the layout. For FB logins it
 * then queries the user's permissions graph path, handled by SendChipsPermissionCallback; other
 * logins see a Facebook panel instead. loadFriends fills friends and the parallel selected array
 * from the url field, and FriendAdapter filters that list by the search text. The Ask button packs
 * selected IDs into chunks of 50 with getSelectedPlayers, and sendChipRequest sends one chunk per
 * dialog, moving to the next from each success callback.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.MiniAlertDialog;
import app.cyranix.handlers.SendChipsSearchWatcher;
import app.cyranix.handlers.SendChipsSelectAllListener;
import app.cyranix.handlers.SendChipsHandler;
import app.cyranix.handlers.SendChipsPermissionCallback;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.SocketManager;
import app.cyranix.font.FontLoader;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendChips extends BaseActivity implements View.OnClickListener{

	/**
	 * Static, so code outside this instance can post to it; built in onCreate around
	 * SendChipsHandler and handed to screenScaler.handler in onResume.
	 */
	public static Handler uiHandler;
	public GridView fbListView;
	public FrameLayout friendsFrame;
	public Button inviteButton,facebookButton;
	public Button inviteAllButton;
	public TextView noDataText;
	public ImageView verticalLine1;
	public CallbackManager callbackManager=null;
	public LoginManager loginManager;
	public FriendAdapter adapter;
	public LoadingDialog loader;
	public SoundManager sessionTracker;
	/**
	 * One map per friend with keys _id, name, image and position; the index of an entry is also
	 * its index in selected.
	 */
	public ArrayList<HashMap<String, String>> friends=new ArrayList<HashMap<String,String>>();
	public EditText searchEdit;
	/**
	 * Rebuilt in loadFriends to friends.size() entries. It is indexed by the friend's index in
	 * friends, not by grid position, so search filtering never shifts selections.
	 */
	public boolean[] selected;
	public DisplayImageOptions imageOptions; 
	/**
	 * Index into inviteArray of the chunk now being sent; getSelectedPlayers resets it to 0 and
	 * each successful dialog advances it.
	 */
	public int chunkIndex=0;
	public int chunkCount;
	/**
	 * Holds comma-joined ID strings, up to 50 IDs each, as built by getSelectedPlayers.
	 */
	public JSONArray inviteArray=new JSONArray();
	public DisplayScaler screenScaler=DisplayScaler.getInstance();
	/**
	 * Copy of the last friends response; sendChipRequest reads its paging.cursors.after value to
	 * request the next page.
	 */
	public JSONObject friendsResponse=new JSONObject(); 
	/**
	 * Becomes true once any page returns friends, so an empty later page reads as no more friends
	 * to invite rather than no friends at all.
	 */
	public boolean hasFriends=false;
	/**
	 * Graph path and query used by loadFriends; set in onCreate and replaced with an after cursor
	 * once every chunk of an invite-all run succeeds.
	 */
	public String url="";

	public Dialog alertDialog;
	public LinearLayout bottomLinear;
	public TextView checkText;
	public LinearLayout facebookLinear;
	public ImageView closeButton;
	/** Log Tag for error log */
	public static String getLogTag() {
		return "SEND_CHIPS";
	}

	/**
	 * Asks for public_profile and user_friends. On success it stores the token and asks again if
	 * any permission was just denied; otherwise it loads friends. Cancelling closes the screen.
	 */
	public final void loginPermission(){

		loginManager=LoginManager.getInstance();
		loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
		loginManager.registerCallback(callbackManager, new FacebookCallback() {
			@Override
			public void onError(FacebookException error) {
				loader.dismissDialog();
			}

			@Override
			public void onSuccess(Object arg0) {
				LoginResult responseData=(LoginResult)arg0;

				PreferenceManager.setAccessToken(responseData.getAccessToken().getToken());
				// A recently denied permission, such as user_friends, restarts the login prompt
				// instead of loading a list that would lack data.
				if(responseData.getRecentlyDeniedPermissions().size()>0) {
					LoginManager.getInstance().logInWithReadPermissions(SendChips.this, Arrays.asList("public_profile", "user_friends"));
				}
				else{
					loadFriends();
				}
			
			}

			@Override
			public void onCancel() {		
				loader.dismissDialog();
				finish();
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			}
		});

	}

	/**  Method to load friends from facebook account */
	public final void loadFriends() 
	{
		// Without a current token, no request is made: the loader closes, DashBoard gets a message
		// with what set to 2008, and the activity finishes.
		if(AccessToken.getCurrentAccessToken()!=null){
			GraphRequest request = new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					url,
					null,
					HttpMethod.GET,
					new GraphRequest.Callback() 
					{  
						@Override
						public void onCompleted(GraphResponse response) 
						{
							// Dismissed before parsing, so the loader goes away on success, on an
							// empty page and on a parse error alike.
							loader.dismissDialog();
							try {

								JSONObject jobj = new JSONObject(response.getRawResponse());
								// Kept for the paging lookup in sendChipRequest, which runs after
								// this callback returns.
								friendsResponse=new JSONObject(jobj.toString());
								JSONArray jarray = jobj.getJSONArray("data");
								if(jarray.length()!=0){
									hasFriends=true;
									for (int i = 0; i < jarray.length(); i++) {
										HashMap<String, String> item=new HashMap<String, String>();
										// Each friend needs id, name and picture.data.url. If any
										// is missing, getString or getJSONObject throws and the
										// catch below hides the whole list.
										item.put("_id", jarray.getJSONObject(i).getString("id"));
										item.put("name", jarray.getJSONObject(i).getString("name"));
										item.put("image",jarray.getJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url"));
										// Stored as text of the index within this page's data
										// array.
										item.put("position",i+"");
										friends.add(item);
									}
									// Sized to the whole friends list, which callers clear before
									// each load, so selected and friends keep the same length.
									// Every entry starts unselected.
									selected=new boolean[friends.size()];
									for(int i=0;i<selected.length;i++){
										selected[i]=false;
									}

									// FriendAdapter clones the ArrayList (a shallow copy), so
									// later clears of friends do not empty the grid.
									adapter=new FriendAdapter(friends);
									fbListView.setAdapter(adapter);
									fbListView.setVisibility(View.VISIBLE);
									fbListView.setEnabled(true);
									fbListView.bringToFront();
									verticalLine1.setVisibility(View.VISIBLE);

								}
								else{
									// Both branches hide the list and the buttons. Only the
									// hasFriends case replaces the no-data text; otherwise the
									// text from the layout stays.
									if(hasFriends){
										friendsFrame.setVisibility(View.GONE);
										bottomLinear.setVisibility(View.GONE);
										noDataText.setVisibility(View.VISIBLE);
										noDataText.setText("No more Friends to invite");
										verticalLine1.setVisibility(View.GONE);
									}
									else{
										friendsFrame.setVisibility(View.GONE);
										bottomLinear.setVisibility(View.GONE);
										noDataText.setVisibility(View.VISIBLE);
										verticalLine1.setVisibility(View.GONE);
									}

								}


							}catch(Exception e)
							{
								// Any failure while reading the response, including a missing
								// field for one friend, drops the whole page and shows the no-data
								// state.
								e.printStackTrace();
								friendsFrame.setVisibility(View.GONE);
								bottomLinear.setVisibility(View.GONE);
								noDataText.setVisibility(View.VISIBLE);
								verticalLine1.setVisibility(View.GONE);
							}
						}
					});

			request.executeAsync();
		}
		else{
			loader.dismissDialog();
			Message msg = new Message();
			msg.what = 2008;
			DashBoard.messageHandler.sendMessage(msg);
			finish();
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
		}

	}

	/** Process Activity Callbacks */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Login and game request dialogs report through callbackManager, so forwarding every
		// result here is what lets their callbacks run.
		super.onActivityResult(requestCode, resultCode, data);
		
			((CallbackManagerImpl)callbackManager).onActivityResult(requestCode, resultCode, data);
	} 

	/** Back key pressed callback */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
	}

	/** Override the click listener */
	@Override
	public void onClick(View v) {
		// Dispatches on view identity against the four buttons that onCreate registers with this
		// listener.
		if(v == closeButton){
			sessionTracker.playButtonClick();
			finish();
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
		}
		else if(v==inviteButton){    /** Select those friends to which you want to send app request */
			// Both buttons stay disabled until the runnable posted below re-enables them 100 ms
			// later, which blunts rapid repeat taps.
			inviteButton.setEnabled(false);
			inviteAllButton.setEnabled(false);
			sessionTracker.playButtonClick();
			boolean successInvite;               /** 	Send App Request to selected friends 	*/

			// Cleared first so a failed selection leaves no chunks from an earlier run;
			// getSelectedPlayers replaces it and resets chunkIndex when anything is selected.
			inviteArray=new JSONArray();
			successInvite=getSelectedPlayers(v==inviteAllButton);
			try
			{
				if(!successInvite) {
					/** No friend selected */
					new MiniAlertDialog(SendChips.this, null).showAlert("Alert","Select at least one friend from list to invite.", "OK");
				}
				else{
					// Only the first chunk is sent here. Any later chunks go out one by one from
					// the success callback in sendChipRequest. Because this branch runs only when
					// v is inviteButton, v==inviteAllButton is false here, so the friends list is
					// not reloaded afterwards.
					sendChipRequest(inviteArray.getString(chunkIndex),v==inviteAllButton);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			// Re-enabling happens whatever the outcome, including the alert case and a thrown
			// exception.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					inviteButton.setEnabled(true);
					inviteAllButton.setEnabled(true);
				}
			}, 100);
		}

		else if(v==inviteAllButton){
			/** Select all or unselect all friends */
			boolean check=false;
			// The label drives the toggle. While it reads "Ask All" (in any case) a tap selects;
			// any other label deselects.
			if(inviteAllButton.getText()!=null){
				if(inviteAllButton.getText().toString().equalsIgnoreCase("Ask All"))
					check=true;
				else
					check=false;
			}
			sessionTracker.playButtonClick();
			if(adapter!=null){
				// Only friends matching the current search are changed. With 10 friends and a
				// search that matches 3, only those 3 flip and the hidden 7 keep their state.
				for(int i=0;i<adapter.filteredPositions.size();i++){
					selected[adapter.filteredPositions.get(i)]=check;
				}
				try {
					// Redraws rows so the checkboxes show the new selected values; getCount also
					// rebuilds filteredPositions on this pass.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The label flips so the next tap does the opposite, and the text is set to a scaled
			// 20 rather than the 25 used at start.
			if(check)
			{
				inviteAllButton.setText("Deselect All");
				inviteAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(20));
			}
			else
			{
				inviteAllButton.setText("Ask All");
				inviteAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(20));
			}
		}

		else if(v==facebookButton){
			// Closes this screen and sends DashBoard a message with what set to 2008, the same as
			// the no-token path.
			sessionTracker.playButtonClick();
			
			Message msg = new Message();
			msg.what = 2008;
			DashBoard.messageHandler.sendMessage(msg);
			finish();
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

		}
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			// Created before any login or game request dialog registers with it, and before
			// onActivityResult can forward to it.
			callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.invite_friends_new);
		ImageView bg=(ImageView)findViewById(R.id.background_image); 
		bg.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext())); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		loader=new LoadingDialog(this,null);
		sessionTracker=SoundManager.getInstance(getApplicationContext());

		/** Code to download and cache profile picture */
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.cacheInMemory(false);
		b.cacheOnDisk(true);
		b.displayer(new RoundedBitmapDisplayer((int)screenScaler.scaleToHeight(8)));
		imageOptions = b.build(); 

		FrameLayout mainFrame=(FrameLayout) findViewById(R.id.main_frame);

		TextView title=(TextView) findViewById(R.id.title);
		TextView title2=(TextView) findViewById(R.id.title2);
		closeButton=(ImageView) findViewById(R.id.close);
		ImageView line=(ImageView) findViewById(R.id.line);

		fbListView=(GridView) findViewById(R.id.list_view_fb);
		title.setText("Ask for Chips");
		GridView offiListView=(GridView) findViewById(R.id.list_view_ofi);
		GridView onListView=(GridView) findViewById(R.id.list_view_offi);
		GridView opListView=(GridView) findViewById(R.id.list_view_opi);

		LinearLayout optLinear=(LinearLayout)findViewById(R.id.opt_linear);

		// The layout holds four grids, but this screen only uses fbListView, which stays hidden
		// until friends load.
		offiListView.setVisibility(View.GONE);
		onListView.setVisibility(View.GONE);
		opListView.setVisibility(View.GONE);
		fbListView.setVisibility(View.GONE);

		bottomLinear=(LinearLayout) findViewById(R.id.bottom_linear);
		inviteButton=(Button) findViewById(R.id.invite);
		inviteAllButton=(Button) findViewById(R.id.invite_all);
		inviteButton.setText("Ask");
		inviteAllButton.setText("Ask All");
		inviteAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));

		noDataText=(TextView) findViewById(R.id.no_data);
		noDataText.setVisibility(View.GONE); 

		searchEdit=(EditText) findViewById(R.id.search);
		friendsFrame=(FrameLayout) findViewById(R.id.friends_frame);
		verticalLine1=(ImageView)findViewById(R.id.vertical_line1);
		ImageView verticalLine2=(ImageView)findViewById(R.id.vertical_line2);
		verticalLine2.setVisibility(View.GONE);

		LinearLayout searchLinear=(LinearLayout) findViewById(R.id.search_linear);

		TextView bonusText=(TextView)findViewById(R.id.txtBonusNote);
		bonusText.setVisibility(View.VISIBLE);


		TextView optAllPlayer=(TextView)findViewById(R.id.opt_all_player);
		TextView optFbPlayer=(TextView)findViewById(R.id.opt_facebook_player);
		TextView optOfflinePlayer=(TextView)findViewById(R.id.opt_offline_player);

		optAllPlayer.setVisibility(View.GONE);
		optFbPlayer.setVisibility(View.GONE);
		optOfflinePlayer.setVisibility(View.GONE);
		inviteButton.setVisibility(View.VISIBLE);
		findViewById(R.id.invite_ten).setVisibility(View.GONE);

		// The select-all checkbox gets a listener but is hidden below, so in practice
		// inviteAllButton does the select-all work.
		CheckBox selectAll=(CheckBox)findViewById(R.id.check);
		checkText=(TextView)findViewById(R.id.check_text);
		facebookLinear=(LinearLayout)findViewById(R.id.facebook_linear);
		TextView bodyText=(TextView)findViewById(R.id.body_text);
		facebookButton=(Button)findViewById(R.id.facebook_btn);
		facebookLinear.setVisibility(View.GONE);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(50));
		title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(24));
		inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		inviteAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		bonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(35));
		checkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40));
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight(34));


		searchEdit.setTypeface(FontLoader.getTypeface());
		title.setTypeface(FontLoader.getTypeface());
		title2.setTypeface(FontLoader.getTypeface());
		checkText.setTypeface(FontLoader.getTypeface());
		inviteButton.setTypeface(FontLoader.getTypeface());
		inviteAllButton.setTypeface(FontLoader.getTypeface());
		noDataText.setTypeface(FontLoader.getTypeface());
		searchEdit.setTypeface(FontLoader.getTypeface());
		bodyText.setTypeface(FontLoader.getTypeface());
		bonusText.setTypeface(FontLoader.getTypeface());

		closeButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		inviteAllButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		selectAll.setChecked(true);
		checkText.setText("Unselect All");

		selectAll.setOnCheckedChangeListener(new SendChipsSelectAllListener(SendChips.this)); 
		selectAll.setVisibility(View.GONE);  

		// The adapter has no stored filter; getCount reads searchEdit each time it runs and
		// rebuilds filteredPositions.
		searchEdit.addTextChangedListener(new SendChipsSearchWatcher(SendChips.this));

		/** 	Initialize all widget sizes according to current screen resolution 	*/

		int scaledWidth=(84*screenScaler.designWidth)/1280;   /** Close button size */
		int scaledHeight=(scaledWidth*83)/84;
		FrameLayout.LayoutParams selectParams = new FrameLayout.LayoutParams(scaledWidth,scaledHeight, Gravity.TOP | Gravity.RIGHT);
		selectParams.rightMargin=(18*screenScaler.designWidth)/1280;
		selectParams.topMargin=(14*screenScaler.designHeight)/720;
		closeButton.setLayoutParams(selectParams);

		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) title.getLayoutParams();
		lp.topMargin=(20*screenScaler.designHeight)/720;

		LinearLayout.LayoutParams llParams;
		FrameLayout.LayoutParams frameParams=(FrameLayout.LayoutParams) optLinear.getLayoutParams();
		frameParams.leftMargin=(24*screenScaler.designWidth)/1280;
		frameParams.rightMargin=(12*screenScaler.designWidth)/1280;

		// The search bar is 800/1280 of design width, and its height keeps a 60:800 ratio to that
		// width; at width 1280 it is 800 by 60.
		int width=(800*screenScaler.designWidth)/1280;
		int height=(60*width)/800;

		frameParams=(FrameLayout.LayoutParams) searchLinear.getLayoutParams();
		frameParams.width=width;
		frameParams.topMargin=(120*screenScaler.designHeight)/720;

		llParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height,48.0f);
		searchEdit.setLayoutParams(llParams);
		searchEdit.setPadding((15*screenScaler.designWidth)/1280, 0, (15*screenScaler.designWidth)/1280, 0);
		searchEdit.setPadding((15*screenScaler.designWidth)/1280, 0, (15*screenScaler.designWidth)/1280, 0);

		width=(800*screenScaler.designWidth)/1280;
		height=(24*width)/800;
		frameParams=new FrameLayout.LayoutParams(width,height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		frameParams.topMargin=(80*screenScaler.designHeight)/720;
		line.setLayoutParams(frameParams);

		// fbListView and noDataText share one params object, so the no-data text fills the same
		// 775x384 slot, 216 design pixels from the top.
		width=(775*screenScaler.designWidth)/1280;
		height=(384*screenScaler.designHeight)/720;
		frameParams=new FrameLayout.LayoutParams(width,height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		frameParams.topMargin=(216*screenScaler.designHeight)/720;
		fbListView.setLayoutParams(frameParams);
		noDataText.setLayoutParams(frameParams); 

		// verticalLine1 gets the grid's height and top margin, so it spans the same rows.
		frameParams=(FrameLayout.LayoutParams) verticalLine1.getLayoutParams();
		frameParams.height=height;
		frameParams.topMargin=(216*screenScaler.designHeight)/720;

		llParams=(LinearLayout.LayoutParams) verticalLine2.getLayoutParams();
		llParams.topMargin=(120*screenScaler.designHeight)/720;
		// Stretches verticalLine2 from its own top margin down to the grid's bottom. At
		// designHeight 720 that is 384 + 216 - 120 = 480.
		llParams.height=height+frameParams.topMargin-llParams.topMargin;
		llParams.leftMargin=(10*screenScaler.designWidth)/1280;

		frameParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		bottomLinear.setLayoutParams(frameParams);

		// Ask and Ask All share one params object, so both buttons stay the same size, 170 by 70
		// at design width 1280.
		scaledWidth=(170*screenScaler.designWidth)/1280;   /** Invite button size */
		scaledHeight=(70*scaledWidth)/170;
		LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(scaledWidth,scaledHeight);
		lParams.bottomMargin=scaledHeight/12;
		lParams.leftMargin=scaledWidth/10;
		lParams.topMargin=(4*screenScaler.designHeight)/720;
		inviteButton.setLayoutParams(lParams);
		inviteAllButton.setLayoutParams(lParams);
		lp=(LinearLayout.LayoutParams) checkText.getLayoutParams();
		lp.width=scaledWidth;
		lp.leftMargin=scaledWidth/7;

		scaledWidth=(55*screenScaler.designWidth)/1280;   /** Check box size */
		scaledHeight=(50*scaledWidth)/55;
		llParams=new LinearLayout.LayoutParams(scaledWidth,scaledHeight);
		selectAll.setLayoutParams(llParams);

		scaledWidth=(470*screenScaler.designWidth)/1280;
		scaledHeight=(86*scaledWidth)/470;
		llParams=new LinearLayout.LayoutParams(scaledWidth, scaledHeight);
		llParams.topMargin=scaledHeight/3;
		facebookButton.setLayoutParams(llParams);

		scaledWidth=(600*screenScaler.designWidth)/1280;
		frameParams=new FrameLayout.LayoutParams(scaledWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		facebookLinear.setLayoutParams(frameParams);


		// Built after the views exist, since SendChipsHandler receives this activity.
		uiHandler = new Handler(new SendChipsHandler(this));

		// For FB logins the loader shows and the old list clears. The permissions graph response
		// goes to SendChipsPermissionCallback.
		if (PreferenceManager.getLoginType().equals("FB"))
		{
			loader.show();
			friends.clear();
			if(AccessToken.getCurrentAccessToken()!=null)
			{
				String graphPath = "/" + PreferenceManager.getFbId() + "/permissions";
				/** Request the permissions granted by the user */
				GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), 
						graphPath, null, HttpMethod.GET, new SendChipsPermissionCallback(this)); 
				request.executeAsync(); 
			}
			else 
			{
				// No token for an FB login: the same exit as loadFriends, which notifies DashBoard
				// with 2008 and finishes.
				loader.dismissDialog();
				Message msg = new Message();
				msg.what = 2008;
				DashBoard.messageHandler.sendMessage(msg);
				finish();
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			}
		}
		else
		{
			// For non-FB logins the friends area is hidden and the Facebook panel, whose button
			// returns to DashBoard, is shown.
			facebookLinear.setVisibility(View.VISIBLE);
			friendsFrame.setVisibility(View.GONE); 
		}

		try {

			// Asks for picture, name and id of up to 5000 friends per page. If there is no current
			// token, getToken throws, the catch logs it and url is not replaced.
			url="me/friends?fields=picture,name,id&" +
					"access_token="+AccessToken.getCurrentAccessToken().getToken()+"&"+
					"limit=5000";

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is replaced, then the new list is cleared. The adapter keeps its own copy, and
		// the old list is no longer referenced by this field.
		friends=new ArrayList<HashMap<String,String>>();
		try {
			if(alertDialog!=null && alertDialog.isShowing())
				PreferenceManager.dismissDialogSafely(alertDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		friends.clear();
		try {
			// The time is stamped just before releaseViews, so its 8000 ms check passes for this
			// call.
			destroyTimeMs = android.os.SystemClock.elapsedRealtime();
			FrameLayout mainFrame=(FrameLayout) findViewById(R.id.main_frame);
			releaseViews(mainFrame);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long destroyTimeMs = 0;

	/**
	 * Walks the tree depth first, last child first. It clears ImageView images and every leaf's
	 * background resource so bitmaps can be freed. Only leaf views are cleared; ViewGroups are
	 * only descended.
	 */
	public void releaseViews(ViewGroup v) { 
		// Returns without doing anything once more than 8000 ms have passed since destroyTimeMs.
		if (android.os.SystemClock.elapsedRealtime() - destroyTimeMs > 8000) 
			return; 

		if (v == null)
			return;

		for (int i = v.getChildCount() - 1; i >= 0; i--) {
			final View view = v.getChildAt(i);

			if (view instanceof ViewGroup) {
				releaseViews((ViewGroup)view);
			} else {

				if( view!=null) {

					try { 
						if (view instanceof ImageView){
							try {
									((ImageView)view).setImageResource(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						view.setBackgroundResource(0);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Points the shared scaler's handler and SocketManager at this activity each time it
		// returns to the foreground.
		SendChips.this.screenScaler.handler = uiHandler;
		SocketManager.setActivity(this); 
	}

	/** Method to Store Selected Players in Array and creates the chunks */
	public boolean getSelectedPlayers(boolean check)
	{
		JSONArray array=new JSONArray();

		if(friends!=null){
			for(int i=0;i<friends.size();i++){
				// Relies on selected being at least as long as friends, which loadFriends ensures
				// by sizing one from the other.
				if(selected[i] || check ){
					array.put(friends.get(i).get("_id"));
				}
			}
		}

		int length=array.length();
		String temp = new String();

		JSONArray result =new JSONArray();;

		if(length>0)
		{
			for(int i=0;i<length;i++)
			{
				// Splits the selected IDs into comma-joined strings of 50 each. The split happens
				// before appending index i, so with 120 IDs the strings hold 50, 50 and 20 IDs.
				if(i>0 && i%50 == 0){
					result.put(temp.substring(0, temp.length()-1));
					temp="";
				}
				try {
					temp+=array.getString(i)+",";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The last chunk drops its trailing comma too. It always holds at least the last ID.
			result.put(temp.substring(0, temp.length()-1));
			// Resets the cursor and count together with the new array, so sendChipRequest starts
			// from the first chunk.
			chunkIndex=0;
			chunkCount=result.length();
			inviteArray=result;
			return true;
		}
		else return false;

	}

	/** Method to send chip request to friends */
	public final void sendChipRequest(final String to,final boolean all)
	{
		// Opens one game request dialog for one chunk. Its success callback reports the recipients
		// and then either opens the next chunk's dialog or shows a success alert. An error or
		// cancel shows an alert and sends no further chunks.
		FacebookDialogBase<GameRequestContent,GameRequestDialog.Result> shareDialog = new GameRequestDialog(this);

		shareDialog.registerCallback(callbackManager,
				new FacebookCallback() {
					@Override
					public void onSuccess(Object result) {

						GameRequestDialog.Result r=(GameRequestDialog.Result)result;
						if(r!=null)
						{
							try
							{
								// Reports the recipients the dialog actually confirmed. Any
								// failure here is swallowed so the remaining chunks still go out.
								ApiRequests.sendFriendListRequest(new JSONArray(r.getRequestRecipients()));
							} catch (Exception e) {
							}
							try
							{
								// In the all branch, after the last chunk the url advances to the
								// next page when the stored response has an after cursor. With no
								// cursor the same url is reloaded. The reload rebuilds friends and
								// selected.
								if(all)
								{
									chunkIndex++;
									if(chunkCount>chunkIndex)
									{
										String followingString=inviteArray.get(chunkIndex).toString();
										sendChipRequest(followingString,all);
									}
									else
									{
										if(friendsResponse!=null && friendsResponse.has("paging") &&
												friendsResponse.getJSONObject("paging").has("cursors") &&
												friendsResponse.getJSONObject("paging").getJSONObject("cursors").has("after")){

											url="me/friends?fields=picture,name,id&" +
													"access_token="+AccessToken.getCurrentAccessToken().getToken()+"&"+
													"after="+friendsResponse.getJSONObject("paging").getJSONObject("cursors").getString("after")+"&"+ 
													"limit=5000";
										}
										loader.show();
										friends.clear();
										loadFriends();

										showAlertDialog("Success!", "Your friends send chips request successfully!", "OK",false);
									}
								}
								else
								{
									chunkIndex++;
									// Stops early if the next chunk string is empty, besides
									// stopping when chunkIndex reaches chunkCount.
									if(chunkCount>chunkIndex && inviteArray.getString(chunkIndex).length()>0)
									{
										sendChipRequest(inviteArray.getString(chunkIndex),all);
									}
									else
									{
										showAlertDialog("Success!", "Your friend(s) send chips request successfully!", "OK",false);
									}
								}
							}catch(Exception e){
								try {
									e.printStackTrace();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}

						}
					}

					@Override
					public void onError(FacebookException error) {
						// The chain ends here; chunks after chunkIndex are not sent unless the
						// user taps Ask again, which rebuilds them from the start.
						error.printStackTrace();
						showAlertDialog("Alert", "Could not send the chips request. Please try again.", "OK",false);
					}

					@Override
					public void onCancel() {
						showAlertDialog("Alert", "You cancelled the send invite", "OK",false);

					}
				});

		List<String> recipients=new ArrayList<String>();

		// The whole chunk is added as one string, so up to 50 comma-joined IDs travel as a single
		// recipients entry.
		recipients.add(to);

		GameRequestContent.Builder contentB = new GameRequestContent.Builder();
		contentB.setTitle("Ask for Chips");
		contentB.setMessage("Asked you for a chips");
		contentB.setRecipients(recipients);

		shareDialog.show(contentB.build());
	}

	/** Method to show alert messages */
	public final void showAlertDialog(String title, String message, String buttonTitle,final boolean isFinish)
	{	
		// Reuses one Dialog for every alert and builds it on first use. Later calls return without
		// showing anything if the activity is finishing or destroyed, or if an alert is already
		// showing, so an alert raised while one is visible is dropped.
		boolean flag=true;
		try {
			if(alertDialog==null){
				/** Initialize the alertDialog to show the popup */
				alertDialog=new Dialog(this,R.style.Theme_Transparent);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.alert_dialog);
				alertDialog.setCancelable(false);
			}

			else{
				// isDestroyed exists only from API level 17, so older devices check isFinishing
				// and isShowing alone.
				if (android.os.Build.VERSION.SDK_INT >= 17){
					if(isFinishing()||isDestroyed()||alertDialog.isShowing())
						flag=false;
				}
				else{
					if(isFinishing()||alertDialog.isShowing())
						flag=false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag=false;
		}

		if(!flag)
			return;

		ImageView bg=(ImageView)alertDialog.findViewById(R.id.background_image);
		bg.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext())); 

		FrameLayout mainFrame=(FrameLayout) alertDialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear=(LinearLayout) alertDialog.findViewById(R.id.main_linear);

		TextView titleText=(TextView)alertDialog.findViewById(R.id.title);
		ImageView view=(ImageView)alertDialog.findViewById(R.id.line);
		TextView messageText=(TextView)alertDialog.findViewById(R.id.message);
		Button button1=(Button)alertDialog.findViewById(R.id.button1);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(50));
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
		titleText.setTypeface(FontLoader.getTypeface());
		messageText.setTypeface(FontLoader.getTypeface());
		button1.setTypeface(FontLoader.getTypeface());

		titleText.setText(""+title);
		messageText.setText(""+message);
		button1.setText(""+buttonTitle);
		// 1280*designWidth/1280 is exactly designWidth, so the frame fills the whole design area,
		// centred.
		mainFrame.setLayoutParams(new FrameLayout.LayoutParams(1280*screenScaler.designWidth/1280,720*screenScaler.designHeight/720,Gravity.CENTER));
		mainLinear.setLayoutParams(new FrameLayout.LayoutParams(650*screenScaler.designWidth/1280,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER)); 

		int lineWidth=543*screenScaler.designWidth/1280;
		int lineHeight=30*lineWidth/543;
		LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(lineWidth,lineHeight);
		lParams.bottomMargin=lineHeight;
		lParams.topMargin=lineHeight;
		view.setLayoutParams(lParams);
		lParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.topMargin=15*screenScaler.designHeight/720;
		lParams.bottomMargin=15*screenScaler.designHeight/720;
		messageText.setLayoutParams(lParams);

		int buttonWidth=177*screenScaler.designWidth/1280;
		lParams=new LinearLayout.LayoutParams(buttonWidth,77*buttonWidth/177);
		// The button's top margin is a fifth of its height; at design width 1280 the button is 177
		// by 77 and the margin is 15.
		lParams.topMargin=(lParams.height/5); 
		button1.setLayoutParams(lParams);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sessionTracker.playButtonClick();
				PreferenceManager.dismissDialogSafely(alertDialog);
				// isFinish true closes the activity once OK is tapped; every call in this class
				// passes false.
				if(isFinish){
					finish();
					overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				}
			}
		});

			PreferenceManager.showDialogSafely(alertDialog);

	}

	/**
	 * Binds rows for the friends that match the search. filteredPositions maps each grid position
	 * to an index in list, and that index is also used in selected.
	 */
	public class FriendAdapter extends BaseAdapter
	{
		public boolean caseSensitive=false;
		public ArrayList<HashMap<String, String>> list;
		public ArrayList<Integer> filteredPositions=new ArrayList<Integer>();
		public class ViewHolder{
			public LinearLayout mainLayout;
			public ImageView image,separator;
			public ProgressBar picLoader;
			public TextView nameText,onlineText;
			public CheckBox checkBox;

			public TextView plusSign;
			public Button inviteButton;
		}

		public FriendAdapter(ArrayList<HashMap<String, String>> list){
			// list is a shallow copy of the friends list passed in at construction, so later edits
			// to that list do not change it.
			this.list=(ArrayList<HashMap<String, String>>) list.clone();
		}

		@Override
		public int getCount() {
			int count=0;
			// Rebuilt on every call, and it also switches panel visibility, so the grid's view of
			// filtered rows follows each time the count is read.
			filteredPositions=new ArrayList<Integer>();
			String s=searchEdit.getText().toString().trim();

			for(int i=0;i<list.size();i++){
				if(s!=null && s.length()>0){
					// Matches by substring. While caseSensitive is false, a lowercase compare also
					// runs, so "ann" matches both "Joanna" and "ANNE".
					if(list.get(i).get("name").contains(s) || (!caseSensitive && list.get(i).get("name").toLowerCase().contains(s.toLowerCase()))){
						filteredPositions.add(i);
						count++;
					}
				}
				else{
					filteredPositions.add(i);
					count++;
				}
			}

			// With no match, the list, vertical line and bottom buttons hide and the no-data text
			// shows; a match restores them.
			if(count>0){
				bottomLinear.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				verticalLine1.setVisibility(View.VISIBLE);
				fbListView.setVisibility(View.VISIBLE);
			}
			else{
				fbListView.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
				verticalLine1.setVisibility(View.GONE);
				bottomLinear.setVisibility(View.GONE);
			}

			return count;
		} 

		@Override
		public Object getItem(int arg0) {
			// Returns the grid position as an Integer; rows are read through filteredPositions
			// instead.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {



			final ViewHolder holder;
			if(convertView==null){
				// A new row is inflated, sized and styled once; recycled rows reuse its holder
				// from the tag.
				convertView=getLayoutInflater().inflate(R.layout.invite_list_item,parent,false);

				holder=new ViewHolder();
				holder.mainLayout=(LinearLayout) convertView.findViewById(R.id.main_linear);

				holder.image=(ImageView) convertView.findViewById(R.id.image);
				holder.picLoader=(ProgressBar) convertView.findViewById(R.id.pic_loader);
				holder.separator=(ImageView) convertView.findViewById(R.id.saperator);
				holder.nameText=(TextView) convertView.findViewById(R.id.name); 
				holder.onlineText=(TextView) convertView.findViewById(R.id.online); 
				holder.checkBox=(CheckBox) convertView.findViewById(R.id.check);

				holder.plusSign=(TextView) convertView.findViewById(R.id.plus_sign); 
				holder.inviteButton=(Button) convertView.findViewById(R.id.button_invite);

				FrameLayout.LayoutParams lParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 75*screenScaler.designHeight/720);
				holder.mainLayout.setLayoutParams(lParams);

				RelativeLayout.LayoutParams llParams=new RelativeLayout.LayoutParams(52*screenScaler.designWidth/1280,52*screenScaler.designWidth/1280);
				llParams.rightMargin=llParams.width/4;
				holder.image.setLayoutParams(llParams);

				lParams=(FrameLayout.LayoutParams) holder.separator.getLayoutParams();
				lParams.topMargin=(7*screenScaler.designHeight)/720;

				int checkWidth=35*screenScaler.designWidth/1280;
				LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(checkWidth,30*checkWidth/35);  
				linearParams.rightMargin=linearParams.width/2;
				holder.checkBox.setLayoutParams(linearParams);


				linearParams=(LinearLayout.LayoutParams) holder.inviteButton.getLayoutParams(); 
				int buttonWidth=130*screenScaler.designWidth/1280;
				linearParams.height=70*buttonWidth/130;
				linearParams.width=buttonWidth;

				holder.plusSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight(60));
				holder.inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight(24));
				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
				holder.onlineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(22));
				holder.plusSign.setTypeface(FontLoader.getTypeface());
				holder.inviteButton.setTypeface(FontLoader.getTypeface());
				holder.nameText.setTypeface(FontLoader.getTypeface());
				holder.onlineText.setTypeface(FontLoader.getTypeface());
				holder.onlineText.setVisibility(View.GONE);

				convertView.setTag(holder);

			}
			else{
				holder=(ViewHolder) convertView.getTag();
			}



			try { 

				// Builds the picture URL with PreferenceManager.buildUrl. The row's spinner shows
				// while loading, and a failed load shows the default user image.
				ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(list.get(filteredPositions.get(position)).get("image")), holder.image, imageOptions, new ImageLoadingListener() {
					

					@Override 
					public void onLoadingStarted(String imageUri, View view) {
						holder.picLoader.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holder.picLoader.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						
						holder.picLoader.setVisibility(View.GONE);
						holder.image.setImageResource(R.drawable.user_default);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {   
						
						holder.picLoader.setVisibility(View.GONE);
					}
				});


			} catch (Exception e) {
				// Only logs the stack trace; the name and checkbox below are still bound.
				getLogTag();
				e.printStackTrace();
			}

			holder.nameText.setText(""+list.get(filteredPositions.get(position)).get("name"));

			// Detached first, because setChecked fires the listener and a recycled row's old
			// listener would write into the previous friend's selected entry.
			holder.checkBox.setOnCheckedChangeListener(null);

			if(selected[filteredPositions.get(position)]){
				holder.checkBox.setChecked(true);
			}
			else{
				holder.checkBox.setChecked(false);
			}

			holder.checkBox.setEnabled(true);

			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {   

				@Override
				public void onCheckedChanged(CompoundButton buttonView,  
						boolean isChecked) {
					sessionTracker.playButtonClick();
					// Both bounds are checked because getCount may rebuild filteredPositions, or a
					// reload may replace selected, after this row was bound.
					if(filteredPositions.size()>position){
						if(selected.length>filteredPositions.get(position))
							selected[filteredPositions.get(position)]=isChecked;
					}

				} 
			});

			// The per-row invite button stays hidden; selection is by checkbox and sending is by
			// the Ask button.
			holder.inviteButton.setVisibility(View.GONE);   
			holder.checkBox.setVisibility(View.VISIBLE);  



			return convertView;
		}

	}

	
	
}
