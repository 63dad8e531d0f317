/*
 * Shows the player's level screen: the current and next badge, a progress bar with a percentage
 * box, a scrolling strip of twelve level slots, and close, OK and arrow controls. onCreate
 * inflates the layout and looks up the views, many of them through generated id names. It sizes
 * each view from DisplayScaler values given against a 1280 by 720 reference, then fills the views
 * from the level and progress that PreferenceManager returns. onClick either closes the screen or
 * scrolls the strip by one view width. onDestroy stamps destroyTime before it calls
 * clearViewResources, which does work only within 8 seconds of that stamp.
 */
package com.welritia.cyranix;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.LevelInfoMessageHandler;
import app.cyranix.handlers.LevelInfoTouchBlocker;
import app.cyranix.handlers.ScrollToLastRunnable;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;

import com.utils.PreferenceManager;

/**
 * Screen containing game level info.
 */
public class LevelInfo extends BaseActivity implements View.OnClickListener
{

    /**
     * Shared SoundManager instance, fetched in onCreate; onClick uses it to play the button click
     * before closing or scrolling.
     */
    public SoundManager levelHelper;

    /**
     * Ten entries, parallel to badgeNames by index. They fill strip slots 2 to 11 and the ten row
     * icons.
     */
    public int[] roundedBadgeIcons={R.drawable.i_1_rounded_bronz, R.drawable.i_2_rounded_silver, R.drawable.i_3_rounded_gold, R.drawable.i_4_rounded_platinum, R.drawable.i_5_rounded_diamond, R.drawable.i_6_rounded_ruby,
            R.drawable.i_7_rounded_gem,R.drawable.i_8_rounded_crown,R.drawable.i_9_rounded_saphhire,R.drawable.i_10_rounded_vip};

    /**
     * Square badge images, parallel to badgeNames; onCreate puts them in the "first" and "next"
     * views using the level as the index.
     */
    public int[] badgeIcons={R.drawable.i_1_bronz, R.drawable.i_2_silver, R.drawable.i_3_gold, R.drawable.i_4_platinum, R.drawable.i_5_diamond,
            R.drawable.i_6_ruby ,R.drawable.i_7_gem,R.drawable.i_8_crown,R.drawable.i_9_sapphire,R.drawable.i_10_vip};

    public String[] badgeNames= {"Bronze", "Silver", "Gold", "Platinum", "Diamond", "Ruby","Gem","Crown" ,"Sapphire" ,"VIP"};

