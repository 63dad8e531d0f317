/*
 * Shows a five-day daily bonus screen built from a JSON string passed in the launching intent's
 * "DATA" extra. onCreate binds the day tiles and detail rows, then either closes at once when the
 * payload's "err" flag is set or passes its nested "data" object to populate. populate clamps the
 * day, highlights the tiles and fills the details. The collect button messages the dashboard
 * handler, shows a confirmation, and finishes and requests collection only when OK is pressed. A
 * static handler is published on create and resume and cleared on destroy only while it still
 * belongs to this instance.
 */
package com.welritia.cyranix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.DailyBonusMessageHandler;
import app.cyranix.handlers.MiniAlertDialog;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

import com.welritia.cyranix.CustomViews.DailyBonusDay;
import com.welritia.cyranix.CustomViews.DailyBonusDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDailyBonus extends BaseActivity implements View.OnClickListener
{
    public SoundManager bonusStore;
    public LoadingDialog bonusController;
    /**
     * Static so other code can post to whichever instance set it last; onDestroy clears it only if
     * it still holds this instance's handler.
     */
    public static Handler handler;
    /**
     * Keeps this instance's own handler so onDestroy can tell whether the static handler or the
     * scaler's handler has been replaced by another instance.
     */
    private Handler ownHandler;

    public DailyBonusDay dayOne;
    public DailyBonusDay dayTwo;
    public DailyBonusDay dayThree;
    public DailyBonusDay dayFour;
    public DailyBonusDay dayFive;

    public DailyBonusDetail detailOne;
    public DailyBonusDetail detailTwo;
    public DailyBonusDetail detailThree;
    public DailyBonusDetail detailFive;
    public DailyBonusDetail detailSix;

    public AppCompatTextView collectButton;
    public ImageView vipButton;
    public DisplayScaler manager = DisplayScaler.getInstance();

    public long lastClickTime = 0;
    /**
     * Copied from the payload's "total" in populate and shown in the collect confirmation; stays 0
     * if populate fails early.
     */
    public int totalChips = 0;
    /**
     * Stays 0 until onDestroy sets it just before releaseViews, whose 8000 ms guard reads it.
     */
    public long destroyTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.daily_bonus_new);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The field is still null when passed here, since this call is what assigns it.
        bonusController = new LoadingDialog(this,bonusController);
        bonusStore = SoundManager.getInstance(getApplicationContext());

        dayOne = findViewById(R.id.day_1);
        dayTwo = findViewById(R.id.day_2);
        dayThree = findViewById(R.id.day_3);
        dayFour = findViewById(R.id.day_4);
        dayFive = findViewById(R.id.day_5);

        detailOne = findViewById(R.id.daily_detail_1);
        detailTwo = findViewById(R.id.daily_detail_2);
        detailThree = findViewById(R.id.daily_detail_3);
        detailFive = findViewById(R.id.daily_detail_5);
        detailSix = findViewById(R.id.daily_detail_6);

        collectButton = findViewById(R.id.button_collect);
        vipButton = findViewById(R.id.vip_btn);
        vipButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        // Any parsing failure, such as a missing extras bundle or a malformed "DATA" string, is
        // only printed, leaving the screen open with unfilled views.
        try
        {
            Bundle extras = getIntent().getExtras();
            String DATA = extras.getString("DATA");
            JSONObject jsonObject = new JSONObject(DATA);
            // finish() does not stop this method, so the handler below is still created and the
            // web alert still sent.
            if(jsonObject.optBoolean("err"))
            {
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }
            else populate(jsonObject.optJSONObject("data"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        handler = ownHandler = new Handler(new DailyBonusMessageHandler(this));
        ApiRequests.sendWebAlert("Launch");
    }

    /**
     * Reads level, parLevel, fnd and parfnd from a nested "data" object, and day, parDay, vip and
     * total from the top level; missing ints default to 0. If the nested object is absent, the
     * first lookup throws and nothing is filled.
     */
    public final void populate(JSONObject data)
    {
        try
        {
            int lev = data.optJSONObject("data").optInt("level");
            int plev = data.optJSONObject("data").optInt("parLevel");

            int fnd = data.optJSONObject("data").optInt("fnd");
            int pfnd = data.optJSONObject("data").optInt("parfnd");

            // Clamps to 1..5 so highlightDays always hits a case: a day of 7 becomes 5, and 0 or
            // -2 becomes 1.
            int day = data.optInt("day");
            if(day >= 5) day = 5;
            else if(day <= 0) day = 1;

            int pday = data.optInt("parDay");
            int vip = data.optInt("vip");
            int totalEarned = data.optInt("total");

            totalChips = totalEarned;
            highlightDays(day,pday);
            detailOne.setMultipliers(fnd,pfnd);
            // Passes the day and parDay times day, so day 3 with a parDay of 100 gives 3 and 300.
            detailTwo.setCountAndTotal(day,pday*day);
            detailThree.setMultipliers(lev,plev);
            // Combines the configured daily reward for the current VIP level with the payload's
            // vip value.
            detailFive.setCountAndTotal(getDailyReward(),vip);
            detailSix.setTotal(totalEarned);
            collectButton.setText(getString(R.string.Collect_chips,String.valueOf(totalEarned)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the level from AppConfig.vipLevelJson as a zero-based index into the "data" array of
     * AppConfig.vipLevelsJson, so level 2 reads the third entry, and returns its
     * benefits.daily_reward. Any JSONException, including a level with no matching entry, yields
     * 0.
     */
    public final int getDailyReward()
    {
        int dailyReward = 0;
        try
        {
            JSONObject vipData = new JSONObject(AppConfig.vipLevelsJson);
            JSONArray array = vipData.getJSONArray("data");
            int selectedLevel = new JSONObject(AppConfig.vipLevelJson).getInt("level");
            JSONObject object = array.getJSONObject(selectedLevel);
            JSONObject benefit = object.getJSONObject("benefits");
            dailyReward = benefit.getInt("daily_reward");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return dailyReward;
    }

    /**
     * Tiles always show days 1 to 5 in order. The tile at position day is TODAY, the next one
     * TOMORROW and the rest OTHER, so day 5 has no TOMORROW tile. Every tile gets the same
     * pdayAmount, and a day outside 1..5 changes nothing.
     */
    public final void highlightDays(int day,int pdayAmount)
    {
        switch (day)
        {
            case 1:
            {
                dayOne.setDay(day, pdayAmount, DailyBonusDay.DayType.TODAY);
                dayTwo.setDay(day + 1, pdayAmount,DailyBonusDay.DayType.TOMORROW);
                dayThree.setDay(day + 2, pdayAmount, DailyBonusDay.DayType.OTHER);
                dayFour.setDay(day + 3, pdayAmount, DailyBonusDay.DayType.OTHER);
                dayFive.setDay(day + 4, pdayAmount, DailyBonusDay.DayType.OTHER);
            }
            break;

            case 2:
            {
                dayOne.setDay(day - 1, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayTwo.setDay(day, pdayAmount, DailyBonusDay.DayType.TODAY);
                dayThree.setDay(day + 1, pdayAmount, DailyBonusDay.DayType.TOMORROW);
                dayFour.setDay(day + 2, pdayAmount, DailyBonusDay.DayType.OTHER);
                dayFive.setDay(day + 3, pdayAmount, DailyBonusDay.DayType.OTHER);
            }
            break;

            case 3:
            {
                dayOne.setDay(day - 2, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayTwo.setDay(day - 1, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayThree.setDay(day, pdayAmount, DailyBonusDay.DayType.TODAY);
                dayFour.setDay(day + 1, pdayAmount,DailyBonusDay.DayType.TOMORROW);
                dayFive.setDay(day + 2, pdayAmount,DailyBonusDay.DayType.OTHER);
            }
            break;

            case 4:
            {
                dayOne.setDay(day - 3, pdayAmount, DailyBonusDay.DayType.OTHER);
                dayTwo.setDay(day - 2, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayThree.setDay(day - 1, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayFour.setDay(day, pdayAmount, DailyBonusDay.DayType.TODAY);
                dayFive.setDay(day + 1, pdayAmount,DailyBonusDay.DayType.TOMORROW);
            }
            break;

            case 5:
            {
                dayOne.setDay(day - 4, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayTwo.setDay(day - 3, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayThree.setDay(day - 2, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayFour.setDay(day - 1, pdayAmount,DailyBonusDay.DayType.OTHER);
                dayFive.setDay(day, pdayAmount, DailyBonusDay.DayType.TODAY);
            }
            break;
        }
    }

    @Override
    public void onClick(View view)
    {
        // Taps within 1000 ms of the last accepted tap on either button are ignored.
        if(android.os.SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = android.os.SystemClock.elapsedRealtime();
        if(view == vipButton)
        {
            // Opens the VIP center only once the VIP level list string is non-empty.
            if(AppConfig.vipLevelsJson.length() > 0)
            {
                Intent vipIntent = new Intent(this,VipCenter.class);
                vipIntent.putExtra("Type","status");
                startActivity(vipIntent);
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }
        }
        else if(view == collectButton)
        {
            // With no dashboard handler, a tap on collect does nothing: no sound, no dialog and no
            // collection.
            if(DashBoard.messageHandler != null)
            {
                bonusStore.playButtonClick();
                Message message = new Message();
                // Sent before the alert appears, so the dashboard gets it even if OK is never
                // pressed.
                message.what = 7777;
                DashBoard.messageHandler.sendMessage(message);
                MiniAlertDialog miniAlertDialog = new MiniAlertDialog(this,null);
                miniAlertDialog.okClickListener = new MiniAlertDialog.OkClickListener()
                {
                    @Override
                    public void onOkClicked()
                    {
                        bonusStore.playButtonClick();
                        // Collection is requested only from this OK callback, after the activity
                        // is told to finish.
                        finish();
                        ApiRequests.collectDailyBonus();
                        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                };
                // The amount shown comes from totalChips, not from the server's reply to the
                // collection.
                miniAlertDialog.showAlert("Daily Bonus","You have collected "+totalChips+" chips","OK");
            }
        }
    }

    @Override
    public void onBackPressed() { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Set just before releaseViews so its 8000 ms guard lets the release run here.
            destroyTime = android.os.SystemClock.elapsedRealtime();
            if (ownHandler != null)
            {
                // Drops pending messages so none reach this destroyed activity.
                ownHandler.removeCallbacksAndMessages(null);
                // Another instance that has already installed its own handler keeps it; only
                // references to this instance's handler are cleared.
                if (manager.handler == ownHandler) manager.handler = null;
                if (handler == ownHandler) handler = null;
            }
            FrameLayout providedView = findViewById(R.id.main_frame);
            releaseViews(providedView);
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
        // Republishes the static handler, which may have been set by a newer instance, and
        // registers this activity with the socket manager.
        manager.handler = handler;
        SocketManager.setActivity(this);
    }

    /**
     * Walks the tree depth-first from the last child to the first, clearing image and background
     * resources on leaf views only. Nested groups are recursed into, but their own backgrounds are
     * left as they are.
     */
    public void releaseViews(ViewGroup viewGroup)
    {
        // Outside the 8000 ms window after onDestroy this does nothing; while destroyTime is still
        // 0, elapsed time since boot usually exceeds it.
        if(android.os.SystemClock.elapsedRealtime() - destroyTime > 8000) return;
        if(viewGroup == null) return;
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--)
        {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
            {
                releaseViews((ViewGroup) view);
            }
            else if (view != null)
            {
                try
                {
                    if (view instanceof ImageView)
                    {
                        // Has its own catch so a failure here still lets the background be
                        // cleared.
                        try { ((ImageView) view).setImageResource(0); }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                    view.setBackgroundResource(0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
