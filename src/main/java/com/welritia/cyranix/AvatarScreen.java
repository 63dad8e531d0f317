/*
 * Shows a grid of avatars built from the JSON in the intent's "DATA" extra, lets the user pick or
 * buy one, and offers a dialog for editing the user name. onCreate parses the response into
 * avatars and a parallel selected array that marks the current picture, then binds AvatarAdapter
 * to the grid. Tapping a cell checks the chip balance, moves the check mark, records
 * selectedIndex, shows gridHelper and sends the buy request; onResume places handler on scaler and
 * registers the activity with SocketManager. showAlert and the change-name branch of onClick each
 * lazily build a dialog from the same alert layout, and onDestroy dismisses both and strips images
 * from the view tree.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cyranix.handlers.AvatarHandler;
import app.cyranix.handlers.AvatarNameClick;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.util.DebugLog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.SocketManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import app.cyranix.font.FontLoader;

public class AvatarScreen extends BaseActivity implements OnClickListener{

	/**
	 * Both dialogs are created on first use and then reused, so each later show only refreshes
	 * their contents.
	 */
	public Dialog alertDialog, nameDialog;
	/**
	 * Shown just before a buy request; built in onCreate from its own current value, which is null
	 * on the first creation.
	 */
	public LoadingDialog gridHelper;
	public DisplayScaler scaler = DisplayScaler.getInstance();
	/**
	 * Parallel to avatars, with the same length and index. onCreate and the cell click handler
	 * leave at most one entry true, which drives each cell's check mark.
	 */
	public boolean[] selected;
	public DisplayImageOptions options;
	/**
	 * Each map holds the string keys _id, image, price and title. onDestroy sets the field to
	 * null, while the adapter keeps its own reference to the list.
	 */
	public ArrayList<HashMap<String, String>> avatars = new ArrayList<HashMap<String,String>>();
	public TextView titleView;
	public SoundManager soundManager;
	public Handler handler;
	public int selectedIndex = 0;
	/**
	 * Set in onDestroy right before clearViews, which stops working 8000 ms after this time.
	 */
	public long hideStartTime=0;

	public final void showAlert( String title, String message, String button)
	{
		boolean shouldShow = false;
		try {
			// The first call creates the dialog and always shows it. Later calls show it only if
			// the activity is neither finishing nor destroyed and the dialog is not already up;
			// isDestroyed exists only from API 17.
			if(alertDialog == null )
			{    			
				alertDialog = new Dialog(this, R.style.Theme_Transparent);
				alertDialog.setContentView(R.layout.alert_dialog);
				alertDialog.setCancelable(false);
				shouldShow = true;
			}
			else 
			{
				if (Build.VERSION.SDK_INT >= 17)
					shouldShow = !isFinishing() && !isDestroyed()&& !alertDialog.isShowing();
				else
					shouldShow = !isFinishing() && !alertDialog.isShowing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If an exception is thrown before shouldShow is set, it stays false and nothing is shown.
		if (!shouldShow){
			return;
		}
		// The views are filled again on every show, so the reused dialog always carries the latest
		// title, message and button text.
		ImageView BackImage = (ImageView) alertDialog.findViewById(R.id.background_image);
		BackImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

		FrameLayout mainFrame = (FrameLayout) alertDialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear = (LinearLayout) alertDialog.findViewById(R.id.main_linear);
		TextView titleText = (TextView) alertDialog.findViewById(R.id.title);
		ImageView lineImage = (ImageView) alertDialog.findViewById(R.id.line);
		TextView messageText = (TextView) alertDialog.findViewById(R.id.message);
		Button okButton = (Button) alertDialog.findViewById(R.id.button1);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
		Typeface tf = DebugLog.sizeTextAndGetTypeface(scaler, 30, okButton, TypedValue.COMPLEX_UNIT_PX, titleText);
		messageText.setTypeface(tf);
		okButton.setTypeface(FontLoader.getTypeface());

		titleText.setText(title);
		messageText.setText(message);
		okButton.setText(button);

		// Sizes are scaled from a 1280x720 design by multiplying before dividing. For example, a
		// designWidth of 1920 makes the 650 panel 1920*650/1280 = 975 wide.
		DebugLog.setFrameParams(scaler.designWidth*1280/1280, scaler.designHeight*720/720, Gravity.CENTER, mainFrame);
		DebugLog.setFrameParams(scaler.designWidth*650/1280, LayoutParams.WRAP_CONTENT, Gravity.CENTER, mainLinear);
		// The height follows the 543:30 aspect ratio of the line image, so a designWidth of 1280
		// gives a 543x30 line.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(scaler.designWidth*543/1280, scaler.designWidth*543/1280*30/543);
		params1.bottomMargin = 15;
		params1.topMargin = 15;
		// The returned params get vertical margins of 15/720 of designHeight and are then applied
		// to the message text.
		LinearLayout.LayoutParams param = DebugLog.setParamsAndCreate(lineImage, params1, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		param.bottomMargin = param.topMargin = scaler.designHeight*15/720;
		messageText.setLayoutParams(param);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(scaler.designWidth*177/1280, scaler.designWidth*177/1280*77/177);
		// The top margin is one fifth of the button height; at a designWidth of 1280 the button is
		// 177x77 and the margin is 15.
		params2.topMargin = scaler.designWidth*177/1280*77/177/5;
		okButton.setLayoutParams(params2);

		// The listener is set again on each show, so it always dismisses the current alertDialog.
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.playButtonClick();
				if(alertDialog!=null&&alertDialog.isShowing()){
					PreferenceManager.dismissDialogSafely(alertDialog);
				}	
			}
		});
		if(alertDialog != null)
		{
			if (!alertDialog.isShowing()){
				PreferenceManager.showDialogSafely(alertDialog);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar_screen);

		ImageView BackImage = (ImageView) findViewById(R.id.background_image);
		//Display background
		BackImage.setImageBitmap(PreloaderBitmapLoader
				.getInstance(getApplicationContext())
				.getBackgroundBitmap(this.getApplicationContext()));

		// Keeps the display awake while this screen is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		gridHelper = new LoadingDialog(this, gridHelper);
		soundManager = SoundManager.getInstance(getApplicationContext());


		// The screen depends on a "DATA" string extra that holds the server's avatar list
		// response.
		String DATA = this.getIntent().getExtras().getString("DATA");


		ImageView closeButton = (ImageView) findViewById(R.id.close);
		ImageView nameImage = (ImageView) findViewById(R.id.change_name);
		LinearLayout topLinear = (LinearLayout) findViewById(R.id.top_linear);
		titleView = (TextView) findViewById(R.id.title);
		GridView grid = (GridView)findViewById(R.id.avatar_grid);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
		titleView.setText(PreferenceManager.getUserName());
		titleView.setTypeface(FontLoader.getTypeface());

		// These options are shared by every grid cell. They show user_default while loading, for
		// an empty URI and on failure, cache in memory and on disk, and round the corners by a
		// height-scaled radius.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.user_default);
		builder.showImageOnFail(R.drawable.user_default);
		builder.showImageOnLoading(R.drawable.user_default);
		builder.cacheInMemory(true);
		builder.cacheOnDisc(true);
		builder.displayer(new RoundedBitmapDisplayer((int)scaler.scaleToHeight(15)));
		options = builder.build();

		closeButton.setOnClickListener(this);
		nameImage.setOnClickListener(this);

		// The rename button is removed for the "FB" login type, so only other login types can edit
		// the name here.
		if(PreferenceManager.getLoginType().equals("FB"))
		{
			nameImage.setVisibility(View.GONE);
		}

		// The close button is 84x83 in design units and pinned to the top-right corner with scaled
		// margins.
		FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(scaler.designWidth*84/1280, scaler.designWidth*84/1280*83/84, Gravity.RIGHT | Gravity.TOP);
		param1.rightMargin = scaler.designWidth*18/1280;
		param1.topMargin = scaler.designHeight*14/720;
		closeButton.setLayoutParams(param1);

		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(scaler.designWidth*910/1280, scaler.designHeight*650/720, Gravity.CENTER);
		grid.setLayoutParams(params5);

		try{
			// The expected shape is {"err": false, "data": [...]}. When err is true, nothing is
			// added and no adapter is set, so the grid stays empty. Any parse exception is printed
			// and leaves the grid the same way.
			JSONObject resObject = new JSONObject(DATA);
			if(!resObject.getBoolean("err"))
			{
				JSONArray array = resObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// optString stores an empty string for a missing key, so every map always
					// holds all four keys.
					map.put("_id", object.optString("_id"));
					map.put("image", object.optString("AvatarImage"));
					map.put("price", object.optString("AvatarPrice"));
					map.put("title", object.optString("AvatarTitle"));
					avatars.add(map);
				}
				// Sized only after the list is filled, so indices match avatars one to one.
				selected = new boolean[avatars.size()];

				// Mark the avatar the user currently has
				for (int i = 0; i < avatars.size(); i++) {
					if(PreferenceManager.getUserPicture().contains(avatars.get(i).get("image")))
					{
						selected[i] = true;
						break;
					}
				}

				grid.setAdapter(new AvatarAdapter(avatars));
			}


		}
		catch(Exception e)
		{
			e.printStackTrace();    		
		}

		// Built last; onResume, which runs after onCreate, hands this instance to scaler.
		handler = new Handler(new AvatarHandler(this));
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reassigned on every resume, so returning to this screen registers its handler and
		// activity again.
		scaler.handler = handler;
		SocketManager.setActivity(this);
	}

	/**
	 * Binds each avatar map to a grid cell; getItem returns the position itself rather than the
	 * map.
	 */
	public class AvatarAdapter extends BaseAdapter
	{
		public ArrayList<HashMap<String, String>> items;
		public class ViewHolder
		{
			public LinearLayout mainLinear;
			public FrameLayout mainFrame;
			public ImageView image;
			public ImageView loadedImage;
			public ImageView check;
			public ImageView chipsIcon;
			public TextView price;
			public ProgressBar loader;
		}
		public AvatarAdapter(ArrayList<HashMap<String, String>> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			ViewHolder holder;
			if(convertView==null)
			{
				vi = getLayoutInflater().inflate(R.layout.avatar_grid_item, parent, false);
				holder=new ViewHolder();
				FrameLayout mainFrame_ = (FrameLayout) vi.findViewById(R.id.main_frame);
				holder.mainFrame = mainFrame_;
				LinearLayout linear = (LinearLayout) vi.findViewById(R.id.main_linear);
				holder.mainLinear= linear;
				ImageView image = (ImageView) vi.findViewById(R.id.image);
				holder.image = image;
				ImageView check = (ImageView) vi.findViewById(R.id.check);
				holder.check = check;
				TextView price = (TextView) vi.findViewById(R.id.price);
				holder.price = price;
				ImageView chpsImage = (ImageView) vi.findViewById(R.id.chips_icon);
				holder.chipsIcon = chpsImage;
				ProgressBar loader = (ProgressBar) vi.findViewById(R.id.loader);
				holder.loader = loader;
				ImageView loadedImage = (ImageView) vi.findViewById(R.id.loaded_image);
				holder.loadedImage = loadedImage;

				// The cell is a 180 design-unit square, the image is 135/180 of it and the spinner
				// half the image. At a designWidth of 1280 that gives 180, 135 and 67 px.
				LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(scaler.designWidth*180/1280, scaler.designWidth*180/1280);
				mainFrame_.setLayoutParams(frameParams);

				FrameLayout.LayoutParams frameParams1 = new FrameLayout.LayoutParams(scaler.designWidth*180/1280*135/180, scaler.designWidth*180/1280*135/180, Gravity.CENTER);
				image.setLayoutParams(frameParams1);

				FrameLayout.LayoutParams frameParams2 = new FrameLayout.LayoutParams(scaler.designWidth*180/1280*135/180/2, scaler.designWidth*180/1280*135/180/2, Gravity.CENTER);
				loader.setLayoutParams(frameParams2);

				FrameLayout.LayoutParams frameParams3 = (FrameLayout.LayoutParams) loadedImage.getLayoutParams();
				// Resizes the existing layout params of the loaded image in place to a 136
				// design-unit square.
				frameParams3.width = frameParams3.height = scaler.designWidth*136/1280;

				FrameLayout.LayoutParams frameParams4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, scaler.designWidth*240/1280);
				linear.setLayoutParams(frameParams4);

				LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) chpsImage.getLayoutParams();
				linearParams1.width = linearParams1.height = scaler.designWidth*21/1280;
				// The right margin is a quarter of the icon size, so 21 px gives 5 px at a
				// designWidth of 1280.
				linearParams1.rightMargin = scaler.designWidth*21/1280/4;
				chpsImage.setLayoutParams(linearParams1);

				price.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(25));

				vi.setTag(holder);
			}

			else
				holder = (ViewHolder) vi.getTag();

			HashMap<String, String> object = items.get(position);
			// Set on every bind, so a recycled cell never keeps a check mark from another
			// position.
			if(selected[position])
				holder.check.setVisibility(View.VISIBLE);
			else
				holder.check.setVisibility(View.GONE);

			// A price of exactly "0" shows "Free" and hides the chips icon; any other price is
			// formatted and shown next to the icon.
			if(object.get("price").equals("0"))
			{
				holder.chipsIcon.setVisibility(View.GONE);
				holder.price.setText("Free");
				holder.price.setTypeface(FontLoader.getTypeface());
			}
			else
			{
				holder.chipsIcon.setVisibility(View.VISIBLE);
				holder.price.setTypeface(FontLoader.getTypeface());
				holder.price.setText(""+PreferenceManager.formatNumberString(object.get("price")));
			}

			final ViewHolder finalHolder = holder;
			// Loads into loadedImage. The spinner is shown when loading starts and hidden on
			// completion, failure or cancel; finalHolder lets the anonymous listener reach this
			// cell's holder.
			ImageLoader.getInstance().displayImage(
					PreferenceManager.buildUrl(object.get("image")),
					holder.loadedImage, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							finalHolder.loader.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							finalHolder.loader.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							finalHolder.loader.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							finalHolder.loader.setVisibility(View.GONE);
						}
					});	;
					// The price is stored on the frame so the click handler can read it back from
					// the clicked view.
					holder.mainFrame.setTag(object.get("price"));
					holder.mainFrame.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A paid avatar costing more than the current chips opens the
							// out-of-chips dialog instead. With 500 chips and a price of 1000 the
							// dialog appears; a price of 0 always goes ahead.
							if(PreferenceManager.getChips() < Integer.parseInt(v.getTag().toString()) && Integer.parseInt(v.getTag().toString())!=0){
								SocketManager.showOutOfChipsDialog(AvatarScreen.this, false, false, false);
							}else{							
								soundManager.playButtonClick();

								// Clears every flag before marking this one, keeping a single
								// selection; notifyDataSetChanged then redraws the check marks
								// before the server replies.
								for (int i = 0; i < selected.length; i++) {
									selected[i] = false;
								}

								selected[position] = true;
								notifyDataSetChanged();
								// Stored so the response handler knows which avatar was bought;
								// the loading dialog shown next is expected to be closed by that
								// handler.
								selectedIndex = position;
								// The loading dialog is shown before the request is sent.
								gridHelper.show();
								ApiRequests.buyAvatar(object.get("_id"));
							}
						}
					});

					return vi;
		}

	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; only the close and change-name views have this activity as their
		// listener.
		switch (v.getId()) {
		case R.id.close:
			soundManager.playButtonClick();
			finish();
			overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			break;

		// Reuses the alert_dialog layout with the message hidden and the edit field shown,
		// prefilled with the current user name. OK is handed to AvatarNameClick together with the
		// EditText.
		case R.id.change_name:
			soundManager.playButtonClick();
			boolean shouldShow = false;
			try {
				if(nameDialog == null )
				{    			
					nameDialog = new Dialog(AvatarScreen.this, R.style.Theme_Transparent);
					// requestWindowFeature must be called before setContentView, or the window
					// rejects the feature request.
					nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					nameDialog.setContentView(R.layout.alert_dialog);
					nameDialog.setCancelable(false);
					shouldShow = true;
				}
				else 
				{
					// Same show rule as showAlert: not finishing, not destroyed from API 17 on,
					// and not already showing.
					if (Build.VERSION.SDK_INT >= 17)
						shouldShow = !isFinishing() && !isDestroyed()&& !nameDialog.isShowing();
					else
						shouldShow = !isFinishing() && !nameDialog.isShowing();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!shouldShow){
				return;
			}
			ImageView BackImage = (ImageView) nameDialog.findViewById(R.id.background_image);
			BackImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(this.getApplicationContext()));

			FrameLayout mainFrame = (FrameLayout) nameDialog.findViewById(R.id.main_frame);
			LinearLayout mainLinear = (LinearLayout) nameDialog.findViewById(R.id.main_linear);
			TextView titleText = (TextView) nameDialog.findViewById(R.id.title);
			ImageView lineImage = (ImageView) nameDialog.findViewById(R.id.line);
			TextView messageText = (TextView) nameDialog.findViewById(R.id.message);
			Button okButton = (Button) nameDialog.findViewById(R.id.button1);
			EditText editname = (EditText) nameDialog.findViewById(R.id.edit_name);

			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
			messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
			editname.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
			Typeface tf = DebugLog.sizeTextAndGetTypeface(scaler, 30, okButton, TypedValue.COMPLEX_UNIT_PX, titleText);
			editname.setTypeface(tf);
			okButton.setTypeface(FontLoader.getTypeface());

			messageText.setVisibility(View.GONE);
			editname.setVisibility(View.VISIBLE);
			titleText.setText("Edit Name");
			okButton.setText("OK");
			editname.setText(PreferenceManager.getUserName());
			DebugLog.setFrameParams(scaler.designWidth*1280/1280, scaler.designHeight*720/720, Gravity.CENTER, mainFrame);
			DebugLog.setFrameParams(scaler.designWidth*650/1280, LayoutParams.WRAP_CONTENT, Gravity.CENTER, mainLinear);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(scaler.designWidth*543/1280, scaler.designWidth*543/1280*30/543);
			params1.bottomMargin = 15;
			params1.topMargin = 15;
			lineImage.setLayoutParams(params1);
			// The edit field is 550x60 in design units, with 15 px vertical margins and horizontal
			// padding scaled from 15 design units.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaler.designWidth*550/1280, scaler.designWidth*550/1280*60/550);
			params.bottomMargin = 15;
			params.topMargin = 15;
			editname.setLayoutParams(params);
			editname.setPadding(scaler.designWidth*15/1280, 0, scaler.designWidth*15/1280, 0);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(scaler.designWidth*177/1280, scaler.designWidth*177/1280*77/177);
			params2.topMargin = scaler.designWidth*177/1280*77/177/5;
			okButton.setLayoutParams(params2);

			okButton.setOnClickListener(new AvatarNameClick(this, editname));
			if(nameDialog != null)
			{
				if (!nameDialog.isShowing()){
					PreferenceManager.showDialogSafely(nameDialog);
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();	

		try{
			if (alertDialog!=null&&alertDialog.isShowing()) {
				PreferenceManager.dismissDialogSafely(alertDialog);
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		try{
			if (nameDialog!=null&&nameDialog.isShowing()) {
				PreferenceManager.dismissDialogSafely(nameDialog);;
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}	
		try{
			// Starts the 8000 ms budget that clearViews checks, right before the walk over
			// main_frame.
			hideStartTime= SystemClock.elapsedRealtime();
			clearViews((FrameLayout) findViewById(R.id.main_frame));
		}
		catch(Exception e)
		{
			e.printStackTrace();	    		
		}

		avatars = null;
	}
	// Releases images and backgrounds of the view tree; gives up 8 seconds after hideStartTime
	public void clearViews(ViewGroup grp){
		// Checked at the entry of each recursive call, so a large tree can be left partly cleared
		// once the budget has run out.
		if((SystemClock.elapsedRealtime()-hideStartTime)>8000) return;
		if (grp==null) return;

		// Walks the children from last to first and recurses into nested groups; only non-group
		// views lose their image and background.
		for (int i=grp.getChildCount()-1;i>=0;i--){
			View child = grp.getChildAt(i);
			if (child instanceof ViewGroup) clearViews((ViewGroup)child);
			else {
				if (child!=null){
					try{
						// An ImageView has its drawable cleared with resource 0, and every leaf
						// view also has its background cleared. Each step is wrapped in try
						// blocks, so one failing child does not stop the walk.
						if (child instanceof ImageView){
							try{
								((ImageView)child).setImageResource(0);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						child.setBackgroundResource(0);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
