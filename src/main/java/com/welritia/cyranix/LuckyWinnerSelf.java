/*
 * Shows the player's own lucky-card win. onCreate inflates the layout and sizes its views against
 * a 1280x720 reference. It loads the user's stored picture into a rounded image, then reads the
 * "DATA" extra to find the chip amount and the winning card's drawable. The collect button is
 * limited to one accepted press per second; it calls ApiRequests.claimLuckyCardReward(0) and opens
 * a MiniAlertDialog whose OK button finishes the activity. The back key is ignored, so that dialog
 * is the only way out.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.ImageLoadListener;
import app.cyranix.handlers.MiniAlertDialog;
import app.network.ApiRequests;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.cyranix.font.FontLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; only button_lin_collect is registered, so it is the only view
 * handled in onClick.
 */
public class LuckyWinnerSelf extends BaseActivity implements View.OnClickListener {

    public DisplayScaler scaler;
    public TextView title, title_1, title_2, title_3;
    public TextView collect_txt, total_collect_txt;
    public ImageView card, user_img;
    public ProgressBar progress_1;
    public DisplayImageOptions displayOptions;
    public LinearLayout button_lin_collect;

    /**
     * The amount shown and reported in the dialog; it stays 0 when there are no extras or parsing
     * fails before it is set.
     */
    public long chips = 0;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds, used to drop repeated taps.
     */
    public long lastClickTime = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_winner_self);


        ImageView bg = (ImageView) findViewById(R.id.background_image);
        bg.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));

        scaler = DisplayScaler.getInstance();

        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(false);
        displayOptionsBuilder.cacheOnDisk(true);
        // Pictures are cached on disk but not in memory, and drawn with a corner radius far larger
        // than the 160-unit user image.
        displayOptionsBuilder.displayer(new RoundedBitmapDisplayer((int) scaler.scaleToHeight(1000)));
        displayOptions = displayOptionsBuilder.build();

        DisplayScaler sDisplayScaler = DisplayScaler.getInstance();

        Dialog loader_dialog;
        ImageView preloader_img;
        TextView message;


        // A transparent, untitled loader dialog that cannot be cancelled; its image and message
        // are sized below.
        loader_dialog = new Dialog(this, R.style.Theme_Transparent);
        loader_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loader_dialog.setContentView(R.layout.loader);
        preloader_img = (ImageView) loader_dialog.findViewById(R.id.preloader);
        message = (TextView) loader_dialog.findViewById(R.id.message);
        loader_dialog.setCancelable(false);


        // The preloader keeps a 270:284 aspect from the scaled width; at designWidth 1280 it is
        // 270x284 px, and at 1920 it is 405x426 px.
        int pWidth = sDisplayScaler.designWidth * 270 / 1280;
        int pHeight = pWidth * 284 / 270;
        RelativeLayout.LayoutParams pParms = (RelativeLayout.LayoutParams) preloader_img.getLayoutParams();
        pParms.height = pHeight;
        pParms.width = pWidth;


        // The message box height is one fifth of its width, a 500:100 aspect.
        int textWidth = sDisplayScaler.designWidth * 500 / 1280;
        int textHeight = textWidth * 100 / 500;
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) message.getLayoutParams();
        textParams.height = textHeight;
        textParams.width = textWidth;


        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, sDisplayScaler.scaleToHeight(40));
        message.setTypeface(FontLoader.getTypeface());

        title = (TextView) findViewById(R.id.lucky_winner_title);
        title_1 = (TextView) findViewById(R.id.title_1);
        title_2 = (TextView) findViewById(R.id.title_2);
        title_3 = (TextView) findViewById(R.id.title_3);

        // Adds "...!" to the localized congratulations text and a trailing space to "You won", so
        // the amount in title_3 follows on.
        title_1.setText(getResources().getString(R.string.Congratulations) + "...!");
        title_2.setText(getResources().getString(R.string.You_won) + " ");
        title_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
        title_1.setTypeface(FontLoader.getTypeface());
        title_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
        title_2.setTypeface(FontLoader.getTypeface());
        title_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
        title_3.setTypeface(FontLoader.getTypeface());

        card = (ImageView) findViewById(R.id.card);
        user_img = (ImageView) findViewById(R.id.user_img);
        progress_1 = (ProgressBar) findViewById(R.id.progress_1);


        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
        title.setTypeface(FontLoader.getTypeface());


        total_collect_txt = (TextView) findViewById(R.id.total_collect_txt);
        collect_txt = (TextView) findViewById(R.id.collect_txt);

        collect_txt.setText(getResources().getString(R.string.Collect).toUpperCase());
        LinearLayout button_lin = (LinearLayout) findViewById(R.id.button_lin);
        button_lin_collect = (LinearLayout) findViewById(R.id.button_lin_collect);

        total_collect_txt.setTypeface(FontLoader.getTypeface());
        collect_txt.setTypeface(FontLoader.getTypeface());
        // These sizes use the local scaleWidth (designWidth/1280), while the titles use
        // scaler.scaleToWidth.
        total_collect_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        collect_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(15));

        button_lin_collect.setOnClickListener(this);

        // Sizes in design units of the 1280x720 reference: widths go through designWidth/1280 and
        // heights through designHeight/720.
        int title_size = 20;
        int line_margin = 10;
        int line_height = 30;
        int line_width = 543;
        int f1_margin = 120;

        int f1_height = 502;
        int f1_width = 486;

        int btn_pk_height = 78;
        int btn_pk_width = 183;
        int btn_pk_margin = 15;

        int chips_img_size = 38;

        int frm2_margin = 100;

        int user_img_size = 160;
        int user_img_margin_top = 20;
        int user_img_margin_left = 5;

        int progress_1_size = 70;

        int card_margin_left = 435;
        int card_margin_top = 140;
        int card_height = 130;
        int card_width = 100;

        int btn_pk_margin_top = 10;

        // Params are changed in place during onCreate, before the first layout pass, so no
        // setLayoutParams call is needed.
        LinearLayout.LayoutParams ptxt2pars = (LinearLayout.LayoutParams) findViewById(R.id.lucky_winner_title).getLayoutParams();
        ptxt2pars.topMargin = (int) scaler.scaleToHeight(title_size);

        LinearLayout.LayoutParams imgline3pars = (LinearLayout.LayoutParams) findViewById(R.id.line3).getLayoutParams();
        imgline3pars.topMargin = scaleHeight(line_margin);
        imgline3pars.height = scaleHeight(line_height);
        imgline3pars.width = scaleWidth(line_width);

        FrameLayout.LayoutParams txtpars = (FrameLayout.LayoutParams) findViewById(R.id.f1).getLayoutParams();
        txtpars.leftMargin = scaleWidth(f1_margin);
        txtpars.width = f1_width * scaler.designWidth / 1280;
        // The f1 frame height is derived from its scaled width to keep the 486:502 aspect.
        txtpars.height = f1_height * (f1_width * scaler.designWidth / 1280) / f1_width;

        LinearLayout.LayoutParams btnpars = (LinearLayout.LayoutParams) findViewById(R.id.button_lin_collect).getLayoutParams();
        btnpars.height = scaleHeight(btn_pk_height);
        btnpars.width = scaleWidth(btn_pk_width);
        btnpars.bottomMargin = scaleHeight(btn_pk_margin);


        LinearLayout.LayoutParams coinparams = (LinearLayout.LayoutParams) findViewById(R.id.chips_img).getLayoutParams();
        // The chip icon is square, with both sides taken from the width scale.
        coinparams.height = scaleWidthBy(chips_img_size, this.scaler.designWidth);
        coinparams.width = scaleWidthBy(chips_img_size, this.scaler.designWidth);

        FrameLayout.LayoutParams fm2pars = (FrameLayout.LayoutParams) findViewById(R.id.frm_2).getLayoutParams();
        fm2pars.rightMargin = scaleWidth(frm2_margin);

        FrameLayout.LayoutParams userpars = (FrameLayout.LayoutParams) findViewById(R.id.user_img).getLayoutParams();
        // Both margins of the user image are scaled by width, the top one included, so they follow
        // the image's own width-based size.
        userpars.topMargin = scaler.designWidth * user_img_margin_top / 1280;
        userpars.leftMargin = scaler.designWidth * user_img_margin_left / 1280;
        userpars.width = scaleWidthBy(user_img_size, this.scaler.designWidth);
        userpars.height = scaleWidthBy(user_img_size, this.scaler.designWidth);

        FrameLayout.LayoutParams progresspars = (FrameLayout.LayoutParams) findViewById(R.id.progress_1).getLayoutParams();
        progresspars.width = scaleWidthBy(progress_1_size, this.scaler.designWidth);
        progresspars.height = scaleWidthBy(progress_1_size, this.scaler.designWidth);

        FrameLayout.LayoutParams cardpars = (FrameLayout.LayoutParams) findViewById(R.id.card).getLayoutParams();
        cardpars.leftMargin = scaleWidth(card_margin_left);
        cardpars.topMargin = scaleHeight(card_margin_top);
        cardpars.width = scaleWidthBy(card_width, this.scaler.designWidth);
        // The card width follows designWidth but its height follows designHeight, so its aspect
        // changes with screen shape; for example, 2400x1080 gives 187x195 px.
        cardpars.height = scaleHeightBy(card_height, this.scaler.designHeight);


        LinearLayout.LayoutParams btnpars1 = (LinearLayout.LayoutParams) findViewById(R.id.button_lin).getLayoutParams();
        btnpars1.topMargin = scaleHeight(btn_pk_margin_top);


        String dataStr = null;
        if (this.getIntent().getExtras() != null) {

            Bundle extras = this.getIntent().getExtras();
            dataStr = extras.getString("DATA");

            JSONObject data = null;

            try {
                // A missing or malformed nested "data" object throws JSONException and skips the
                // picture, chips, card and amount texts.
                data = new JSONObject(dataStr).getJSONObject("data");
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The picture comes from the stored user picture, passed through buildUrl before
                // loading, not from the intent.
                String picture = PreferenceManager.getUserPicture();
                picture = PreferenceManager.buildUrl(picture);
                imageLoader.displayImage(picture, this.user_img, this.displayOptions, new ImageLoadListener(this));


                // Updating self Chips count
                try {
                    // Takes chips from the first entry of "users" when it has them; otherwise
                    // optLong gives "bonus", or 0 if that is absent. For example, users
                    // [{"chips":2500}] with bonus 100 gives 2500, and an empty users array gives
                    // 100.
                    if (data.has("users") && data.getJSONArray("users").length() > 0 && data.getJSONArray("users").getJSONObject(0).has("chips")) {
                        chips = data.getJSONArray("users").getJSONObject(0).getLong("chips");
                    } else {
                        chips = data.optLong("bonus");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    chips = data.optLong("bonus");
                }


                // "wCard" is required; if it is missing, getString throws and both amount texts
                // stay unset, although chips is already computed.
                card.setBackgroundResource(getCardResId(data.getString("wCard")));

                String resull = PreferenceManager.formatCompactCount(chips);

                title_3.setText(String.format(" %s", resull));
                // The button shows the same compact figure as the title, while the dialog later
                // shows the raw number.
                total_collect_txt.setText(String.format("%s", PreferenceManager.formatCompactCount(chips)));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The reset runs after super.onDestroy and inside a try, so a failure here is only
            // logged.
            user_img.setBackgroundResource(0);

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Multiplies before dividing by 720 to limit truncation; height 1080 and value 130 give 195.
     */
    public int scaleHeightBy(int value, int height) {
        int newValue = height * value / 720;
        return newValue;
    }

    /**
     * Same as scaleWidth when given scaler.designWidth; width 1920 and value 160 give 240.
     */
    public int scaleWidthBy(int value, int width) {
        int newValue = width * value / 1280;
        return newValue;
    }

    /**
     * Every 's' becomes 'c' and every '-' becomes '_', then "card_" is prefixed; "s-10" becomes
     * card_c_10. getIdentifier returns 0 when no such drawable exists, which leaves the card with
     * no background.
     */
    public int getCardResId(String card) {

        card = card.replace("s", "c").replace("-", "_");// replace s by c here
        String cardname = "card_" + card;
        return getResources().getIdentifier(cardname, "drawable", getPackageName());
    }

    public final int scaleWidth(int value) {
        int newValue = scaler.designWidth * value / 1280;
        return newValue;
    }

    /**
     * Empty so the back key does nothing; only the dialog's OK button closes the screen.
     */
    @Override
    public void onBackPressed() {
    }

    public final int scaleHeight(int value) {
        int newValue = scaler.designHeight * value / 720;
        return newValue;
    }

    @Override
    public void onClick(View v) {
        // Taps within 1000 ms of the last accepted tap are dropped; lastClickTime starts at 0, so
        // the first tap passes once the device has been up for over a second.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }

        // Only accepted taps update the timestamp, so constant tapping still gets through once
        // every second.
        lastClickTime = SystemClock.elapsedRealtime();
        if (v == button_lin_collect) {
            SoundManager.getInstance(LuckyWinnerSelf.this).playButtonClick();
            // The claim request is sent before the dialog opens, and each accepted tap sends
            // another request.
            ApiRequests.claimLuckyCardReward(0);

            MiniAlertDialog alertDialog = new MiniAlertDialog(LuckyWinnerSelf.this, null);

            alertDialog.okClickListener = new MiniAlertDialog.OkClickListener() {
                @Override
                public void onOkClicked() {
                    SoundManager.getInstance(LuckyWinnerSelf.this).playButtonClick();
                    finish();
                    overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            };

            // The dialog shows the raw chip count, such as "1500000 chips", not the compact form
            // shown on screen.
            alertDialog.showAlert("Rewards!", "You have collected " + chips + " chips", "OK");


        }
    }
}
