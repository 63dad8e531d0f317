/*
 * Shows one conversation, chosen by the "bid" extra, either as a single admin message panel or as
 * a scrolling chat list with a reply box. onCreate installs a Handler backed by InboxHandler in
 * the static messageHandler and on the scaler before it requests the conversation through
 * ApiRequests. onResume installs that handler again and registers the activity with SocketManager.
 * loadMessages turns a conversation JSON object into ChatMessage entries that share UserInfo
 * senders and feeds them to MessageAdapter. Sending appends the message to chatData, reloads the
 * list, and then posts the message through ApiRequests.
 */
package com.welritia.cyranix;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.InboxHandler;
import app.cyranix.handlers.ScrollToBottomRunnable;
import app.cyranix.handlers.SendOnEnterListener;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.utils.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import app.cyranix.font.FontLoader;

public class Inbox extends BaseActivity implements View.OnClickListener {
	public DisplayScaler scaler = DisplayScaler.getInstance();
	
	/**
	 * Static, so it outlives any one instance; onDestroy sets it back to null so the destroyed
	 * activity can no longer be reached through it.
	 */
	public static Handler messageHandler;
	public LoadingDialog tracker;
	public SoundManager store;
	public TextView messageText;
	public RelativeLayout userLayout;
	public ListView messageList;
	public TextView chatInput;
	
	public String opponentId = "";
	/**
	 * Starts empty. The send path appends into its data.msg array, and that append throws until an
	 * object with those keys has been stored here.
	 */
	public JSONObject chatData = new JSONObject();
	
