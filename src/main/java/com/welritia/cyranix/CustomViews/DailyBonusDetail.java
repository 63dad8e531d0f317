/*
 * A custom ConstraintLayout that shows one line of a bonus breakdown: a title, a detail text whose
 * form depends on BonusType, and a final score. setAttribute reads the XML attributes, works out
 * totalScore when it is not given, inflates R.layout.daily_bonus_detail and renders through
 * updateViews. The setters change count, multiplier or total and render again; updateViews only
 * displays totalScore and never recomputes it.
 */
package com.welritia.cyranix.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.cyranix.config.DisplayScaler;

import com.welritia.cyranix.R;

import java.util.Locale;

public class DailyBonusDetail extends ConstraintLayout {
    /**
     * Its meaning depends on bonusType: a plain score for SINGLE and DAY, the left factor for
     * MULTIPLE, and a percentage for VIP.
     */
    public int count = 0;
    public int multiplier = 1;
    public int totalScore = 0;
    public int baseScore = 0;
    public String title = "Title";
    public BonusType bonusType = BonusType.SINGLE;
    /**
     * Each constant's int is dropped by the constructor; setAttribute maps the XML integer 0 to 4
     * with a switch, and any other value keeps SINGLE.
     */
    public enum BonusType {
        SINGLE(0),
        MULTIPLE(1),
        VIP(2),
        DAY(3),
        TOTAL(4);

        BonusType(int value) {}
    }

    public Context context;
    public TextView titleText;
    public TextView scoreText;
    public Group multiplierGroup;
    public TextView multiplierText;
    public TextView singleScoreText;
    public TextView finalScoreText;


    public DailyBonusDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayScaler.getInstance();
        setAttribute(attrs);
    }

    /**
     * Indexes follow R.styleable.DailyBonusDetail: 0 base score, 1 bonus type, 2 count, 3
     * multiplier, 4 total, 5 title.
     */
    private void setAttribute(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DailyBonusDetail, 0, 0);
        // This replaces the "Title" default even when the attribute is absent, because getString
        // then returns null.
        title = typedArray.getString(5);
        count = typedArray.getInteger(2, 0);
        baseScore = typedArray.getInteger(0, 0);
        multiplier = typedArray.getInteger(3, 1);
        // -1 means no total was given, so the total becomes count times multiplier: count 20 with
        // multiplier 3 gives 60. An explicit -1 is handled the same way.
        totalScore = typedArray.getInteger(4, -1);
        if (totalScore == -1) {
            totalScore = count * multiplier;
        }
        int bonusTypeInt = typedArray.getInt(1, 0);
        switch (bonusTypeInt) {
            case 0: bonusType = BonusType.SINGLE; break;
            case 1: bonusType = BonusType.MULTIPLE; break;
            case 2: bonusType = BonusType.VIP; break;
            // DAY replaces any total with count times baseScore, so count 5 with base 10 gives 50.
            // baseScore is read nowhere else in this class.
            case 3: bonusType = BonusType.DAY; totalScore = count * baseScore; break;
            case 4: bonusType = BonusType.TOTAL; break;
        }
        typedArray.recycle();

        // Layout inflation
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and attached by addView, after which updateViews fills the new
        // child views.
        ConstraintLayout mainLayout = (ConstraintLayout)inflater.inflate(R.layout.daily_bonus_detail, null, false);
        ConstraintLayout mainConstraints = mainLayout.findViewById(R.id.main_cons);
        titleText = mainLayout.findViewById(R.id.title);
        scoreText = mainLayout.findViewById(R.id.text_score);
        ImageView chipsIcon = mainLayout.findViewById(R.id.chips_icon);
        multiplierText = mainLayout.findViewById(R.id.text_multiplier);
        singleScoreText = mainLayout.findViewById(R.id.text_score_single);
        finalScoreText = mainLayout.findViewById(R.id.final_score);
        multiplierGroup = mainLayout.findViewById(R.id.multiplier_group);
        addView(mainLayout);

        updateViews();
    }

    public final void updateViews() {
        titleText.setText(title);
        finalScoreText.setText(String.format(Locale.getDefault(), "%d", totalScore));

        switch (bonusType) {
            case SINGLE:
                multiplierGroup.setVisibility(View.INVISIBLE);
                singleScoreText.setVisibility(View.VISIBLE);
                singleScoreText.setText(String.format(Locale.getDefault(), "%d", count));
                break;
            case MULTIPLE:
                multiplierGroup.setVisibility(View.VISIBLE);
                // Only MULTIPLE removes the single text from layout (GONE); the other types keep
                // its space.
                singleScoreText.setVisibility(View.GONE);
                // The product is split over two text views, so count 20 and multiplier 3 read "(
                // 20 x " and "3 )".
                scoreText.setText(String.format(Locale.getDefault(), "( %d x ", count));
                multiplierText.setText(String.format(Locale.getDefault(), "%d )", multiplier));
                break;
            case VIP:
                multiplierGroup.setVisibility(View.INVISIBLE);
                singleScoreText.setVisibility(View.VISIBLE);
                // "%%" prints a literal percent sign, so count 15 shows "15% Extra".
                singleScoreText.setText(String.format(Locale.getDefault(), "%d%% Extra", count));
                break;
            case DAY:
                multiplierGroup.setVisibility(View.INVISIBLE);
                singleScoreText.setVisibility(View.VISIBLE);
                singleScoreText.setText(String.format(Locale.getDefault(), "%d", count));
                break;
            // Only the title and the final score stay visible.
            case TOTAL:
                multiplierGroup.setVisibility(View.INVISIBLE);
                singleScoreText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The total is stored as given and is not derived from count.
     */
    public void setCountAndTotal(int count, int totalScore) {
        this.count = count;
        this.totalScore =  totalScore;
        updateViews();
    }

    /**
     * The total is recomputed here: score 7 with multiplier 4 gives 28. The multiplier text is
     * shown only when bonusType is MULTIPLE.
     */
    public void setMultipliers(int score, int multiplier) {
        this.count = score;
        this.multiplier =  multiplier;
        this.totalScore = count * multiplier;
        updateViews();
    }

    public void setTotal(int totalScore) {
        this.totalScore =  totalScore;
        updateViews();
    }

    /**
     * Same steps as the two-argument constructor, with defStyleAttr passed to the superclass.
     */
    public DailyBonusDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        DisplayScaler.getInstance();
        setAttribute(attrs);
    }

}