    /**
     * Public so that ScrollToLastRunnable, which receives this activity, and onClick can both
     * reach the strip.
     */
    public HorizontalScrollView scrollView;
    /**
     * Stays 0 until onDestroy. While it is 0, the 8000 ms gate in clearViewResources returns at
     * once unless the device clock since boot is itself under 8000 ms.
     */
    public long destroyTime = 0;
    public void clearViewResources(ViewGroup pViewGroup) {
        // For example, if onDestroy set destroyTime to 100000 and the call runs at 109000, the gap
        // of 9000 ms exceeds 8000 and nothing is cleared.
        if ((SystemClock.elapsedRealtime() - destroyTime) > 8000) {
            return; // only clear shortly after onDestroy
        }
        if (pViewGroup == null) {
            return; // no root view
        }
        // Walks the children from last to first and recurses into nested groups, so every leaf
        // view under the root is visited; the group views themselves keep their backgrounds.
        int i = pViewGroup.getChildCount() - 1;
        for (; i >= 0; i--) {
            View v = pViewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                clearViewResources((ViewGroup) v);
            } else {
                if (v == null)
                    continue;
                try {
                    // For an ImageView, the image is cleared in its own try, so a failure there
                    // still lets the background be cleared next.
                    if (v instanceof ImageView) {
                        try {
                            ((ImageView) v).setImageResource(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for every non-group leaf, not only images. A failure is printed and the
                    // loop moves on to the next sibling.
                    v.setBackgroundResource(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_icon_screen);
        ImageView imgBackground=(ImageView)findViewById(R.id.background_image);
        // The background bitmap comes from the preloader singleton and is created with the
        // application context, not this activity.
        imgBackground.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        // Stops the screen from dimming or turning off while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        levelHelper=SoundManager.getInstance(getApplicationContext());

        TextView title,winText,percentageBox,currentLevel;
        ImageView close,line,first,next;
        ImageView previousArrow,nextArrow;
        Button okButton;
        LinearLayout mainLinear,scrollLayout,bottomLinear,levelLayouts[] = new LinearLayout[12];
        FrameLayout topFrame,firstFrame,nextFrame,secondFrame,scrollFrame;
        SeekBar progressSeek;
        ImageView[] imageViews=new ImageView[10], levelIcons = new ImageView[12];
        TextView[] levelNames = new TextView[12];

        DisplayScaler scaler=DisplayScaler.getInstance();

        //find resources
        title=(TextView)findViewById(R.id.title);
        close=(ImageView) findViewById(R.id.close);
        line=(ImageView) findViewById(R.id.line);

        mainLinear=(LinearLayout)findViewById(R.id.main_linear);
        topFrame=(FrameLayout)findViewById(R.id.top_frame);
        firstFrame=(FrameLayout)findViewById(R.id.first_frame);
        first=(ImageView)findViewById(R.id.first_level);
        nextFrame=(FrameLayout)findViewById(R.id.next_frame);
        next=(ImageView)findViewById(R.id.next_level);
        winText=(TextView)findViewById(R.id.win_text);
        progressSeek=(SeekBar)findViewById(R.id.progress_seek);
        percentageBox=(TextView)findViewById(R.id.percentage_box);
        currentLevel=(TextView)findViewById(R.id.current_level);

        secondFrame=(FrameLayout)findViewById(R.id.second_frame);

        previousArrow=(ImageView)findViewById(R.id.previous_arrow);
        nextArrow=(ImageView)findViewById(R.id.next_arrow);

        scrollFrame=(FrameLayout)findViewById(R.id.scroll_frame);
        scrollView=(HorizontalScrollView)findViewById(R.id.scroll_view);
        scrollLayout=(LinearLayout)findViewById(R.id.scroll_layout);
        bottomLinear=(LinearLayout)findViewById(R.id.bottom_linear);

        okButton=(Button)findViewById(R.id.ok_button);

        for(int i=0;i<imageViews.length;i++)
        {
            // The ids icon_1 to icon_10 must exist in the layout, because getIdentifier gives 0
            // for an unknown name and the lookup would then return null. All ten icons start
            // hidden.
            imageViews[i]=(ImageView)findViewById(getResources().getIdentifier("icon_"+(i+1), "id", getPackageName()));
            imageViews[i].setVisibility(View.GONE);
        }

        for(int i=0;i<levelLayouts.length;i++)
        {
            // Slots use the ids l1 to l12, i1 to i12 and t1 to t12. Slots 0 and 1 keep whatever
            // the layout gives them.
            levelLayouts[i]=(LinearLayout)findViewById(getResources().getIdentifier("l"+(i+1), "id", getPackageName()));
            levelIcons[i]=(ImageView)findViewById(getResources().getIdentifier("i"+(i+1), "id", getPackageName()));
            levelNames[i]=(TextView)findViewById(getResources().getIdentifier("t"+(i+1), "id", getPackageName()));
            if(i>= 2)
            {
                // Slot i shows badge i-2, so slot 2 gets Bronze and slot 11 gets VIP; later code
                // treats level n as slot n+1.
                levelIcons[i].setImageResource(roundedBadgeIcons[i-2]);
                levelNames[i].setText(""+badgeNames[i-2]);
            }

        }

        for(int i=0;i<imageViews.length;i++)
        {
            imageViews[i].setImageResource(roundedBadgeIcons[i]);
            imageViews[i].setColorFilter(Color.parseColor("#fecc0c"));
        }
        close.setOnClickListener(this);
        okButton.setOnClickListener(this);
        previousArrow.setOnClickListener(this);
        nextArrow.setOnClickListener(this);
        // Touch events on the progress bar go to LevelInfoTouchBlocker, which is given this
        // activity.
        progressSeek.setOnTouchListener(new LevelInfoTouchBlocker(this));

        //set sizes
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleToWidth(50));
        winText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleToWidth(27));
        percentageBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleToWidth(20));
        currentLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleToWidth(40));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaler.scaleToWidth(30));

        title.setTypeface(FontLoader.getTypeface());
        winText.setTypeface(FontLoader.getTypeface());
        percentageBox.setTypeface(FontLoader.getTypeface());
        currentLevel.setTypeface(FontLoader.getTypeface());
        okButton.setTypeface(FontLoader.getTypeface());

//		close
        int w = (84*scaler.designWidth)/1280;
        int h = (w*83)/84;
        FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(w, h,Gravity.TOP|Gravity.RIGHT);	//close
        params1.rightMargin=(18*scaler.designWidth)/1280;
        params1.topMargin=(14*scaler.designHeight)/720;
        close.setLayoutParams(params1);

//		title
        FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(	//title
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        params2.topMargin=(17*scaler.designHeight)/720;
        title.setLayoutParams(params2);

//		line
        int lineWidth = (scaler.designWidth * 543) / 1280;
        int lineHeight = (lineWidth * 30) / 543;
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(lineWidth,
                lineHeight, Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        params3.topMargin=(67*scaler.designHeight)/720;
        line.setLayoutParams(params3);

//		mainLinear
        FrameLayout.LayoutParams params4=new FrameLayout.LayoutParams(	//mainLinear
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        params4.topMargin=(140*scaler.designHeight)/720;
        mainLinear.setLayoutParams(params4);

//		topFrame
        int topFrameWidth = (scaler.designWidth * 535) / 1280;;
        int topFrameHeight = (topFrameWidth * 230) / 535;
        LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams(	//topFrame
                topFrameWidth,
                topFrameHeight);
        topFrame.setLayoutParams(params5);

//		firstFrame & first
        int firstFrameWidth = (scaler.designWidth * 108) / 1280;
        // The frame keeps a 108 by 138 aspect ratio; "next" reuses the same size, anchored at the
        // top right.
        int firstFrameHeigth =  (firstFrameWidth * 138) / 108;
        FrameLayout.LayoutParams params6=new FrameLayout.LayoutParams(firstFrameWidth,
                firstFrameHeigth,
                Gravity.LEFT|Gravity.TOP);
        firstFrame.setLayoutParams(params6);

        nextFrame.setLayoutParams(new FrameLayout.LayoutParams(firstFrameWidth,
                firstFrameHeigth,
                Gravity.RIGHT|Gravity.TOP));

        int size=(70*scaler.designWidth)/1280;
        // A single params object is shared by "first" and "next", so changing its fields later
        // resizes both views.
        FrameLayout.LayoutParams params8=new FrameLayout.LayoutParams(	//first & next
                size,
                size,
                Gravity.CENTER);
        first.setLayoutParams(params8);
        next.setLayoutParams(params8);

//		win text & current level
        FrameLayout.LayoutParams params11 = new FrameLayout.LayoutParams(	//win text
                (280*scaler.designWidth)/1280,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL| Gravity.TOP);
        params11.topMargin=(22*scaler.designHeight)/720;
        winText.setLayoutParams(params11);

        LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params14.bottomMargin=(20*scaler.designHeight)/720;
        params14.topMargin=(18*scaler.designHeight)/720;
        currentLevel.setLayoutParams(params14);

//		scroll frame
        int scrollLayoutWidth = (scaler.designWidth * 831) / 1280;	//Scroll Frame
        // At a designWidth of 1280 the frame is 831 by 166; at 1920 it is 1246 by 248.
        int scrollLayoutHeight = (scrollLayoutWidth * 166) / 831;
        FrameLayout.LayoutParams params9=new FrameLayout.LayoutParams(
                scrollLayoutWidth,
                scrollLayoutHeight,
                Gravity.CENTER);
        scrollFrame.setLayoutParams(params9);

        // Each slot is one fifth of the frame width, so five slots fill the visible strip. At 1280
        // that is 166 by 166. The params object is shared by all twelve slots.
        int linearLayoutWidth  =  scrollLayoutWidth / 5;
        LinearLayout.LayoutParams params17 = new LinearLayout.LayoutParams(linearLayoutWidth,scrollLayoutHeight);
        for(int i=0;i<levelLayouts.length;i++)
            levelLayouts[i].setLayoutParams(params17);

        // params15 is 70 units for the current level's icon; params16 is 40 units for every other
        // slot icon.
        size=(70*scaler.designWidth)/1280;
        LinearLayout.LayoutParams params15 = new LinearLayout.LayoutParams(size,size);

        size=(40*scaler.designWidth)/1280;
        LinearLayout.LayoutParams params16 = new LinearLayout.LayoutParams(size,size);

        int secondFrameWidth = (scaler.designWidth * 960) / 1280;
        secondFrame.setLayoutParams(new  LinearLayout.LayoutParams(secondFrameWidth,scrollLayoutHeight));

        // Both arrows are square, 100 units at the 1280 reference, and sit on the left and right
        // edges, centred vertically.
        int arrowSize = (scaler.designWidth * 100) / 1280;
        previousArrow.setLayoutParams(new FrameLayout.LayoutParams(	//previous arrow
                arrowSize,
                arrowSize,
                Gravity.CENTER_VERTICAL| Gravity.LEFT));

        nextArrow.setLayoutParams(new FrameLayout.LayoutParams(
                arrowSize,
                arrowSize,
                Gravity.RIGHT| Gravity.CENTER_VERTICAL));	//next arrow

        LinearLayout.LayoutParams params7=new LinearLayout.LayoutParams(	//linear bottom
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params7.topMargin=(30*scaler.designHeight)/720;
        bottomLinear.setLayoutParams(params7);

        LinearLayout.LayoutParams params10=new LinearLayout.LayoutParams(	//imageViews
                (55*scaler.designWidth)/1280,
                (55*scaler.designWidth)/1280);
        // Every row icon holds this same object, so the 55-unit size and 6-unit side margins apply
        // to all ten.
        params10.leftMargin = params10.rightMargin = (6*scaler.designWidth)/1280;

        for(int i=0;i<imageViews.length;i++)
            imageViews[i].setLayoutParams(params10);

        int okButtonWidth = (scaler.designWidth * 150) / 1280;
        int okButtonHeight = (okButtonWidth * 70) / 150;
        LinearLayout.LayoutParams params18 = new LinearLayout.LayoutParams(okButtonWidth, okButtonHeight);	//OK button
        params18.leftMargin =  params18.rightMargin =  (15 * scaler.designWidth)/(1280);

        okButton.setLayoutParams(params18);

        try
        {
            // The number shown is scaler.bufferSize; "Point" becomes "Points" for any value other
            // than 1.
            if(scaler.bufferSize==1)
                winText.setText("Win "+scaler.bufferSize+" Point to\nreach next level");
            else
                winText.setText("Win "+scaler.bufferSize+" Points to\nreach next level");

            for(int i=0;i<levelLayouts.length;i++)
                levelIcons[i].setLayoutParams(params16);
            for(int i=0;i<levelLayouts.length;i++)
            {
                levelNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(25));
                levelNames[i].setTypeface(FontLoader.getTypeface());
            }

            // Invisible slots still take up space, while hidden ones do not. For levels 1 to 3,
            // this puts the current slot (level+1) third among the first five shown: at level 1
            // slots 0 and 1 are blank placeholders, at level 2 slot 1 is, and from level 3 both
            // are removed.
            if(PreferenceManager.getLevel() >= 3)
            {
                levelLayouts[0].setVisibility(View.GONE);
                levelLayouts[1].setVisibility(View.GONE);
            }
            else if(PreferenceManager.getLevel() >= 2)
            {
                levelLayouts[0].setVisibility(View.GONE);
                levelLayouts[1].setVisibility(View.INVISIBLE);
            }
            else if(PreferenceManager.getLevel() >= 1)
            {
                levelLayouts[0].setVisibility(View.INVISIBLE);
                levelLayouts[1].setVisibility(View.INVISIBLE);
            }

            // Levels 0 to 10 give indices 1 to 11, which are within the array. A higher level
            // throws here, the catch prints it, and the scroll, progress and badge lines after it
            // are skipped.
            levelIcons[PreferenceManager.getLevel() +1].setLayoutParams(params15);
            levelIcons[PreferenceManager.getLevel() +1].setColorFilter(Color.parseColor("#fecc0c"));
            levelNames[PreferenceManager.getLevel() +1].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
            levelNames[PreferenceManager.getLevel() +1].setTextColor(getResources().getColor(R.color.text_white));

            // Posted to the main thread, so it runs after onCreate returns and once the strip can
            // be measured.
            scrollView.post(new ScrollToLastRunnable(this));

            int cardWidth =  (60*scaler.designWidth)/1280;
            LinearLayout.LayoutParams params19 = new LinearLayout.LayoutParams(cardWidth,cardWidth);
            percentageBox.setLayoutParams(params19);

            // At the 1280 reference the bar is 287 by 25, with half a card (30) of margin on each
            // side.
            int seekBarWidth = (scaler.designWidth * 287) / 1280;
            int seekBarHeight =  (seekBarWidth * 25) / 287;
            LinearLayout.LayoutParams params20 = new LinearLayout.LayoutParams(seekBarWidth, seekBarHeight);
            params20.leftMargin = params20.rightMargin = cardWidth/2;

            progressSeek.setLayoutParams(params20);
            // This value becomes the filled width. At 287 wide and 50 percent, 287*50/100 = 143,
            // so the percentage box's left margin is 143 and the box moves along as progress
            // grows.
            seekBarWidth = (seekBarWidth * PreferenceManager.getLevelProgress())/100;

            cardWidth =  (60*scaler.designWidth)/1280;
            // The box is 60 by 55 at the 1280 reference and takes the place of the params object
            // set on it just above.
            LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(cardWidth,(cardWidth*55)/60);
            params21.leftMargin=seekBarWidth;
            percentageBox.setLayoutParams(params21);
            percentageBox.setText(PreferenceManager.getLevelProgress()+"%");
            progressSeek.setProgress(PreferenceManager.getLevelProgress());

            // "first" shows badge level - 1 and "next" shows badge level, or the last badge at the
            // highest level. Any index error is caught below, and the remaining lines of this
            // block are then skipped.
            first.setImageResource(badgeIcons[PreferenceManager.getLevel() -1]);
            next.setImageResource(badgeIcons[Math.min(PreferenceManager.getLevel(), badgeIcons.length - 1)]);
            first.setColorFilter(Color.parseColor("#fecc0c"));
            next.setColorFilter(Color.parseColor("#fecc0c"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // handler is static and is replaced by each new instance, so it targets the current one.
        handler = new Handler(new LevelInfoMessageHandler(this));

    }

    @Override
    public void onClick(View v)
    {
        // The close and OK cases share the same code.
        switch(v.getId())
        {
            case R.id.close:
            case R.id.ok_button:
                levelHelper.playButtonClick();
                finish();
                // Must follow finish() directly so that this exit uses the given enter and exit
                // animations.
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
            case R.id.previous_arrow:
                levelHelper.playButtonClick();
                // Scrolls one visible width to the left; the scroll view keeps the target within
                // its content, so at the start it stays at 0.
                scrollView.smoothScrollTo(scrollView.getScrollX() - scrollView.getWidth(), scrollView.getScrollY());
                break;
            case R.id.next_arrow:
                levelHelper.playButtonClick();
                scrollView.smoothScrollTo(scrollView.getScrollX() + scrollView.getWidth(), scrollView.getScrollY());
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stamped before the clearing call so that its 8000 ms gate lets the walk run; a
            // missing or non-group main_frame throws and is printed.
            destroyTime = SystemClock.elapsedRealtime();
            clearViewResources(((ViewGroup) findViewById(R.id.main_frame)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit animation as the close and OK buttons, but without the click sound.
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    /**
     * Assigned only at the end of onCreate, so it is null until the first instance has been
     * created.
     */
    public static Handler handler;
}
