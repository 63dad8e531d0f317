/*
 * Shows one chat thread and sends new private messages for it, with sizes scaled from a 1280 by
 * 720 design through DisplayScaler. The thread comes either from a history item passed as a
 * serialized map or by filtering the message maps held in the scaler's shared entries list by chat
 * id. Each row is a map with "_id", "name" and "msg" keys, drawn by the inner adapter as
 * two-coloured text. Sending adds the message to the shared list and the local list, posts it
 * through ApiRequests and closes the screen.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.network.ApiRequests;
import app.cyranix.font.FontLoader;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class set up for create message screen
 * with all essential details.
 */
public class MessageScreen extends BaseActivity implements View.OnClickListener {

    public DisplayScaler screenScaler;

    public TextView titleText;
    public ImageView closeButton;
    public LinearLayout mainLayout, bottomLayout;

    public ListView messageList;
    public EditText messageInput;
    public Button sendButton, deleteHistoryButton, userProfileButton, blockUserButton;

    /**
     * Built over the same list object as messages, so additions to messages appear after
     * notifyDataSetChanged.
     */
    public MessageAdapter messageAdapter;

    public SoundManager dataManager;

    /**
     * Rows shown by the list; each map holds "_id", "name" and "msg".
     */
    public ArrayList<HashMap<String, String>> messages;
    /**
     * Id of the thread shown; entries are matched against it and sent messages are tagged with it.
     */
    public String chatId = "";
    /**
     * Read from the IsFrom extra; picks whether the thread comes from a passed history item or
     * from the shared entries list.
     */
    public boolean fromHistory = false;

