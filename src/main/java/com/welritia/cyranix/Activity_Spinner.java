/*
 * Shows a prize wheel whose outcome arrives fixed in the intent's JSON, along with the segment
 * list, the winning index and up to three image paths. onCreate sizes every view from a 901x502
 * frame fitted to the design size, hides the wheel and starts the image loads. loadImage sets one
 * loaded flag per image through markLoaded, and once all three are set it dismisses the loading
 * dialog and reveals the wheel. A tap on the spin button rotates the wheel three turns plus the
 * winning offset and registers SpinnerAnimationListener for its callbacks. onSpinFinished reports
 * the result to the server, and animateCoins flies ten coin views to the chip or coin counter
 * before opening the win dialog.
 */
package com.welritia.cyranix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.SpinnerBlinkRunnable;
import app.cyranix.handlers.SpinnerAnimationListener;
import app.cyranix.handlers.SpinnerMessageHandler;
import app.dialog.ClickCallback;
import app.dialog.MessageDialog;
import app.cyranix.config.SlideAnimator;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.network.SocketManager;
import app.network.ApiRequests;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Spinner extends BaseActivity implements View.OnClickListener {
    public ImageView spinnerImage, pointerImage, spinButton;
    /**
     * Length of one spin in milliseconds, passed to the rotation animation.
     */
    public long spinDuration = 4000;
    /**
     * elapsedRealtime of the last accepted spin tap; onClick ignores taps within 2000 ms of it.
     */
    public long lastClickTime = 0;
    /**
     * Degrees per wheel segment; the 60 default is replaced by 360 divided by the segment count
     * when data arrives.
     */
    public float segmentAngle = 60;
    public JSONObject data;
    public JSONArray spinnerData;
    public String result;
    /**
     * Winning segment index parsed from result; multiplied by segmentAngle to give the wheel's
     * final offset.
     */
    public float resultIndex = 0;
    public String arrowUrl = "";
    public String buttonUrl = "";
    public String imageUrl = "";
    /**
     * The three loaded flags are set by markLoaded; the wheel is revealed only when all of them
     * are true.
     */
    public boolean arrowLoaded = false;
    public boolean buttonLoaded = false;
    public boolean imageLoaded = false;
    public LoadingDialog loadingDialog;
    public String orderId = "";
    public String spinnerId = "";
    public TextView headerText;
    public ImageView closeButton;
    public TextView chipsText;
    public TextView coinsText;
    /**
     * 0 hides the close button; 1 hides the balances, shows close and reads the win text from
     * windata.
     */
    public int previewMode = 0;
    public String header = "";
    public ConstraintLayout mainLayout;
    public FrameLayout clickableFrame;
    public String winMessage;
    public String winTitle;
    public int screenWidth;
    public int screenHeight;
    public DisplayScaler screenConfig = DisplayScaler.getInstance();
    public SoundManager soundManager = SoundManager.getInstance(this);
    public MessageDialog messageDialog;
    /**
     * Ten coin views added to mainLayout in onCreate and flown by animateCoins.
     */
    public ImageView[] coins = new ImageView[10];
    /**
     * Opaque dark gray multiplied over the spin button when disabled; enabledColor is fully
     * transparent.
     */
    public int disabledColor = Color.argb(255, 77, 77, 77);
    public int enabledColor = Color.argb(0, 0, 0, 0);
    public SlideAnimator coinAnimation;
    /**
     * Built in onCreate around SpinnerMessageHandler and installed into the shared DisplayScaler
     * in onResume; being static, each newly created screen replaces it.
     */
    public static Handler spinnerHandler;

    /**
     * The back key is swallowed, so the screen closes only through the close button, the win
     * dialog or other finish calls.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);
        loadingDialog = new LoadingDialog(this, null);
        // These design dimensions feed scaleWidth and scaleHeight.
        screenWidth = screenConfig.designWidth;

        screenHeight = screenConfig.designHeight;

        mainLayout = (ConstraintLayout) findViewById(R.id.frm_main_lower);
        clickableFrame = (FrameLayout) findViewById(R.id.spinner_screen_clickable);
        spinnerImage = (ImageView) findViewById(R.id.iv_spiner);
        pointerImage = (ImageView) findViewById(R.id.iv_pointer);
        spinButton = (ImageView) findViewById(R.id.btn_spin);
        spinButton.setOnClickListener(this);
        clickableFrame.setOnClickListener(this);
        // Must follow the lookups of spinButton and clickableFrame, which it uses; both stay
        // disabled until the data block below re-enables them.
        disableSpinButton();
        headerText = (TextView) findViewById(R.id.spinner_tv_header);
        chipsText = (TextView) findViewById(R.id.spinner_tv_chip);
        chipsText.setSelected(true);
        coinsText = (TextView) findViewById(R.id.spinner_tv_coin);
        coinsText.setSelected(true);
        closeButton = (ImageView) findViewById(R.id.spinner_btn_close);
        closeButton.setOnClickListener(this);

        // Wheel, pointer and button stay hidden until all three images have loaded.
        spinnerImage.setVisibility(View.GONE);
        pointerImage.setVisibility(View.GONE);
        spinButton.setVisibility(View.GONE);

        // Fit the 901x502 spinner frame into the screen, scaled from a 1280x720 reference
        DisplayScaler config = DisplayScaler.getInstance();
        // At a 1280x720 design size this gives ww 901 and hh 502, and the height check below is
        // 720 > 720, false.
        int ww = (int) Math.ceil(config.designWidth * 901.0F / 1280.0F);
        int hh = (int) Math.ceil(ww * 502.0F / 901.0F);
        // If the width-fitted frame would need more than the design height, refit by height.
        // Example: design 1280x600 gives ww 901; 901*720/901 = 720 > 600, so hh =
        // ceil(600*502/720) = 419 and ww = ceil(419*901/502) = 753.
        if (ww * 720.0F / 901.0F > config.designHeight) {
            hh = (int) Math.ceil(config.designHeight * 502.0F / 720.0F);
            ww = (int) Math.ceil(hh * 901.0F / 502.0F);
        }


        ConstraintLayout.LayoutParams r_h_l = (ConstraintLayout.LayoutParams) headerText.getLayoutParams();
        // Each child size is its pixel size in the 901x502 frame scaled by ww/901 or hh/502;
        // integer math truncates.
        r_h_l.width = ww * 700 / 901;
        r_h_l.height = hh * 86 / 502;
        r_h_l.topMargin = hh * 30 / 502;

        ConstraintLayout.LayoutParams r_btn = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        r_btn.width = ww * 94 / 901;
        r_btn.height = hh * 90 / 502;
        r_btn.rightMargin = ww * 30 / 901;


        ConstraintLayout.LayoutParams r_txt_coin = (ConstraintLayout.LayoutParams) coinsText.getLayoutParams();
        r_txt_coin.width = ww * 219 / 901;
        r_txt_coin.height = hh * 96 / 502;

        ConstraintLayout.LayoutParams r_txt_chips = (ConstraintLayout.LayoutParams) chipsText.getLayoutParams();
        r_txt_chips.width = r_txt_coin.width;
        r_txt_chips.height = r_txt_coin.height;


        FrameLayout.LayoutParams rr = (FrameLayout.LayoutParams) spinnerImage.getLayoutParams();
        // Width and height use different bases, but both come out near 557/901 of ww because hh
        // tracks ww*502/901, so the wheel stays about square: 557x557 at 901x502.
        rr.width = ww * 557 / 901;
        rr.height = hh * 557 / 502;

        FrameLayout.LayoutParams rr_ptr = (FrameLayout.LayoutParams) pointerImage.getLayoutParams();
        rr_ptr.width = ww * 66 / 901;
        rr_ptr.height = hh * 106 / 502;

        FrameLayout.LayoutParams rr_btnspin = (FrameLayout.LayoutParams) spinButton.getLayoutParams();
        rr_btnspin.width = ww * 123 / 901;
        rr_btnspin.height = hh * 123 / 502;
        spinnerHandler = new Handler(new SpinnerMessageHandler(this));

        // Needs chipsText and coinsText, which are looked up above.
        updateBalance();
        if (getIntent().hasExtra("data")) {
            try {
                // The extra is a JSON string whose payload sits under a nested data key.
                data = new JSONObject(getIntent().getStringExtra("data"));
                data = data.getJSONObject("data");
                // The loading dialog stays up until all three spinner images report loaded in
                // loadImage, one of them fails, or the data below can't be read.
                showLoading();
                spinnerData = data.getJSONArray("spinnerData");
                result = data.getString("result");
                // Integer division: six segments give 60 degrees. An empty array throws here and
                // falls into the catch.
                segmentAngle = 360 / spinnerData.length();
                spinButton.setEnabled(true);
                clickableFrame.setEnabled(true);

                if (spinButton.getBackground() != null) {
                    spinButton.getBackground().setColorFilter(enabledColor, PorterDuff.Mode.MULTIPLY);
                }

                // A non-numeric result throws NumberFormatException, which is caught below.
                resultIndex = Float.parseFloat(result);
                arrowLoaded = false;
                buttonLoaded = false;
                imageLoaded = false;

                // A missing key skips its load, so that flag stays false and the all-loaded reveal
                // in loadImage can't happen.
                if (data.has("SpinnerArrow")) {
                    arrowUrl = data.getString("SpinnerArrow");
                    loadImage(arrowUrl, pointerImage, "SpinnerArrow");
                }
                if (data.has("SpinnerButton")) {
                    buttonUrl = data.getString("SpinnerButton");
                    loadImage(buttonUrl, spinButton, "SpinnerButton");
                }
                if (data.has("SpinnerImage")) {
                    imageUrl = data.getString("SpinnerImage");
                    loadImage(imageUrl, spinnerImage, "SpinnerImage");
                }


                if (data.has("Order_id")) {
                    orderId = data.getString("Order_id");
                }
                if (data.has("spinner_id")) {
                    spinnerId = data.getString("spinner_id");
                }
                if (data.has("InAppId")) {
                    data.getString("InAppId");

                }
                if (data.has("tag")) {
                    data.getString("tag");

                }


                if (data.has("Header")) {
                    header = data.getString("Header");

                }
                if (data.has("ispreview")) {
                    previewMode = data.getInt("ispreview");
                    // Values other than 0 and 1 leave the close button and balances as the layout
                    // sets them.
                    if (previewMode == 0) {
                        closeButton.setVisibility(View.GONE);
                    }
                    if (previewMode == 1) {
                        chipsText.setVisibility(View.GONE);
                        coinsText.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        // windata is required in preview mode; if it is absent, getJSONObject
                        // throws and the catch dismisses the loader.
                        winMessage = data.getJSONObject("windata").getString("msg");
                        winTitle = data.getJSONObject("windata").getString("dialogTitle");
                    }
                }
                headerText.setText(header);

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing will reveal the spinner, so the loading dialog goes.
                loadingDialog.dismissDialog();
            }
        }

        // Coins are added here once, invisible, so that animateCoins can start them from the
        // screen centre.
        ViewGroup container = mainLayout;
        for (int i = 0; i < coins.length; i++) {

            if (coins[i] == null) {
                coins[i] = new ImageView(this);
                coins[i].setImageResource(R.drawable.coinicon);
            }

            container.addView(coins[i]);
            coins[i].setVisibility(View.INVISIBLE);

        }
        for (int i = 0; i < coins.length; i++) {

            // Both sides scale by width, giving 43x42 at 1280; with left and top margins at half
            // the design size, each coin's top-left corner sits at the centre.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(scaleWidth(43), scaleWidth(42));

            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.leftMargin = screenConfig.designWidth / 2;
            params.topMargin = screenConfig.designHeight / 2;


            coins[i].setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadingDialog is nulled below so that late image callbacks skip it.
        mainLayout.setBackgroundResource(0);

        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SocketManager.setActivity(this);

        // Routes messages from the shared DisplayScaler to this screen's handler.
        screenConfig.handler = spinnerHandler;
        // Re-reads the stored chip and coin totals each time the screen returns.
        chipsText.setText(" " + PreferenceManager.formatInt(PreferenceManager.getChips()));
        coinsText.setText(" " + PreferenceManager.formatInt(PreferenceManager.getCoins()));
    }

    /**
     * Writes the stored totals; it is called from onCreate and after the last coin lands.
     */
    public final void updateBalance() {

        chipsText.setText(PreferenceManager.formatInt(PreferenceManager.getChips()));
        coinsText.setText(PreferenceManager.formatInt(PreferenceManager.getCoins()));
    }

    /**
     * Goes through runOnUiThread, so the static onSpinFinished can call it off the main thread.
     */
    public final void showLoading() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * aS is a relative image path expanded by PreferenceManager.buildUrl; whichActivity is the key
     * later passed to markLoaded.
     */
    public final void loadImage(final String aS, final View vw, final String whichActivity) {

        if (aS.length() > 0) {
            String url = PreferenceManager.buildUrl(aS);
            // The image callbacks come from the loader: start, cancel, fail and complete. Cancel
            // and fail hide the target view and never set its loaded flag, so they release the
            // loading dialog and show the close button instead.
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    vw.setVisibility(View.GONE);
                    if (loadingDialog != null) loadingDialog.dismissDialog();
                    closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    vw.setVisibility(View.GONE);
                    if (loadingDialog != null) loadingDialog.dismissDialog();
                    closeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    BitmapDrawable ob = new BitmapDrawable(getResources(), loadedImage);
                    // The flag is set before the check, so whichever image arrives last triggers
                    // the reveal, whatever the order.
                    markLoaded(whichActivity);

                    // Show the spinner only once all three images are loaded
                    // loadingDialog is null once the screen has been destroyed.
                    if (buttonLoaded && arrowLoaded && imageLoaded && loadingDialog != null) {
                        loadingDialog.dismissDialog();
                        spinnerImage.setVisibility(View.VISIBLE);
                        pointerImage.setVisibility(View.VISIBLE);
                        spinButton.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        // Starts SpinnerBlinkRunnable on the spin button one second after the
                        // reveal.
                        handler.postDelayed(new SpinnerBlinkRunnable(Activity_Spinner.this, 1.0f, 1.1f, 1.0f, 1.1f, 500, spinButton), 1000);
                    }
                    // The bitmap becomes the view's background, not its image source, so
                    // disableSpinButton's color filter acts on it.
                    vw.setBackground(ob);

                }
            });

        } else {
            // An empty path loads nothing and leaves its flag false, so the reveal needs all three
            // paths non-empty.
            vw.setVisibility(View.GONE);
        }
    }

    // Scales a value from the 720 px reference height
    public int scaleHeight(int i) {
        // Example: with screenHeight 1080, scaleHeight(10) = 10*1080/720 = 15; multiplying before
        // dividing keeps integer precision.
        return (i * screenHeight) / 720;
    }

    // Scales a value from the 1280 px reference width
    public int scaleWidth(int i) {
        // Example: with screenWidth 1920, scaleWidth(43) = 43*1920/1280 = 64.
        return (i * screenWidth) / 1280;
    }

    /**
     * Matching ignores case; an unknown key sets nothing.
     */
    public final void markLoaded(String imgAS) {
        if (imgAS.equalsIgnoreCase("SpinnerArrow")) {
            arrowLoaded = true;
        } else if (imgAS.equalsIgnoreCase("SpinnerButton")) {
            buttonLoaded = true;
        } else if (imgAS.equalsIgnoreCase("SpinnerImage")) {
            imageLoaded = true;
        }
    }

    @Override
    public void onClick(View v) {


        if (v == spinButton) {
            // elapsedRealtime is monotonic, so the 2-second debounce isn't affected by wall-clock
            // changes.
            if (SystemClock.elapsedRealtime() - lastClickTime > 2000) {
                lastClickTime = SystemClock.elapsedRealtime();

                soundManager.playButtonClick();
                // Three full turns plus the winning offset: with 60-degree segments and result 2,
                // 1080 + 120 = 1200 degrees, ending 120 degrees past the start.
                float angleRotateAnim = (360.0f * 3) + (segmentAngle * resultIndex);
                // Pivots at the image centre; fillAfter keeps the wheel at its final angle once
                // the animation ends.
                RotateAnimation rotateAnimation = new RotateAnimation(0, angleRotateAnim, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(spinDuration);
                rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                spinnerImage.startAnimation(rotateAnimation);

                rotateAnimation.setAnimationListener(new SpinnerAnimationListener(this));
            }
        } else if (v == closeButton) {
            soundManager.playButtonClick();
            finish();
            // No enter animation; the closing screen slides out to the right.
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }

    }

    /**
     * clickableFrame is disabled together with the button, and any running blink animation on the
     * button is stopped.
     */
    public final void disableSpinButton() {
        spinButton.setEnabled(false);
        clickableFrame.setEnabled(false);

        if (spinButton.getBackground() != null) {
            spinButton.getBackground().setColorFilter(disabledColor, PorterDuff.Mode.MULTIPLY);
        }
        if (spinButton.getAnimation() != null) {
            spinButton.clearAnimation();
        }
    }

    /**
     * Static, so code holding only the instance can call it. It shows the loading dialog and sends
     * order, spinner, preview flag and result; an exception is only printed.
     */
    public static void onSpinFinished(final Activity_Spinner instance) {

        instance.showLoading();

        try {

            ApiRequests.sendGameSetupResult(instance.orderId, instance.spinnerId, instance.previewMode, instance.result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single Ok button finishes the screen.
     */
    public final void showWinDialog(String title, String pmsg) {

        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
        builder.title = title;
        builder.message = pmsg;

        ClickCallback dob = new ClickCallback() {
            @Override
            public void onClick() {

                finish();
            }
        };
        builder.positiveText = "Ok";
        builder.positiveListener = dob;
        builder.activity = this;
        messageDialog = new MessageDialog(builder, null);
        messageDialog.show();
    }

    /**
     * imgAS and imgName become the dialog title and message; btnSpinner equal to Chips in any case
     * sends coins to the chip counter, and anything else to the coin counter.
     */
    public final void animateCoins(final String imgAS, final String imgName, String btnSpinner) {
        coinAnimation = new SlideAnimator();
        coinAnimation.setCount(coins.length);

        View coin;
        if (btnSpinner.equalsIgnoreCase("Chips")) {
            coin = (TextView) findViewById(R.id.spinner_tv_chip);
        } else {
            coin = (TextView) findViewById(R.id.spinner_tv_coin);
        }
        // All coins share one position, so coins[0] gives the start point for every flight.
        ImageView coin_src = coins[0];
        int[] srcLocationX = new int[2];
        coin_src.getLocationOnScreen(srcLocationX);
        float coin_src_x = srcLocationX[0];
        int[] srcLocationY = new int[2];
        coins[0].getLocationOnScreen(srcLocationY);
        float coin_src_y = srcLocationY[1];
        int[] targetLocationY = new int[2];
        coin.getLocationOnScreen(targetLocationY);
        // The target is the counter's top-left corner moved 10 design pixels right and down.
        float coin_trgt_y = targetLocationY[1] + scaleHeight(10);
        int[] targetLocationX = new int[2];
        coin.getLocationOnScreen(targetLocationX);
        float coin_trgt_x = targetLocationX[0] + scaleWidth(10);

        // buildAnimations must produce at least coins.length animations, indexed like coins.
        coinAnimation.buildAnimations(coin_src_x, coin_trgt_x, coin_src_y, coin_trgt_y);

        for (int i = 0; i < coins.length; i++) {

            if (btnSpinner.equalsIgnoreCase("Chips")) {
                coins[i].setBackgroundResource((R.drawable.coin_icon));
            } else {
                coins[i].setBackgroundResource((R.drawable.coinicon));
            }
            coins[i].startAnimation(coinAnimation.animations[i]);

            final int index = i;
            coinAnimation.animations[i].setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                    coins[index].setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Each coin shows only while its own flight runs.
                    coins[index].setVisibility(View.GONE);

                    // After the last coin lands, reset the coin views and show the win dialog
                    if (index >= coins.length - 1) {

                        // This runs when the last index's animation ends, not when whichever coin
                        // finishes last ends.
                        ViewGroup container = mainLayout;
                        for (int i = 0; i < coins.length; i++) {

                            coins[i] = new ImageView(Activity_Spinner.this);
                            coins[i].setImageResource(R.drawable.coinicon);
                            container.removeView(coins[i]);
                            coins[i].setVisibility(View.GONE);

                        }
                        // The balance refresh after the dialog makes the counters reread the
                        // stored totals.
                        showWinDialog(imgAS, imgName);
                        updateBalance();
                    }
                }
            });
        }
    }

    /**
     * Static forwarder so callers holding only the instance can reach markLoaded.
     */
    public static void notifyImageLoaded(Activity_Spinner spinner, String imageKey) {
        spinner.markLoaded(imageKey);
    }

    /**
     * Static forwarder so callers holding only the instance can reach animateCoins.
     */
    public static void startCoinAnimation(Activity_Spinner spinner, String title, String message, String target) {
        spinner.animateCoins(title, message, target);
    }

}
