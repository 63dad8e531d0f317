/*
 * Shows a chat conversation, either the table chat or a private one chosen by intent extras, and
 * sends the player's typed or quick-phrase messages. onCreate scales and styles the views and
 * fills a quick-phrase grid from the scaler's labels when there are any. It then reads the
 * conversation id, type and name, and binds the message list to either the intent's DATA list or
 * the per-user history kept in PlayingActivity.chatHistoryByUser. The Send button and each
 * quick-phrase button send through ApiRequests and then close the screen; private sends are also
 * appended to that shared history. onResume hands the static uiHandler to the scaler and registers
 * the screen with SocketManager, and onDestroy strips images and backgrounds from the view tree.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.ChatScreenHandler;
import app.cyranix.handlers.ChatScrollRunnable;
import app.cyranix.font.FontLoader;
import app.network.ApiRequests;
import app.network.SocketManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatScreen extends BaseActivity implements OnClickListener
{
	public DisplayScaler	screenScaler	= DisplayScaler.getInstance();
	public ListView			chatList;
	public SoundManager		buttonSound;
	public EditText			editChat;
	/**
	 * Time of the last accepted click, in elapsedRealtime milliseconds; onClick ignores clicks
	 * that come within 1000 ms of it.
	 */
	public long				lastClickTime	= 0;
	/**
	 * Static, so it refers to the handler of the most recently created screen; onResume passes it
	 * on to the scaler.
	 */
	public static Handler	uiHandler;

	public ChatMessageAdapter					messageAdapter;
	/**
	 * Rows shown by the list, each a map with "name" and "msg" keys. onCreate may replace it with
	 * the DATA extra or with the shared history list for chatId, and messageAdapter shows this
	 * same list object.
	 */
	public ArrayList<HashMap<String, String>>	messages	= new ArrayList<HashMap<String, String>>();
	/**
	 * Defaults to the player's own id and is replaced by the "rid" extra when that is given.
	 */
	public String			chatId						= PreferenceManager.getPlayerId();
	/**
	 * Any value other than "private" sends through table chat; it is set from the "type" extra.
	 */
	public String			chatType					= "public";
	/**
	 * Set from the "name" extra; when it is non-empty, onCreate loads the shared per-user history
	 * instead of the DATA list.
	 */
	public String			chatName					= "";
	public LoadingDialog	helper;

	/**
	 * Closes with the same transition as the close and send paths.
	 */
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
	}

	/**
	 * Feeds the quick-phrase grid; each label becomes a button that sends that label as a message.
	 */
	public class ChatButtonAdapter extends BaseAdapter
	{
		public String[]	buttons;

		public class ButtonHolder
		{
			public Button button;
		}

		/**
		 * Keeps its own copy of the labels array, so later changes to the caller's array do not
		 * change the grid.
		 */
		public ChatButtonAdapter(String[] data)
		{
			buttons = new String[data.length];
			buttons = (String[]) data.clone();
		}

		@Override
		public int getCount()
		{
			return buttons.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			ButtonHolder holder = null;
			if (view == null)
			{
				view = getLayoutInflater().inflate(R.layout.chat_button, parent, false);
				holder = new ButtonHolder();
				holder.button = (Button) view.findViewById(R.id.button);
				// Height is the 60-unit design size scaled with integer arithmetic: with
				// designHeight 1080 it is 60*1080/720 = 90 px.
				int height = 60 * screenScaler.designHeight / 720;
				LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER);
				holder.button.setLayoutParams(param);
				holder.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28));
				holder.button.setTypeface(FontLoader.getTypeface());
				view.setTag(holder);
			}
			else
			{
				holder = (ButtonHolder) view.getTag();
			}
			holder.button.setText("" + buttons[position]);
			// A fresh listener is attached on every bind because recycled views move between
			// positions; it captures the position being bound.
			holder.button.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					buttonSound.playButtonClick();
					String text = buttons[position];
					// Any type other than "private" goes through the table chat, using chatId and
					// chatType as the Send button does.
					if (!chatType.equals("private"))
					{
						// Table chat only refreshes the list over the current messages and scrolls
						// to its end, because the phrase is not added locally. The adapter is
						// created here if the list had nothing to show at start.
						if (messageAdapter != null)
						{
							messageAdapter.notifyDataSetChanged();
							chatList.setSelection(messageAdapter.getCount() - 1);
						}
						else
						{
							messageAdapter = new ChatMessageAdapter(messages);
							chatList.setAdapter(messageAdapter);
						}
						ApiRequests.sendChatMessage(PreferenceManager.getPlayerId(), chatId, text,
								chatType, PlayingActivity.tableId);
					}
					else
					{
						// A private message is recorded in the shared per-user history as sent by
						// "Me" before it is sent; the list is created when the key is missing or
						// maps to null.
						HashMap<String, String> details = new HashMap<String, String>();
						details.put("name", "Me");
						details.put("msg", text);
						if (PlayingActivity.chatHistoryByUser.containsKey(chatId))
						{
							if (PlayingActivity.chatHistoryByUser.get(chatId) == null)
								PlayingActivity.chatHistoryByUser.put(chatId, new ArrayList<HashMap<String, String>>());
						}
						else
							PlayingActivity.chatHistoryByUser.put(chatId, new ArrayList<HashMap<String, String>>());
						PlayingActivity.chatHistoryByUser.get(chatId).add(details);
						ApiRequests.sendPrivateMessage(chatId, text);
					}
					// Clearing the input and finishing allows one quick phrase per visit; this
					// path does not go through the 1000 ms debounce in onClick.
					editChat.getText().clear();
					finish();
					overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				}
			});
			return view;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_screen);
		PreloaderBitmapLoader itemBitmap = PreloaderBitmapLoader.getInstance(getApplicationContext());
		ImageView background = (ImageView) findViewById(R.id.background_image);

		background.setImageBitmap(itemBitmap.getBackgroundBitmap(getApplicationContext()));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		buttonSound = SoundManager.getInstance(getApplicationContext());
		helper = new LoadingDialog(this, helper);
		TextView title = (TextView) findViewById(R.id.title);
		ImageView close = (ImageView) findViewById(R.id.close);
		ImageView linemore = (ImageView) findViewById(R.id.line);
		chatList = (ListView) findViewById(R.id.chat_list);
		LinearLayout chatframe = (LinearLayout) findViewById(R.id.chat_message_frame);
		LinearLayout message_grid = (LinearLayout) findViewById(R.id.message_grid);
		RelativeLayout user_message = (RelativeLayout) findViewById(R.id.user_message);
		editChat = (EditText) findViewById(R.id.edit_chat);
		Button send = (Button) findViewById(R.id.send_chat);
		GridView chatGrid = (GridView) findViewById(R.id.chat_grid);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(60));
		editChat.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
		send.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(35));
		title.setTypeface(FontLoader.getTypeface());
		editChat.setTypeface(FontLoader.getTypeface());
		send.setTypeface(FontLoader.getTypeface());

		close.setOnClickListener(this);
		send.setOnClickListener(this);

		screenScaler.applySizeAndMargin(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 20, 0, 10);
		screenScaler.applySizeAndMargin(linemore, 30, 543, 0, 0, 0, 10);
		screenScaler.applySizeAndMargin(close, 83, 84, 0, 10, 10, 0);
		screenScaler.applySizeAndMargin(chatframe, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 8, 0, 20, 20);
		screenScaler.applySizeAndMargin(chatList, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 8, 0, 0, 0);
		screenScaler.applySizeAndMargin(user_message, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 8, 20, 0, 0);
		screenScaler.applySizeAndMargin(editChat, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 20, 5);
		editChat.setPadding((int) screenScaler.scaleToWidth(3), (int) screenScaler.scaleToWidth(3),
				(int) screenScaler.scaleToWidth(3), (int) screenScaler.scaleToWidth(3));
		screenScaler.applySizeAndMargin(send, 81, 223, 0, 0, 0, 0);
		// Spacing uses the same integer scaling as the button height, for example 15*1080/720 = 22
		// px.
		chatGrid.setVerticalSpacing(15 * screenScaler.designHeight / 720);
		String[] labels = screenScaler.labels;
		// Without labels the grid is hidden and chatframe's weight sum is set to 2 for its
		// remaining children.
		if (labels != null && labels.length > 0)
		{
			ChatButtonAdapter adapter = new ChatButtonAdapter(labels);
			chatGrid.setAdapter(adapter);
		}
		else
		{
			message_grid.setVisibility(View.GONE);
			chatframe.setWeightSum(2);
		}

		try
		{
			// Extras are optional; each one is used only when present and non-null, so missing
			// ones keep the field defaults.
			if (getIntent().getExtras() != null)
			{
				Bundle bundle = getIntent().getExtras();
				if (bundle.containsKey("rid") && bundle.getString("rid") != null)
					chatId = bundle.getString("rid");
				if (bundle.containsKey("type") && bundle.getString("type") != null)
					chatType = bundle.getString("type");
				if (bundle.containsKey("name") && bundle.getString("name") != null)
				{
					title.setText("Chat with " + bundle.getString("name"));
					chatName = bundle.getString("name");
				}
				messages = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("DATA");
				// If the DATA extra is missing, the conversation starts empty.
				if (messages == null)
					messages = new ArrayList<HashMap<String, String>>();
				// For a named conversation, the shared history list for chatId replaces DATA, so
				// private sends appended to that map show in this list. If the key is missing, a
				// new empty entry is stored while messages keeps the DATA list.
				if (chatName.length() > 0)
				{
					if (PlayingActivity.chatHistoryByUser.containsKey(chatId))
						messages = PlayingActivity.chatHistoryByUser.get(chatId);
					else
						PlayingActivity.chatHistoryByUser.put(chatId, new ArrayList<HashMap<String, String>>());
					if (messages == null)
						messages = new ArrayList<HashMap<String, String>>();
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while reading extras leaves an empty conversation instead of stopping
			// the screen.
			messages = new ArrayList<HashMap<String, String>>();
			e.printStackTrace();
		}
		// The adapter is attached only when there is something to show; otherwise a send path
		// creates it on first use. ChatScrollRunnable is posted so that it runs on a later pass of
		// the UI thread.
		if (messages.size() != 0)
		{
			messageAdapter = new ChatMessageAdapter(messages);
			chatList.setAdapter(messageAdapter);
			chatList.post(new ChatScrollRunnable(this));
		}
		// Replacing the static handler here points it at this instance, and onResume then passes
		// it to the scaler.
		uiHandler = new Handler(new ChatScreenHandler(this));

	}

	/**
	 * Shows the list it was given by reference, so notifyDataSetChanged picks up entries that
	 * other code adds to that list.
	 */
	public class ChatMessageAdapter extends BaseAdapter
	{
		public ArrayList<HashMap<String, String>>	data;

		public class MessageHolder
		{
			public TextView text;
			public ImageView dots;
		}

		public ChatMessageAdapter(ArrayList<HashMap<String, String>> messages)
		{
			data = messages;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			MessageHolder holder = null;
			if (view == null)
			{
				view = getLayoutInflater().inflate(R.layout.text_list_item, parent, false);
				holder = new MessageHolder();

				holder.text = (TextView) view.findViewById(R.id.text);
				holder.dots = (ImageView) view.findViewById(R.id.dots);
				holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
				holder.text.setTypeface(FontLoader.getTypeface());
				holder.dots.setVisibility(View.GONE);
				view.setTag(holder);
			}
			else
			{
				holder = (MessageHolder) view.getTag();
			}
			// The player's own user name is shown as "Me", matching how private sends are stored.
			String name = data.get(position).get("name");
			if (name.equals(PreferenceManager.getUserName()))
				name = "Me";
			// Name and message are HTML-escaped before being wrapped in coloured font tags, so any
			// markup in them shows as plain text. A null msg becomes the text "null" through
			// String.valueOf.
			String temp = "<font color=#F4C514> " + TextUtils.htmlEncode(name) + ": </font><font color=#FFFFFF>"
					+ TextUtils.htmlEncode(String.valueOf(data.get(position).get("msg"))) + "</font>";
			holder.text.setText(Html.fromHtml(temp));
			return view;
		}
	}

	@Override
	public void onClick(View view)
	{
		// Clicks that come within 1000 ms of the last accepted one are dropped. The timestamp is
		// updated before the switch, so a send rejected for blank text still starts a new window.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
			return;
		lastClickTime = SystemClock.elapsedRealtime();
		switch (view.getId())
		{
			case R.id.close:
				buttonSound.playButtonClick();
				finish();
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				break;
			case R.id.send_chat:
			{
				// Input that is empty or only whitespace is ignored, but the text that is sent is
				// not trimmed.
				if (editChat.getText().toString().trim().length() == 0)
					break;
				buttonSound.playButtonClick();
				String text = editChat.getText().toString();
				// Mirrors the quick-phrase listener: table chat refreshes the list and sends with
				// the table id, while private chat appends to the shared history first.
				if (!chatType.equals("private"))
				{
					if (messageAdapter != null)
					{
						messageAdapter.notifyDataSetChanged();
						chatList.setSelection(messageAdapter.getCount() - 1);
					}
					else
					{
						messageAdapter = new ChatMessageAdapter(messages);
						chatList.setAdapter(messageAdapter);
					}
					ApiRequests.sendChatMessage(PreferenceManager.getPlayerId(), chatId, text, chatType, PlayingActivity.tableId);
				}
				else
				{
					HashMap<String, String> details = new HashMap<String, String>();
					details.put("name", "Me");
					details.put("msg", text);
					if (PlayingActivity.chatHistoryByUser.containsKey(chatId))
					{
						if (PlayingActivity.chatHistoryByUser.get(chatId) == null)
							PlayingActivity.chatHistoryByUser.put(chatId, new ArrayList<HashMap<String, String>>());
					}
					else
						PlayingActivity.chatHistoryByUser.put(chatId, new ArrayList<HashMap<String, String>>());
					PlayingActivity.chatHistoryByUser.get(chatId).add(details);
					ApiRequests.sendPrivateMessage(chatId, text);
				}
				editChat.getText().clear();
				finish();
				overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registering on each resume makes this screen receive scaler and socket callbacks again
		// after another activity has taken them.
		screenScaler.handler = uiHandler;
		SocketManager.setActivity(this);
	}
	
	/**
	 * Set in onDestroy; clearBackgrounds does its work only within 8000 ms of it.
	 */
	public long	destroyedAt	= 0;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// The timestamp is set just before clearBackgrounds is called, so the 8-second check
			// passes for this call. The try keeps a missing main_frame, or one of another type,
			// from breaking destroy.
			destroyedAt = SystemClock.elapsedRealtime();
			RelativeLayout frame = (RelativeLayout) findViewById(R.id.main_frame);
			clearBackgrounds(frame);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Walks the view tree depth-first, starting from the last child and recursing into groups. For
	 * leaf views it clears the image of ImageViews and the background of each view; resource id 0
	 * removes the drawable. Each call checks the time again, so a walk that runs past 8000 ms
	 * after destroy stops at the next group.
	 */
	public void clearBackgrounds(ViewGroup parent)
	{
		long currentTime = SystemClock.elapsedRealtime();
		if (currentTime - destroyedAt > 8000)
			return;
		if (parent == null)
			return;
		for (int i = parent.getChildCount() - 1; i >= 0; i--)
		{
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup)
				clearBackgrounds((ViewGroup) child);
			else if (child != null)
			{
				// Separate try blocks let the background still be cleared when clearing the image
				// fails, and keep one failing child from stopping its siblings.
				try
				{
					if (child instanceof ImageView)
					{
						try
						{
							((ImageView) child).setImageResource(0);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					child.setBackgroundResource(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