    public MessageScreen() {
        messages = new ArrayList<HashMap<String, String>>();
        screenScaler = DisplayScaler.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_screen);
        ((ImageView) findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dataManager = SoundManager.getInstance(getApplicationContext());
        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        titleText = (TextView) findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.close);
        mainLayout = (LinearLayout) findViewById(R.id.main_linear);
        messageList = (ListView) findViewById(R.id.message_list);
        messageInput = (EditText) findViewById(R.id.edit_chat);
        sendButton = (Button) findViewById(R.id.send);
        deleteHistoryButton = (Button) findViewById(R.id.delete_history);
        userProfileButton = (Button) findViewById(R.id.user_profile);
        blockUserButton = (Button) findViewById(R.id.block_user);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
        // Sizes are in raw pixels, taken from the scaler's width-based value; the three bottom
        // buttons use 30, the input and send button 25.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40));
        messageInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
        deleteHistoryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        userProfileButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        blockUserButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
        titleText.setTypeface(FontLoader.getTypeface());
        messageInput.setTypeface(FontLoader.getTypeface());
        sendButton.setTypeface(FontLoader.getTypeface());
        deleteHistoryButton.setTypeface(FontLoader.getTypeface());
        userProfileButton.setTypeface(FontLoader.getTypeface());
        blockUserButton.setTypeface(FontLoader.getTypeface());
        // Same 84 by 83 close button as the other full screens, placed top right.
        FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(84 * screenScaler.designWidth / 1280, 83 * (84 * screenScaler.designWidth / 1280) / 84, android.view.Gravity.RIGHT | android.view.Gravity.TOP);
        closeBtnParams.rightMargin = (18 * screenScaler.designWidth / 1280);
        closeBtnParams.topMargin = (14 * screenScaler.designHeight / 720);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP);
        titleParams.topMargin = (35 * screenScaler.designHeight / 720);
        closeButton.setLayoutParams(closeBtnParams);
        titleText.setLayoutParams(titleParams);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The content column starts 135 design pixels down, below the title.
        linearParams.topMargin = (135 * screenScaler.designHeight / 720);
        mainLayout.setLayoutParams(linearParams);
        // The list box is 500 design pixels wide and 400 high, scaled on width and height
        // separately.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(500 * screenScaler.designWidth / 1280, 400 * screenScaler.designHeight / 720);
        messageList.setLayoutParams(listParams);
        int padding = 15 * screenScaler.designWidth / 1280;
        // Height is 61/400 of the width; at designWidth 1280 the input is 400 by 61.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(400 * screenScaler.designWidth / 1280, (400 * screenScaler.designWidth / 1280) * 61 / 400);
        editParams.topMargin = (10 * screenScaler.designHeight / 720);
        messageInput.setLayoutParams(editParams);
        messageInput.setPadding(padding, 0, padding, 0);
        // Height is 62/88 of the width; at designWidth 1280 the button is 88 by 62.
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams((88 * screenScaler.designWidth / 1280), (88 * screenScaler.designWidth / 1280) * 62 / 88);
        sendParams.leftMargin = (10 * screenScaler.designWidth / 1280);
        sendParams.topMargin = (10 * screenScaler.designHeight / 720);
        sendButton.setLayoutParams(sendParams);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomParams.topMargin = (70 * screenScaler.designHeight / 720);
        bottomLayout.setLayoutParams(bottomParams);
        // Both sizes are 237 by 79 at designWidth 1280; only the second set adds a 30-pixel left
        // gap, and the profile and block buttons share that one params object.
        LinearLayout.LayoutParams historyParams = new LinearLayout.LayoutParams(((237 * screenScaler.designWidth / 1280)), (237 * screenScaler.designWidth / 1280) * 79 / 237);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(((237 * screenScaler.designWidth / 1280)), (237 * screenScaler.designWidth / 1280) * 79 / 237);
        btnParams.leftMargin = (30 * screenScaler.designWidth / 1280);
        deleteHistoryButton.setLayoutParams(historyParams);
        userProfileButton.setLayoutParams(btnParams);
        blockUserButton.setLayoutParams(btnParams);
        // All five views share one listener, and onClick tells them apart by reference.
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        deleteHistoryButton.setOnClickListener(this);
        userProfileButton.setOnClickListener(this);
        blockUserButton.setOnClickListener(this);
        // The profile, history and block buttons stay hidden.
        bottomLayout.setVisibility(View.GONE);
        // The launching intent must carry extras, since getExtras is dereferenced here with no
        // check.
        fromHistory = getIntent().getExtras().getBoolean("IsFrom");
        messages.clear();
        if (fromHistory) {
            // The passed map must hold "_id", "name" and "msg" values.
            HashMap<String, String> item = (HashMap) getIntent().getSerializableExtra("DATA");
            chatId = (String) item.get("_id");
            // The text is read as a JSON array, e.g. ["hi","ok"] gives two lines "hi" and "ok";
            // text that is not a JSON array is shown as one line.
            String msg = (String) item.get("msg");
            JSONArray msgs = parseMessages(msg);
            // Each array element becomes its own row with the same id and sender name; optString
            // turns non-string elements into their text form.
            if (msgs != null) {
                for (int i = 0; i < msgs.length(); i++) {
                    HashMap<String, String> entry = new HashMap();
                    entry.put("_id", chatId);
                    entry.put("name", ((String) item.get("name")) + " : ");
                    entry.put("msg", msgs.optString(i));
                    messages.add(entry);
                }
            } else {
                HashMap<String, String> entry = new HashMap();
                entry.put("_id", chatId);
                entry.put("name", ((String) item.get("name")) + " : ");
                entry.put("msg", msg);
                messages.add(entry);
            }
            messageAdapter = new MessageAdapter(messages);
            messageList.setAdapter(messageAdapter);
        } else {
            // Here DATA is the chat id string rather than a map.
            chatId = getIntent().getExtras().getString("DATA");
            for (int i = 0; i < screenScaler.entries.size(); i++) {
                // Every entry in the shared list must have a String "_id", or the equals call
                // fails; matches are added in list order.
                if (((String) ((HashMap) screenScaler.entries.get(i)).get("_id")).equals(chatId)) {
                    messages.add((HashMap) screenScaler.entries.get(i));
                }
            }
            messageAdapter = new MessageAdapter(messages);
            messageList.setAdapter(messageAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and back both finish with the same transition animation.
        if (v == closeButton) {
            dataManager.playButtonClick();
            finish();
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (v == sendButton) {
            // Blank or whitespace-only input is ignored, but the text that is stored and sent is
            // the untrimmed input.
            if (messageInput.getText().toString().trim().length() != 0) {
                dataManager.playButtonClick();
                String msg = messageInput.getText().toString();
                HashMap<String, String> entry = new HashMap();
                entry.put("_id", chatId);
                entry.put("name", "Me : ");
                entry.put("msg", msg);
                // Adding to the shared list keeps the message when this thread is opened again by
                // chat id.
                screenScaler.entries.add(entry);
                messages.add(entry);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                    // Selecting the last row scrolls the list to the newest message.
                    messageList.setSelection(messageAdapter.getCount() - 1);
                } else {
                    messageAdapter = new MessageAdapter(messages);
                    messageList.setAdapter(messageAdapter);
                }
                // Sent as a private message with the player id, chat id and current table id.
                ApiRequests.sendChatMessage(PreferenceManager.getPlayerId(), chatId, msg, "private", PlayingActivity.tableId);
                messageInput.getText().clear();
                // The screen closes after every accepted send.
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }
        } else if (v == deleteHistoryButton) {

        } else if (v == userProfileButton) {

        }
    }

    /**
     * Returns null rather than throwing when the text is not a JSON array, and onCreate then falls
     * back to a single row.
     */
    private static JSONArray parseMessages(String msg) {
        try {
            return new JSONArray(msg);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    /**
     * Adapter over a list of message maps, with one text row per map.
     */
    public class MessageAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> data;

        public MessageAdapter(ArrayList<HashMap<String, String>> messages) {
            data = messages;
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position, not the map.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and set up only when there is no recycled view; recycled rows
            // reuse the holder stored in their tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.text_list_item, viewGroup,  false);
                holder = new ViewHolder();
                holder.messageText = (TextView) view.findViewById(R.id.text);
                holder.dotsImage = (ImageView) view.findViewById(R.id.dots);
                holder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX ,screenScaler.scaleToWidth(18));
                holder.messageText.setTypeface(FontLoader.getTypeface());
                // The dots image is never shown in this list.
                holder.dotsImage.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Name and message text are escaped so they are shown literally inside the markup
            String campar = (new StringBuilder()).append("<font color=#F4C514> ").append(TextUtils.htmlEncode(String.valueOf(data.get(position).get("name")))).append("</font><font color=#FFFFFF>").append(TextUtils.htmlEncode(String.valueOf(data.get(position).get("msg")))).append("</font>").toString();
            // A missing name or msg key shows as the text "null" because of String.valueOf.
            holder.messageText.setText(Html.fromHtml(campar));
            return view;
        }

        public class ViewHolder {
            public ImageView dotsImage;
            public TextView messageText;
        }
    }
}