	public long startTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.inbox);

		store = SoundManager.getInstance(getApplicationContext());
		tracker = new LoadingDialog(this, tracker);
		
		RelativeLayout adminRel = (RelativeLayout) findViewById(R.id.admin_rel);
		RelativeLayout messageRel = (RelativeLayout) findViewById(R.id.admin_message);
		Button btnClose = (Button) findViewById(R.id.buttonClose);
		TextView title = (TextView) findViewById(R.id.title);
		ImageView userImage = (ImageView) findViewById(R.id.user_image);
		TextView txtFrom = (TextView) findViewById(R.id.txtFrom);
		TextView txtWhen = (TextView) findViewById(R.id.txtWhen);
		TextView txtMessage = (TextView) findViewById(R.id.message_title);
		final FrameLayout frameMessage = (FrameLayout) findViewById(R.id.message_frame);
		messageText = (TextView) findViewById(R.id.message);
		
		userLayout = (RelativeLayout) findViewById(R.id.user_rel);
		RelativeLayout messageRel2 = (RelativeLayout) findViewById(R.id.user_message);
		TextView txtMessage2 = (TextView) findViewById(R.id.user_title);
		final FrameLayout frameMessage2 = (FrameLayout) findViewById(R.id.list_frame);
		messageList = (ListView) findViewById(R.id.list_message);
		
		final LinearLayout buttonLinear = (LinearLayout) findViewById(R.id.button_linear);
		Button btnClose2 = (Button) findViewById(R.id.buttonClose2);
		Button btnSend = (Button) findViewById(R.id.buttonSend);
		chatInput = (TextView) findViewById(R.id.edit_chat);
		chatInput.setOnEditorActionListener(new SendOnEnterListener(this, btnSend));
		RelativeLayout mainRel = (RelativeLayout) findViewById(R.id.main_layout);
		
		// The conversation's reply comes through this handler: it is in place before the request.
		scaler.handler = messageHandler = new Handler(new InboxHandler(this));
		Bundle args = this.getIntent().getExtras();
		// Without a "bid" extra, opponentId stays empty, no conversation is requested and neither
		// panel's visibility is changed.
		if (args != null && args.containsKey("bid")) {
			// Admin mode shows the single-message panel. Any other id shows the chat list. Both
			// modes request the conversation for that id.
			if (args.getString("bid").equals("admin")) {
				opponentId = args.getString("bid");
				userLayout.setVisibility(View.GONE);
				adminRel.setVisibility(View.VISIBLE);
				tracker.show();
				ApiRequests.requestConversation(opponentId);
			} else {
				userLayout.setVisibility(View.VISIBLE);
				adminRel.setVisibility(View.GONE);
				opponentId = args.getString("bid");
				tracker.show();
				ApiRequests.requestConversation(opponentId);
			}
		}
		
		btnSend.setOnClickListener(this);
		btnClose2.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		
		scaler.applySize(messageRel2, scaler.scaleSize(630, 1000));

		scaler.applySize(messageRel, scaler.scaleSize(630, 800));
		
		scaler.applySizeAndMargins(btnClose,
								scaler.scaleSize(80, 160),
								scaler.scaleMargins(new float[]{0, -60, 0, 0}));
		scaler.applySizeAndMargins(title,
								new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
								scaler.scaleMargins(new float[]{0, 32, 0, 0}));
		scaler.applySizeAndMargins(userImage,
									scaler.scaleSize(90, 90),
									scaler.scaleMargins(new float[]{40, 20, 40, 0}));
		scaler.applySizeAndMargins(txtMessage,
									new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
									scaler.scaleMargins(new float[]{0, 10, 0, 0}));
		scaler.applySizeAndMargins(frameMessage,
									new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
									scaler.scaleMargins(new float[]{0, 10, 40, 44}));
		scaler.applySizeAndMargins(txtMessage2,
									new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
									scaler.scaleMargins(new float[]{0, 32, 0, 0}));
		scaler.applySizeAndMargins(frameMessage2,
									new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
									scaler.scaleMargins(new float[]{20, 26, 20, 10}));
		scaler.applySizeAndMargins(buttonLinear,
									new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
									scaler.scaleMargins(new float[]{0, -60, 0, 0}));
		scaler.applySizeAndMargins(btnClose2,
									scaler.scaleSize(100, 170),
									scaler.scaleMargins(new float[]{0, 0, 16, 0}));
		scaler.applySize(btnSend, scaler.scaleSize(100, 170));
		scaler.applySizeAndMargins(chatInput,
									new int[]{(int)scaler.scaleToHeight(80), LayoutParams.MATCH_PARENT},
									scaler.scaleMargins(new float[]{20, 0, 20, 72}));

		// The -60 top margins make these views overlap their neighbours, so bringing them to the
		// front draws them on top.
		buttonLinear.bringToFront();
		btnClose.bringToFront();

		btnClose.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(30));
		title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(55));
		txtFrom.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(34));
		txtWhen.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(24));
		txtMessage.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(30));
		messageText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(24));
		txtMessage2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(55));
		btnClose2.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(30));
		btnSend.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,scaler.scaleToHeight(30));
		
		btnClose.setTypeface(FontLoader.getTypeface());
		title.setTypeface(FontLoader.getTypeface());
		txtFrom.setTypeface(FontLoader.getTypeface());
		txtWhen.setTypeface(FontLoader.getTypeface());
		txtMessage.setTypeface(FontLoader.getTypeface());
		messageText.setTypeface(FontLoader.getTypeface());
		txtMessage2.setTypeface(FontLoader.getTypeface());
		btnClose2.setTypeface(FontLoader.getTypeface());
		btnSend.setTypeface(FontLoader.getTypeface());
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops the static reference to the handler and, through it, to this activity.
		messageHandler = null;
		try {
			// Stamped just before the call so the 8-second check in recycleViews passes;
			// exceptions are logged.
			startTime = android.os.SystemClock.elapsedRealtime();
			recycleViews((RelativeLayout) findViewById(R.id.main_layout));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Clears images and backgrounds of all child views, only within 8 seconds of startTime.
	public void recycleViews(ViewGroup layout) {
		// If startTime was never stamped it is 0, so the whole time since boot is compared, which
		// normally exceeds 8000 ms and skips the walk.
		if (android.os.SystemClock.elapsedRealtime() - startTime > 8000) {
			return;
		}
	    if (layout == null) {
	    	return;
	    }
	         
	    // Walks the children last to first and recurses into groups; only leaf views have their
	    // images and backgrounds cleared with resource id 0.
	    for (int i = layout.getChildCount() - 1; i >= 0; i--) {
	        View child = layout.getChildAt(i);
	        if (child instanceof ViewGroup) {
	            recycleViews((ViewGroup)child);
	        } else if (child != null) {
	            try {
	            	if (child instanceof ImageView) {
	            		try {
	            			((ImageView) child).setImageResource(0);
	            		}catch (Exception ex) { 
	            			ex.printStackTrace();
	            		}
	            	}
	            	child.setBackgroundResource(0);
	            } catch(Exception ex) {ex.printStackTrace();}
	        } 
	    }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Both close buttons behave the same way: a click sound, finish, then the custom exit
			// transition.
			case R.id.buttonClose:
				store.playButtonClick();
				finish();
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				break;
			case R.id.buttonClose2:
				store.playButtonClick();
				finish();
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				break;
			case R.id.buttonSend:
				store.playButtonClick();
				// Empty input does nothing beyond the click sound.
				if (chatInput.getText().toString().length() > 0) {
					String message = chatInput.getText().toString();
					
					try {
						// The local copy has type "other" and "to" set to opponentId, so
						// loadMessages marks it as the user's own message as long as that id
						// differs from the user's id.
						JSONObject resp = new JSONObject();
						resp.put("type", "other");
						resp.put("to", opponentId);
						resp.put("msg", message);
					   	// Braces and brackets are not pattern letters and print as written. After
					   	// formatting in UTC they are replaced by T and Z, letters the pattern
					   	// could not print as text without quoting, which gives the
					   	// yyyy-MM-ddTHH:mm:ss.SSSZ shape that timeAgo parses.
					   	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd{}HH:mm:ss.SSS[]");
					   	dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					   	Date date = new Date();
					   	String createdOn = dateFormat.format(date).replace("{}", "T").replace("[]", "Z");
						resp.put("cd", createdOn);
						
						// Throws when chatData lacks data.msg. The catch logs it and the send
						// below still runs, so the message is posted without appearing locally.
						chatData.getJSONObject("data").getJSONArray("msg").put(resp);
						// Rebuilds the whole adapter from chatData, then scrolls to the new last
						// row once the list has laid out.
						loadMessages(chatData);
						messageList.post(new ScrollToBottomRunnable(this));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					// Runs outside the try, so the server send does not depend on the local append
					// succeeding; the input is cleared only after its text has been read here.
					ApiRequests.sendPrivateMessage(
						opponentId,
						chatInput.getText().toString());
					chatInput.setText("");
				}
				break;
		}
	}

	public void onResume() {
		super.onResume();
		// onCreate sets the scaler's handler only once, so every resume points it back at this
		// screen's handler.
		scaler.handler = messageHandler;
		SocketManager.setActivity(this);
	}
	
	public final String timeAgo(String fromTime, String toTime) {
		// T, dashes and colons become spaces, and the cut below drops everything from the '.' on,
		// leaving the yyyy MM dd HH mm ss form the parser expects.
		fromTime = fromTime.replace("T", " ").replace("-", " ").replace(":", " ");
		// This runs before the try: with no '.' indexOf returns -1, and substring throws to the
		// caller.
		fromTime = fromTime.substring(0, fromTime.indexOf("."));
		
		toTime = toTime.replace("T", " ").replace("-", " ").replace(":", " ");
		toTime = toTime.substring(0, toTime.indexOf("."));
		
		// Both strings are parsed in the same default time zone, so dropping the trailing Z does
		// not shift their difference.
		SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd HH mm ss");
		
		try {
			Date date1 = format.parse(fromTime);
			Date date2 = format.parse(toTime);
			
			//milliseconds
			long different = date2.getTime() - date1.getTime();
			 
			 // Each unit is the remainder within the next larger unit. Example: 3,725,000 ms gives
			 // 5 s, 2 min, 1 h and 0 days, so the label is "1 Hour(s) ago..."; 90,061,000 ms gives
			 // 1 day. A negative difference makes every unit zero or negative and lands in "few
			 // seconds ago".
			 long inSeconds = different / 1000 % 60;
			 long inMinutes = different / (60 * 1000) % 60;
			 long inHours = different / (60 * 60 * 1000) % 24;
			 long inDays = different / (24 * 60 * 60 * 1000);
			 
			 // Only the largest non-zero unit is reported.
			 if (inDays > 0) {
				 return String.valueOf(inDays) + " Day(s) ago...";
			 } else if (inHours > 0) {
				 return String.valueOf(inHours) + " Hour(s) ago...";
			 } else if (inMinutes > 0) {
				 return String.valueOf(inMinutes) + " Minute(s) ago...";
			 } else {
				 return "few seconds ago";
			 }

		} catch (Exception ex) {
			ex.printStackTrace();
			// A parse failure yields an empty label.
			return "";
		}
	}
	
	public class MessageAdapter extends BaseAdapter {
		public class ViewHolder {
			public RelativeLayout root;
			public LinearLayout bubble;
			public TextView fromText;
			public TextView timeText;
			public TextView messageText;
			public ImageView avatar;
			public ProgressBar loader;
		}
		
		public ArrayList<ChatMessage> messages;
		
		public MessageAdapter(ArrayList<ChatMessage> dataList) {
			messages = dataList;
		}
		
		/**
		 * Two view types, 0 for the user's rows and 1 for the opponent's, stop ListView from
		 * handing getView a recycled row built with the other layout.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			return messages.get(position).fromUser ? 0 : 1;
		}
		
		@Override
		public int getCount() {
			return messages.size();
		}

		/**
		 * Returns the position itself, not the ChatMessage.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean fromUser = messages.get(position).fromUser;
			ChatMessage chatMessage = messages.get(position);
			
			ViewHolder holder;
			View v = convertView;
			
			// A new row inflates the user layout first. For an opponent message the opponent
			// layout is then inflated and replaces v. Each ChatMessage built by loadMessages has
			// exactly one of fromUser and fromOpponent set.
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.user_message_item, parent, false);
				
				holder = new ViewHolder();
				
				if (chatMessage.fromUser) {
					holder.root = (RelativeLayout) v.findViewById(R.id.userMessage);
					holder.root.setVisibility(View.VISIBLE);
					holder.avatar = (ImageView) v.findViewById(R.id.user_image);
					holder.loader = (ProgressBar) v.findViewById(R.id.pic_loader);
					holder.bubble = (LinearLayout) v.findViewById(R.id.message_linear);
					holder.fromText = (TextView) v.findViewById(R.id.textFrom);
					holder.messageText = (TextView) v.findViewById(R.id.textMessage);
					holder.timeText = (TextView) v.findViewById(R.id.textWhen);
					v.setPadding(0, 0, 0, (int)scaler.scaleToHeight(10));
					
					scaler.applySizeAndMargins(holder.bubble,
											   new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
											   scaler.scaleMargins(new float[]{0, 0, 10, 0}));
					scaler.applySizeAndMargins(holder.avatar,
											   scaler.scaleSize(90, 90),
											   scaler.scaleMargins(new float[]{20, 10, 6, 6}));
					
					// Integer arithmetic: a designWidth of 1280 gives 20 px of padding, and 640
					// gives 10.
					int padding = 20 * scaler.designWidth / 1280;
					holder.loader.setPadding(
						padding,
						padding,
						padding,
						padding);
					
					scaler.applySizeAndMargins(holder.timeText,
											   new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
											   scaler.scaleMargins(new float[]{scaler.scaleToWidth(10), 0, 0, 0}));
					scaler.applySizeAndMargins(holder.timeText,
						    				   new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
						    				   scaler.scaleMargins(new float[]{10, 0, 10, 6}));
				}
				
				if (chatMessage.fromOpponent) {
					v = getLayoutInflater().inflate(
							R.layout.opponent_message_item, parent, false);
					
					holder.root = (RelativeLayout) v.findViewById(R.id.opponentMessage);
					holder.root.setVisibility(View.VISIBLE);
					holder.avatar = (ImageView) v.findViewById(R.id.user_image);
					holder.loader = (ProgressBar) v.findViewById(R.id.pic_loader);
					holder.bubble = (LinearLayout) v.findViewById(R.id.message_linear);
					holder.fromText = (TextView) v.findViewById(R.id.textFrom);
					holder.messageText = (TextView) v.findViewById(R.id.textMessage);
					holder.timeText = (TextView) v.findViewById(R.id.textWhen);
					v.setPadding(0, 0, 0, (int)scaler.scaleToHeight(10));
					
					scaler.applySizeAndMargins(holder.bubble,
											   new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
											   scaler.scaleMargins(new float[]{10, 0, 0, 0}));
					scaler.applySizeAndMargins(holder.avatar,
											   scaler.scaleSize(90, 90),
											   scaler.scaleMargins(new float[]{6, 10, 20, 6}));
					
					int padding = 20 * scaler.designWidth / 1280;
					holder.loader.setPadding(
						padding,
						padding,
						padding,
						padding);
					
					scaler.applySizeAndMargins(holder.timeText,
											   new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
											   scaler.scaleMargins(new float[]{0, 0, scaler.scaleToWidth(10), 0}));
					scaler.applySizeAndMargins(holder.timeText,
						    				   new int[]{LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT},
						    				   scaler.scaleMargins(new float[]{10, 0, 10, 6}));
				}
				
				holder.fromText.setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				holder.fromText.setTypeface(FontLoader.getTypeface());
				
				holder.timeText.setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(19));
				holder.timeText.setTypeface(FontLoader.getTypeface(),Typeface.ITALIC);
				
				holder.messageText.setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(24));
				holder.messageText.setTypeface(FontLoader.getTypeface());
				
				// The holder is kept in the tag, so recycled rows skip the lookups and scaling
				// above.
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// A failure here, such as a ChatMessage with no sender or a timeAgo input without '.',
			// is logged, and the row is returned partly filled.
			try {
				DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
				// Avatars are cached on disk but not in memory. The default user picture shows
				// while loading, and corners are rounded with a radius of a height-scaled 15.
				optionsBuilder.cacheInMemory(false);
				optionsBuilder.cacheOnDisk(true);
				optionsBuilder.showImageOnLoading(R.drawable.user_default);
				optionsBuilder.displayer(new RoundedBitmapDisplayer((int)scaler.scaleToHeight(15)));
				
				// A final copy for the listener, which shows this row's spinner when loading
				// starts and hides it on completion, failure or cancellation.
				final ViewHolder viewHolder = holder;
				
				ImageLoader.getInstance().displayImage(
					PreferenceManager.buildUrl(chatMessage.sender.picUrl),
					holder.avatar,
					optionsBuilder.build(),
	            	new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String loadingURI, View loadingImage) {
							viewHolder.loader.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingCancelled(String loadingURI, View loadingImage) {
							viewHolder.loader.setVisibility(View.GONE);
						}
						
					   	@Override
					   	public void onLoadingComplete(String loadingURI, View loadingImage, Bitmap loadedImage) {
							viewHolder.loader.setVisibility(View.GONE);
					   	}

					   	@Override
						public void onLoadingFailed(String loadingURI, View loadingImage, FailReason failImageAction) {
							viewHolder.loader.setVisibility(View.GONE);
						}
	            	}
				);
				
				holder.fromText.setText(chatMessage.sender.userName);
				String createdOn = chatMessage.cd;
				String time = chatMessage.time;
				// cd is the message's own time and time is the conversation-level time, so the
				// label gives the message's age at that moment.
				holder.timeText.setText(timeAgo(createdOn, time));
				holder.messageText.setText(chatMessage.msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return v;
		}
		
	}
	
	public class ChatMessage {
        public String cd;
        public String msg;
        public String toId;
        public String time;
        public boolean fromUser;
        public boolean fromOpponent;
        public UserInfo sender;
	}
	
	public class UserInfo {
        public String userName;
    	public String picUrl;
    	public String userId;
	}
	
	/**
	 * Does nothing when "err" is true. Any missing key or wrong type aborts the whole load through
	 * the catch, leaving the current list as it was.
	 */
	public final void loadMessages(JSONObject resp) {
		try {
			if (!resp.getBoolean("err")) {
				JSONObject data = resp.getJSONObject("data");
				
				// One UserInfo per side is shared by all messages that name it as sender.
				UserInfo user = new UserInfo();
				user.userName =
					data.getJSONObject("user").getString("un");
				user.picUrl =
					data.getJSONObject("user").getString("pp");
				user.userId =
					data.getJSONObject("user").getString("id");
				
				UserInfo op = new UserInfo();
				op.userName =
					data.getJSONObject("opp").getString("un");
				op.picUrl =
					data.getJSONObject("opp").getString("pp");
				op.userId =
					data.getJSONObject("opp").getString("id");
				
				ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
				
				JSONArray items = data.getJSONArray("msg");
				for (int i = 0; i < items.length(); i++) {
					JSONObject chat = (JSONObject) items.get(i);
					
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.cd = chat.getString("cd");
					chatMessage.msg = chat.getString("msg");
					chatMessage.toId = chat.getString("to");
					chat.getString("type");
					// Every message gets the same conversation-level time, which timeAgo uses as
					// "now".
					chatMessage.time = data.getString("time");
					// Direction comes only from "to": a message not addressed to the user counts
					// as the user's own, and one addressed to the user counts as the opponent's.
					if (!user.userId.equals(chatMessage.toId)) {
						chatMessage.sender = user;
						chatMessage.fromOpponent = false;
						chatMessage.fromUser = true;
					} else {
						chatMessage.sender = op;
						chatMessage.fromOpponent = true;
						chatMessage.fromUser = false;
					}
					
					messages.add(chatMessage);
				}
				
				// An empty message array leaves the previous adapter in place. Otherwise the list
				// is replaced and scrolled to its last row after layout; with 12 rows, for
				// example, selection 11.
				if (messages.size() > 0) {
					MessageAdapter adapter = new MessageAdapter(messages);
					messageList.setAdapter(adapter);
					messageList.post(new Runnable() {
						@Override
						public void run() {
							messageList.setSelection(messageList.getCount() - 1);
						}
					});
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void setMessageText(String msg) {
		messageText.setText(msg);
	}
	
	public final void logMessage(String msg) {
		ApiRequests.dismissNotification(msg);
	}
}
