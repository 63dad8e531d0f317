/*
 * Shows a two-tab screen of server notifications and inbox messages, held as JSON in
 * notificationData and inboxData. onCreate sends both requests. handleServerResponseOf takes each
 * reply, stores it, updates the tab counts and calls showNotifications or showInbox, which rebuild
 * an item list for NotificationAdapter or InboxAdapter. Row buttons edit the stored JSON in place,
 * by dismissing notifications or moving inbox entries from unread to read, and then redraw from
 * it, so the JSON objects rather than the adapters hold the screen's state. One lastClickTime
 * debounces every button, and the static messageHandler is emptied and nulled whenever the screen
 * closes.
 */
package com.welritia.cyranix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.MiniAlertDialog;
import app.cyranix.handlers.NotificationHandler;
import app.network.ApiRequests;
import app.network.SocketManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.utils.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both lists share one ListView. currentTab records which builder ran last, and later updates use
 * it to decide what to redraw.
 */
public class MessageNotification extends BaseActivity implements OnClickListener {

	public TextView titleView,notificationTab,inboxTab;
	public LinearLayout tabLayout;
	public ListView listView;
	public Button closeButton;
	public TextView noDataView;
	public SoundManager soundManager;
	public DisplayScaler scaler;
	public DisplayImageOptions displayOptions;
	public LoadingDialog loadingDialog;
	/**
	 * Last JSON received for each tab. Rows change these in place and redraws read from them, so
	 * they must keep the data.list shape for notifications and the data.unread and data.read shape
	 * for the inbox.
	 */
	public JSONObject notificationData,inboxData;
	/**
	 * Empty at first, then "noti" after showNotifications or "inbox" after showInbox.
	 * removeNotification and the CSM reply check it to decide whether to redraw.
	 */
	public String currentTab;
	/**
	 * Elapsed-realtime of the last accepted click. The tab buttons, the close button and every row
	 * button in both adapters share it, so any click within 1000 ms of the previous accepted one
	 * is ignored.
	 */
	public long lastClickTime;
	/**
	 * True when the starting intent carries a Playing extra; the extra's value is never read. It
	 * routes a table join to PlayingActivity instead of DashBoard.
	 */
	public boolean playing;
	/**
	 * Set in onDestroy just before releaseViews, which only clears views within 8000 ms of this
	 * time.
	 */
	public long destroyTime;

	/**
	 * Maps each event action whose reply has arrived to true. The inbox tab reads the CSM entry to
	 * tell whether inboxData has been loaded.
	 */
	public HashMap<String, Boolean> flagArray;
	/**
	 * Set when the inbox tab is tapped before any CSM reply has arrived. The CSM reply then opens
	 * the inbox and clears this flag.
	 */
	public boolean isInboxConnected;

	/**
	 * Static so other classes can post to this screen. It is created in onCreate and also handed
	 * to the scaler. Its queue is emptied and the reference nulled on close, on a table join and
	 * in onDestroy.
	 */
	public static Handler messageHandler;

	/**
	 * Sets defaults only. onCreate replaces flagArray and both JSON objects again before it sends
	 * the requests.
	 */
	public MessageNotification(){
		notificationData = new JSONObject();
		inboxData = new JSONObject();
		scaler = DisplayScaler.getInstance();
		flagArray = new HashMap<String, Boolean>();
		lastClickTime = 0;
		playing = false;
		destroyTime = 0;
		isInboxConnected = false;
		currentTab = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_notification);

		ImageView background = (ImageView) findViewById(R.id.background_image);
		background.setImageBitmap(PreloaderBitmapLoader.getInstance(
				getApplicationContext()).getBackgroundBitmap(
				getApplicationContext()));

		// This is a process-wide system property. It is set here, before showNotifications first
		// calls Collections.sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		soundManager = SoundManager.getInstance(getApplicationContext());

		// Profile pictures skip the memory cache but are cached on disk. They show user_default
		// while loading, and their corners are rounded with a radius scaled from 15 design pixels.
		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		displayOptionsBuilder.cacheInMemory(false);
		displayOptionsBuilder.cacheOnDisk(true);
		displayOptionsBuilder.showImageOnLoading(R.drawable.user_default);
		displayOptionsBuilder.displayer(
				new RoundedBitmapDisplayer((int) scaler.scaleToHeight(15)));
		displayOptions = displayOptionsBuilder.build();


		loadingDialog = new LoadingDialog(MessageNotification.this,loadingDialog);
		titleView = (TextView) findViewById(R.id.message_title);
		tabLayout = (LinearLayout) findViewById(R.id.message_notif_tab_linear);
		notificationTab = (TextView) findViewById(R.id.tab_notification);
		inboxTab = (TextView) findViewById(R.id.tab_inbox);
		listView = (ListView) findViewById(R.id.grid_message_not);
		closeButton = (Button) findViewById(R.id.close);
		noDataView = (TextView) findViewById(R.id.no_data2);
		noDataView.setText(getResources().getString(R.string.no_notification));

		scaler.applySizeAndMargins(titleView, new int[]{ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT}, 
				scaler.scaleMargins(new float[]{0f,20f,0f,0f}));

		scaler.applySizeAndMargins(tabLayout,scaler.scaleSize(90,685), 
				scaler.scaleMargins(new float[]{0f,20f,0f,0f}));
		tabLayout.setPadding((int)scaler.scaleToWidth(105), (int)scaler.scaleToHeight(3), (int)scaler.scaleToWidth(97), (int)scaler.scaleToHeight(17));

		scaler.applySizeAndMargins(noDataView, new int[]{ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT}, 
				scaler.scaleMargins(new float[]{0f,0f,0f,0f}));

		// The list gets a fixed height of 1000 with a margin of 20 at the bottom, both passed to
		// the scaler.
		scaler.applySizeAndMargin(listView, -1, 1000, 0, 0, 0, 20);

		scaler.applySizeAndMargins(closeButton,scaler.scaleSize(83,84), 
				scaler.scaleMargins(new float[]{0f,10f,18f,0f}));

