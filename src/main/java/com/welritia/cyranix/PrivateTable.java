/*
 * Lets the player pick a stake from a fixed ladder of chip amounts with a slider and ask the
 * server to create a private table with it. onCreate inflates the layout, sizes and styles the
 * views against a 1280x720 design frame, and routes all three buttons to this activity's onClick.
 * It also gives the slider a SeekBarListener built around this activity and seeds the label and
 * selectedChips from index 0. onResume hands the shared DisplayScaler this screen's handler, which
 * is backed by PrivateTableHandler, and registers the activity with SocketManager. onDestroy
 * stamps destroyTime and then clears image and background resources across the view tree.
 */
package com.welritia.cyranix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.PrivateTableHandler;
import app.cyranix.handlers.SeekBarListener;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.utils.PreferenceManager;
import app.cyranix.font.FontLoader;

public class PrivateTable extends BaseActivity implements View.OnClickListener{
    /**
     * The slider's progress indexes this array directly, and onCreate sets the slider's max to
     * length - 1 (12), so progress 0..12 maps to 100..10000000 in ascending order.
     */
    public static int[] chipAmounts = {100, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 1500000, 3000000, 5000000, 10000000};

    public DisplayScaler screenScaler;
    public Button createButton;
    public SeekBar chipsSlider;
    public TextView chipsValueView;
    /**
     * The amount sent with the create request; it starts at 100 to match index 0, and setChipsText
     * rewrites it together with the label.
     */
    public int selectedChips = 100;
    public Handler uiHandler;
    public LoadingDialog tableHelper;
    public SoundManager soundManager;
    public Button facebookButton;
    /**
     * Passed as the last argument of sendCreatePrivateTable; the constructor sets it to "solo" and
     * onCreate sets it again.
     */
    public String gameType;
    /**
     * Elapsed-realtime stamp of the last click that got through the 1-second gate in onClick;
     * starting at 0 lets the first click pass.
     */
    public long lastClickTime;
    /**
     * Stamped in onDestroy just before recycleViews, which does nothing once 8000 ms have passed
     * since this stamp.
     */
    public long destroyTime;

    public PrivateTable()
    {
        PreferenceManager.getSoloMode();
        gameType = "solo";
        screenScaler = DisplayScaler.getInstance();
        lastClickTime = 0;
        destroyTime = 0;
    }

    /**
     * The only method in this file that changes selectedChips, so the displayed amount and the
     * amount sent always move together; the number is formatted by
     * PreferenceManager.formatNumberString before display.
     */
    public void setChipsText(int amount) {
        this.chipsValueView.setText("" + PreferenceManager.formatNumberString(amount + ""));
        this.selectedChips = amount;
    }

    /**
     * Has no bounds check, so progress must lie in 0..chipAmounts.length - 1, which the slider's
     * max guarantees; for example, progress 4 returns 5000.
     */
    public int getChipAmount(int progress) {
        return chipAmounts[progress];
    }

