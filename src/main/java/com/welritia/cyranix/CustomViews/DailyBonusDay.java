/*
 * A custom ConstraintLayout that draws one day of a daily-bonus strip: a "DAY n" label, a coin
 * amount, a coin picture, and a background chosen from the day number and whether the day is
 * today, tomorrow or another day. Each constructor calls setAttribute, which reads the XML
 * attributes, inflates R.layout.daily_bonus_day, keeps references to its child views and then
 * calls updateViews to render the fields. setDay changes the fields later and renders them again.
 * Callers that write the public fields directly must call updateViews themselves.
 */
package com.welritia.cyranix.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.cyranix.config.DisplayScaler;

import com.welritia.cyranix.R;

import java.util.Locale;

public class DailyBonusDay extends ConstraintLayout {
    /**
     * Days 1 to 5 pick the coin picture and the guideline position in updateViews; any other value
     * leaves both as they were.
     */
    public int dayCount = 1;
    /**
     * Shown as a plain integer; setDay stores day times coins here.
     */
    public int winAmount = 0;
    /**
     * When non-null it is set as the coin image; when null, the day's fallback resource is set as
     * the coin view's background instead.
     */
    public Drawable coinDrawable = null;
    public DayType dayOfWeek = DayType.OTHER;
    /**
     * The int given to each constant is dropped by the constructor, so setAttribute maps the XML
     * integer to a constant with its own switch.
     */
    public enum DayType {
        OTHER(0),
        TODAY(1),
        TOMORROW(2);

        DayType(int value) {}
    }

    public Context context;
    public AppCompatTextView dayCountText;
    public AppCompatTextView dayOfWeekText;
    public AppCompatTextView greetingText;
    public AppCompatTextView winAmountText;
    public ImageView backImage;
    public ImageView todayTagImage;
    public ImageView coinImage;
    public Guideline contentRightGuideline;

