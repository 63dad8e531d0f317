/*
 * Shows the player's chip transactions as a list with action, previous balance, credit, debit and
 * resulting total. onCreate shows a loading dialog and scales the header and column titles.
 * onResume creates the static historyHandler, registers with SocketManager and requests the
 * history once per instance. parseHistory turns the JSON reply into ChipEntry rows and binds them
 * through ChipsHistoryAdapter, and onDestroy drops the static handler and strips images and
 * backgrounds from the view tree.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.util.DebugLog;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.ChipsHistoryCloseListener;
import app.cyranix.handlers.ChipsHistoryMessageHandler;
import app.cyranix.font.FontLoader;
import app.network.ApiRequests;
import app.network.SocketManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;

import com.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChipsHistory extends BaseActivity
{
	public ListView			historyList;
	public LoadingDialog	helper;
	/**
	 * Guards the history request so that resuming the screen again does not request it a second
	 * time.
	 */
	public boolean			dataLoaded		= false;

	/**
	 * Static, and created only when null; onDestroy resets it so the next screen builds a handler
	 * bound to itself.
	 */
	public static Handler	historyHandler	= null;

	/**
	 * Binds ChipEntry rows. Sizes, padding and fonts are set once, when a row view is inflated,
	 * while texts and icon visibility are set on every bind.
	 */
	public class ChipsHistoryAdapter extends BaseAdapter
	{
		public ArrayList<ChipEntry>	items;

		public class ChipRowHolder
		{
			public LinearLayout	row;
			public TextView		actionView;
			public TextView		previousChipsView;
			public TextView		creditView;
			public TextView		debitView;
			public TextView		totalChipsView;
			public ImageView	iconPc, iconDebit, iconCredit, iconTotal;
		}

		/**
		 * Shared scaler instance used for each sizing call in getView.
		 */
		public DisplayScaler	scaler	= DisplayScaler.getInstance();

		public ChipsHistoryAdapter(ArrayList<ChipEntry> items)
		{
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items.size();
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
			ChipRowHolder holder = null;
			if (view == null)
			{
				view = getLayoutInflater().inflate(R.layout.chips_history_item, parent, false);
				holder = new ChipRowHolder();
				holder.actionView = (TextView) view.findViewById(R.id.action);
				holder.previousChipsView = (TextView) view.findViewById(R.id.previous_chips);
				holder.creditView = (TextView) view.findViewById(R.id.credit);
				holder.debitView = (TextView) view.findViewById(R.id.debit);
				holder.totalChipsView = (TextView) view.findViewById(R.id.total_chips);
				holder.iconPc = (ImageView) view.findViewById(R.id.icon_pc);
				holder.iconDebit = (ImageView) view.findViewById(R.id.icon_d);
				holder.iconCredit = (ImageView) view.findViewById(R.id.icon_c);
				holder.iconTotal = (ImageView) view.findViewById(R.id.icon_tc);
				holder.row = (LinearLayout) view.findViewById(R.id.row);
				if (!items.get(position).isCoin)
				{
					scaler.applySizeAndMargin(holder.iconPc, 27, 27, 0, 0, 0, 0);
					scaler.applySizeAndMargin(holder.iconCredit, 27, 27, 0, 0, 0, 0);
					scaler.applySizeAndMargin(holder.iconDebit, 27, 27, 0, 0, 0, 0);
					scaler.applySizeAndMargin(holder.iconTotal, 27, 27, 0, 0, 0, 0);
				}
				else
				{
					scaler.applySizeAndMargin(holder.iconPc, 27, 27, 0, 0, 0, 0);
					scaler.applySizeAndMargin(holder.iconCredit, 27, 27, 0, 0, 0, 0);
					scaler.applySizeAndMargin(holder.iconDebit, 27, 27, 0, 0, 0, 0);
					scaler.applySizeAndMargin(holder.iconTotal, 27, 27, 0, 0, 0, 0);
				}

				// The row takes the scaled 70-unit size with MATCH_PARENT in the other dimension,
				// set once per inflated view.
				scaler.applySizeAndMargin(holder.row, 70, LayoutParams.MATCH_PARENT, 0, 0, 0, 0);

				scaler.applyPadding(holder.actionView, 0, 0, 6, 0);
				holder.actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				holder.previousChipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				holder.creditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				holder.debitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				holder.totalChipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToHeight(28));
				holder.actionView.setTypeface(FontLoader.getTypeface());
				holder.previousChipsView.setTypeface(FontLoader.getTypeface());
				holder.creditView.setTypeface(FontLoader.getTypeface());
				holder.debitView.setTypeface(FontLoader.getTypeface());
				holder.totalChipsView.setTypeface(FontLoader.getTypeface());
				// The touch listener returns false so touches pass on to normal handling, and the
				// empty click listener makes the row clickable without acting on it.
				holder.row.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return false;
					}
				});
				holder.row.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});
				view.setTag(holder);
			}
			else
				holder = (ChipRowHolder) view.getTag();

			// Recycled rows keep their last icon visibility, so each icon is shown or hidden again
			// on every bind; a "-" value, which is the ChipEntry default, hides its icon.
			ChipEntry entry = items.get(position);
			holder.actionView.setText(entry.action);
			holder.previousChipsView.setText(entry.previousChips);
			holder.creditView.setText(entry.credit);
			if (entry.credit.equals("-"))
				holder.iconCredit.setVisibility(View.GONE);
			else
				holder.iconCredit.setVisibility(View.VISIBLE);
			holder.debitView.setText(entry.debit);
			if (entry.debit.equals("-"))
				holder.iconDebit.setVisibility(View.GONE);
			else
				holder.iconDebit.setVisibility(View.VISIBLE);
			holder.totalChipsView.setText(entry.totalChips);
			if (!entry.isCoin)
			{
				holder.iconPc.setBackgroundResource(R.drawable.coin_icon);
				holder.iconDebit.setBackgroundResource(R.drawable.coin_icon);
				holder.iconCredit.setBackgroundResource(R.drawable.coin_icon);
				holder.iconTotal.setBackgroundResource(R.drawable.coin_icon);
			}
			else
			{
				holder.iconPc.setBackgroundResource(R.drawable.coin_icon);
				holder.iconDebit.setBackgroundResource(R.drawable.coin_icon);
				holder.iconCredit.setBackgroundResource(R.drawable.coin_icon);
				holder.iconTotal.setBackgroundResource(R.drawable.coin_icon);
			}
			return view;
		}

	}

	/**
	 * Credit and debit default to "-", which the adapter treats as no amount; parseHistory fills
	 * exactly one of them for each entry.
	 */
	public class ChipEntry
	{
		public String	action			= "";
		public String	previousChips	= "";
		public String	credit			= "-";
		public String	debit			= "-";
		public String	totalChips		= "";
		public boolean	isCoin			= false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chips_history);

		PreloaderBitmapLoader itemBitmap = PreloaderBitmapLoader.getInstance(getApplicationContext());

		ImageView background = (ImageView) findViewById(R.id.background_image);

		background.setImageBitmap(itemBitmap.getBackgroundBitmap(getApplicationContext()));

		helper = new LoadingDialog(this, helper);
		// The dialog is shown before onResume sends the history request.
		helper.show();

		TextView head = (TextView) findViewById(R.id.title);
		ImageView headline = (ImageView) findViewById(R.id.title_line);
		LinearLayout historyFrame = (LinearLayout) findViewById(R.id.history_linear);
		TextView actionTitle = (TextView) findViewById(R.id.title_action);
		TextView previousTitle = (TextView) findViewById(R.id.title_previous_chips);
		TextView creditTitle = (TextView) findViewById(R.id.title_credit);
		TextView debitTitle = (TextView) findViewById(R.id.title_debit);
		TextView totalChipsTitle = (TextView) findViewById(R.id.title_total_chips);
		ImageView divider = (ImageView) findViewById(R.id.options_line);
		ImageView close = (ImageView) findViewById(R.id.close);

		// Closing is handled by ChipsHistoryCloseListener, which is given this activity.
		close.setOnClickListener(new ChipsHistoryCloseListener(this));

		historyList = (ListView) findViewById(R.id.list_chips_history);
		DisplayScaler scaler = DisplayScaler.getInstance();
		scaler.applySizeAndMargin(head, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 30, 0, 0);
		scaler.applySizeAndMargin(headline, 30, 800, 0, 10, 0, 0);
		// The list frame and the divider below it share the 1150-unit design width.
		scaler.applySizeAndMargin(historyFrame, LayoutParams.MATCH_PARENT, 1150, 0, 20, 0, 0);
		scaler.applySizeAndMargin(divider, 6, 1150, 0, 10, 0, 10);
		scaler.applySizeAndMargin(close, 83, 84, 0, 10, 10, 0);
		// Sizes the given header view and returns the size for the next one
		float size = DebugLog.sizeTextAndScale(scaler, 50.0F, head, TypedValue.COMPLEX_UNIT_PX, 30.0F);
		// Each call sizes its own view, and the size it returns goes to the neighbouring title:
		// head then actionTitle, previousTitle then creditTitle, and debitTitle then
		// totalChipsTitle.
		actionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		size = DebugLog.sizeTextAndScale(scaler, 30.0F, previousTitle, TypedValue.COMPLEX_UNIT_PX, 30.0F);
		creditTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		size = DebugLog.sizeTextAndScale(scaler, 30.0F, debitTitle, TypedValue.COMPLEX_UNIT_PX, 30.0F);
		totalChipsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		head.setTypeface(FontLoader.getTypeface());
		actionTitle.setTypeface(FontLoader.getTypeface());
		previousTitle.setTypeface(FontLoader.getTypeface());
		creditTitle.setTypeface(FontLoader.getTypeface());
		debitTitle.setTypeface(FontLoader.getTypeface());
		totalChipsTitle.setTypeface(FontLoader.getTypeface());
	}

	/**
	 * Expects an object whose "data" holds a "list" array. Each item gives the action "tp", the
	 * change "c", the previous balance "uc", the total "pc" and an optional "isCoin". The adapter
	 * is set only after every item parses, so any missing key or bad value leaves the list without
	 * new rows and only prints the stack trace.
	 */
	public final void parseHistory(String historyText)
	{
		try
		{
			JSONObject jobject = new JSONObject(historyText);
			JSONObject dataJsonObject = jobject.getJSONObject("data");

			int count = dataJsonObject.getJSONArray("list").length();
			ArrayList<ChipEntry> entries = new ArrayList<ChipEntry>();
			ChipEntry entry = null;
			for (int i = 0; i < count; i++)
			{
				entry = new ChipsHistory.ChipEntry();
				JSONObject object = dataJsonObject.getJSONArray("list").getJSONObject(i);
				entry.action = object.getString("tp");
				// Positive changes go to credit, and zero or negative ones go to debit. For
				// example, c=500 fills credit and leaves debit "-", while c=-200 or c=0 fills
				// debit and leaves credit "-". The signed value is passed to the formatter
				// unchanged.
				if (object.getLong("c") > 0)
					entry.credit = PreferenceManager.formatCompactCount(
							object.getLong("c"));
				else
					entry.debit = PreferenceManager.formatCompactCount(
							object.getLong("c"));
				// uc fills the previous-balance column and pc fills the total column, both through
				// the same formatter.
				entry.previousChips = PreferenceManager.formatCompactCount(
						object.getLong("uc"));
				entry.totalChips = PreferenceManager.formatCompactCount(
						object.getLong("pc"));
				// isCoin counts only when it is the integer 1; an absent key or any other value
				// keeps it false.
				if (object.has("isCoin") && object.getInt("isCoin") == 1)
				{
					entry.isCoin = true;
				}
				entries.add(entry);
			}
			ChipsHistoryAdapter adapter = new ChipsHistoryAdapter(entries);
			historyList.setAdapter(adapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cleared so that onResume of a later screen creates a handler bound to that screen.
		historyHandler = null;
		try
		{
			// Set just before the walk, so the 8-second check in clearBackgrounds passes for this
			// call; a missing main_frame, or one of another type, only prints a stack trace.
			destroyedAt = SystemClock.elapsedRealtime();
			RelativeLayout frame = (RelativeLayout) findViewById(R.id.main_frame);
			clearBackgrounds(frame);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only one handler exists at a time; it is kept across resumes of this instance and
		// rebuilt after a destroy.
		if (historyHandler == null)
			historyHandler = new Handler(new ChipsHistoryMessageHandler(this));
		SocketManager.setActivity(this);
		// The flag is set before the request, so a second resume never requests the history again.
		if (!dataLoaded)
		{
			dataLoaded = true;
			ApiRequests.requestChipsHistory();
		}
	}

	/**
	 * Set in onDestroy; clearBackgrounds does its work only within 8000 ms of it.
	 */
	public long	destroyedAt	= 0;

	/**
	 * Walks the view tree depth-first from the last child, recursing into groups. It clears the
	 * image of each ImageView and the background of each leaf view, using resource id 0 to remove
	 * them. Each call checks the time again, so the walk stops at the next group once 8000 ms have
	 * passed since destroy.
	 */
	public void clearBackgrounds(ViewGroup parent)
	{
		long currentTime = SystemClock.elapsedRealtime();
		if (currentTime - destroyedAt > 8000) return;
		if (parent == null) return;
		for (int i = parent.getChildCount() - 1; i >= 0; i--)
		{
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup)
				clearBackgrounds((ViewGroup) child);
			else if (child != null)
			{
				// The nested try lets the background still be cleared if clearing the image fails,
				// and the outer one keeps a failing child from stopping the loop over its
				// siblings.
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
