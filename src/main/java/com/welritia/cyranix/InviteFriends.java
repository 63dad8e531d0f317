/*
 * Shows a screen of players the user can invite, in one of two modes chosen by the "Facebook"
 * intent extra. In Facebook mode it loads invitable friends from the Graph API fifty at a time
 * into invitableGrid, and the user ticks rows whose states are kept in checkedStates.
 * prepareInviteBatches then joins the chosen ids into batches of fifty, and sendInvite opens one
 * game request dialog per batch, starting each next batch from the previous success callback.
 * Otherwise three tabs (all players, Facebook players, offline players) are filled by the three
 * response methods, and a row button or the invite-ten button sends table or offline invites
 * through ApiRequests. The inner FriendListAdapter filters rows by the search text into its show
 * index list, and each getCount call also switches which grid, buttons and empty message are
 * visible; the tab flags, lists and batch counters are fields shared by all of these paths.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import app.cyranix.handlers.AdapterRefreshWatcher;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.FriendPermissionCallback;
import app.cyranix.handlers.InviteFriendsHandler;
import app.cyranix.handlers.MiniAlertDialog;
import app.cyranix.handlers.InviteSelectAllListener;
import app.cyranix.util.DebugLog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.SocketManager;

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
import app.cyranix.font.FontLoader;

public class InviteFriends extends BaseActivity implements View.OnClickListener
{
    /**
     * Holds the grids and is hidden whenever Facebook mode has nothing to list: when the login
     * type is not Facebook, when the first page has no friends, or when a fetch fails.
     */
    public FrameLayout				friendsFrame;
    /**
     * invitableGrid is used only in Facebook mode; the other three back the all-players, Facebook
     * and offline tabs. The code keeps at most one of the four visible at a time.
     */
    public GridView				invitableGrid;
    public GridView				facebookGrid;
    public GridView				offlineGrid;
    public GridView				allPlayersGrid;
    public ImageView				verticalLine1;
    public TextView				checkText;
	public Dialog			alertDialog;
    public LoadingDialog			progressHelper;
	/**
	 * Cleared and then set to null in onDestroy together with the friend lists.
	 */
	public HashMap<String, Boolean> selectionMap = new HashMap<String, Boolean>();

    /**
     * Replaced in onCreate by the "Facebook" extra, so the true default never decides the mode. It
     * picks Facebook invites with checkboxes or tabbed per-row invites.
     */
    public boolean					fromFacebook	= true;


    public LoginManager						loginManager;
    public CallbackManager 	callbackManager;
    public LinearLayout			facebookLayout;
    public TextView				noDataText;
 
    /**
     * With both tab flags false the all-players tab is current. The flags decide which grid
     * getCount reveals and whether invites go out as table invites or offline invites.
     */
    public boolean					facebookTabSelected	= false;
    public boolean					offlineTabSelected	= false;
    public SoundManager			audioManager;
    public Button					inviteTenButton, facebookButton;
    public DisplayImageOptions			displayOptions;
    public LinearLayout			bottomLayout;
    public Button					inviteButton, inviteAllButton;

    /**
     * Each adapter is rebuilt whenever its list is reloaded. inviteAllInList and the row buttons
     * refresh the other adapters by these fields.
     */
    public FriendListAdapter		facebookAdapter, offlineAdapter, allPlayersAdapter, invitableAdapter;
    public EditText		searchInput;
    /**
     * Copy of the last Graph response for invitable friends. After the final batch is sent,
     * sendInvite reads paging.cursors.after from it to request the next page.
     */
    public JSONObject				pagingJson		= new JSONObject();
    /**
     * Becomes true after the first non-empty page, so a later empty page shows "No more Friends to
     * invite" instead of the plain empty message.
     */
    public boolean         hasInvitableFriends = false;
    /**
     * Graph path for the next friends page. It starts as the first page (limit 50) and is replaced
     * by a cursor URL after a full invite-all.
     */
    public String          invitableUrl        = "";

    /**
     * Static and shared with screenScaler.handler, so the newest instance of this screen replaces
     * it in onCreate.
     */
    public static Handler	handler;
    public ImageView		closeButton;

    /**
     * Every map in these lists has the keys "_id", "image" and "name"; the adapters read these
     * keys.
     */
    public ArrayList<HashMap<String, String>> offlineFriends		= new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> facebookFriends		= new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> allPlayers			= new ArrayList<HashMap<String, String>>();
    /**
     * invitableFriends and allInvitableFriends are filled with the same map objects, one page at a
     * time.
     */
    public ArrayList<HashMap<String, String>> invitableFriends		= new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> allInvitableFriends	= new ArrayList<HashMap<String, String>>();
    /**
     * Parallel to invitableFriends: checkedStates[i] is the tick for row i of that list, not for
     * grid position i. It is reallocated all false on each page load.
     */
    public boolean	     [] checkedStates;
    public JSONObject				cachedPayload	= new JSONObject();
    public JSONObject				cachedResponse	= new JSONObject();
    public JSONObject				cachedState		= new JSONObject();
    /**
     * batchIndex points into inviteBatches and batchCount is its length; both are reset by
     * prepareInviteBatches and advanced from sendInvite's success callback.
     */
    public int						batchIndex		= 0;
    public int						batchCount;
    public JSONArray				inviteBatches	= new JSONArray();
    public boolean					invitePending	= false;

    public DisplayScaler	screenScaler	= DisplayScaler.getInstance();
	public TextView allPlayersTab;
	public TextView facebookTab;
	public TextView offlineTab;

	/**
	 * Set in onDestroy just before releaseViews, whose 8-second check measures from this value.
	 */
	public long screenStartTime = 0;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Created before any Facebook call so that login results and game request results can be
        // routed to it from onActivityResult.
        callbackManager = new CallbackManagerImpl();
        setContentView( R.layout.invite_friends_new );
        ImageView backgroundImage = (ImageView) findViewById( R.id.background_image );
        backgroundImage.setImageBitmap( PreloaderBitmapLoader.getInstance( getApplicationContext() ).getBackgroundBitmap( getApplicationContext() ));
        // Keeps the display awake while this activity is in front.
        this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        
        progressHelper = new LoadingDialog(InviteFriends.this, progressHelper);
        audioManager = SoundManager.getInstance( this.getApplicationContext() );

        // Avatars are cached on disk only, not in memory, and drawn with rounded corners whose
        // radius is scaled from an 8-unit design height.
        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        displayBuilder.cacheInMemory(false);
        displayBuilder.cacheOnDisk(true);
        displayBuilder.displayer( new RoundedBitmapDisplayer( (int) screenScaler.scaleToHeight( 8.0F ) ) );
        displayOptions = displayBuilder.build();
        // getExtras() must return a bundle, otherwise this line throws. A bundle without the
        // "Facebook" key yields false and so selects the tabbed mode.
        fromFacebook = getIntent().getExtras().getBoolean( "Facebook" );

        FrameLayout mainFrame = (FrameLayout) findViewById( R.id.main_frame );
        TextView title = (TextView) findViewById( R.id.title );
        TextView title2 = (TextView) findViewById( R.id.title2 );
        closeButton = (ImageView) findViewById( R.id.close );
        ImageView line = (ImageView) findViewById( R.id.line );
        invitableGrid = (GridView) findViewById( R.id.list_view_fb );
        facebookGrid = (GridView) findViewById( R.id.list_view_ofi );
        offlineGrid = (GridView) findViewById( R.id.list_view_offi );
        allPlayersGrid = (GridView) findViewById( R.id.list_view_opi );
        LinearLayout optLinear = (LinearLayout) findViewById( R.id.opt_linear );

        // All four grids start hidden; a grid only appears once its response arrives and has rows.
        invitableGrid.setVisibility( View.GONE );
        facebookGrid.setVisibility( View.GONE );
        offlineGrid.setVisibility( View.GONE );
        allPlayersGrid.setVisibility( View.GONE );
        bottomLayout = (LinearLayout) findViewById( R.id.bottom_linear );
        inviteButton = (Button) findViewById( R.id.invite );
        inviteAllButton = (Button) findViewById( R.id.invite_all );

        noDataText = (TextView) findViewById( R.id.no_data );
        noDataText.setVisibility( View.GONE );

        searchInput = (EditText) findViewById( R.id.search );

        friendsFrame = (FrameLayout) findViewById( R.id.friends_frame );
        allPlayersTab = (TextView) findViewById( R.id.opt_all_player );
        facebookTab = (TextView) findViewById( R.id.opt_facebook_player );
        offlineTab = (TextView) findViewById( R.id.opt_offline_player );
        verticalLine1 = (ImageView) findViewById( R.id.vertical_line1 );
        ImageView verticalLine2 = (ImageView) findViewById( R.id.vertical_line2 );
        inviteTenButton = (Button) findViewById( R.id.invite_ten );
        inviteTenButton.setVisibility( View.VISIBLE );
        LinearLayout searchLinear = (LinearLayout) findViewById( R.id.search_linear );
        TextView txtBonusNote = (TextView) findViewById(R.id.txtBonusNote);
		// Facebook mode shows the bonus note and the Invite and Invite All buttons and hides the
		// tabs and the invite-ten button. The tabbed mode does the opposite and keeps the search
		// bar in both.
		if ( fromFacebook )
		{
			txtBonusNote.setVisibility(View.VISIBLE);
			allPlayersTab.setVisibility( View.GONE );
			facebookTab.setVisibility( View.GONE );
			offlineTab.setVisibility( View.GONE );
			inviteButton.setVisibility( View.VISIBLE );
			inviteAllButton.setVisibility( View.VISIBLE );
			searchInput.setVisibility( View.VISIBLE );
			inviteTenButton.setVisibility( View.GONE );
			searchLinear.setVisibility(View.VISIBLE);
			verticalLine2.setVisibility(View.GONE);
		}
		else{
			allPlayersTab.setVisibility( View.VISIBLE );
			facebookTab.setVisibility( View.VISIBLE );
			offlineTab.setVisibility( View.VISIBLE );
			inviteButton.setVisibility( View.GONE );
			inviteAllButton.setVisibility( View.GONE );
			inviteTenButton.setVisibility( View.VISIBLE );
			searchLinear.setVisibility(View.VISIBLE);
			searchInput.setVisibility(View.VISIBLE);
		}
        CheckBox checkBox = (CheckBox) findViewById( R.id.check );
        checkText = (TextView) findViewById( R.id.check_text );
        facebookLayout = (LinearLayout) findViewById( R.id.facebook_linear );
        TextView bodyText = (TextView) findViewById( R.id.body_text );
        facebookButton = (Button) findViewById( R.id.facebook_btn );

        facebookLayout.setVisibility( View.GONE );
        

        // Text sizes are in pixels scaled from a 1280x720 design. Widths use scaleToWidth and the
        // tabs, search box and invite-ten button use scaleToHeight.
        title.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 50 ) );
        title2.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 24 ) );
        inviteButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 25 ) );
        inviteAllButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 25 ) );
        txtBonusNote.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 25 ) );
        noDataText.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 35 ) );
        checkText.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 25 ) );
        bodyText.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 40 ) );
        searchInput.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight( 34 ) );
        inviteTenButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight( 28 ) );
        allPlayersTab.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight( 28 ) );
        facebookTab.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight( 28 ) );
        offlineTab.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight( 28 ) );
        
        inviteTenButton.setTypeface( FontLoader.getTypeface() );
        searchInput.setTypeface( FontLoader.getTypeface() );
        title.setTypeface( FontLoader.getTypeface() );
        title2.setTypeface( FontLoader.getTypeface() );
        checkText.setTypeface( FontLoader.getTypeface() );
        inviteButton.setTypeface( FontLoader.getTypeface() );
        inviteAllButton.setTypeface( FontLoader.getTypeface() );
        noDataText.setTypeface( FontLoader.getTypeface() );
        searchInput.setTypeface( FontLoader.getTypeface() );
        bodyText.setTypeface( FontLoader.getTypeface() );
        txtBonusNote.setTypeface( FontLoader.getTypeface() );
        allPlayersTab.setTypeface( FontLoader.getTypeface() );
        facebookTab.setTypeface( FontLoader.getTypeface() );
        offlineTab.setTypeface( FontLoader.getTypeface() );

        closeButton.setOnClickListener( this );
        inviteButton.setOnClickListener( this );
        inviteAllButton.setOnClickListener( this );
        facebookButton.setOnClickListener( this );

        allPlayersTab.setOnClickListener(this);
        facebookTab.setOnClickListener(this);
        offlineTab.setOnClickListener(this);
        inviteTenButton.setOnClickListener( this );
        // The select-all box starts checked and gets a listener. In non-Facebook mode it stays
        // hidden.
        checkBox.setChecked( true );
        checkText.setText( "Unselect All" );

        // The select-all box and the search field get helper listeners built with this activity.
        // getCount reads the search text live, so any adapter refresh applies the current filter.
        checkBox.setOnCheckedChangeListener( new InviteSelectAllListener( InviteFriends.this ) );
        if ( !fromFacebook )
        {
            checkBox.setVisibility( View.GONE );
        }
        searchInput.addTextChangedListener( new AdapterRefreshWatcher( InviteFriends.this ) );

        FrameLayout.LayoutParams frameLayoutParams = null;
        LinearLayout.LayoutParams linearLayoutParams = null;
        int width, height;
        // Close button size from the 1280-wide design. With designWidth 1920: width = 84*1920/1280
        // = 126, height = 126*83/84 = 124 after integer division.
        width = (84 * screenScaler.designWidth) / 1280;
        height = (width * 83) / 84;
        frameLayoutParams = new FrameLayout.LayoutParams( width, height, Gravity.RIGHT | Gravity.TOP );
        frameLayoutParams.rightMargin = (18 * screenScaler.designWidth) / 1280;
        frameLayoutParams.topMargin = (14 * screenScaler.designHeight) / 720;
        closeButton.setLayoutParams( frameLayoutParams );

        linearLayoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        linearLayoutParams.topMargin = (20 * screenScaler.designHeight) / 720;

        frameLayoutParams = (FrameLayout.LayoutParams) optLinear.getLayoutParams();
        frameLayoutParams.leftMargin = (24 * screenScaler.designWidth) / 1280;
        frameLayoutParams.rightMargin = (12 * screenScaler.designWidth) / 1280;

        // One width and height is computed here and reused for all three tabs. With designWidth
        // 1280 each tab is 174 x 111.
        linearLayoutParams = (LinearLayout.LayoutParams) allPlayersTab.getLayoutParams();
        width = (int) ((174 * screenScaler.designWidth) / 1280);
        height = (int) ((width * 111) / 174);
        linearLayoutParams.height = height;
        linearLayoutParams.width = width;
        linearLayoutParams.bottomMargin = (int) (20 * screenScaler.designHeight) / 720;

        linearLayoutParams = (LinearLayout.LayoutParams) facebookTab.getLayoutParams();
        linearLayoutParams.height = height;
        linearLayoutParams.width = width;

        linearLayoutParams = (LinearLayout.LayoutParams) offlineTab.getLayoutParams();
        linearLayoutParams.height = height;
        linearLayoutParams.width = width;

        // The search row is 800/1280 of the design width. With designWidth 1280 the box is 800
        // wide and 60*800/800 = 60 high, and takes layout weight 48.
        width = (int) ((800 * screenScaler.designWidth) / 1280);
        frameLayoutParams = (FrameLayout.LayoutParams) searchLinear.getLayoutParams();
        frameLayoutParams.width = width;
        frameLayoutParams.topMargin = (int) (120 * screenScaler.designHeight) / 720;

        height = (60 * width) / 800;
        linearLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, height, 48.0F );
        searchInput.setLayoutParams( linearLayoutParams );

        // The same horizontal padding is applied to the search box again a few lines below; both
        // values are identical.
        int padding = (int) ((15 * screenScaler.designWidth) / 1280);
        searchInput.setPadding( padding, 0, padding, 0 );

        width = (int) ((260 * screenScaler.designWidth) / 1280);
        height = (int) ((width * 80) / 260);
        linearLayoutParams = (LinearLayout.LayoutParams) inviteTenButton.getLayoutParams();
        linearLayoutParams.width = width;
        linearLayoutParams.height = height;
        linearLayoutParams.leftMargin = (int) ((20 * screenScaler.designWidth) / 1280);

        padding = (int) ((15 * screenScaler.designWidth) / 1280);
        searchInput.setPadding( padding, 0, padding, 0 );

        // Divider line under the title: 800/1280 of the width, with height in the ratio 24:800,
        // placed 80/720 of the height from the top.
        width = (int) ((800 * screenScaler.designWidth) / 1280);
        height = (24 * width) / 800;

        frameLayoutParams = new FrameLayout.LayoutParams( width, height, Gravity.CENTER | Gravity.TOP );
        frameLayoutParams.topMargin = (80 * screenScaler.designHeight) / 720;
        line.setLayoutParams( frameLayoutParams );

        
        
        // Grid area sizes. With designHeight 720 both modes start at 216; Facebook mode uses
        // height 384 and the tabbed mode 465. The width is 775/1280 of the design width.
        width = (775 * screenScaler.designWidth )/1280;
        int height1,height2, top1,top2;
        top1 = (216 * screenScaler.designHeight) / 720;
        top2 = (216 * screenScaler.designHeight) / 720;
       
        height1 = (384 * screenScaler.designHeight) / 720;
        height2 = (465 * screenScaler.designHeight) / 720;
        
        int height3 = (415 * screenScaler.designHeight) / 720;
        
        if ( fromFacebook )
        {
            // The four grids share one LayoutParams object, so they occupy exactly the same area
            // and only visibility tells them apart.
            frameLayoutParams = new FrameLayout.LayoutParams( width, height1, Gravity.CENTER | Gravity.TOP );
            frameLayoutParams.topMargin = top1;
            invitableGrid.setLayoutParams( frameLayoutParams );
            facebookGrid.setLayoutParams( frameLayoutParams );
            offlineGrid.setLayoutParams( frameLayoutParams );
            allPlayersGrid.setLayoutParams( frameLayoutParams );
        }
        else
        {
            frameLayoutParams = new FrameLayout.LayoutParams( width, height2, Gravity.CENTER | Gravity.TOP );
            frameLayoutParams.topMargin = top2;

            invitableGrid.setLayoutParams( frameLayoutParams );
            facebookGrid.setLayoutParams( frameLayoutParams );
            offlineGrid.setLayoutParams( frameLayoutParams );
            allPlayersGrid.setLayoutParams( frameLayoutParams );
        }
        
        // The empty message reuses the grid params, so it appears in the same area as the hidden
        // grids.
        noDataText.setLayoutParams( frameLayoutParams );
        
        // verticalLine1 copies the grid height and top margin of the current mode so it spans the
        // list.
        frameLayoutParams = (FrameLayout.LayoutParams) verticalLine1.getLayoutParams();
        if ( fromFacebook )
        {
            frameLayoutParams.height = height1;
            frameLayoutParams.topMargin = top1;
        }
        else
        {
            frameLayoutParams.height = height2;
            frameLayoutParams.topMargin = top2;
        }
        linearLayoutParams = (LinearLayout.LayoutParams) verticalLine2.getLayoutParams();
        linearLayoutParams.topMargin = (int)(screenScaler.designHeight * 120)/720;
        // verticalLine2 ends where verticalLine1 ends. With designHeight 720 in Facebook mode: 384
        // + 216 - 120 = 480.
        linearLayoutParams.height = frameLayoutParams.height + frameLayoutParams.topMargin - linearLayoutParams.topMargin;
        linearLayoutParams.leftMargin = (int)(screenScaler.designWidth * 10)/1280;
        
        frameLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM );
        bottomLayout.setLayoutParams( frameLayoutParams );

        // Invite and Invite All share one params object. With designWidth 1280 each is 170 x 70,
        // with a bottom margin of 70/12 = 5 and a left margin of 17.
        width = (170 * screenScaler.designWidth) / 1280;
        height = (width * 70) / 170;
        linearLayoutParams = new LinearLayout.LayoutParams( width, height );
        linearLayoutParams.bottomMargin = height / 12;
        linearLayoutParams.leftMargin = width / 10;
        linearLayoutParams.topMargin = (4 * screenScaler.designHeight) / 720;
        
        inviteButton.setLayoutParams( linearLayoutParams );
        inviteAllButton.setLayoutParams( linearLayoutParams );

        // The select-all label uses the button width, 170 at designWidth 1280, with a left margin
        // of 170/7 = 24.
        linearLayoutParams = (LinearLayout.LayoutParams) checkText.getLayoutParams();
        linearLayoutParams.width = width;
        linearLayoutParams.leftMargin = width / 7;

        width = (55 * screenScaler.designWidth) / 1280;
        height = (width * 50) / 55;
        linearLayoutParams = new LinearLayout.LayoutParams( width, height );
        checkBox.setLayoutParams( linearLayoutParams );

        width = (470 * screenScaler.designWidth) / 1280;
        height = (width * 86) / 470;
        linearLayoutParams = new LinearLayout.LayoutParams( width, height );
        linearLayoutParams.topMargin = height / 3;
        facebookButton.setLayoutParams( linearLayoutParams );

        width = (600 * screenScaler.designWidth) / 1280;
        frameLayoutParams = new FrameLayout.LayoutParams( width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER );
        facebookLayout.setLayoutParams( frameLayoutParams );

        // The handler and the socket manager are both pointed at this activity before any request
        // is sent from the branches below.
        handler = new Handler( new InviteFriendsHandler( this ) );
   	 	screenScaler.handler = handler;
        SocketManager.setActivity(this);

        if ( fromFacebook )
        {
            // Only a Facebook login type loads friends; any other login type shows the
            // connect-with-Facebook panel instead of the list.
            if(PreferenceManager.getLoginType().equals("FB"))
            {
            progressHelper.show();

            // Both friend lists are emptied before loading because fetchInvitableFriends appends
            // to them.
            allInvitableFriends.clear();
            invitableFriends.clear();
            if ( AccessToken.getCurrentAccessToken() != null )
            {
                String url = "/" + PreferenceManager.getFbId() + "/permissions";
                // Requests the current user's granted permissions; the result goes to
                // FriendPermissionCallback.
                new GraphRequest( AccessToken.getCurrentAccessToken(), url, null, HttpMethod.GET, new FriendPermissionCallback(this)).executeAsync();
            }
            else
            {
                progressHelper.dismissDialog();
                // Without a current access token, message 2008 is posted to the dashboard handler
                // and this screen closes.
                Message message = new Message();
                message.what = 2008;
                DashBoard.messageHandler.sendMessage( message );
                finish();
                overridePendingTransition( R.anim.activity_transition_in, R.anim.activity_transition_out );
            }}else
            {
            	// The panel's button (facebookButton) posts the same message 2008 and finishes, as
            	// handled in onClick.
            	facebookLayout.setVisibility( View.VISIBLE );
                friendsFrame.setVisibility( View.GONE );
            }
        }
        else
        {

            // Tabbed mode: the progress dialog is shown, offline info is requested, and then two
            // socket events, "OPI" and "OFFI", are sent, each carrying the player id as "uid".
            int index = getIntent().getExtras().getInt("INDEX");
              progressHelper.show();
			ApiRequests.requestOfflineInfo();

            try
            {
            JSONObject playingPlayersJson = new JSONObject();
            JSONObject opiData = new JSONObject();
            
			opiData.put("uid", PreferenceManager.getPlayerId());
			
			playingPlayersJson.put("en", "OPI");
			playingPlayersJson.put("data", opiData);
			
			SocketManager.sendRequest(playingPlayersJson);
            }
            catch (Exception e)
            {
            	e.printStackTrace();
			}
            
            try
            {
                JSONObject playingPlayersJson = new JSONObject();
                JSONObject opiData = new JSONObject();
                
    			opiData.put("uid", PreferenceManager.getPlayerId());
    			
    			playingPlayersJson.put("en", "OFFI");
    			playingPlayersJson.put("data", opiData);
    			
    			SocketManager.sendRequest(playingPlayersJson);
                }
                catch (Exception e)
                {
                	e.printStackTrace();
    			}
        }
        if (fromFacebook) {

            try {
                // First page of invitable friends, fifty per page. If there is no current token,
                // getToken() is called on null, the exception is caught and invitableUrl stays
                // empty.
                invitableUrl = "me/invitable_friends?access_token=" + AccessToken.getCurrentAccessToken().getToken() + "&limit=50";
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Forwarding to the callback manager delivers login and game request results to the
        // callbacks registered in loginWithFacebook and sendInvite.
        super.onActivityResult( requestCode, resultCode, data );
        ((CallbackManagerImpl) callbackManager).onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // After onDestroy every list field and selectionMap are null, so any callback that runs
        // later must not touch them.
        offlineFriends = new ArrayList<HashMap<String, String>>();
        facebookFriends = new ArrayList<HashMap<String, String>>();
        allPlayers = new ArrayList<HashMap<String, String>>();
        invitableFriends = new ArrayList<HashMap<String, String>>();
        allInvitableFriends = new ArrayList<HashMap<String, String>>();
        selectionMap = new HashMap<String, Boolean>();

        allInvitableFriends.clear();
        try
        {
            // The alert dialog is dismissed here so it is not left attached to the finishing
            // activity.
            if ( alertDialog != null && alertDialog.isShowing() )
                PreferenceManager.dismissDialogSafely(alertDialog);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
        invitableFriends.clear();
        allPlayers.clear();
        facebookFriends.clear();
        offlineFriends.clear();
        selectionMap.clear();
        
        allInvitableFriends = null;
        invitableFriends = null;
        allPlayers = null;
        facebookFriends = null;
        offlineFriends = null;
        selectionMap=null;
        try
        {
        	// screenStartTime is set just before releaseViews, so its 8-second guard passes and
        	// the view tree is cleared.
        	screenStartTime =  SystemClock.elapsedRealtime();
			releaseViews((FrameLayout) findViewById(R.id.main_frame));
		}
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the screen with the same transition as the close button, without playing a
        // sound.
        finish();
        overridePendingTransition( R.anim.activity_transition_in, R.anim.activity_transition_out );
    }

    @Override
    public void onClick( View view )
    {
        // One listener serves every clickable view; branches are matched by identity against the
        // stored view fields.
        if ( view == closeButton )
        {
            audioManager.playButtonClick();
            finish();
            overridePendingTransition( R.anim.activity_transition_in, R.anim.activity_transition_out );
        }

        else if ( view == offlineTab )
        {
            audioManager.playButtonClick();
            offlineTabSelected = true;
            facebookTabSelected = false;

            // getAdapter().getCount() runs FriendListAdapter.getCount, which rebuilds the filtered
            // index list and also switches visibilities. The grid shows only if at least one row
            // passes the current search filter.
            if ( null != offlineGrid.getAdapter() && (offlineGrid.getAdapter().getCount() >= 1) )
            {
                invitableGrid.setVisibility( View.GONE );
                facebookGrid.setVisibility( View.GONE );
                offlineGrid.setVisibility( View.VISIBLE );
                try
                {
                    offlineAdapter.notifyDataSetChanged();
                }
                catch ( Exception e )
                {
                }
                allPlayersGrid.setVisibility( View.GONE );
                inviteTenButton.setVisibility( View.VISIBLE );
                noDataText.setVisibility( View.GONE );
                verticalLine1.setVisibility( View.VISIBLE );
            }
            else
            {
                // With no adapter or no matching rows every grid is hidden and the empty message
                // shown; invite-ten becomes INVISIBLE so the layout keeps its space.
                invitableGrid.setVisibility( View.GONE );
                facebookGrid.setVisibility( View.GONE );
                offlineGrid.setVisibility( View.GONE );
                allPlayersGrid.setVisibility( View.GONE );
                inviteTenButton.setVisibility( View.INVISIBLE );
                noDataText.setVisibility( View.VISIBLE );
                verticalLine1.setVisibility( View.GONE );
            }
            
            // The chosen tab gets the selected background and colour and the other two the normal
            // ones; the other tab branches repeat this pattern.
            offlineTab.setBackgroundResource(R.drawable.daily_detail_selected);
            facebookTab.setBackgroundResource(R.drawable.daily_detail);
            allPlayersTab.setBackgroundResource(R.drawable.daily_detail);
            
            offlineTab.setTextColor( getResources().getColor( R.color.title_selected ) );
            facebookTab.setTextColor( getResources().getColor( R.color.title_normal ) );
            allPlayersTab.setTextColor( getResources().getColor( R.color.title_normal ) );
            
            offlineTab.setSelected(true);
            allPlayersTab.setSelected(false);
            facebookTab.setSelected(false);
        }
        
        else if ( view == facebookTab )
        {
            audioManager.playButtonClick();
            facebookTabSelected = true;
            offlineTabSelected = false;
            // Same check as the offline tab: the Facebook grid appears only when its adapter
            // exists and reports at least one filtered row.
            if ( null != facebookGrid.getAdapter() && (facebookGrid.getAdapter().getCount() >= 1) )
            {
                invitableGrid.setVisibility( View.GONE );
                offlineGrid.setVisibility( View.GONE );
                facebookGrid.setVisibility( View.VISIBLE );
                try
                {
                    facebookAdapter.notifyDataSetChanged();
                }
                catch ( Exception e )
                {
                }
                allPlayersGrid.setVisibility( View.GONE );
                inviteTenButton.setVisibility( View.VISIBLE );
                noDataText.setVisibility( View.GONE );
                verticalLine1.setVisibility( View.VISIBLE );
            }
            
            else
            {
                invitableGrid.setVisibility( View.GONE );
                facebookGrid.setVisibility( View.GONE );
                offlineGrid.setVisibility( View.GONE );
                allPlayersGrid.setVisibility( View.GONE );
                inviteTenButton.setVisibility( View.INVISIBLE );
                noDataText.setVisibility( View.VISIBLE );
                verticalLine1.setVisibility( View.GONE );
            }
            
            facebookTab.setBackgroundResource(R.drawable.daily_detail_selected);
            allPlayersTab.setBackgroundResource(R.drawable.daily_detail);
            offlineTab.setBackgroundResource(R.drawable.daily_detail);
            
            facebookTab.setTextColor( getResources().getColor( R.color.title_selected ) );
            allPlayersTab.setTextColor( getResources().getColor( R.color.title_normal ) );
            offlineTab.setTextColor( getResources().getColor( R.color.title_normal ) );
            
            // On this tab the selected flag, the background and the text colour all mark
            // facebookTab.
            allPlayersTab.setSelected(false);
            facebookTab.setSelected(true);
            offlineTab.setSelected(false);
        }
        
        else if ( view == allPlayersTab )
        {
            audioManager.playButtonClick();
            // Clearing both flags makes the all-players tab current, which getCount and the invite
            // calls treat as the table-invite case.
            facebookTabSelected = false;
            offlineTabSelected =  false;
            
            if ( null != allPlayersGrid.getAdapter() && (allPlayersGrid.getAdapter().getCount() >= 1) )
            {
                invitableGrid.setVisibility( View.GONE );
                facebookGrid.setVisibility( View.GONE );
                offlineGrid.setVisibility( View.GONE );
                allPlayersGrid.setVisibility( View.VISIBLE );
                try
                {
                    allPlayersAdapter.notifyDataSetChanged();
                }
                catch ( Exception e )
                {
                }
                inviteTenButton.setVisibility( View.VISIBLE );
                noDataText.setVisibility( View.GONE );
                verticalLine1.setVisibility( View.VISIBLE );
            }
            
            else
            {
                invitableGrid.setVisibility( View.GONE );
                facebookGrid.setVisibility( View.GONE );
                offlineGrid.setVisibility( View.GONE );
                allPlayersGrid.setVisibility( View.GONE );
                inviteTenButton.setVisibility( View.INVISIBLE );
                noDataText.setVisibility( View.VISIBLE );
                verticalLine1.setVisibility( View.GONE );
            }
            allPlayersTab.setBackgroundResource(R.drawable.daily_detail_selected);
            facebookTab.setBackgroundResource(R.drawable.daily_detail);
            offlineTab.setBackgroundResource(R.drawable.daily_detail);
            
            allPlayersTab.setTextColor( getResources().getColor( R.color.title_selected ) );
            facebookTab.setTextColor( getResources().getColor( R.color.title_normal ) );
            offlineTab.setTextColor( getResources().getColor( R.color.title_normal ) );
            
            facebookTab.setSelected(false);
            allPlayersTab.setSelected(true);
            offlineTab.setSelected(false);
        }

        else if ( view == inviteButton || view == inviteAllButton && fromFacebook )
        {
            audioManager.playButtonClick();
            // Both buttons are disabled at once to block a second click while the batches are
            // prepared.
            invitePending	= false;
        	inviteButton.setEnabled( false );
            inviteAllButton.setEnabled( false );
            audioManager.playButtonClick();
            inviteBatches = new JSONArray();

            // true for Invite All, which takes every row on the page; false for Invite, which
            // takes only ticked rows.
            boolean hasInvitableFriends = prepareInviteBatches( view == inviteAllButton ? true : false );
            try
            {
                if ( !hasInvitableFriends )
                {
                    // No ids were collected, for example when nothing is ticked, so a small alert
                    // is shown and no dialog opens.
                    new MiniAlertDialog( InviteFriends.this, null ).showAlert( "Alert", "Please select friend", "Ok" );
                }
                else
                {
                    // Sends only the first batch here. Later batches are chained from the success
                    // callback in sendInvite.
                    sendInvite( inviteBatches.getString( batchIndex ), view == inviteAllButton ? true : false );
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
            // Both buttons are enabled again 100 ms after the click, whether or not a dialog was
            // opened.
            new Handler().postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    inviteButton.setEnabled( true );
                    inviteAllButton.setEnabled( true );
                }
            }, 100 );
        }
        else if ( view == facebookButton )
        {
            // Sends message 2008 to the dashboard and closes this screen, the same path used when
            // no access token exists.
            audioManager.playButtonClick();
            Message message = new Message();
			message.what = 2008;
			DashBoard.messageHandler.sendMessage( message );
			finish();
			overridePendingTransition( R.anim.activity_transition_in, R.anim.activity_transition_out );
        }
        else if ( view == inviteTenButton )
        {
            audioManager.playButtonClick();

        	 // Checks the grids in a fixed order (all players, Facebook, offline) and invites
        	 // every row of the first visible one that has rows.
        	 if( null != allPlayersGrid && allPlayersGrid.getVisibility()==View.VISIBLE)
             {
        		 if(null!=allPlayersGrid.getAdapter() && allPlayersGrid.getAdapter().getCount()>0)
        			 ((FriendListAdapter) allPlayersGrid.getAdapter()).inviteAllInList();
             }
              else if(null!=facebookGrid && facebookGrid.getVisibility()==View.VISIBLE) 
             {
        		 if(null!=facebookGrid.getAdapter() && facebookGrid.getAdapter().getCount()>0)
        			 ((FriendListAdapter) facebookGrid.getAdapter()).inviteAllInList();
             }
              else if(null!=offlineGrid && offlineGrid.getVisibility()==View.VISIBLE)
             {
            	 if(null!=offlineGrid.getAdapter() && offlineGrid.getAdapter().getCount()>0) 
            		 ((FriendListAdapter) offlineGrid.getAdapter()).inviteAllInList();
             }
        }
    }

	/**
	 * Parses the all-players server reply into allPlayers and shows them in a fresh adapter. Each
	 * "data" entry maps id to "_id", pp to "image" and name to "name".
	 */
	public final void onAllPlayersResponse(String httpResponse)
    {
        try
        {
            JSONObject response = new JSONObject( httpResponse );
            // A missing "err" key throws and lands in the catch below, which shows the empty
            // state.
            boolean error = response.getBoolean( "err" );
            // The list is emptied before the error check, so an error reply leaves allPlayers
            // empty while the grid keeps its old adapter.
            allPlayers.clear();

            if ( !error )
            {
                HashMap<String, String> map = null;
                JSONArray playersArray = new JSONArray();
                JSONObject playersObject = null;
                try
                {
                    // A missing "data" array is only logged; playersArray stays empty and the
                    // empty state below is shown.
                    playersArray = response.getJSONArray( "data" );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                if ( playersArray.length() != 0 )
                {
                    for ( int i = 0; i < playersArray.length(); i++ )
                    {
                        // An entry without id, pp or name throws out of the loop into the outer
                        // catch, so a single bad entry shows the empty state.
                        playersObject = playersArray.getJSONObject( i );
                        map = new HashMap<String, String>();
                        map.put( "_id", playersObject.getString( "id" ) );
                        map.put( "image", playersObject.getString( "pp" ) );
                        map.put( "name", playersObject.getString( "name" ) );
                        allPlayers.add( map );
                    }
                    
                    allPlayersAdapter = new FriendListAdapter( allPlayers );
                    allPlayersGrid.setAdapter( allPlayersAdapter );
                    invitableGrid.setVisibility( View.GONE );
                    facebookGrid.setVisibility( View.GONE );
                    offlineGrid.setVisibility( View.GONE );
                    allPlayersGrid.setVisibility( View.VISIBLE );
                    verticalLine1.setVisibility( View.VISIBLE );
                }
                else
                {
                    // Empty list: the bottom buttons and invite-ten are hidden whatever tab is
                    // current, unlike the offline and Facebook handlers below.
                    bottomLayout.setVisibility( View.GONE );
                    inviteTenButton.setVisibility( View.INVISIBLE );
                    noDataText.setVisibility( View.VISIBLE );
                    verticalLine1.setVisibility( View.GONE );
                }
                
                
            }
        }
        catch ( Exception e )
        {
            // Any parse failure shows the same empty state as an empty list.
            bottomLayout.setVisibility( View.GONE );
            inviteTenButton.setVisibility( View.INVISIBLE );
            noDataText.setVisibility( View.VISIBLE );
            verticalLine1.setVisibility( View.GONE );
            e.printStackTrace();
        }
    }

    /**
     * Parses the offline-players reply into offlineFriends with the same keys and rules as
     * onAllPlayersResponse, and makes the offline grid visible when it has rows.
     */
    public final void onOfflinePlayersResponse( String httpResponse )
    {
        try
        {
            JSONObject response = new JSONObject( httpResponse );
            boolean error = response.getBoolean( "err" );
            offlineFriends.clear();

            if ( !error )
            {
                HashMap<String, String> map = null;
                JSONArray playersArray = new JSONArray();
                JSONObject playersObject = null;
                try
                {
                	playersArray = response.getJSONArray( "data" );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                
                if ( playersArray.length() != 0 )
                {
                    for ( int i = 0; i < playersArray.length(); i++ )
                    {
                        playersObject = playersArray.getJSONObject( i );
                        map = new HashMap<String, String>();
                        map.put( "_id", playersObject.getString( "id" ) );
                        map.put( "image", playersObject.getString( "pp" ) );
                        map.put( "name", playersObject.getString( "name" ) );
                        offlineFriends.add( map );
                    }
                    
                    offlineAdapter = new FriendListAdapter( offlineFriends );
                    
                    offlineGrid.setAdapter( offlineAdapter );
                    invitableGrid.setVisibility( View.GONE );
                    offlineGrid.setVisibility( View.VISIBLE );
                    facebookGrid.setVisibility( View.GONE );
                    allPlayersGrid.setVisibility( View.GONE );
                    verticalLine1.setVisibility( View.VISIBLE );
                }
                else
                {
                    bottomLayout.setVisibility( View.GONE );
                    
                    // Invite-ten is hidden only while the offline tab is current, so an empty
                    // offline reply does not hide it on another tab.
                    if ( offlineTabSelected )
                        inviteTenButton.setVisibility( View.INVISIBLE );
                    noDataText.setVisibility( View.VISIBLE );
                    verticalLine1.setVisibility( View.GONE );
                }
            }
        }
        catch ( Exception e )
        {
            bottomLayout.setVisibility( View.GONE );
            inviteTenButton.setVisibility( View.INVISIBLE );
            noDataText.setVisibility( View.VISIBLE );
            verticalLine1.setVisibility( View.GONE );
            e.printStackTrace();
        }
    }

    
    /**
     * Parses the Facebook-players reply into facebookFriends with the same keys and rules, and
     * makes the Facebook grid visible when it has rows.
     */
    public final void onFacebookPlayersResponse( String httpResponse )
    {
        try
        {
            JSONObject response = new JSONObject( httpResponse );
            boolean error = response.getBoolean( "err" );
            facebookFriends.clear();

            if ( !error )
            {
                HashMap<String, String> map = null;
                JSONArray playersArray = new JSONArray();
                JSONObject playersObject = null;
                try
                {
                    playersArray = response.getJSONArray( "data" );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                if ( playersArray.length() != 0 )
                {
                    for ( int i = 0; i < playersArray.length(); i++ )
                    {
                        playersObject = playersArray.getJSONObject( i );
                        map = new HashMap<String, String>();
                        map.put( "_id", playersObject.getString( "id" ) );
                        map.put( "image", playersObject.getString( "pp" ) );
                        map.put( "name", playersObject.getString( "name" ) );
                        facebookFriends.add( map );
                    }
                    
                    facebookAdapter = new FriendListAdapter( facebookFriends );
                    
                    facebookGrid.setAdapter( facebookAdapter );
                    invitableGrid.setVisibility( View.GONE );
                    facebookGrid.setVisibility( View.VISIBLE );
                    offlineGrid.setVisibility( View.GONE );
                    allPlayersGrid.setVisibility( View.GONE );
                    verticalLine1.setVisibility( View.VISIBLE );
                }
                else
                {
                    bottomLayout.setVisibility( View.GONE );
                    // As in the offline handler, invite-ten is hidden only when the Facebook tab
                    // is current.
                    if ( facebookTabSelected )
                        inviteTenButton.setVisibility( View.INVISIBLE );
                    noDataText.setVisibility( View.VISIBLE );
                    verticalLine1.setVisibility( View.GONE );
                }
            }
        }
        catch ( Exception e )
        {
            bottomLayout.setVisibility( View.GONE );
            inviteTenButton.setVisibility( View.INVISIBLE );
            noDataText.setVisibility( View.VISIBLE );
            verticalLine1.setVisibility( View.GONE );
            e.printStackTrace();
        }
        
    }


    /**
     * Starts a Facebook login asking for public_profile and user_friends and registers the result
     * callback on callbackManager, which receives results through onActivityResult.
     */
    public final void loginWithFacebook()
    {
        loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(InviteFriends.this, Arrays.asList("public_profile", "user_friends"));
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The new token is saved in preferences before the permission check.
                PreferenceManager.setAccessToken( result.getAccessToken().getToken());
                // If the user just denied a permission, the login is requested again instead of
                // loading friends.
                if ( result.getRecentlyDeniedPermissions().size() > 0 )
                {
                    LoginManager.getInstance().logInWithReadPermissions(InviteFriends.this, Arrays.asList("public_profile", "user_friends"));
                }
                else
                {
                    fetchInvitableFriends();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the login closes this screen; an error only removes the progress
                // dialog and leaves the screen open.
                progressHelper.dismissDialog();
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }

            @Override
            public void onError(FacebookException exception) {
                progressHelper.dismissDialog();
            }
        });
    }

    /**
     * Loads one page of invitable friends from invitableUrl and appends it to both friend lists.
     * Callers clear the lists first, as onCreate and sendInvite do. Without a current token it
     * posts message 2008 and finishes.
     */
    public final void fetchInvitableFriends()
    {

        if ( AccessToken.getCurrentAccessToken() != null )
        {
            String url = invitableUrl;

                    new GraphRequest(AccessToken.getCurrentAccessToken(), url, null, HttpMethod.GET, new GraphRequest.Callback() {

                @Override
                public void onCompleted(GraphResponse response) {

                    // The progress dialog is removed as soon as any response arrives, before
                    // parsing.
                    progressHelper.dismissDialog();

                    HashMap<String, String> resultMap = new HashMap<String, String>();
                    final String resultMessage = response.getRawResponse();

                    try {
                        JSONObject responseObj = new JSONObject(resultMessage);
                        // The whole response is kept so sendInvite can later read its paging
                        // cursor.
                        pagingJson = new JSONObject((responseObj).toString());
                        JSONArray arr = responseObj.getJSONArray("data");

                        if (arr.length() != 0) {
                            hasInvitableFriends = true;
                            for (int i = 0; i < arr.length(); i++) {
                                resultMap = new HashMap<String, String>();
                                resultMap.put("_id", arr.getJSONObject(i).getString("id"));
                                resultMap.put("name", arr.getJSONObject(i).getString("name"));
                                // The avatar URL is nested as picture.data.url; an entry without
                                // it throws into the catch below and shows the empty state.
                                resultMap.put("image", arr.getJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url"));
                                invitableFriends.add(resultMap);
                                allInvitableFriends.add(resultMap);
                            }
                            // checkedStates is sized to the whole of invitableFriends after
                            // appending and starts all false, so every row on a new page begins
                            // unticked.
                            checkedStates = new boolean[invitableFriends.size()];

                            for (int i = 0; i < checkedStates.length; i++) {
                                checkedStates[i] = false;
                            }
                            // A new adapter is built on the list itself, so rows removed from
                            // invitableAdapter.items also leave invitableFriends.
                            invitableAdapter = new FriendListAdapter(invitableFriends);
                            invitableGrid.setAdapter(invitableAdapter);

                            invitableGrid.setVisibility(View.VISIBLE);
                            invitableGrid.setEnabled(true);
                            // bringToFront keeps the friend grid above the other views in the
                            // shared frame.
                            invitableGrid.bringToFront();
                            facebookGrid.setVisibility(View.GONE);
                            offlineGrid.setVisibility(View.GONE);
                            allPlayersGrid.setVisibility(View.GONE);
                            verticalLine1.setVisibility(View.VISIBLE);

                        } else if (hasInvitableFriends) {
                            friendsFrame.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            inviteTenButton.setVisibility(View.INVISIBLE);
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("No more Friends to invite");
                            verticalLine1.setVisibility(View.GONE);
                        } else {
                            friendsFrame.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            inviteTenButton.setVisibility(View.INVISIBLE);
                            noDataText.setVisibility(View.VISIBLE);
                            verticalLine1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        friendsFrame.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        inviteTenButton.setVisibility(View.INVISIBLE);
                        noDataText.setVisibility(View.VISIBLE);
                        verticalLine1.setVisibility(View.GONE);
                    }
                }
            }).executeAsync();
        }
        else
        {
            // Same exit as in onCreate when there is no access token: message 2008 and finish.
            progressHelper.dismissDialog();
            Message message = new Message();
            message.what = 2008;
            DashBoard.messageHandler.sendMessage( message );
            finish();
            overridePendingTransition( R.anim.activity_transition_in, R.anim.activity_transition_out );
        }
    }


    // Collects the selected (or all) friend ids into comma-separated batches for the request dialog.
    public boolean prepareInviteBatches( boolean isSelectAll )
    {
        // Collects ids in list order, then joins them into comma-separated strings of at most
        // fifty ids each. Returns true and resets batchIndex when there is at least one id.
        JSONArray idArray = new JSONArray();
        String idString = new String();
        JSONArray batchesArray = new JSONArray();
        if ( invitableFriends != null )
        {
            for ( int i = 0; i < invitableFriends.size(); i++ )
            {
                    // Rows are taken by their index in invitableFriends, matching checkedStates;
                    // with isSelectAll every row on the page is taken.
                    if ( checkedStates[i] || isSelectAll)
                    idArray.put( invitableFriends.get( i ).get( "_id" ) );
            }
        }
        // With no ids the method returns false and inviteBatches, batchIndex and batchCount are
        // left unchanged.
        int length = idArray.length();
        if ( length > 0 )
        {
            for ( int i = 0; i < length; i++ )
            {
                // Drops the trailing comma before closing each batch of 50. The final batch put
                // after the loop is trimmed the same way.
                if ( i > 0 && (i % 50) == 0 )
                {
                    idString = idString.substring( 0, idString.length() - 1 );
                    batchesArray.put( idString );
                    idString = "";
                }
                try
                {
                    // Each id is followed by a comma; a failed read is only logged and that id is
                    // skipped.
                    idString += idArray.getString( i ) + ",";
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
            // Example: 120 ids give batches of ids 0-49, 50-99 and 100-119, so batchCount is 3.
            batchesArray.put( idString.substring( 0, idString.length() - 1 ) );
            batchIndex = 0;
            batchCount = batchesArray.length();
            inviteBatches = batchesArray;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Opens the invite dialog for one batch string. On success it reports the returned result to
     * the server and then branches on sendAll. With sendAll it opens the next batch, one callback
     * at a time, until batchCount is reached, and then reloads the next page of friends. Without
     * sendAll it opens the next batch the same way and then removes the checked rows from the
     * current list.
     */
    public final void sendInvite(final String inviteIds, final boolean sendAll)
    {
        // A new dialog and callback are made for each batch, and each is registered on the shared
        // callbackManager.
        FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> appInviteDialog = new GameRequestDialog(this);
        FacebookCallback<GameRequestDialog.Result> callback = new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                JSONArray friendsArray = new JSONArray();

                // A null result skips both the report and the next batch, so the chain stops
                // there.
                if (result != null) {
                    try {
                        // The recipients returned by the dialog are sent to the server; a failure
                        // is ignored and the batch chain still goes on.
                        friendsArray = new JSONArray(result.getRequestRecipients());
                        ApiRequests.sendInviteFriends(friendsArray);

                    } catch (Exception e) {
                    }
                    try {
                        if (sendAll) {
                            // Example with three batches: success at index 0 opens batch 1,
                            // success at 1 opens batch 2, and success at 2 reaches batchCount and
                            // reloads.
                            batchIndex++;
                            if (batchCount > batchIndex) {
                                String fbIds = inviteBatches.get(batchIndex).toString();
                                sendInvite(fbIds, sendAll);
                            } else {

                                // When the last response has paging.cursors.after, the next page
                                // is fetched from that cursor; otherwise the current invitableUrl
                                // is fetched again.
                                if (pagingJson != null && pagingJson.has("paging")) {
                                    if (pagingJson.getJSONObject("paging").has("cursors")) {
                                        if (pagingJson.getJSONObject("paging").getJSONObject("cursors").has("after")) {
                                            invitableUrl = "me/invitable_friends?access_token=" + AccessToken.getCurrentAccessToken().getToken() + "&after=" + pagingJson.getJSONObject("paging").getJSONObject("cursors").getString("after") + "&limit=50";
                                            progressHelper.show();
                                            allInvitableFriends.clear();
                                            invitableFriends.clear();
                                            fetchInvitableFriends();
                                            // The success alert is shown right after the fetch
                                            // starts, without waiting for the new page.
                                            showAlertDialog("Success!", "Your friends are successfully invited!", "OK", false);
                                            return;
                                        }
                                    }
                                }
                                progressHelper.show();
                                allInvitableFriends.clear();
                                invitableFriends.clear();
                                fetchInvitableFriends();
                                showAlertDialog("Success!", "Your friends are successfully invited!", "OK", false);
                            }
                        } else {
                            // Each selected batch goes out in turn before the rows are removed.
                            batchIndex++;
                            if (batchCount > batchIndex) {
                                sendInvite(inviteBatches.getString(batchIndex), sendAll);
                                return;
                            }
                            // The ticked rows are removed only after the last batch succeeds; a
                            // cancel or error on any batch leaves them in place.
                            showAlertDialog("Success!", "Your friend(s) are successfully invited!", "OK", false);
                            try {
                                if (invitableAdapter != null) {
                                    // Remove from the end so earlier removals don't shift later indexes.
                                    for (int i = checkedStates.length - 1; i >= 0; i--) {
                                        if(checkedStates[i]) {
                                            // Removal is by index into items, which is
                                            // invitableFriends, so checkedStates indexes stay
                                            // aligned as the loop runs downward.
                                            invitableAdapter.items.remove(i);
                                            checkedStates[i] = false;
                                        }
                                    }
                                        if (invitableAdapter != null) {
                                            invitableAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Cancelling does nothing: later batches are not opened and no alert is shown.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                // An error shows an alert and stops the chain at the current batch.
                showAlertDialog("Alert", "Could not send the invitation. Please try again.", "OK", false);
            }

        };
        appInviteDialog.registerCallback( this.callbackManager, callback);

        List<String> recipients = new ArrayList<String>();
        // The whole comma-joined batch is passed as one entry in the recipients list.
        recipients.add(inviteIds);

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        builder.setMessage("Invited you to play Cyranix!");
        // The stored reference code is attached as the request data, or an empty string when none
        // is saved.
        builder.setData(PreferenceManager.prefs.getString( "REFERENCE_CODE", "" ));
        builder.setRecipients(recipients);
        GameRequestContent content = builder.build();
        appInviteDialog.show(content);
    }

    /**
     * Shows a one-button alert, reusing one Dialog for the activity. The button dismisses it, and
     * when dismisAlert is true also finishes this screen.
     */
    public final void showAlertDialog( String title, String message, String buttonName, final boolean dismisAlert )
	{
		boolean isShowingError = false;
        // Each alert request is logged to Crashlytics before the show decision is made.
        com.crashlytics.android.Crashlytics.log( Log.DEBUG, "ALERT_DIALOG", "InviteFriends JustOk" + "(" + title + "," + message + "," + buttonName + ")" );

		try
		{
			// The dialog is built once and is not cancelable, so only its button closes it.
			if ( alertDialog == null )
			{
				alertDialog = new Dialog( InviteFriends.this, R.style.Theme_Transparent );
				alertDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
				alertDialog.setContentView( R.layout.alert_dialog );
				alertDialog.setCancelable( false );
				isShowingError = true;
			}
			
			else if (Build.VERSION.SDK_INT >= 17)
            {
                if (!this.isFinishing() && !this.isDestroyed() && !alertDialog.isShowing())
                {
                    isShowingError = true;
                }
            }
			
			else if ( !isFinishing() && !alertDialog.isShowing() )
			{
				isShowingError = true;
			}
		}
		
        catch ( Exception e )
		{
			e.printStackTrace();
		}

		// If the dialog already shows, or the activity is finishing, the call does nothing and the
		// new title and message are dropped.
		if ( isShowingError )
		{
			ImageView backgroundImage = (ImageView) alertDialog.findViewById( R.id.background_image );
			backgroundImage.setImageBitmap( PreloaderBitmapLoader.getInstance( getApplicationContext() ).getBackgroundBitmap( getApplicationContext() ));
			LinearLayout.LayoutParams linearLayoutParams = null;

			FrameLayout mainFrame = (FrameLayout) alertDialog.findViewById( R.id.main_frame );
			LinearLayout mainLinear = (LinearLayout) alertDialog.findViewById( R.id.main_linear );
			TextView alertTitle = (TextView) alertDialog.findViewById( R.id.title );
			ImageView line = (ImageView) alertDialog.findViewById( R.id.line );
			TextView alertMessage = (TextView) alertDialog.findViewById( R.id.message );
			Button button1 = (Button) alertDialog.findViewById( R.id.button1 );

			alertTitle.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 50 ) );
			alertMessage.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 30 ) );

			// The message typeface comes from a helper that also takes the button and title; the
			// button then gets the app typeface.
			alertMessage.setTypeface( DebugLog.sizeTextAndGetTypeface( screenScaler, 30.0F, button1, TypedValue.COMPLEX_UNIT_PX, alertTitle ) );
			button1.setTypeface( FontLoader.getTypeface() );

			alertTitle.setText( title + "" );
			alertMessage.setText( message + "" );
			button1.setText( buttonName + "" );
			int width, height;

			// The outer frame fills the full design size; the card is 650/1280 of the width and
			// wraps its content vertically.
			DebugLog.setFrameParams( screenScaler.designWidth * 1280 / 1280, screenScaler.designHeight * 720 / 720, Gravity.CENTER, mainFrame );

			DebugLog.setFrameParams( screenScaler.designWidth * 650 / 1280, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, mainLinear );

			// The divider takes a width of 543/1280 of the design width with height 543:30 and
			// equal top and bottom margins. The returned params are then given margins of 15/720
			// of the height and used for the message.
			width = screenScaler.designWidth * 543 / 1280;
			height = width * 30 / 543;
			linearLayoutParams = new LinearLayout.LayoutParams( width, height );
			linearLayoutParams.topMargin = height;
			linearLayoutParams.bottomMargin = height;
			linearLayoutParams = DebugLog.setParamsAndCreate( line, linearLayoutParams, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );

			linearLayoutParams.topMargin = linearLayoutParams.bottomMargin = screenScaler.designHeight * 15 / 720;
			alertMessage.setLayoutParams( linearLayoutParams );

			// With designWidth 1280 the OK button is 177 x 77 with a top margin of 77/5 = 15.
			width = screenScaler.designWidth * 177 / 1280;
			height = (width * 77) / 177;
			linearLayoutParams = new LinearLayout.LayoutParams( width, height );
			linearLayoutParams.topMargin = height / 5;
			button1.setLayoutParams( linearLayoutParams );

			button1.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					audioManager.playButtonClick();
					
					PreferenceManager.dismissDialogSafely(alertDialog);
					if(dismisAlert)
					{
					    finish();
					    overridePendingTransition( R.anim.activity_transition_in, R.anim.activity_transition_out );
					}
				}
			});

			// Shown through the preference helper, which is also used for dismissal.
			PreferenceManager.showDialogSafely(alertDialog);
			
		}
	}
    
    /**
     * Adapter over one of the friend lists. Grid positions are mapped through show to indexes in
     * items, and show is rebuilt each time getCount runs.
     */
    public class FriendListAdapter extends BaseAdapter
    {
        /**
         * Filtered row order: show.get(p) is the index in items for grid position p.
         */
        public ArrayList<Integer>					show			= new ArrayList<Integer>();
        /**
         * While false, the search also matches names case-insensitively.
         */
        public boolean						isLevelBased	= false;
        public ArrayList<HashMap<String, String>>	items;
        
        public FriendListAdapter( ArrayList<HashMap<String, String>> items )
        {
            this.items = items;
        }

        /**
         * Takes every item in this adapter, sends all their ids in one request and leaves the list
         * empty. It always removes index 0, so the loop runs size times over a shrinking list. The
         * offline tab sends offline invites; the other tabs send table invites.
         */
        public void inviteAllInList()
        {
        	// size is read once because the loop shrinks items; example with 3 rows: three passes
        	// each take index 0 and the list ends empty.
        	final int size = items.size();
        	// Any tab other than offline sends a single table invite request for the current table
        	// id; the offline tab sends offline invites.
        	if(!offlineTabSelected)
        	 {
        		 JSONArray ids = new JSONArray();
        		 
        				 for(int index=0;index<size;index++)
        				 {
        				  ids.put(items.get(0).get("_id"));
        				  items.remove(items.get(0));
        				 }
        			 
                    ApiRequests.sendTableInvites(ids,PlayingActivity.tableId);
        	 }
        	 else
        	 {
        		 JSONArray ids = new JSONArray();
        		 
    				 for(int index=0;index<size;index++)
    				 {
    				  ids.put(items.get(0).get("_id"));
    				  items.remove(items.get(0));
    				 }
        		 
        		 ApiRequests.sendOfflineInvites(ids);
			}
        	 
        	 // All three adapters are refreshed, so their getCount calls run and update the grid
        	 // and empty-state visibility.
        	 if(facebookAdapter!=null)
                 facebookAdapter.notifyDataSetChanged();
        	 
        	 if(allPlayersAdapter!=null)
                 allPlayersAdapter.notifyDataSetChanged();

        	 if(offlineAdapter!=null)
                 offlineAdapter.notifyDataSetChanged();
        }
        
        
        @Override
        public int getCount()
        {
            // show is rebuilt on every call; getView depends on the list from the latest call.
            show = new ArrayList<Integer>();
            String filterString = searchInput.getText().toString().trim();
            int size = 0;

            for ( int i = 0; i < items.size(); i++ )
            {
                if ( filterString != null && filterString.length() > 0 )
                {
                    // A name matches if it contains the text exactly, or, while isLevelBased is
                    // false, in lower case. Example: search "an" over "Anna", "Dan", "Bob" gives
                    // show = [0, 1] and size 2.
                    if ( items.get( i ).get( "name" ).contains( filterString ) || !isLevelBased && items.get( i ).get( "name" ).toLowerCase().contains( filterString.toLowerCase() ) )
                    {
                        show.add( i );
                    }
                    else
                    {
                        continue;
                    }
                }
                else
                {
                    show.add(i);
                }
                
                size++;
            }
            // No rows match: all grids and the Invite buttons are hidden. Invite-ten becomes
            // INVISIBLE with an empty search and GONE while a search is typed.
            if ( size <= 0 )
            {
            		
                invitableGrid.setVisibility( View.GONE );
                facebookGrid.setVisibility( View.GONE );
                offlineGrid.setVisibility( View.GONE );
                allPlayersGrid.setVisibility( View.GONE );
                inviteButton.setVisibility( View.INVISIBLE );
                inviteAllButton.setVisibility( View.INVISIBLE );
                if (filterString != null && filterString.length() == 0)
                    inviteTenButton.setVisibility( View.INVISIBLE );

            	if(filterString!=null && filterString.length()>0)
            		inviteTenButton.setVisibility( View.GONE );
            	noDataText.setVisibility(View.VISIBLE);
            	verticalLine1.setVisibility(View.GONE);
            }
            else
            {
                // Rows exist: Facebook mode shows invitableGrid and its buttons; otherwise the
                // grid of the current tab is shown and invite-ten reappears.
                noDataText.setVisibility(View.GONE);
                verticalLine1.setVisibility(View.VISIBLE);
                if(!fromFacebook)
                    inviteTenButton.setVisibility( View.VISIBLE );

                if(fromFacebook)
                {
                    inviteButton.setVisibility( View.VISIBLE );
                    inviteAllButton.setVisibility( View.VISIBLE );
                    invitableGrid.setVisibility( View.VISIBLE );
                    allPlayersGrid.setVisibility( View.GONE );
                    facebookGrid.setVisibility( View.GONE );
                    offlineGrid.setVisibility( View.GONE );
                }
                else if(facebookTabSelected)
                {
                    allPlayersGrid.setVisibility( View.GONE );
                    facebookGrid.setVisibility( View.VISIBLE );
                    offlineGrid.setVisibility( View.GONE );
                }
                else if(offlineTabSelected)
                {
                    allPlayersGrid.setVisibility( View.GONE );
                    facebookGrid.setVisibility( View.GONE );
                    offlineGrid.setVisibility( View.VISIBLE );
                }
                else
                {
                    allPlayersGrid.setVisibility( View.VISIBLE );
                    facebookGrid.setVisibility( View.GONE );
                    offlineGrid.setVisibility( View.GONE );
                }
                
            }
           
            return size;
        }

        @Override
        public Object getItem( int arg0 )
        {
            // Returns the position itself; rows are read from items through show instead.
            return arg0;
        }

        @Override
        public long getItemId( int arg0 )
        {
            return arg0;
        }

        @Override
        public View getView( final int index, View convertView, ViewGroup arg2 )
        {
            ViewHolder vh = null;
            
            // Views are inflated once and reused; the holder caches their lookups through the view
            // tag.
            if ( convertView == null )
            {
                LayoutInflater li = getLayoutInflater();
                convertView = li.inflate(R.layout.invite_list_item, arg2, false);
                vh = new ViewHolder();

                vh.container = (LinearLayout) convertView.findViewById( R.id.main_linear );
                vh.avatar = (ImageView) convertView.findViewById( R.id.image );
                vh.picLoader = (ProgressBar) convertView.findViewById( R.id.pic_loader );
                vh.separator = (ImageView) convertView.findViewById( R.id.saperator );
                vh.nameText = (TextView) convertView.findViewById( R.id.name );
                vh.onlineText = (TextView) convertView.findViewById( R.id.online );
                vh.checkBox = (CheckBox) convertView.findViewById( R.id.check );
                vh.plusSign = (TextView) convertView.findViewById( R.id.plus_sign );
                vh.inviteButton = (Button) convertView.findViewById( R.id.button_invite );

                FrameLayout.LayoutParams frameLayoutParams = null;
                android.widget.LinearLayout.LayoutParams linearLayoutParams = null;

                int width, height;
                // -1 is MATCH_PARENT, so each row fills the grid width and is 75/720 of the design
                // height tall.
                width = (-1);
                height = (75 * screenScaler.designHeight) / 720;
                frameLayoutParams = new FrameLayout.LayoutParams( width, height );
                vh.container.setLayoutParams( frameLayoutParams );

                width = (52 * screenScaler.designWidth) / 1280;
                height = width;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( width, height );
                params.rightMargin = width / 4;
                vh.avatar.setLayoutParams( params );

                // This height value is overwritten before use; only the separator's top margin of
                // 7/720 of the height is applied.
                height = (screenScaler.designHeight * 2) / 720;
                frameLayoutParams = (FrameLayout.LayoutParams) vh.separator.getLayoutParams();
                frameLayoutParams.topMargin = (screenScaler.designHeight * 7) / 720;
                
                width = (35 * screenScaler.designWidth) / 1280;
                height = (width * 30) / 35;
                linearLayoutParams = new LinearLayout.LayoutParams( width, height );
                linearLayoutParams.rightMargin = width / 2;

                vh.checkBox.setLayoutParams( linearLayoutParams );

                width = (130 * screenScaler.designWidth) / 1280;
                height = (width * 70) / 130;
                linearLayoutParams = (LinearLayout.LayoutParams) vh.inviteButton.getLayoutParams();
                linearLayoutParams.height = height;
                linearLayoutParams.width = width;

                vh.plusSign.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight( 60 ) );
                vh.inviteButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToHeight( 24 ) );
                vh.nameText.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 25 ) );
                vh.onlineText.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth( 22 ) );

                vh.plusSign.setTypeface( FontLoader.getTypeface() );
                vh.inviteButton.setTypeface( FontLoader.getTypeface() );
                vh.nameText.setTypeface( FontLoader.getTypeface() );
                vh.onlineText.setTypeface( FontLoader.getTypeface() );
                vh.onlineText.setVisibility( View.GONE );

                convertView.setTag( vh );
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }
            
            
            try
            {
                // The image key of the filtered row is turned into a URL; the loader shows a
                // spinner while loading and the default avatar on failure.
                final String url = PreferenceManager.buildUrl( items.get( show.get( index ) ).get( "image" ) );
                // The holder is copied into a final variable so the loader callbacks can reach
                // this row's views.
                final ViewHolder captured = vh;
                ImageLoader.getInstance().displayImage( url, vh.avatar, displayOptions, new ImageLoadingListener()
                {
                    public void onLoadingStarted( String imageUri, View view )
                    {
                        captured.picLoader.setVisibility(View.VISIBLE);
                    }
                    
                    public void onLoadingFailed( String imageUri, View view, FailReason failReason )
                    {
			captured.picLoader.setVisibility(View.GONE);
	                captured.avatar.setImageResource( R.drawable.user_default );
                    }
                    
                    public void onLoadingCancelled( String imageUri, View view )
                    {
                        captured.picLoader.setVisibility(View.GONE);
                    }
                    
                    public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
                    {
                        captured.picLoader.setVisibility(View.GONE);
                    }
                });
            }
            
            catch ( Exception e )
			{
			getLogTag();
			e.printStackTrace();
		}

            vh.nameText.setText( DebugLog.newBuilder( "" ).append( items.get( show.get( index ) ).get( "name" ) ).toString() );
            // The old listener is cleared before setChecked so that restoring a reused row's tick
            // does not write into checkedStates for the row it showed before.
            vh.checkBox.setOnCheckedChangeListener(null);
            
            if ( fromFacebook )
            {
                // checkedStates is indexed like items, so the grid position is mapped through
                // show.
                if ( checkedStates[show.get( index )] )
                {
                    vh.checkBox.setChecked( true );
                }
                else 
                {
                    vh.checkBox.setChecked( false );
                }
            }
            if ( fromFacebook )
            {
            vh.checkBox.setEnabled( true );
            // The listener captures the items index, not the grid position, so ticking a filtered
            // row updates the right checkedStates entry.
            final int position = show.get( index );
               
            vh.checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
            {
                
                @Override
                public void onCheckedChanged( CompoundButton compoundButton, boolean isChecked )
                {
                    audioManager.playButtonClick();
                    checkedStates[position] = isChecked;
                }
            });
            	  	
            vh.inviteButton.setVisibility( View.GONE );
            vh.checkBox.setVisibility(View.VISIBLE);
            }
            else
            {
                // In tabbed mode rows show an invite button instead of a checkbox.
                vh.inviteButton.setVisibility( View.VISIBLE );
                vh.checkBox.setVisibility(View.GONE);
            }
            
            // The click listener is set only in tabbed mode, so Facebook rows keep whatever
            // listener the reused view already had.
            if(!fromFacebook)
            vh.inviteButton.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View arg0 )
                {
                	// index is the position captured when the row was bound; if items changed
                	// since then, the index errors are caught below.
                	if( items.size() > 0 )
                	{
                    if ( show.size() > 0 )
                    {
                    audioManager.playButtonClick();

                    try
                    {
                       
                       
                        // The current tab decides the request: a table invite for one id with the
                        // current table id, or an offline invite with a one-element array.
                        if(!offlineTabSelected)
                           ApiRequests.sendTableInvite(items.get( show.get(index) ).get("_id"), PlayingActivity.tableId);   
                        else
                        {
                            JSONArray userIds = new JSONArray();
                            userIds.put(items.get( show.get(index) ).get("_id"));
                            ApiRequests.sendOfflineInvites(userIds);                            
                        }

                        // remove(Object) takes out the first map equal to this row's map, which is
                        // then gone from the list behind this adapter.
                        items.remove(items.get(show.get(index)));

                        // Only the adapter of the visible grid is refreshed, which re-runs the
                        // filter and updates visibility.
                        if(facebookAdapter!=null && facebookGrid.getVisibility()==View.VISIBLE)
                            facebookAdapter.notifyDataSetChanged();

                        if(offlineAdapter!=null && offlineGrid.getVisibility()==View.VISIBLE)
                            offlineAdapter.notifyDataSetChanged();

                        if(allPlayersAdapter!=null && allPlayersGrid.getVisibility()==View.VISIBLE)
                            allPlayersAdapter.notifyDataSetChanged();

                    }
                    catch(ArrayIndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                    }
                    catch(IndexOutOfBoundsException a)
                    {
                        a.printStackTrace();
                    }
                    }
                }}
            });

            
            return convertView;
        }
        
        /**
         * Holds one row's views so reused rows skip findViewById.
         */
        public class ViewHolder
        {
            public LinearLayout container;
            public ImageView 	 avatar;
            public ImageView    separator;
            public ProgressBar  picLoader;
            public TextView 	 nameText;
            public TextView 	 onlineText;
            public CheckBox 	 checkBox;
            public TextView     plusSign;
            public Button       inviteButton;
        }
    }

   
    /**
     * Fixed tag string for this screen.
     */
    public static String getLogTag()
	{
		return "INVITE_FRINEDS";
	}
    
    /**
     * Walks the tree from the last child to the first, recursing into groups, and clears the image
     * and background of each leaf view. It does nothing more than 8 seconds after screenStartTime
     * or for a null group.
     */
    public void releaseViews(ViewGroup v)
	{
    	if((SystemClock.elapsedRealtime()-screenStartTime)>8*1000)
			return;
		if(v==null)
			return;
		
		for (int i=v.getChildCount()-1;i>=0;i--)
		{
			final View child = v.getChildAt(i);

			if (child instanceof ViewGroup)
			{
				releaseViews((ViewGroup) child);
			}
			else 
			{
				 if(child!=null)
		            {
		                try
		                {
		                    // ImageViews lose their image before every leaf loses its background;
		                    // a failure on one child is logged and the walk goes on.
		                    if(child instanceof ImageView)
			                {
			                    try
			                    {
			                        ((ImageView)child).setImageResource(0);
			                    }
			                    catch ( Exception e )
			                    {
			                        e.printStackTrace();
			                    }
			                }
		                    
		                    child.setBackgroundResource(0);
		                }
		                catch ( Exception e )
		                {
		                    e.printStackTrace();
		                }
		            }
			}
		}
	}
}