    public DailyBonusDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayScaler.getInstance();
        setAttribute(attrs);
    }

    private void setAttribute(AttributeSet attrs) {
        // Default style attribute and resource are both 0, so only values written on the view or
        // in its style are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DailyBonusDay, 0, 0);
        // Indexes follow R.styleable.DailyBonusDay: 0 coin drawable, 1 day count, 2 day
        // type, 3 win amount.
        dayCount = typedArray.getInteger(1, 1);
        winAmount = typedArray.getInteger(3, 0);
        // An integer other than 0, 1 or 2 matches no case and leaves dayOfWeek at OTHER.
        int dayTypeInt = typedArray.getInt(2, 0);
        switch (dayTypeInt) {
            case 0: dayOfWeek = DayType.OTHER; break;
            case 1: dayOfWeek = DayType.TODAY; break;
            case 2: dayOfWeek = DayType.TOMORROW; break;
        }
        // Any exception while loading the drawable is printed and the view falls back to the
        // per-day resources.
        try {
            coinDrawable = typedArray.getDrawable(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            coinDrawable = null;
        }
        // Recycled only after every read, because the TypedArray must not be used after this.
        typedArray.recycle();

        // Layout inflation
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and then attached with addView, so the inflated root gets
        // default layout params from this view.
        ConstraintLayout mainLayout = (ConstraintLayout)inflater.inflate(R.layout.daily_bonus_day, null, false);
        ConstraintLayout mainConstraints = mainLayout.findViewById(R.id.main_cons);
        dayCountText = mainLayout.findViewById(R.id.day_count);
        dayOfWeekText = mainLayout.findViewById(R.id.day_of_week);
        backImage = mainLayout.findViewById(R.id.back_image);
        todayTagImage = mainLayout.findViewById(R.id.today_image_tag);
        coinImage = mainLayout.findViewById(R.id.coin_image);
        greetingText = mainLayout.findViewById(R.id.greeting_text);
        winAmountText = mainLayout.findViewById(R.id.win_amount);
        Guideline contentLeftGuideline = mainLayout.findViewById(R.id.guideline_content_left);
        contentRightGuideline = mainLayout.findViewById(R.id.guideline_content_right);
        addView(mainLayout);

        // Renders at the end of construction, once all child references are set; calling it
        // earlier would dereference null views.
        updateViews();
    }

    public final void updateViews() {
        dayCountText.setText(String.format(Locale.getDefault(), "DAY %d", dayCount));
        winAmountText.setText(String.format(Locale.getDefault(), "%d", winAmount));

        // The guideline is moved by editing its LayoutParams and setting them back, which makes
        // the layout apply the new percent.
        ConstraintLayout.LayoutParams coordinator = (LayoutParams) contentRightGuideline.getLayoutParams();
        // Days 1 to 4 put the right content guideline at 82% of the width and day 5 at 95%, so the
        // fifth tile lays out wider content.
        switch (dayCount) {
            case 1: coordinator.guidePercent = 0.82f; if (coinDrawable != null) coinImage.setImageDrawable(coinDrawable); else coinImage.setBackgroundResource(R.drawable.s6); break;
            case 2: coordinator.guidePercent = 0.82f; if (coinDrawable != null) coinImage.setImageDrawable(coinDrawable); else coinImage.setBackgroundResource(R.drawable.s5); break;
            case 3: coordinator.guidePercent = 0.82f; if (coinDrawable != null) coinImage.setImageDrawable(coinDrawable); else coinImage.setBackgroundResource(R.drawable.s4); break;
            case 4: coordinator.guidePercent = 0.82f; if (coinDrawable != null) coinImage.setImageDrawable(coinDrawable); else coinImage.setBackgroundResource(R.drawable.s3); break;
            case 5: coordinator.guidePercent = 0.95f; if (coinDrawable != null) coinImage.setImageDrawable(coinDrawable); else coinImage.setBackgroundResource(R.drawable.s2); break;
        }
        contentRightGuideline.setLayoutParams(coordinator);

        // Only TODAY shows the tag image and the greeting; in every state day 5 uses its own
        // background variant.
        switch (dayOfWeek) {
            case OTHER:
                dayOfWeekText.setVisibility(View.INVISIBLE);
                dayOfWeekText.setText("");
                todayTagImage.setVisibility(View.INVISIBLE);
                greetingText.setVisibility(View.INVISIBLE);
                if (dayCount != 5) backImage.setBackgroundResource(R.drawable.dailyrewardbk1);
                else backImage.setBackgroundResource(R.drawable.dailyrewardbk1_5);
                break;
            case TODAY:
                dayOfWeekText.setVisibility(View.VISIBLE);
                dayOfWeekText.setText("TODAY");
                todayTagImage.setVisibility(View.VISIBLE);
                greetingText.setVisibility(View.VISIBLE);
                if (dayCount != 5) backImage.setBackgroundResource(R.drawable.dailyrewardbk2234);
                else backImage.setBackgroundResource(R.drawable.dailyrewardbk2_5);
                break;
            case TOMORROW:
                dayOfWeekText.setVisibility(View.VISIBLE);
                dayOfWeekText.setText("TOMORROW");
                todayTagImage.setVisibility(View.INVISIBLE);
                greetingText.setVisibility(View.INVISIBLE);
                if (dayCount != 5) backImage.setBackgroundResource(R.drawable.dailyrewardbk1);
                else backImage.setBackgroundResource(R.drawable.dailyrewardbk1_5);
                break;
        }
    }

    /**
     * The amount is derived: day 4 with coins 25 gives winAmount 100.
     */
    public void setDay(int day, int coins, DayType dayOfWeek) {
        this.dayCount = day;
        this.winAmount = day * coins;
        this.dayOfWeek =  dayOfWeek;
        updateViews();
    }

    public DayType getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Runs the same steps as the two-argument constructor and also passes defStyleAttr to the
     * superclass.
     */
    public DailyBonusDay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        DisplayScaler.getInstance();
        setAttribute(attrs);
    }

}