		notificationTab.setOnClickListener(this);
		inboxTab.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(60));
		notificationTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
		inboxTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
		noDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleToWidth(30));

		noDataView.setTypeface(FontLoader.getTypeface());
		titleView.setTypeface(FontLoader.getTypeface());
		notificationTab.setTypeface(FontLoader.getTypeface());
		inboxTab.setTypeface(FontLoader.getTypeface());

		// The handler wraps a NotificationHandler built for this instance. It is also given to the
		// scaler, and SocketManager is pointed at this activity; onResume repeats these last two
		// steps.
		messageHandler = new Handler(new NotificationHandler(this));
		scaler.handler = messageHandler;
		SocketManager.setActivity(MessageNotification.this);

		Bundle extras = getIntent().getExtras();
		// Only the presence of the Playing key matters here.
		if(extras != null){
			if(extras.containsKey("Playing")){
				playing = true;
			}
		}
		// Both lists start empty. The loading dialog stays up until the first reply reaches
		// handleServerResponseOf, which dismisses it for any event action.
		flagArray = new HashMap<String, Boolean>();
		loadingDialog.show();
		notificationData = new JSONObject();
		inboxData = new JSONObject();
		// handleServerResponseOf stores a GN reply as notificationData and a CSM reply as
		// inboxData. Until those replies arrive, the tabs show no data.
		ApiRequests.requestNotifications();
		ApiRequests.requestMessageList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		inboxData = notificationData = new JSONObject();
		notificationData = null;
		inboxData = null;
		if(messageHandler != null){
			messageHandler.removeCallbacksAndMessages(null);
			if(scaler.handler == messageHandler)
				scaler.handler = null;
		}
		messageHandler = null;
		try {
			// destroyTime must be set before releaseViews runs, because releaseViews returns at
			// once once more than 8000 ms have passed since it.
			destroyTime = SystemClock.elapsedRealtime();
			releaseViews((ViewGroup)findViewById(R.id.main_frame));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		scaler.handler = messageHandler;
		SocketManager.setActivity(MessageNotification.this);
	}

	/**
	 * One notification row. When hasContent is false the row is a placeholder that shows only a
	 * type header and the no-data note. Only the fields used by its mt type are filled in.
	 */
	public class NotificationItem{
		public String name;
		public String id,message;
		public String type,profilePic;
		public String messageType;
		public String date,notificationId;
		public int online;
		public boolean hasContent;
		/**
		 * bootValue and betAmount are both read from the same bv key.
		 */
		public int bootValue;
		public int betAmount;
		public String tableId;

		public NotificationItem() {
			hasContent = true;
		}
	}

	/**
	 * One inbox row. section is UNREAD or READ for real messages and lower-case unread or read for
	 * a placeholder whose hasContent is false.
	 */
	public class InboxMessage{
		public String userName,id,message,createdDate;
		public String profilePic;public String section;
		public int online;
		public boolean hasContent;

		public InboxMessage() {
			hasContent = true;
		}
	}

	/**
	 * Orders items by messageType alone, so sorting groups them as bonus, then message, then
	 * table. Collections.sort is stable, so within each type the server order is kept, and a
	 * placeholder sits in its own type's group.
	 */
	public class NotificationComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			NotificationItem a1 = (NotificationItem) arg0;
			NotificationItem a2 = (NotificationItem) arg1;
			return a1.messageType.compareTo(a2.messageType);
		}

	}

	/**
	 * Rebuilds the notification list from response.data.list and switches the tab styling to
	 * notifications. Entries whose mt is table, message or bonus become items, and entries of any
	 * other type are skipped. Each of the three types with no entry gets a placeholder, so its
	 * header still shows. A missing key in any kept entry throws, and the catch then shows the
	 * no-data view instead of the list.
	 */
	public final void showNotifications(JSONObject response){

		Thread.currentThread().getStackTrace();
		ArrayList<NotificationItem> dataSource = new ArrayList<MessageNotification.NotificationItem>();
		HashMap<String, Integer> typeArr = new HashMap<String, Integer>();
		typeArr.put("table", 0);
		typeArr.put("message", 0);
		typeArr.put("bonus", 0);
		NotificationItem item;
		// Set first, so removeNotification and later replies treat the notification tab as current
		// even if parsing fails below.
		currentTab = "noti";
		try {
			notificationTab.setTextColor(getResources().getColor(R.color.title_selected));
			inboxTab.setTextColor(getResources().getColor(R.color.title_normal));
			tabLayout.setBackgroundResource(R.drawable.message_left);
			JSONArray dataArray = response.getJSONObject("data").getJSONArray("list");
			JSONObject object;
			for(int i=0;i<dataArray.length();i++){
				item = new NotificationItem();
				object = (JSONObject)dataArray.get(i);
				item.messageType = object.getString("mt");
				// A table entry needs id, name, cf, pp, t_id, bv, type, date, nid and online. cf
				// is read but not stored, yet a missing cf still throws.
				if(item.messageType.equals("table")){
					item.id = object.getString("id");
					item.name = object.getString("name");
					object.getString("cf");
					item.profilePic = object.getString("pp");
					item.tableId = object.getString("t_id");
					item.messageType = object.getString("mt");
					item.bootValue = object.getInt("bv");
					item.type = object.getString("type");
					item.date = object.getString("date");
					item.notificationId = object.getString("nid");
					item.online = object.getInt("online");
					item.betAmount = object.getInt("bv");
					dataSource.add(item);
					typeArr.put("table", typeArr.get("table")+1);
				}
				// A message entry needs name, id, msg, type, pp, cf, mt, date, nid and online. It
				// has no table id or bet amount.
				if(item.messageType.equals("message")){
					item.name = object.getString("name");
					item.id = object.getString("id");
					item.message = object.getString("msg");
					item.type = object.getString("type");
					item.profilePic = object.getString("pp");
					object.getString("cf");
					item.messageType = object.getString("mt");
					item.date = object.getString("date");
					item.notificationId = object.getString("nid");
					item.online = object.getInt("online");
					dataSource.add(item);
					typeArr.put("message", typeArr.get("message")+1);
				}
				// A bonus entry needs the same keys as a message entry except cf.
				if(item.messageType.equals("bonus")){
					item.name = object.getString("name");
					item.id = object.getString("id");
					item.message = object.getString("msg");
					item.type = object.getString("type");
					item.profilePic = object.getString("pp");
					item.messageType = object.getString("mt");
					item.date = object.getString("date");
					item.notificationId = object.getString("nid");
					item.online = object.getInt("online");
					dataSource.add(item);
					typeArr.put("bonus", typeArr.get("bonus") +1);
				}
			}
			// The count comes from notificationData, not from response, and includes skipped
			// types. Every caller passes notificationData, so the two are the same object.
			if(notificationData.getJSONObject("data").getJSONArray("list").length() > 0)
				notificationTab.setText(getResources().getString(R.string.notification_tab_text)+" ("+notificationData.getJSONObject("data").getJSONArray("list").length()+")");
			else
				notificationTab.setText(getResources().getString(R.string.notification_tab_text));
			// For example, a list with two table entries and one bonus entry gets one message
			// placeholder, giving four items in all.
			if(typeArr.get("message") == 0){
				item = new NotificationItem();
				item.hasContent = false;
				item.messageType = "message";
				dataSource.add(item);
			}
			if(typeArr.get("table") == 0){
				item = new NotificationItem();
				item.hasContent = false;
				item.messageType = "table";
				dataSource.add(item);
			}
			if(typeArr.get("bonus") == 0){
				item = new NotificationItem();
				item.hasContent = false;
				item.messageType = "bonus";
				dataSource.add(item);
			}
			if(dataSource.size() > 0){
				noDataView.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				// On API level 19 the sort is skipped. Items then stay in build order: real
				// entries in server order, followed by the message, table and bonus placeholders.
				if(android.os.Build.VERSION.SDK_INT != 19){
					try {
						// After sorting, a list with one entry of each type reads bonus, message,
						// table. getView draws a header wherever the type changes between rows.
						Collections.sort(dataSource,new NotificationComparator());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The old adapter is detached before the new one is attached. A failure here is
				// only logged.
				try {
					listView.setAdapter(null);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The adapter receives data.time from the response, which timeAgo uses as "now"
				// when it measures the age of each row.
				if(dataSource.size() > 0)	
					listView.setAdapter(new NotificationAdapter(dataSource, response.getJSONObject("data").getString("time")));
				else{
					noDataView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				}
			}
			else{
				try {
					listView.setAdapter(null);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				noDataView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds NotificationItem rows. dataSource is the list built by showNotifications, and timeNow
	 * is the server time that timeAgo compares against.
	 */
	public class NotificationAdapter extends BaseAdapter{

		public ArrayList<NotificationItem> dataSource;
		private HashMap<String, ViewHolder> dataMap;
		public String timeNow="";

		public NotificationAdapter(ArrayList<NotificationItem> data,String time) {
			dataMap = new HashMap<String, MessageNotification.NotificationAdapter.ViewHolder>();
			dataSource = data;
			timeNow = time;
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the NotificationItem. Code that needs the item must read
			// it from dataSource.
			return arg0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			View row = null;

			final ViewHolder viewHolder;

			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.notification_item, arg2, false);

				viewHolder = new ViewHolder();

				viewHolder.tagLinear = (LinearLayout)row.findViewById(R.id.tag_linear);
				viewHolder.tagLinear.setVisibility(View.GONE);
				viewHolder.tag = (TextView)row.findViewById(R.id.tag);
				viewHolder.tagBg = (FrameLayout)row.findViewById(R.id.tag_bg);
				viewHolder.tagDivider = (ImageView)row.findViewById(R.id.tag_divider);

				viewHolder.news = (RelativeLayout)row.findViewById(R.id.news);
				viewHolder.userImage = (ImageView)row.findViewById(R.id.user_image);
				viewHolder.picLoader = (ProgressBar)row.findViewById(R.id.pic_loader);
				viewHolder.onlineTag = (ImageView)row.findViewById(R.id.online_tag);
				viewHolder.userTimeFrame = (LinearLayout)row.findViewById(R.id.user_time_frame);
				viewHolder.txtFrom = (TextView)row.findViewById(R.id.txtFrom);
				viewHolder.txtWhen = (TextView)row.findViewById(R.id.txtWhen);
				viewHolder.shortMessage = (TextView)row.findViewById(R.id.short_message);
				viewHolder.shortMessage2 = (TextView)row.findViewById(R.id.short_message2);
				viewHolder.txtBetAmount = (TextView)row.findViewById(R.id.txtBetAmount);
				viewHolder.txtBet = (TextView)row.findViewById(R.id.txtBet);
				viewHolder.imgChips = (ImageView)row.findViewById(R.id.imgChips);
				viewHolder.betLinear = (LinearLayout) row.findViewById(R.id.betLinear);
				viewHolder.btnJar = (Button)row.findViewById(R.id.btn_jar);
				viewHolder.btnCancel = (Button)row.findViewById(R.id.btn_cancel);
				viewHolder.noDataNote=(TextView) row.findViewById(R.id.no_data_note);
				viewHolder.noDataNote.setVisibility(View.GONE);
				viewHolder.divider = (ImageView) row.findViewById(R.id.divider);
				viewHolder.messageLinear = (LinearLayout) row.findViewById(R.id.messageLinear);
				viewHolder.requestText = (TextView) row.findViewById(R.id.requestText);

				scaler.applySizeAndMargins(viewHolder.tag,scaler.scaleSize(44, 90),
						scaler.scaleMargins(new float[]{0,0,0,0}));
				scaler.applySizeAndMargins(viewHolder.tagBg, scaler.scaleSize(-2, 476), 
						scaler.scaleMargins(new float[]{0,20,0,0}));
				viewHolder.tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
				viewHolder.tag.setTypeface(FontLoader.getTypeface());

				scaler.applySize(viewHolder.tagDivider,scaler.scaleSize(2,200));

				scaler.applySize(viewHolder.news,new int[]{(int)scaler.scaleToHeight(110), ViewGroup.LayoutParams.MATCH_PARENT});
				viewHolder.news.setPadding((int)scaler.scaleToWidth(20), 0, (int)scaler.scaleToWidth(20), 0);
				scaler.applySizeAndMargins(viewHolder.userImage, scaler.scaleSize(90,90), 
						scaler.scaleMargins(new float[]{0,0,20,0}));
				// Integer design-space arithmetic. A designWidth of 1920 gives 1920*20/1280 = 30
				// px, while 1000 gives 15, because the fraction is dropped.
				int padding = scaler.designWidth * 20/ 1280;
				viewHolder.picLoader.setPadding(padding, padding, padding, padding);
				scaler.applySizeAndMargins(viewHolder.onlineTag, scaler.scaleSize(20,20),
						scaler.scaleMargins(new float[]{0,-5,-5,0}));
				scaler.applySizeAndMargin(viewHolder.noDataNote, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,10,0,10);

				viewHolder.txtFrom.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				viewHolder.txtFrom.setTypeface(FontLoader.getTypeface());

				viewHolder.txtWhen.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(19));
				viewHolder.txtWhen.setTypeface(FontLoader.getTypeface(),Typeface.ITALIC);

				LinearLayout.LayoutParams divider_params = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();
				// The same integer scaling on height: a designHeight of 1080 gives 1080*10/720 =
				// 15 px.
				divider_params.topMargin =  scaler.designHeight * 10 / 720;

				scaler.applySizeAndMargin(viewHolder.shortMessage, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,50,0,10,0);
				scaler.applySizeAndMargin(viewHolder.shortMessage2, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,30,0,30,0);
				scaler.applySizeAndMargin(viewHolder.imgChips,25, 25, 0, 0, 0, 0);
				scaler.applySizeAndMargin(viewHolder.requestText, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 10, 0);

				viewHolder.shortMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(24));
				viewHolder.shortMessage.setTypeface(FontLoader.getTypeface());

				viewHolder.shortMessage2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(27));
				viewHolder.shortMessage2.setTypeface(FontLoader.getTypeface());

				viewHolder.txtBet.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(24));
				viewHolder.txtBet.setTypeface(FontLoader.getTypeface());
				viewHolder.txtBetAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(24));
				viewHolder.txtBetAmount.setTypeface(FontLoader.getTypeface());

				scaler.applySizeAndMargins(viewHolder.btnJar,scaler.scaleSize(80,165),
						scaler.scaleMargins(new float[]{0,0,10,0}));
				viewHolder.btnJar.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				viewHolder.btnJar.setTypeface(FontLoader.getTypeface());

				viewHolder.requestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				viewHolder.requestText.setTypeface(FontLoader.getTypeface());

				viewHolder.noDataNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(30));
				viewHolder.noDataNote.setTypeface(FontLoader.getTypeface());

				scaler.applySize(viewHolder.btnCancel,scaler.scaleSize(80,75));

				// Stored so that a recycled convertView can skip inflation and sizing.
				row.setTag(viewHolder);
			} else {
				row = convertView;
				viewHolder = (ViewHolder) row.getTag();
			}

			final NotificationItem item = dataSource.get(position);

			// Real entries fill the full row; placeholders take the else branch at the end.
			if(item.hasContent){
				// The ProgressBar shows while the picture loads and hides again on completion,
				// failure or cancellation.
				ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(item.profilePic), viewHolder.userImage, displayOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						viewHolder.picLoader.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
						viewHolder.picLoader.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
													  Bitmap loadedImage) {
						viewHolder.picLoader.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						viewHolder.picLoader.setVisibility(View.GONE);
					}
				});
				// An online value of 1 shows the badge. Any other value clears both the image and
				// the background, so a recycled row loses an old badge.
				if(item.online == 1)
					viewHolder.onlineTag.setImageResource(R.drawable.online_tag);
				else{
					viewHolder.onlineTag.setImageResource(0);
					viewHolder.onlineTag.setBackgroundResource(0);
				}

				viewHolder.txtFrom.setText(item.name);

				// A type header shows on the first row and wherever the type differs from the
				// previous row, so rows are grouped only when the list was sorted. For example,
				// "bonus" becomes "Bonus ".
				if(position == 0){
					viewHolder.tagLinear.setVisibility(View.VISIBLE);
					viewHolder.tag.setText(item.messageType.substring(0,1).toUpperCase()+item.messageType.substring(1)+" ");
				}
				else if(dataSource.get(position-1).messageType.equals(item.messageType)){
					viewHolder.tagLinear.setVisibility(View.GONE);
				}
				else{
					viewHolder.tagLinear.setVisibility(View.VISIBLE);
					viewHolder.tag.setText(item.messageType.substring(0,1).toUpperCase()+item.messageType.substring(1)+" ");
				}

				// item.date and timeNow must be in the timestamp form that timeAgo parses.
				viewHolder.txtWhen.setText(timeAgo(item.date,timeNow));
				viewHolder.txtFrom.setText(item.name);
				if(item.messageType.equals("message")){
					viewHolder.userTimeFrame.setVisibility(View.VISIBLE);
					viewHolder.messageLinear.setVisibility(View.VISIBLE);
					viewHolder.requestText.setVisibility(View.GONE);
					viewHolder.betLinear.setVisibility(View.GONE);
					viewHolder.shortMessage2.setVisibility(View.GONE);
					viewHolder.shortMessage.setText(getResources().getString(R.string.sent_message));
					viewHolder.btnJar.setText(getResources().getString(R.string.read));
					// The sender id goes in the button tag, and the click reads it back as the
					// Inbox extra and the unread match key.
					viewHolder.btnJar.setTag(item.id);
					viewHolder.btnJar.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// After the debounce, this dismisses the notification on the server
							// and in notificationData, then opens Inbox for the tagged id. It then
							// moves the matching inboxData entry from unread to read, refreshes
							// both tab counts and redraws the list.
							if((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
								return;
							lastClickTime = SystemClock.elapsedRealtime();
							soundManager.playButtonClick();
							dismissNotification(item.notificationId);
							Intent intent = new Intent(MessageNotification.this, Inbox.class);
							intent.putExtra("bid", ((Button)arg0).getTag().toString());
							startActivity(intent);
							overridePendingTransition(R.anim.dialogue_scale_anim_open2,R.anim.dialogue_scale_anim_exit1);
							try {
								JSONObject object = new JSONObject();
								boolean found = false;
								// Entries are matched by _id against the tag. Only the first match
								// moves to the end of data.read; if nothing matches, read is left
								// unchanged.
								JSONArray dataArray = inboxData.getJSONObject("data").getJSONArray("unread");
								for(int i=0;i<dataArray.length();i++){
									object = (JSONObject)inboxData.getJSONObject("data").getJSONArray("unread").get(i);
									if(object.getString("_id").equals(((Button)arg0).getTag().toString())){
										// JSONArray.remove exists only from API 19 onward, so
										// older versions replace the array with a copy that lacks
										// index i.
										if(android.os.Build.VERSION.SDK_INT >= 19){
											inboxData.getJSONObject("data").getJSONArray("unread").remove(i);
										}else{
											inboxData.getJSONObject("data").put("unread", copyWithout(inboxData.getJSONObject("data").getJSONArray("unread"),i));
										}
										found = true;
										break;
									}
								}
								if(found)
									inboxData.getJSONObject("data").getJSONArray("read").put(object);
								int unread_count = inboxData.getJSONObject("data").getJSONArray("unread").length();
								int unread_message = notificationData.getJSONObject("data").getJSONArray("list").length();
								if(unread_message > 0)
									notificationTab.setText(getResources().getString(R.string.notification_tab_text)+" ("+notificationData.getJSONObject("data").getJSONArray("list").length()+")");
								else notificationTab.setText(getResources().getString(R.string.notification_tab_text));
								if(unread_count > 0)
									inboxTab.setText(getResources().getString(R.string.inbox_tab_text)+" ("+unread_count+")");
								else inboxTab.setText(getResources().getString(R.string.inbox_tab_text));
								// dismissNotification has already removed this entry, so the
								// redraw shows the shorter list.
								showNotifications(notificationData); 
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					});
				}else if(item.messageType.equals("bonus")){
					// A bonus row shows request text and an action button. reqChips also shows
					// Cancel; other bonus types hide Cancel but keep its space, because it is set
					// to INVISIBLE.
					viewHolder.userTimeFrame.setVisibility(View.GONE);
					viewHolder.messageLinear.setVisibility(View.GONE);
					viewHolder.requestText.setVisibility(View.VISIBLE);
					viewHolder.betLinear.setVisibility(View.GONE);
					if(item.type.equals("reqChips")){
						viewHolder.btnCancel.setVisibility(View.VISIBLE);
						viewHolder.btnJar.setText("Send");
						viewHolder.requestText.setText(item.name+" Send you chip request. Would you like to send 250 Chips.");

					}else{
						viewHolder.btnCancel.setVisibility(View.INVISIBLE);
						viewHolder.btnJar.setText("Accept");
						viewHolder.requestText.setText(item.name+" Send you chip request. Would you like to accept 250 Chips.");
					}
					viewHolder.shortMessage2.setVisibility(View.GONE);
					viewHolder.shortMessage.setText(item.message);

					viewHolder.btnJar.setTag(item.id);
					viewHolder.btnJar.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View arg0) {
							if((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
								return;
							lastClickTime = SystemClock.elapsedRealtime();
							soundManager.playButtonClick();
							// The action runs only while the player's chips exceed
							// DisplayScaler.threshold. Otherwise an alert is shown and the
							// notification stays in the list.
							if(PreferenceManager.getChips() > DisplayScaler.threshold){
								// Removes the entry locally without a server dismiss call. Then
								// reqChips replies through sendRespondRequest with value 1, and
								// every other bonus type calls requestFriendConfirm.
								removeNotification(item.notificationId);
								if(item.type.equals("reqChips"))	
									ApiRequests.sendRespondRequest(item.notificationId,1,item.id);
								else
									ApiRequests.requestFriendConfirm(item.notificationId);
								try {
									int unread_count = notificationData.getJSONObject("data").getJSONArray("list").length();
									if(unread_count > 0)
										notificationTab.setText(getResources().getString(R.string.notification_tab_text)+" ("+unread_count+")");
									else notificationTab.setText(getResources().getString(R.string.notification_tab_text));
									showNotifications(notificationData); 
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else
								new MiniAlertDialog(MessageNotification.this,null).showAlert("Send Chips", "No enough chips available", "OK");
						}
					});
				}else if(item.messageType.equals("table")){
					// A table row shows the invite text, the bet amount and a Join button tagged
					// with the table id. The shortMessage2 text is built but its view stays
					// hidden.
					viewHolder.userTimeFrame.setVisibility(View.VISIBLE);
					viewHolder.messageLinear.setVisibility(View.VISIBLE);
					viewHolder.requestText.setVisibility(View.GONE);
					viewHolder.shortMessage.setText(getResources().getString(R.string.invite_join));
					String shortMessage="";
					shortMessage+="Boot Value : "+PreferenceManager.formatCompactCount(item.bootValue);
					// A type of PR, in any letter case, adds the Private note.
					if(item.type.equalsIgnoreCase("PR")){
						shortMessage+=" , Type : Private";
					}
					viewHolder.shortMessage2.setText(shortMessage);
					viewHolder.shortMessage2.setVisibility(View.GONE);
					viewHolder.btnJar.setText(getResources().getString(R.string.join));
					viewHolder.btnJar.setTag(item.tableId);
					viewHolder.betLinear.setVisibility(View.VISIBLE);
					viewHolder.txtBetAmount.setText(PreferenceManager.formatCompactCount(item.betAmount));
					viewHolder.btnJar.setOnClickListener(new OnClickListener() {					
						@Override
						public void onClick(View arg0) {
							// Dismisses on the server only, then passes the table id with message
							// code 1064 to PlayingActivity when playing, or to DashBoard
							// otherwise. When playing, PreferenceManager.currentTableId is set
							// even if PlayingActivity has no handler.
							if((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
								return;
							lastClickTime = SystemClock.elapsedRealtime();
							final String tid = arg0.getTag().toString();
							soundManager.playButtonClick();
							ApiRequests.dismissNotification(item.notificationId);
							if(playing){
								Message msg = new Message();
								msg.what = 1064;
								msg.obj = tid;
								PreferenceManager.currentTableId = tid;
								if(PlayingActivity.messageHandler!=null)
									PlayingActivity.messageHandler.sendMessage(msg);
							}
							else{
								if(DashBoard.messageHandler!=null){
									Message msg = new Message();
									msg.what = 1064;
									msg.obj = tid;
									DashBoard.messageHandler.sendMessage(msg);
								}
							}
							// As with the close button, the handler is emptied and nulled right
							// after finish.
							MessageNotification.this.finish();
							if(messageHandler != null){
								messageHandler.removeCallbacksAndMessages(null);
							}
							messageHandler = null;
							overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
						}
					});
				}
				// The tag holds the notification id. The listener captures the whole item so it
				// can branch on its type.
				viewHolder.btnCancel.setTag(item.notificationId);
				viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						if((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
							return;
						lastClickTime = SystemClock.elapsedRealtime();
						soundManager.playButtonClick();
						// Cancel on a bonus sends a reply with value 0 (decline). For other types
						// it calls sendRejectBuddyRequest and dismisses the notification on the
						// server and locally.
						if(item.messageType.equals("bonus")){
							removeNotification(item.notificationId);
							ApiRequests.sendRespondRequest(item.notificationId,0, item.id);
						}
						else{
							ApiRequests.sendRejectBuddyRequest(item.id);
							dismissNotification(item.notificationId);
						}
						// removeNotification has already redrawn if the notification tab is
						// current, so this is a second rebuild from the same data.
						showNotifications(notificationData);
					}
				});

				// Undoes the placeholder layout that a recycled row may still carry.
				viewHolder.news.setVisibility(View.VISIBLE);
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.noDataNote.setVisibility(View.GONE);
			}
			else{
				// Placeholder rows always show their header, because a type that has a placeholder
				// has no other rows. The no-data note replaces the content.
				viewHolder.tagLinear.setVisibility(View.VISIBLE);
				viewHolder.tag.setText(item.messageType.substring(0,1).toUpperCase()+item.messageType.substring(1)+" ");
				viewHolder.news.setVisibility(View.GONE);
				viewHolder.noDataNote.setVisibility(View.VISIBLE);
				viewHolder.divider.setVisibility(View.GONE);
				viewHolder.betLinear.setVisibility(View.GONE);
			}

			return row;
		}

		/**
		 * Cached views of one notification row, created once per inflated row.
		 */
		public class ViewHolder {

			public LinearLayout tagLinear;
			public TextView tag;
			public ImageView tagDivider;
			public FrameLayout tagBg;
			public RelativeLayout news;
			public ImageView userImage,onlineTag;
			public ProgressBar picLoader;
			public LinearLayout userTimeFrame;
			public TextView txtFrom,txtWhen,shortMessage,shortMessage2;	
			public Button btnJar;
			public Button btnCancel;
			public TextView noDataNote;
			public ImageView divider;
			public TextView txtBet,txtBetAmount;
			public ImageView imgChips;
			public TextView requestText;
			public LinearLayout messageLinear;
			public LinearLayout betLinear;

		}
	}

	@Override
	public void onClick(View arg0) {
		if((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
			return;
		lastClickTime = SystemClock.elapsedRealtime();
		switch (arg0.getId()) {
		case R.id.tab_notification:
			soundManager.playButtonClick();
			noDataView.setText(getResources().getString(R.string.no_notification));
			notificationTab.setTextColor(getResources().getColor(R.color.title_selected));
			inboxTab.setTextColor(getResources().getColor(R.color.title_normal));
			tabLayout.setBackgroundResource(R.drawable.message_left);
			// Redraws from the stored data; no new request is sent.
			showNotifications(notificationData);
			break;
		case R.id.tab_inbox:
			soundManager.playButtonClick();
			noDataView.setText(getResources().getString(R.string.no_message));
			inboxTab.setTextColor(getResources().getColor(R.color.title_selected));
			notificationTab.setTextColor(getResources().getColor(R.color.title_normal));
			tabLayout.setBackgroundResource(R.drawable.message_right);
			// True only once a CSM reply has been recorded. Before that, the tap sets
			// isInboxConnected and shows the loading dialog, and the CSM reply then opens the
			// inbox.
			if(flagArray.containsKey("CSM") && (!flagArray.containsKey("CSM") || flagArray.get("CSM"))){
				showInbox(inboxData);
			}
			else{
				isInboxConnected = true;
				loadingDialog.show();
			}
			break;
		case R.id.close:
			soundManager.playButtonClick();
			finish();
			if(messageHandler != null){
				messageHandler.removeCallbacksAndMessages(null);
			}
			messageHandler = null;
			overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Static entry point that dismisses a notification on the given screen instance, both on the
	 * server and locally.
	 */
	public static void dismissNotificationOf(MessageNotification notification, String notificationId) {
		notification.dismissNotification(notificationId);
	}

	/**
	 * Handles one server reply. It dismisses the loading dialog and records eventAction in
	 * flagArray. For GN it stores notificationData and redraws; for CSM it stores inboxData and
	 * updates both tab counts. Any other action is only recorded. Parse errors are logged, and the
	 * screen is left as it was.
	 */
	public static void handleServerResponseOf(MessageNotification notification, String eventAction, String response) {
		notification.loadingDialog.dismissDialog();
		notification.flagArray.put(eventAction, true);
		if(eventAction.equals("GN")){
			try {
				// data.direct defaults to false when it is absent. The reply counts as ok unless
				// err is present and true.
				boolean direct = new JSONObject(response).getJSONObject("data").has("direct")?new JSONObject(response).getJSONObject("data").getBoolean("direct"):false;
				boolean ok = new JSONObject(response).has("err")?!new JSONObject(response).getBoolean("err"):true;
				if(ok){
					if(direct){
						// For a direct "GN", the list is redrawn only while the notification tab
						// is showing. Otherwise only the stored data and the tab count change.
						// Either way, the message list request is sent again.
						if(notification.currentTab.equals("noti")){
							notification.notificationData = new JSONObject(response);
							if(notification.notificationData.getJSONObject("data").getJSONArray("list").length() > 0)
								notification.notificationTab.setText(notification.getResources().getString(R.string.notification_tab_text)+" ("+notification.notificationData.getJSONObject("data").getJSONArray("list").length()+")");
							else
								notification.notificationTab.setText(notification.getResources().getString(R.string.notification_tab_text));
							notification.showNotifications(notification.notificationData);
						}else{
							notification.notificationData = new JSONObject(response);
							if(notification.notificationData.getJSONObject("data").getJSONArray("list").length() > 0)
								notification.notificationTab.setText(notification.getResources().getString(R.string.notification_tab_text)+" ("+notification.notificationData.getJSONObject("data").getJSONArray("list").length()+")");
							else
								notification.notificationTab.setText(notification.getResources().getString(R.string.notification_tab_text));
						}
						ApiRequests.requestMessageList();
					}
					else{
						// A non-direct GN always redraws the notification list. showNotifications
						// then switches the screen to that tab, even from the inbox.
						notification.notificationData = new JSONObject(response);
						if(notification.notificationData.getJSONObject("data").getJSONArray("list").length() > 0)
							notification.notificationTab.setText(notification.getResources().getString(R.string.notification_tab_text)+" ("+notification.notificationData.getJSONObject("data").getJSONArray("list").length()+")");
						else
							notification.notificationTab.setText(notification.getResources().getString(R.string.notification_tab_text));
						notification.showNotifications(notification.notificationData);
					}
				}else {
					// An error reply hides the list whichever tab is showing.
					notification.noDataView.setVisibility(View.VISIBLE);
					notification.listView.setVisibility(View.INVISIBLE);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(eventAction.equals("CSM")){
			try {
				// Unlike GN, CSM needs an err key. Without one, getBoolean throws and the reply is
				// dropped, yet flagArray already marks CSM, so a later inbox tap shows the old
				// inboxData.
				boolean ok =  !new JSONObject(response).getBoolean("err");
				if(ok){
					notification.inboxData = new JSONObject(response);
					int unread = notification.inboxData.getJSONObject("data").getJSONArray("unread").length();
					// The notification count is refreshed as well, from whatever notificationData
					// holds at this moment.
					if(notification.notificationData.getJSONObject("data").getJSONArray("list").length() > 0)
						notification.notificationTab.setText(notification.getResources().getString(R.string.notification_tab_text)+" ("+notification.notificationData.getJSONObject("data").getJSONArray("list").length()+")");
					else
						notification.notificationTab.setText(notification.getResources().getString(R.string.notification_tab_text));
					if(unread > 0)
						notification.inboxTab.setText(notification.getResources().getString(R.string.inbox_tab_text)+" ("+unread+")");
					else
						notification.inboxTab.setText(notification.getResources().getString(R.string.inbox_tab_text));
					// The inbox is drawn when the user is waiting for it or is already viewing it.
					// On the notification tab, only the counts change.
					if(notification.isInboxConnected || notification.currentTab.equals("inbox")){
						notification.showInbox(notification.inboxData);
						notification.isInboxConnected = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the inbox from data.unread and then data.read, and sets currentTab to inbox. Each
	 * empty section gets one placeholder, so the list always has at least two rows. Entries need
	 * _id, msg and cd; a missing un becomes Admin and a missing pp becomes an empty string. A
	 * missing array or time key throws and shows the no-data view.
	 */
	public final void showInbox(JSONObject response){
		ArrayList<InboxMessage> dataSource = new ArrayList<MessageNotification.InboxMessage>();
		currentTab = "inbox";
		try {
			InboxMessage item;
			JSONArray dataArray = response.getJSONObject("data").getJSONArray("unread");
			JSONArray readDataArray = response.getJSONObject("data").getJSONArray("read");
			JSONObject object;
			// The tab count is the length of unread, so moving an entry to read and redrawing
			// lowers it.
			if(dataArray.length() > 0)
				inboxTab.setText(getResources().getString(R.string.inbox_tab_text)+" ("+dataArray.length()+")");
			else
				inboxTab.setText(getResources().getString(R.string.inbox_tab_text));
			if(dataArray.length() <=0){
				item = new InboxMessage();
				item.section = "unread";
				item.hasContent = false;
				dataSource.add(item);
			} else {
				for(int i=0;i<dataArray.length();i++){
					item = new InboxMessage();
					object = (JSONObject)dataArray.get(i);
					item.id = object.getString("_id");
					item.message = object.getString("msg");
					item.createdDate = object.getString("cd");
					try {
						item.userName = object.getString("un");
					} catch (Exception e1) {
						e1.printStackTrace();
						item.userName = "Admin";
					}
					try {
						item.profilePic = object.getString("pp");
					} catch (Exception e1) {
						item.profilePic = "";
					}
					// Upper-case section names mark real messages; the adapter shows them
					// capitalised, as in "Unread ".
					item.section = "UNREAD";
					dataSource.add(item);
				}
			}
			if(readDataArray.length() <=0){
				item = new InboxMessage();
				item.section = "read";
				item.hasContent = false;
				dataSource.add(item);
			} else {
				for(int i=0;i<readDataArray.length();i++){
					item = new InboxMessage();
					object = (JSONObject)readDataArray.get(i);
					item.id = object.getString("_id");
					item.message = object.getString("msg");
					item.createdDate = object.getString("cd");
					try {
						item.userName = object.getString("un");
					} catch (Exception e1) {
						e1.printStackTrace();
						item.userName = "Admin";
					}
					try {
						item.profilePic = object.getString("pp");
					} catch (Exception e1) {
						item.profilePic = "";
					}
					item.section = "READ";
					dataSource.add(item);
				}
			}
			try {
				listView.setAdapter(null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if(dataSource.size() > 0){
				noDataView.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				// data.time is read only at this point, after the old adapter has been detached.
				listView.setAdapter(new InboxAdapter(dataSource, response.getJSONObject("data").getString("time")));
			}
			else{
				noDataView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds InboxMessage rows. timeNow is data.time from the reply.
	 */
	public class InboxAdapter extends BaseAdapter{

		public ArrayList<InboxMessage> dataSource;
		public String timeNow = "";

		public InboxAdapter(ArrayList<InboxMessage> data,String time) {
			dataSource = data;
			timeNow = time;
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the same holder pattern as NotificationAdapter: inflate and size a row once, then
		 * bind it on every call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			View row = null;

			final ViewHolder viewHolder;

			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.message_item, arg2, false);

				viewHolder = new ViewHolder();
				viewHolder.tagLayout = (LinearLayout)row.findViewById(R.id.tag_linear);
				viewHolder.tagLayout.setVisibility(View.GONE);
				viewHolder.tag = (TextView)row.findViewById(R.id.tag);
				viewHolder.tagBackground = (FrameLayout)row.findViewById(R.id.tag_bg);
				viewHolder.tagDivider = (ImageView)row.findViewById(R.id.tag_divider);
				viewHolder.messageLayout = (RelativeLayout)row.findViewById(R.id.message);
				viewHolder.userImage = (ImageView)row.findViewById(R.id.user_image);
				viewHolder.picLoader = (ProgressBar)row.findViewById(R.id.pic_loader);
				viewHolder.onlineTag = (ImageView)row.findViewById(R.id.online_tag);
				LinearLayout userTimeFrame = (LinearLayout)row.findViewById(R.id.user_time_frame);
				viewHolder.txtFrom = (TextView)row.findViewById(R.id.txtFrom);
				viewHolder.txtWhen = (TextView)row.findViewById(R.id.txtWhen);
				viewHolder.shortMessage = (TextView)row.findViewById(R.id.short_message);
				viewHolder.readButton = (Button)row.findViewById(R.id.btn_read);
				viewHolder.noDataNote=(TextView) row.findViewById(R.id.no_data_note);
				viewHolder.divider = (ImageView) row.findViewById(R.id.divider);

				scaler.applySizeAndMargins(viewHolder.tag,scaler.scaleSize(44, 90),
						scaler.scaleMargins(new float[]{0,0,0,0}));
				// A designWidth of 1920 gives 1920*8/1280 = 12 px of left padding.
				viewHolder.tag.setPadding(((scaler.designWidth) * 8/1280), 0, 0, 0);
				scaler.applySizeAndMargins(viewHolder.tagBackground, scaler.scaleSize(-2, 476), 
						scaler.scaleMargins(new float[]{0,20,0,0}));
				viewHolder.tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(20));
				viewHolder.tag.setTypeface(FontLoader.getTypeface());

				LinearLayout.LayoutParams divider_params = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();
				// A designHeight of 1080 gives 1080*10/720 = 15 px of top margin.
				divider_params.topMargin =  scaler.designHeight * 10 / 720;

				scaler.applySize(viewHolder.tagDivider,scaler.scaleSize(2,200));
				scaler.applySize(viewHolder.messageLayout,new int[]{(int)scaler.scaleToHeight(110), ViewGroup.LayoutParams.MATCH_PARENT});
				viewHolder.messageLayout.setPadding((int)scaler.scaleToWidth(20), 0, (int)scaler.scaleToWidth(20), 0);
				scaler.applySizeAndMargins(viewHolder.userImage, scaler.scaleSize(90,90), 
						scaler.scaleMargins(new float[]{0,0,20,0}));
				scaler.applySizeAndMargins(viewHolder.onlineTag, scaler.scaleSize(20,20),
						scaler.scaleMargins(new float[]{0,-5,-5,0}));
				viewHolder.txtFrom.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				viewHolder.txtFrom.setTypeface(FontLoader.getTypeface());
				viewHolder.txtWhen.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(19));
				viewHolder.txtWhen.setTypeface(FontLoader.getTypeface(),Typeface.ITALIC);

				scaler.applySizeAndMargin(viewHolder.noDataNote, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,10,0,10);
				viewHolder.noDataNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(30));
				viewHolder.noDataNote.setTypeface(FontLoader.getTypeface());
				scaler.applySizeAndMargins(viewHolder.txtWhen, new int[]{ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT},
						scaler.scaleMargins(new float[]{scaler.scaleToWidth(20),0,scaler.scaleToWidth(20),0}));
				viewHolder.shortMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(27));
				viewHolder.shortMessage.setTypeface(FontLoader.getTypeface());
				scaler.applySizeAndMargins(viewHolder.readButton,scaler.scaleSize(80,165),
						scaler.scaleMargins(new float[]{0,0,10,0}));
				viewHolder.readButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				viewHolder.readButton.setTypeface(FontLoader.getTypeface());

				row.setTag(viewHolder);
			} else {
				row = convertView;
				viewHolder = (ViewHolder) row.getTag();
			}

			final InboxMessage message = dataSource.get(position);

			// Real messages hide the header by default; the position checks below turn it back on
			// where a section starts.
			if(message.hasContent){
				viewHolder.tagLayout.setVisibility(View.GONE);
				viewHolder.messageLayout.setVisibility(View.VISIBLE);
				viewHolder.divider.setVisibility(View.VISIBLE);
				viewHolder.noDataNote.setVisibility(View.GONE);
				// Read opens Inbox with the id and the message text. For a row in the UNREAD
				// section it also moves the matching entry from data.unread to the end of
				// data.read and redraws, which lowers the inbox tab count.
				viewHolder.readButton.setTag(message.id);
				viewHolder.readButton.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						if((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
							return;
						lastClickTime = SystemClock.elapsedRealtime();
						soundManager.playButtonClick();
						Intent intent = new Intent(MessageNotification.this, Inbox.class);
						intent.putExtra("bid", message.id);
						intent.putExtra("shortMessage", message.message);
						startActivity(intent);
						overridePendingTransition(R.anim.dialogue_scale_anim_open2,R.anim.dialogue_scale_anim_exit1);
						try {
							// Only UNREAD rows change inboxData; READ rows only open Inbox.
							if(dataSource.get(position).section.equals("UNREAD")){
								JSONObject object = new JSONObject();
								boolean found = false;
								JSONArray dataArray = inboxData.getJSONObject("data").getJSONArray("unread");
								for(int i=0;i<dataArray.length();i++){
									object = (JSONObject)inboxData.getJSONObject("data").getJSONArray("unread").get(i);
									if(object.getString("_id").equals(((Button)arg0).getTag().toString())){
										if(android.os.Build.VERSION.SDK_INT >= 19){
											inboxData.getJSONObject("data").getJSONArray("unread").remove(i);
										}else{
											inboxData.getJSONObject("data").put("unread", copyWithout(inboxData.getJSONObject("data").getJSONArray("unread"),i));
										}
										found = true;
										break;
									}
								}
								if(found)
									inboxData.getJSONObject("data").getJSONArray("read").put(object);
								showInbox(inboxData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}			
					}
				});

				ImageLoader.getInstance().displayImage(PreferenceManager.buildUrl(message.profilePic), viewHolder.userImage, displayOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						viewHolder.picLoader.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
													FailReason failReason) {
						viewHolder.picLoader.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
													  Bitmap loadedImage) {
						viewHolder.picLoader.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						viewHolder.picLoader.setVisibility(View.GONE);
					}
				});
				// An online value of 1 shows the badge; otherwise both the image and the
				// background are cleared.
				if(message.online == 1)
					viewHolder.onlineTag.setImageResource(R.drawable.online_tag);
				else{
					viewHolder.onlineTag.setImageResource(0);
					viewHolder.onlineTag.setBackgroundResource(0);
				}

				viewHolder.txtFrom.setText(message.userName);
				String timeNowStr = timeAgo(message.createdDate,timeNow);
				viewHolder.txtWhen.setText(timeNowStr);
				viewHolder.shortMessage.setText(message.message);

				// A header shows on the first row and where the section changes from UNREAD to
				// READ. tag_red is applied only for the unread section. For example, "UNREAD"
				// becomes "Unread ".
				if(position == 0){
					viewHolder.tagLayout.setVisibility(View.VISIBLE);
					if(message.section.equalsIgnoreCase("unread"))
						viewHolder.tagBackground.setBackgroundResource(R.drawable.tag_red);
					viewHolder.tag.setText(message.section.substring(0,1).toUpperCase()+message.section.substring(1).toLowerCase()+" ");
				}
				else if(dataSource.get(position-1).section.equals(message.section)){
					viewHolder.tagLayout.setVisibility(View.GONE);
				}
				else{
					if(message.section.equalsIgnoreCase("unread"))
						viewHolder.tagBackground.setBackgroundResource(R.drawable.tag_red);
					viewHolder.tagLayout.setVisibility(View.VISIBLE);
					viewHolder.tag.setText(message.section.substring(0,1).toUpperCase()+message.section.substring(1).toLowerCase()+" ");
				}
			}else{
				// A placeholder always shows its section header and the no-data note in place of
				// the message body.
				viewHolder.tagLayout.setVisibility(View.VISIBLE);
				viewHolder.tag.setText(message.section.substring(0,1).toUpperCase()+message.section.substring(1).toLowerCase()+" ");
				if(message.section.equalsIgnoreCase("unread"))
					viewHolder.tagBackground.setBackgroundResource(R.drawable.tag_red);
				viewHolder.divider.setVisibility(View.GONE);
				viewHolder.messageLayout.setVisibility(View.GONE);
				viewHolder.noDataNote.setVisibility(View.VISIBLE);
			}
			return row;
		}

		/**
		 * Cached views of one inbox row.
		 */
		public class ViewHolder {

			public LinearLayout tagLayout;
			public TextView tag;
			public FrameLayout tagBackground;
			public TextView noDataNote;
			public ImageView tagDivider;
			public RelativeLayout messageLayout;
			public ImageView userImage,onlineTag;
			public ProgressBar picLoader;
			public TextView txtFrom,txtWhen,shortMessage;	
			public Button readButton;
			public ImageView divider;

		}
	}

	/**
	 * Turns two server timestamps into a rough age label that uses only the largest non-zero unit:
	 * whole days; else hours within the day; else minutes within the hour; else few seconds ago.
	 */
	public final String timeAgo(String dateStr, String timeNowStr){
		// For example, yyyy-MM-ddTHH:mm:ss.SSSZ becomes "yyyy MM dd HH mm ss" once T, - and : are
		// replaced by spaces and everything from the first '.' is cut. Both strings must contain a
		// '.', because this substring runs outside the try.
		dateStr = dateStr.replace("T", " ");
		dateStr = dateStr.replace("-", " ");
		dateStr = dateStr.replace(":", " ");
		dateStr = dateStr.substring(0,dateStr.indexOf("."));

		timeNowStr = timeNowStr.replace("T", " ");
		timeNowStr = timeNowStr.replace("-", " ");
		timeNowStr = timeNowStr.replace(":", " ");
		timeNowStr = timeNowStr.substring(0,timeNowStr.indexOf("."));

		// Both values are parsed in the device time zone, so the zone cancels out of the
		// difference. A parse failure is logged and yields an empty string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd HH mm ss");
		Date date = null;
		Date dateNow = null;
		try {
			date = formatter.parse(dateStr);
			dateNow = formatter.parse(timeNowStr);

			// For example, 90,061,000 ms gives 1 day, so "1 Day(s) ago...". 5,400,000 ms gives 0
			// days and 1 hour, so "1 Hour(s) ago..." with the 30 minutes ignored. 45,000 ms, or
			// any negative difference, gives "few seconds ago".
			long diffInMs = dateNow.getTime() - date.getTime();

			long diffSeconds = diffInMs / 1000 % 60;
			long diffMinutes = diffInMs / (60 * 1000) % 60;
			long diffHours = diffInMs / (60 * 60 * 1000) % 24;
			long diffDays = diffInMs / (24 * 60 * 60 * 1000);
			if(diffDays > 0)
				return String.valueOf(diffDays)+" Day(s) ago...";
			else if(diffHours > 0)
				return String.valueOf(diffHours)+" Hour(s) ago...";
			else if(diffMinutes > 0)
				return String.valueOf(diffMinutes)+" Minute(s) ago...";
			else 
				return "few seconds ago";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns a new array holding every element except index _idx, for API levels without
	 * JSONArray.remove; the input array is not changed. An out-of-range _idx copies every element.
	 * A JSONException from get is rethrown as an unchecked exception.
	 */
	public JSONArray copyWithout(JSONArray array, int _idx) {

		JSONArray result = new JSONArray();
		for(int i=0,len=array.length();i<len;i++){
			if(i==_idx) continue; //skip
			try {
				result.put(array.get(i));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		return result;
	}


	/**
	 * Walks the layout from the last child to the first, recursing into groups. It clears the
	 * image of each ImageView and the background of each non-group view; the groups' own
	 * backgrounds are kept. It does nothing for a null layout or more than 8000 ms after
	 * destroyTime. Errors on a single view are logged and the walk continues.
	 */
	public void releaseViews(ViewGroup layout){
		if(SystemClock.elapsedRealtime() - destroyTime > 8000){
			return;
		}
		if (layout == null) {
			return; // nothing to do
		}
		for (int i = layout.getChildCount()-1; i >= 0; i--) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				releaseViews((ViewGroup)child);
			} else if (child != null) {
				try {
					if(child instanceof ImageView){
						try{
							((ImageView)child).setImageResource(0);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					child.setBackgroundResource(0);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
	}

	/**
	 * Tells the server first, then removes the entry from notificationData and refreshes the tab
	 * through removeNotification.
	 */
	public final void dismissNotification(String notificationID){
		ApiRequests.dismissNotification(notificationID);

		removeNotification(notificationID);
	}

	/**
	 * Removes the first data.list entry whose nid matches, redraws if the notification tab is
	 * current, and updates the tab count. If nothing matches, the list is unchanged but the count
	 * and list are still refreshed. It works only on local data; no request is sent.
	 */
	public final void removeNotification(String notificationId){
		try {
			JSONObject object = new JSONObject();
			JSONArray dataArray = notificationData.getJSONObject("data").getJSONArray("list");
			for(int i=0;i<dataArray.length();i++){
				object = (JSONObject)dataArray.get(i);
				if(object.getString("nid").equals(notificationId)){
					try {
						// JSONArray.remove needs API 19; older versions store a copy without index
						// i under the same list key.
						if(android.os.Build.VERSION.SDK_INT >= 19){
							notificationData.getJSONObject("data").getJSONArray("list").remove(i);
						}else{
							notificationData.getJSONObject("data").put("list", copyWithout(notificationData.getJSONObject("data").getJSONArray("list"),i));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			if(currentTab.equalsIgnoreCase("noti"))
				showNotifications(notificationData);
			if(notificationData.getJSONObject("data").getJSONArray("list").length() > 0)
				notificationTab.setText(getResources().getString(R.string.notification_tab_text)+" ("+notificationData.getJSONObject("data").getJSONArray("list").length()+")");
			else
				notificationTab.setText(getResources().getString(R.string.notification_tab_text));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