    /**
     * Closes with the same transition animation as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
    }

    @Override
    public void onClick(View v) {

        // Any click within 1000 ms of the last accepted one is dropped, whichever button it is on.
        // The stamp updates only on accepted clicks, so rapid tapping does not extend the lockout.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch(v.getId()){
            case R.id.close:{
                soundManager.playButtonClick();
                finish();
                overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                break;
            }
            case R.id.create_table:{
                // Disables the button, shows the loading dialog and sends the request with
                // selectedChips, the fixed 0 and 1, and gameType. A Handler created on the calling
                // UI thread re-enables the button after 100 ms; nothing in this branch hides
                // tableHelper.
                createButton.setEnabled(false);
                soundManager.playButtonClick();
                tableHelper.show();
                ApiRequests.sendCreatePrivateTable(selectedChips, 0, 1, gameType);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createButton.setEnabled(true);
                    }
                },100);
                break;
            }

            case R.id.facebook_btn:{
                soundManager.playButtonClick();
                // Posts code 2008 to DashBoard's static messageHandler and then finishes; that
                // handler must already exist, or sendMessage fails on null.
                Message message = new Message();
                message.what = 2008;
                DashBoard.messageHandler.sendMessage(message);
                finish();
                overridePendingTransition(R.anim.activity_transition_in,R.anim.activity_transition_out);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_table);

        ImageView backgroundImage = (ImageView) findViewById(R.id.background_image);
        backgroundImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        // Keeps the screen awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The current tableHelper field is passed in as well; on a fresh activity it is still null
        // here.
        tableHelper = new LoadingDialog(this,tableHelper);
        soundManager = SoundManager.getInstance(getApplicationContext());

        // ***** Find Views
        RelativeLayout mainFrame = (RelativeLayout) findViewById(R.id.main_frame);
        TextView title = (TextView) findViewById(R.id.title);
        ImageView close = (ImageView) findViewById(R.id.close);
        LinearLayout mainLinear = (LinearLayout) findViewById(R.id.main_linear);
        TextView chipsAmount = (TextView) findViewById(R.id.chips_amount);
        chipsValueView = (TextView) findViewById(R.id.chips_value);
        TextView textYouHave = (TextView) findViewById(R.id.text_you_have);

        RelativeLayout facebookRelative = (RelativeLayout) findViewById(R.id.facebook_relative);
        RelativeLayout guestRelative = (RelativeLayout) findViewById(R.id.guest_relative);


        ImageView coinIcon = (ImageView) findViewById(R.id.coin_icon);
        FrameLayout seekFrame = (FrameLayout) findViewById(R.id.seek_frame);
        chipsSlider = (SeekBar) findViewById(R.id.loading_slider);
        createButton =  (Button) findViewById(R.id.create_table);
        ImageView line = (ImageView) findViewById(R.id.line);
        LinearLayout facebookLinear = (LinearLayout) findViewById(R.id.facebook_linear);
        TextView bodyText = (TextView) findViewById(R.id.body_text);
        facebookButton = (Button)findViewById(R.id.facebook_btn);
        LinearLayout userChips =  (LinearLayout) findViewById(R.id.user_chips);
        ImageView chipsIcon = (ImageView)findViewById(R.id.chips_icon);
        TextView chipsText = (TextView) findViewById(R.id.chips_text);


        // ***** Text Sizes
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(40f));
        chipsAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(30f));
        chipsValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(40f));
        createButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(30f));
        bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(40f));
        chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(30f));
        textYouHave.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(30f));



        // ***** Typeface
        title.setTypeface(FontLoader.getTypeface());
        chipsAmount.setTypeface(FontLoader.getTypeface());
        chipsValueView.setTypeface(FontLoader.getTypeface());
        createButton.setTypeface(FontLoader.getTypeface());
        bodyText.setTypeface(FontLoader.getTypeface());
        chipsText.setTypeface(FontLoader.getTypeface());
        textYouHave.setTypeface(FontLoader.getTypeface());


        // ***** Click Listeners
        close.setOnClickListener(this);
        createButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);


        //  chips slider setup
        this.chipsSlider.setMax(chipAmounts.length - 1);
        this.chipsSlider.setOnSeekBarChangeListener(new SeekBarListener(this));
        this.chipsSlider.setProgress(0);
        this.setChipsText(this.getChipAmount(this.chipsSlider.getProgress()));

        View decorView = getWindow().getDecorView();
        decorView.invalidate();

        // The facebook panel is always shown and the guest panel always hidden here.
        facebookRelative.setVisibility(View.VISIBLE);
        guestRelative.setVisibility(View.GONE);

        // Shows the player's stored chip balance in compact form.
        chipsText.setText("" + PreferenceManager.formatCompactString("" + PreferenceManager.getChips()));
        gameType = "solo";

        // ***** Adjust Sizes and Margins
        int closeWidth = this.screenScaler.designWidth * 84 / 1280;
        int closeHeight = closeWidth * 83 / 84;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) close.getLayoutParams();
        params.height = closeHeight;
        params.width = closeWidth;
        params.rightMargin = this.screenScaler.designWidth * 10 / 1280;
        params.topMargin = this.screenScaler.designHeight * 10 / 720;
        close.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        params.topMargin = this.screenScaler.designHeight * 20 / 720;
        title.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // At designWidth 1280 the divider is 543 wide and 543*30/543 = 30 high.
        int lineWidth = this.screenScaler.designWidth * 543 / 1280;
        params.height = lineWidth * 30 / 543;
        params.width = lineWidth;
        // Several params here are changed in place without setLayoutParams; because this runs in
        // onCreate before the first layout pass, the changes still take effect.
        params.topMargin = params.bottomMargin =  this.screenScaler.designHeight * 10 / 720;

        int size = this.screenScaler.designWidth * 40 / 1280;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(size,size);
        linearParams.rightMargin = size/3;
        chipsIcon.setLayoutParams(linearParams);

        params = (RelativeLayout.LayoutParams) mainLinear.getLayoutParams();
        params.rightMargin = this.screenScaler.designWidth * 50/1280;
        this.screenScaler.applySizeAndMargin(userChips,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,24,20,0,0);


        params = (RelativeLayout.LayoutParams) chipsAmount.getLayoutParams();
        params.topMargin = this.screenScaler.designHeight * 50 /720;

        params = (RelativeLayout.LayoutParams) findViewById(R.id.chips_linear).getLayoutParams();
        params.topMargin = this.screenScaler.designHeight * 30 / 720;

        params = (RelativeLayout.LayoutParams) findViewById(R.id.seek_frame).getLayoutParams();
        params.topMargin = this.screenScaler.designHeight * 40 / 720;

        params = (RelativeLayout.LayoutParams) createButton.getLayoutParams();
        params.topMargin = this.screenScaler.designHeight * 40 / 720;

        size = this.screenScaler.designWidth * 470 / 1280;
        int facebookHeight = size * 86 / 470;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)facebookButton.getLayoutParams();
        layoutParams.height = facebookHeight;
        layoutParams.width = size;
        layoutParams.topMargin = facebookHeight / 3;

        size = this.screenScaler.designWidth * 136/1280;
        linearParams = new LinearLayout.LayoutParams(size, size * 67/136);
        linearParams.topMargin = this.screenScaler.designHeight * 12 / 720;

        // The seek frame is 700/1280 of the design width, and its height uses a 51:543 ratio. At
        // 1280 that gives 700 wide, 700*51/543 = 65 high, and a top margin of 32.
        int width = this.screenScaler.designWidth * 700 / 1280;
        int height = width * 51 / 543;
        params = (RelativeLayout.LayoutParams) seekFrame.getLayoutParams();
        params.topMargin = height/2;
        params.width = width;
        params.height = height;

        size = this.screenScaler.designWidth * 40 / 1280;
        linearParams = (LinearLayout.LayoutParams) coinIcon.getLayoutParams();
        linearParams.width = size;
        linearParams.height = size;
        linearParams.rightMargin = size / 2;
        coinIcon.setLayoutParams(linearParams);


        // At 1280 the create button is 241 x 81 with a top margin of 40 (81/2). This overwrites
        // the designHeight*40/720 margin set on the same params above.
        width = this.screenScaler.designWidth * 241 / 1280;
        height = width * 81 / 241;

        params = (RelativeLayout.LayoutParams) createButton.getLayoutParams();
        params.width = width;
        params.height = height;
        params.topMargin = height / 2;
        createButton.setLayoutParams(params);

        int linearWidth = this.screenScaler.designWidth * 750/1280;
        params = (RelativeLayout.LayoutParams)facebookLinear.getLayoutParams();
        params.width = linearWidth;

        // Created last in onCreate; onResume, which always runs after onCreate, installs it on the
        // shared scaler.
        uiHandler = new Handler(new PrivateTableHandler(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // Set right before recycleViews so that its 8-second window check passes on this call.
            destroyTime = SystemClock.elapsedRealtime();
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_frame);
            recycleViews((android.view.ViewGroup) relativeLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen points the shared scaler's handler and
        // SocketManager's activity back at it.
        this.screenScaler.handler = uiHandler;
        SocketManager.setActivity(this);
    }

    /**
     * Hands the player's name and id to Crashlytics so that crash reports carry them.
     */
    public final void setTrackingKeys(String userName, String playerId){
        com.crashlytics.android.Crashlytics.setUserName(userName);
        com.crashlytics.android.Crashlytics.setUserIdentifier(playerId);
    }

    public void recycleViews(android.view.ViewGroup viewGroup){

        // Returns at once unless called within 8000 ms of destroyTime; because destroyTime starts
        // at 0, calls made before onDestroy normally do nothing.
        if (SystemClock.elapsedRealtime() - destroyTime > 8000){
            return;
        }

        if(viewGroup == null) {
            return;
        }

        // Walks children from last to first and recurses into nested groups. For leaf views only,
        // it clears the image of an ImageView (resource 0) and the background of every leaf. Each
        // failure is printed and the walk continues.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            android.view.View view = viewGroup.getChildAt(i);

            if (view instanceof android.view.ViewGroup) {
                recycleViews((android.view.ViewGroup) view);
            }
            else if (view != null) {
                try {
                    if (view instanceof ImageView) //recycle the bitmaps of imageview
                    {
                        try {
                            ((ImageView)view).setImageResource(0);
                        }catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    view.setBackgroundResource(0); //recycle the background images


                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
