/*
 * Shows a chip offer that arrives as JSON in the launching Intent's "DATA" extra, sizes its views
 * from a 1280x720 design, and sells the offer's product through in-app billing. onCreate parses
 * the offer, binds the billing service and starts billingHelper setup; once setup succeeds, and
 * again on each onStart and onResume, the inventory is queried and any still-owned purchase of the
 * offer is consumed. A buy click launches the purchase flow; onActivityResult hands the result to
 * billingHelper, whose purchase listener sends the token or developer payload through ApiRequests
 * and then consumes the purchase. The static isOfferOpen, handler and billingHelper are shared
 * beyond this instance and are reset in onDestroy, and a slide-in request panel lets the user
 * accept or dismiss a table invitation.
 */
package com.welritia.cyranix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.BillingServiceConnection2;
import app.cyranix.handlers.LabelBackgroundRunnable;
import app.cyranix.handlers.SpecialOfferHandler;
import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;
import app.cyranix.util.DebugLog;
import app.cyranix.font.FontLoader;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

import com.android.vending.billing.IInAppBillingService;
import com.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view (close, buy, accept and dismiss request) registers this activity as its
 * listener, so onClick tells them apart by comparing view references.
 */
public class SpecialOffer extends BaseActivity implements View.OnClickListener
{
	public SoundManager tracker;
	public LoadingDialog billingHelperHolder;
	public IInAppBillingService billingService;
	public FrameLayout mainBgFrame;
	public LinearLayout middleLayout;
	public ImageView closeButton, prizeIcon1, chipImage1, prizeIcon2,chipImage2,chipImage3;
	public TextView titleText, prizeText1, valueText1,plusSign, prizeText2, valueText2, totalLabel, totalValue,limitedText,removeAdsText,descriptionText,discountText;
	public TextView line1Text, line2Text;
	public FrameLayout buttonFrame;
	public Button buyButton, labelButton;
	/**
	 * Both ids start empty and are filled from "InAppId" and "_id"; inAppId is the product id used
	 * for the purchase, the inventory check and the sku match, while offerId is sent to the server
	 * with each purchase.
	 */
	public String inAppId = "", offerId = "";
	/**
	 * Paid and bonus chip counts; the total shown is their sum, so items 1000 and freeItems 500
	 * display the formatted form of 1500.
	 */
	public long items, freeItems;
	public String price;
	public int discount;
	public DisplayScaler screenScaler = DisplayScaler.getInstance();
	/**
	 * Created in onCreate around a SpecialOfferHandler and handed to screenScaler in onResume;
	 * being static, each new instance overwrites it, and onDestroy sets it to null.
	 */
	public static Handler handler;
	public LinearLayout requestFrame;
	public TextView requestText;
	public ImageView closeRequest, acceptRequest;
	public Animation slideInRightAnim,slideInLeftAnim;
	/**
	 * Read only when the request panel's buttons are clicked: accept sends chipStoreKey and
	 * joinTableCode, and both buttons dismiss the notification identified by requestKey.
	 */
	public String joinTableCode, requestKey;
	public String chipStoreKey="";
	public String popupMsg="";
	/**
	 * A value of 1 shows popupMsg in descriptionText; any other value hides that view with GONE,
	 * so it takes no space.
	 */
	public int popupFlag=0;
	/**
	 * Holds the purchase-success dialog so that later calls reuse it instead of building another
	 * one.
	 */
	public Dialog popupDailog;
	
	/**
	 * True from onCreate until onDestroy; static so code outside this activity can check whether
	 * the offer screen is alive.
	 */
	static public boolean isOfferOpen = false;

	/**
	 * Time of the last accepted click on the elapsedRealtime clock; onClick ignores clicks that
	 * come less than 1000 ms after it.
	 */
	public long mLastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_offer);
		isOfferOpen = true;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The field is still null here, so its own value is what gets passed; the purchase
		// listener shows this dialog while the purchase is reported to the server.
		billingHelperHolder = new LoadingDialog(this, billingHelperHolder);
		tracker = SoundManager.getInstance(getApplicationContext());
		
		FrameLayout mainFrame = (FrameLayout)findViewById(R.id.main_frame);
		closeButton = (ImageView)findViewById(R.id.close);
		titleText = (TextView)findViewById(R.id.title);
		middleLayout = (LinearLayout)findViewById(R.id.linear_middle);
		prizeIcon1 = (ImageView)findViewById(R.id.icon1);
		prizeText1 = (TextView)findViewById(R.id.prize1);
		chipImage1 = (ImageView)findViewById(R.id.chip1);
		valueText1 = (TextView)findViewById(R.id.value1);
		plusSign = (TextView)findViewById(R.id.plus);
		prizeIcon2 = (ImageView)findViewById(R.id.icon2);
		prizeText2 = (TextView)findViewById(R.id.prize2);
		chipImage2 = (ImageView)findViewById(R.id.chip2);
		valueText2 = (TextView)findViewById(R.id.value2);
		totalLabel = (TextView)findViewById(R.id.total_text);
		chipImage3 = (ImageView)findViewById(R.id.chip3);
		totalValue = (TextView)findViewById(R.id.total_value);
		buttonFrame = (FrameLayout)findViewById(R.id.button_frame);
		buyButton = (Button)findViewById(R.id.button);
		labelButton = (Button)findViewById(R.id.label);
		limitedText = (TextView)findViewById(R.id.limited);
		removeAdsText = (TextView)findViewById(R.id.removeads);
		descriptionText = (TextView)findViewById(R.id.description);
		line1Text = (TextView)findViewById(R.id.line1);
		line2Text = (TextView)findViewById(R.id.line2);
		discountText=(TextView)findViewById(R.id.discount_percentange);
		try
		{
			mainBgFrame=(FrameLayout)findViewById(R.id.mainbgfrm);
		}catch(Exception e){e.printStackTrace();}

		// Sizes are set in raw pixels from scaleToWidth, so text follows the screen width rather
		// than the density; a value such as 40 is a size on the 1280-wide design.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40));
		prizeText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		valueText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		prizeText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		valueText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		totalValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		labelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28));
		buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28));
		limitedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		removeAdsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(20));
		descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
		discountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		line1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		line2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(25));
		plusSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(50));
		
		titleText.setTypeface(FontLoader.getTypeface());
		prizeText1.setTypeface(FontLoader.getTypeface());
		valueText1.setTypeface(FontLoader.getTypeface());
		prizeText2.setTypeface(FontLoader.getTypeface());
		valueText2.setTypeface(FontLoader.getTypeface());
		totalLabel.setTypeface(FontLoader.getTypeface());
		totalValue.setTypeface(FontLoader.getTypeface());
		labelButton.setTypeface(FontLoader.getTypeface());
		buyButton.setTypeface(FontLoader.getTypeface());
		limitedText.setTypeface(FontLoader.getTypeface());
		discountText.setTypeface(FontLoader.getTypeface());
		line1Text.setTypeface(FontLoader.getTypeface());
		line2Text.setTypeface(FontLoader.getTypeface());
		removeAdsText.setTypeface(FontLoader.getTypeface());
		descriptionText.setTypeface(FontLoader.getTypeface());
		
		// Integer math truncates: with designWidth 1920 the close button is 1920*84/1280 = 126
		// wide and 126*83/84 = 124 high.
		int closeSize = screenScaler.designWidth*84/1280;
		int closeSize2 = closeSize*83/84;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(closeSize, closeSize2, Gravity.RIGHT|Gravity.TOP);
		// A negative margin pushes the button slightly past the right edge; at designWidth 1920 it
		// is -5760/1280, truncated toward zero to -4.
		layoutParams.rightMargin = -3*screenScaler.designWidth/1280;
		layoutParams.topMargin = 50 * screenScaler.designHeight/720;

		closeButton.setLayoutParams(layoutParams);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// One margin, derived from the height, is used on the top, bottom and left of the middle
		// row; at designHeight 720 it is 35.
		int margin = screenScaler.designHeight*35/720;
		layoutParams2.bottomMargin =  layoutParams2.topMargin =  layoutParams2.leftMargin = margin;
		middleLayout.setLayoutParams(layoutParams2);

		int prizeSize = screenScaler.designWidth*215/1280;
		// Height keeps the icon's 215:122 ratio; at designWidth 1280 the icon is 215x122.
		int prizeSize2 = prizeSize*122/215;
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(prizeSize, prizeSize2);
		layoutParams3.bottomMargin = 15* screenScaler.designHeight/720;
		prizeIcon1.setLayoutParams(layoutParams3);

		LinearLayout.LayoutParams layoutParams4 = DebugLog.setParamsAndCreate(prizeIcon2, layoutParams3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams4.leftMargin = layoutParams4.rightMargin = 5*screenScaler.designWidth/1280;
		plusSign.setLayoutParams(layoutParams4);

		int chipSize = screenScaler.designWidth*40/1280;
		// Multiplying by 40/40 leaves chipSize unchanged, so each chip is square, with side
		// margins of a fifth of its size.
		int chipSize2 = chipSize*40/40;
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(chipSize, chipSize2);
		layoutParams5.leftMargin = layoutParams5.rightMargin = chipSize/5;
		chipImage1.setLayoutParams(layoutParams5);
		chipImage2.setLayoutParams(layoutParams5);
		chipImage3.setLayoutParams(layoutParams5);

		
		int labelSize = screenScaler.designWidth*160/1280;
		int labelSize2 = labelSize*161/160;
		// Label height keeps a 160:161 ratio; the third argument is the LinearLayout weight.
		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(labelSize,labelSize2,19);
		labelButton.setLayoutParams(layoutParams7);
		// The runnable goes onto the view's UI queue and so runs after onCreate has returned, not
		// in the middle of this layout setup.
		labelButton.post(new LabelBackgroundRunnable(this));

		// The frame's height comes from the label's width, not from its own width: at designWidth
		// 1280 the label is 160x161 and the frame is 575x175.
		int frameSize2 = labelSize*175/160;
		int frameSize = (int) (screenScaler.designWidth*575)/1280;
		LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(frameSize, frameSize2);
		layoutParams6.topMargin = 10*screenScaler.designHeight/720;
		buttonFrame.setLayoutParams(layoutParams6);
		int frameSize3 = (int) (screenScaler.designWidth*325)/1280;
		// Buy button keeps a 325:72 ratio, giving 325x72 at designWidth 1280.
		int frameSize4 = frameSize3*72/325;
		LinearLayout.LayoutParams layoutParams7a = new LinearLayout.LayoutParams(frameSize3, frameSize4);
		layoutParams7a.gravity = Gravity.CENTER;
		layoutParams7a.topMargin = 20*screenScaler.designHeight/720;
		buyButton.setLayoutParams(layoutParams7a);

		
		LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams8.gravity = Gravity.RIGHT|Gravity.BOTTOM;
		layoutParams8.rightMargin = 140*screenScaler.designWidth/1280;
		layoutParams8.bottomMargin = 20*screenScaler.designHeight/720;
		limitedText.setLayoutParams(layoutParams8);

		LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams9.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		removeAdsText.setLayoutParams(layoutParams9);

		// These params are the view's own object and are changed in place without setLayoutParams;
		// the values apply because the first layout pass comes after onCreate.
		LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) descriptionText.getLayoutParams();
		layoutParams10.leftMargin = layoutParams10.rightMargin = 100*screenScaler.designWidth/1280;
		layoutParams10.topMargin = 20*screenScaler.designHeight/720;
		layoutParams10.bottomMargin = 10*screenScaler.designHeight/720;
		
		requestFrame = (LinearLayout)findViewById(R.id.request_frame);
		requestText = (TextView)findViewById(R.id.request_text);
		closeRequest = (ImageView)findViewById(R.id.close_request);
		acceptRequest = (ImageView)findViewById(R.id.accept_request);
		// The invitation panel starts hidden; onClick hides it again after each accept or dismiss.
		requestFrame.setVisibility(View.GONE);
		slideInRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
		slideInLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);

		acceptRequest.setOnClickListener(this);
		closeRequest.setOnClickListener(this);
		
		int tempSize = screenScaler.designWidth * 84/1280;
		int tempSize2 = tempSize * 83/84;
		LinearLayout.LayoutParams requestParam2 = new LinearLayout.LayoutParams(tempSize, tempSize2);
		FrameLayout.LayoutParams tempParam = new FrameLayout.LayoutParams(tempSize, tempSize2);
		tempParam.topMargin = tempSize2/17;
		
		tempSize = screenScaler.designWidth * 347/1280;
		tempSize2 = tempSize * 66/347;
		// The panel is drawn 1.2 times its design size: at designWidth 1280 the base 347x66
		// becomes 416x79 after the int casts.
		FrameLayout.LayoutParams requestParam = new FrameLayout.LayoutParams((int)(tempSize*1.2), (int)(tempSize2*1.2),Gravity.LEFT|Gravity.TOP);
		requestParam.topMargin = 103*screenScaler.designHeight/720;
		requestParam.leftMargin = screenScaler.designWidth*50/1280;
		requestFrame.setLayoutParams(requestParam);
		
		tempSize = screenScaler.designWidth*40/1280;
		tempSize2 = tempSize*40/40;
		// The 40-pixel design icon is also enlarged by 1.2, to 48x48 at designWidth 1280, while
		// the left margin uses the unscaled size, 40/4 = 10.
		int scaledSize = (int)(tempSize*1.2);
		int scaledSize2 = (int)(tempSize2*1.2);
		LinearLayout.LayoutParams requestParam3 = new LinearLayout.LayoutParams(scaledSize, scaledSize2);
		LinearLayout.LayoutParams requestParam4 = DebugLog.setParamsAndCreate(closeRequest, requestParam3, scaledSize, scaledSize2);
		requestParam4.leftMargin = tempSize/4;
		LinearLayout.LayoutParams lineParam = DebugLog.setParamsAndCreate(acceptRequest, requestParam4, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lineParam.topMargin = 15 * screenScaler.designHeight/720;
		line1Text.setLayoutParams(lineParam);
		
		
		// Also changed in place: the background becomes 1000/1280 of the design width with a 5:3
		// ratio, e.g. 1000x600 at designWidth 1280.
		FrameLayout.LayoutParams bgParam = (FrameLayout.LayoutParams)mainBgFrame.getLayoutParams();
		tempSize = screenScaler.designWidth*1000/1280;
		tempSize2 = tempSize * 600/1000;		
		bgParam.width = tempSize;
		bgParam.height = tempSize2;
		closeButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		
		requestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(18));
		requestText.setTypeface(FontLoader.getTypeface());
		
		// Raises the request panel above its siblings so it is drawn over the offer content when
		// shown.
		requestFrame.bringToFront();
		SpecialOfferHandler handlerCallback= new SpecialOfferHandler(this); 
		// Set up before the offer is parsed, so the static handler is in place even when parsing
		// fails and the activity finishes.
		handler = new Handler(handlerCallback);

		String data = getIntent().getExtras().getString("DATA");
		try {
			JSONObject json = new JSONObject(data);
			// A true "err" flag, or any missing required key (getString and getInt throw), ends in
			// finish(); only Price is read with optString and falls back to an empty string.
			if (!json.getBoolean("err")) {
				JSONObject special = json.getJSONObject("data");
				inAppId = special.getString("InAppId");
				offerId = special.getString("_id");
				items = special.getLong("Items");
				freeItems = special.getLong("FreeItems");
				price = special.optString("Price");
				discount = special.getInt("Discount");
				
				popupMsg=special.getString("popmsg");
				popupFlag=special.getInt("popup");
				
				if(popupFlag==1)
				{
					descriptionText.setVisibility(View.VISIBLE);
					descriptionText.setText(popupMsg);
				}
				else
				{
					descriptionText.setVisibility(View.GONE);
				}

				// With Discount 20 this shows "20% More" here and "20%\nMORE" on the label; prices
				// are prefixed with "$ " until loadSkuDetails replaces them with store prices.
				discountText.setText(""+discount+"% More");
				prizeText1.setText("$ " + price);
				valueText1.setText("" + PreferenceManager.formatCompactCount(items));
				valueText2.setText("" + PreferenceManager.formatCompactCount(freeItems));
				prizeText2.setText("Free");
				totalLabel.setText("Total");
				totalValue.setText("" + (PreferenceManager.formatCompactCount(items + freeItems)));
				
				labelButton.setText(special.getInt("Discount") + "%\nMORE");
				buyButton.setText("Buy Only For $ " + price);

				// Without a "flag" key the title keeps whatever text the layout gives it; flag 1
				// picks the first-purchase title and any other value the generic one.
				if(special.has("flag"))
				{
					int flag=special.getInt("flag");
					if(flag==1)
					{
						titleText.setText("First Time\nPurchase Offer");
					}
					else{
						titleText.setText("Special Offer");
					}
				}	

			}
			else{
				// finish() only asks for the activity to close; onCreate keeps running, so the
				// billing setup below still happens.
				finish();
			}
		} catch (Exception e) {
			finish();
			for(int i=0;i<e.getStackTrace().length;i++)
			{
				
			}
			e.printStackTrace();
		}
		
		
		try {
			// The connection must exist before setupBilling, which passes it to bindService;
			// onDestroy later passes the same object to unbindService.
			serviceConnection = new BillingServiceConnection2(this);
			setupBilling();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// INVISIBLE rather than GONE keeps the text's space in the layout when it is hidden.
		if(PreferenceManager.isBackgroundOn)
		{
			removeAdsText.setVisibility(View.VISIBLE);
		}
		else
		{
			removeAdsText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Resets the shared state first so other code stops treating the offer as open, then
		// disposes the helper and unbinds the service while their references are still set.
		super.onDestroy();
		isOfferOpen = false;
		try{
			if (billingHelper != null)
				billingHelper.dispose();
			if (billingService != null)
				unbindService(serviceConnection);
			// billingHelper is static, so setting it to null also makes later
			// queryInventoryIfReady calls return at once.
			billingHelper = null;
		}catch(Exception e){e.printStackTrace();}
		
		if(handler != null)handler = null;
		try{
			// Clearing each image and background drops this screen's references to its drawables;
			// everything is in one try, so one failure skips the rest.
			mainBgFrame.setBackgroundResource(0);
			closeButton.setImageResource(0);
			requestFrame.setBackgroundResource(0);
			closeRequest.setImageResource(0);
			acceptRequest.setImageResource(0);
			prizeIcon1.setBackgroundResource(0);
			prizeIcon2.setBackgroundResource(0);
			chipImage1.setBackgroundResource(0);
			chipImage2.setBackgroundResource(0);
			chipImage3.setBackgroundResource(0);
			buyButton.setBackgroundResource(0);
			labelButton.setBackgroundResource(0);
		}catch(Exception e){e.printStackTrace();}
		System.gc();
	}
	
	@Override
	public void onStart() {
		// Does nothing until billing setup has finished; setupBilling starts the first query
		// itself when setup succeeds.
		super.onStart();
		try{
			queryInventoryIfReady();
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// Re-queries on each return to the screen so a purchase still owned, e.g. after
			// leaving mid-flow, is found and consumed.
			queryInventoryIfReady();
		}catch(Exception e){e.printStackTrace();}
		try {
			// Makes this instance's handler and activity the current targets of screenScaler and
			// SocketManager.
			screenScaler.handler = handler;
			SocketManager.setActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override public void onBackPressed() {
		// Sends the dashboard the same message (what 2009, arg1 6) that the close button sends,
		// then closes with the same scale animation.
		Message msg1 = new Message();
		msg1.what = 2009;
		msg1.arg1 = 6;
		if(DashBoard.messageHandler != null)DashBoard.messageHandler.sendMessage(msg1);
		finish();
		overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
	}

	/**
	 * Builds the success dialog once and reuses it; VIP level names come from
	 * AppConfig.vipLevelsJson, with the chips, the reward chips and the VIP points shown in
	 * separate cells and as a combined message.
	 */
	public final void showPurchaseSuccessDialog(long chips, long rewardChips, int vipLevel, long vipPoints) {
		// Reuse the dialog; skip when the activity is closing or the dialog is already visible
		boolean canShow;
		try {
			Dialog dialog = popupDailog;
			canShow = true;
			if (dialog == null) {
				popupDailog = new Dialog(this, R.style.Theme_Transparent);
				popupDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popupDailog.setContentView(R.layout.purchase_success);
				popupDailog.setCancelable(false);
				popupDailog.getWindow().getAttributes().windowAnimations = R.style.SmallDialogAnimation;
			} else if (Build.VERSION.SDK_INT >= 17 ? isFinishing() || isDestroyed() || popupDailog.isShowing()
					: isFinishing() || popupDailog.isShowing()) {
				canShow = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			canShow = false;
		}
		if (!canShow)
			return;

		RelativeLayout mainFrame = (RelativeLayout)popupDailog.findViewById(R.id.main_frame);
		TextView title = (TextView)popupDailog.findViewById(R.id.title);
		LinearLayout middleLinear = (LinearLayout)popupDailog.findViewById(R.id.middle_linear);
		TextView chipsText = (TextView)popupDailog.findViewById(R.id.subTitle1);
		TextView rewardText = (TextView)popupDailog.findViewById(R.id.subTitle2);
		TextView vipPointsText = (TextView)popupDailog.findViewById(R.id.subTitle3);
		ImageView chipsImage = (ImageView)popupDailog.findViewById(R.id.subImage1);
		ImageView rewardImage = (ImageView)popupDailog.findViewById(R.id.subImage2);
		TextView plusSign1 = (TextView)popupDailog.findViewById(R.id.plusSign1);
		TextView plusSign2 = (TextView)popupDailog.findViewById(R.id.plusSign2);
		FrameLayout vipFrame = (FrameLayout)popupDailog.findViewById(R.id.subImage3Frame);
		ImageView levelImage = (ImageView)popupDailog.findViewById(R.id.img_level);
		ImageView vipBackground = (ImageView)popupDailog.findViewById(R.id.vip_bg);
		TextView messageText = (TextView)popupDailog.findViewById(R.id.txtMessage);
		Button okButton = (Button)popupDailog.findViewById(R.id.buttonOk);

		screenScaler.applySizeAndMargin(mainFrame, 528, 843, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(title, 74, 500, 0, 0, 0, 0);
		// The -1 and -2 arguments are the values of ViewGroup.LayoutParams.MATCH_PARENT and
		// WRAP_CONTENT.
		screenScaler.applySizeAndMargin(middleLinear, -2, -1, 70, 40, 70, 0);
		screenScaler.applySizeAndMargin(chipsText, 64, 200, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(chipsImage, 90, 150, 0, 20, 0, 0);
		screenScaler.applySizeAndMargin(rewardImage, -2, -2, 0, 20, 0, 0);
		screenScaler.applySizeAndMargin(vipFrame, 90, 90, 0, 20, 0, 0);
		screenScaler.applySizeAndMargin(levelImage, 50, 50, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(vipBackground, 83, 90, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(messageText, -2, -2, 0, 24, 0, 24);
		screenScaler.applySizeAndMargin(okButton, 84, 259, 0, 0, 0, 0);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(36));
		chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28));
		plusSign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(50));
		rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28));
		plusSign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(50));
		vipPointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28));
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28));
		okButton.setTypeface(DebugLog.applyTypefaceToAll(chipsText, DebugLog.sizeTextAndGetTypeface(screenScaler, 40, okButton, TypedValue.COMPLEX_UNIT_PX, title), rewardText, vipPointsText, messageText));

		chipsText.setText(PreferenceManager.formatCompactCount(chips) + " Chips");

		int rewardPercent = 0;
		String levelName;
		try {
			JSONObject levels = new JSONObject(AppConfig.vipLevelsJson);
			// vipLevel indexes the "data" array; an index out of range or a missing key throws
			// JSONException, so the name becomes Garnet and the percent stays 0 unless it was read
			// before the failure.
			rewardPercent = levels.getJSONArray("data").getJSONObject(vipLevel).getJSONObject("benefits").getInt("chips_purchase");
			levelName = levels.getJSONArray("data").getJSONObject(vipLevel).getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
			levelName = "Garnet";
		}
		// With rewardPercent 10 this reads "10% REWARDS" then the formatted reward count followed
		// by "Chips" with no space between.
		rewardText.setText(rewardPercent + "% REWARDS\n(" + PreferenceManager.formatCompactCount(rewardChips) + "Chips)");
		vipPointsText.setText(vipPoints + "VIP\nPoints");

		// Names are matched exactly, case included; a name that matches none of these leaves the
		// badge with the layout's own background.
		if (levelName.equals("Garnet")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_garnet);
		} else if (levelName.equals("Pearl")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
		} else if (levelName.equals("Emerald")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
		} else if (levelName.equals("Topaz")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
		} else if (levelName.equals("Blue Sapphire")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
		} else if (levelName.equals("Coral")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
		} else if (levelName.equals("Ruby")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
		} else if (levelName.equals("Diamond")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
		} else if (levelName.equals("Cat's Eye")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
		} else if (levelName.equals("Yellow Sapphire")) {
			levelImage.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
		}

		// The message counts chips and rewardChips together, e.g. 1000 plus 100 gives the
		// formatted form of 1100.
		messageText.setText(DebugLog.newBuilder("Added ").append(PreferenceManager.formatCompactCount(chips + rewardChips)).append(" chips and ").append(vipPoints)
				.append(" VIP points...").toString());

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.playButtonClick();
				// Closing the dialog does not finish this activity; it only tells the dashboard
				// with empty message 2111, if its handler exists.
				PreferenceManager.dismissDialogSafely(popupDailog);
				Handler dashboardHandler = DashBoard.messageHandler;
				if (dashboardHandler != null)
					dashboardHandler.sendEmptyMessage(2111);
			}
		});
		PreferenceManager.showDialogSafely(popupDailog);
	}
	
	/**
	 * Builds a new dialog on every call; on success the OK button also closes the activity, and on
	 * failure the user stays on the offer to try again.
	 */
	public final void showResultDialog(final boolean success) {
		final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(false);
		ImageView background = (ImageView)dialog.findViewById(R.id.background_image);
		background.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
		// get child views for main frame
		FrameLayout mainFrame = (FrameLayout)dialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear = (LinearLayout)dialog.findViewById(R.id.main_linear);
		TextView title = (TextView)dialog.findViewById(R.id.title);
		ImageView titleSeparator = (ImageView)dialog.findViewById(R.id.line);
		TextView message = (TextView)dialog.findViewById(R.id.message);
		
		Button button = (Button)dialog.findViewById(R.id.button1);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(30));
		message.setTypeface(DebugLog.sizeTextAndGetTypeface(screenScaler, 30, button, TypedValue.COMPLEX_UNIT_PX, title));
		button.setTypeface(FontLoader.getTypeface());
		
		title.setText("Special Offer");
		button.setText("Ok");
		
		if(success){
			message.setText("Purchase success.\nChips added in your account.");
		}else{
			message.setText("Your chips could not be added.\nPlease try again");
		}

		// 1280*designWidth/1280 is just designWidth, so the outer frame fills the whole design
		// area and the content column is centred inside it.
		DebugLog.setFrameParams(1280*screenScaler.designWidth/1280, screenScaler.designHeight*720/720, Gravity.CENTER, mainFrame);
		DebugLog.setFrameParams(650*screenScaler.designWidth/1280, -2, Gravity.CENTER, mainLinear);
		int imageSize = screenScaler.designWidth*543/1280;
		int imageSize2 = imageSize*30/543;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize2);
		// These 15-pixel margins are raw pixels, but the params are passed on and their margins
		// replaced with height-scaled values for the message.
		layoutParams.bottomMargin = 15;
		layoutParams.topMargin = 15;
		LinearLayout.LayoutParams layoutParams2 = DebugLog.setParamsAndCreate(titleSeparator, layoutParams, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.topMargin = layoutParams2.bottomMargin = 15* screenScaler.designHeight/720;
		message.setLayoutParams(layoutParams2);
		int tempSize = screenScaler.designWidth*177/1280;
		int tempSize2 = tempSize * 77/177;
		LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(tempSize, tempSize2);
		// The button sits a fifth of its own height below the message; at designWidth 1280 that is
		// 177x77 with a 15-pixel gap.
		layoutParam3.topMargin = tempSize2/5;
		button.setLayoutParams(layoutParam3);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(SpecialOffer.this).playButtonClick();
				try{
					PreferenceManager.dismissDialogSafely(dialog);
				}catch(Exception e){e.printStackTrace();}
				
				if(success){
					finish();
					overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
				}
			}
		});

		try{
			PreferenceManager.showDialogSafely(dialog);
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Uses a plain system AlertDialog whose OK button only dismisses it; nothing is shown once the
	 * activity is finishing.
	 */
	public void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		if (!isFinishing())
			builder.create().show();
	}

	/**
	 * Every billing error path goes through here, so messages reach the user with an "Error: "
	 * prefix.
	 */
	public void showError(String message) {
		showAlert("Error: " + message);
	}
	
	/**
	 * Assigned in onCreate before setupBilling; bindService and unbindService must receive this
	 * same object.
	 */
	public ServiceConnection serviceConnection;

	/**
	 * Called from the purchase listener when the purchase flow fails.
	 */
	public void showFailure()
	{
		showResultDialog(false);
	}

	/**
	 * Static and replaced by each setupBilling call, so the most recently created activity's
	 * helper is the one every instance sees.
	 */
	public static BillingHelper billingHelper = null;
	
	public final void setupBilling() {
		// Naming the package makes the bind intent explicit, which bindService requires on newer
		// Android versions, and ties it to that package's billing service.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		String base64EncodedPublicKey = getResources().getString(R.string.inapp_key);

		// Create the helper, passing it our context and the public key to verify signatures with
		billingHelper = new BillingHelper(this, base64EncodedPublicKey);

		// Checked right after creation, before any field is set or setup starts.
		billingHelper.checkNotDisposed();

		// enable debug logging
		billingHelper.debugLogging = true;

		// Start setup and query the inventory once it succeeds.
		billingHelper.startSetup(new BillingHelper.BillingSetupListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				if (!result.isSuccess()) {
					showError("Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				
				try {
					billingHelper.queryInventoryAsync(inventoryListener);
				} catch (Exception e) {
					showError("Problem setting up In-App Billing");
				}
			}
		});
	}

	/**
	 * Guard order matters: a null helper (before setup or after onDestroy), unfinished setup, a
	 * running async operation or a disposed helper each return early, so two async operations
	 * never overlap.
	 */
	public final void queryInventoryIfReady() {
		// Query the inventory only once setup is done and no other operation is running
		if(billingHelper==null)
		{
			return;
		}

		
		if(!billingHelper.setupDone || billingHelper.asyncInProgress || billingHelper.disposed)
			return;

		billingHelper.queryInventoryAsync(inventoryListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Pass on the activity result to the helper for handling
		try{
			if(billingHelper!=null)
			{
				// The request code and listener are stored on the helper before
				// handleActivityResult, so the result it decodes reaches purchaseListener; the
				// flow was launched with request code 10001 from onClick.
				billingHelper.requestCode = requestCode;
				billingHelper.purchaseListener = purchaseListener;
				if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) 
				{
					// not handled, so handle it ourselves
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Listener that's called when we finish querying the items we own
	public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {

			// Is it a failure?
			try{
				if (result.isFailure()) {
					showError("Failed to query inventory: " + result);
					return;
				}

				// Consume a purchase of this offer that is still owned
				if (inventory.hasPurchase(inAppId)) {
					billingHelper.consumeAsync(inventory.getPurchase(inAppId),consumeListener);					
					return;
				}

			}catch(Exception e){e.printStackTrace();}
		}
	};

	/**
	 * Success needs no action here because the server report is sent from purchaseListener; only
	 * failures reach the user.
	 */
	public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
		
		@Override
		public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
		    if (!result.isSuccess()) {
		        // handle error
		    	showError("Error while consuming: " + result);
		    }
		}
	};
	

	/**
	 * A purchase whose sku differs from inAppId, compared ignoring case, is ignored; a matching
	 * one is reported to the server and then consumed at once, without waiting for the server's
	 * answer.
	 */
	public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) 
		{
			try{
				
				if (result.isFailure()) {
					showFailure();
					return;
				}
				
				if (purchase.sku.equalsIgnoreCase(inAppId)) {
					
					// An empty developer payload sends the purchase token in its place, so the
					// server always gets one identifying string with offerId.
					if(purchase.developerPayload.equals(""))
							{
						billingHelperHolder.show();
						ApiRequests.sendPurchase("chip_store", offerId,  purchase.token, purchase, false);
							}
							else
							{
						billingHelperHolder.show();
						ApiRequests.sendPurchase("chip_store", offerId, purchase.developerPayload,  purchase, false);
							}
					
					if(billingHelper!=null)
						billingHelper.consumeAsync(purchase, consumeListener);
					
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Replaced by loadSkuDetails from its worker thread; the new Bundle is read on that same
	 * thread.
	 */
	public Bundle skuDetails = new Bundle();

	/**
	 * getSkuDetails is a blocking call on the bound billing service, so it runs on a new thread
	 * and only the view updates go back through runOnUiThread.
	 */
	public final void loadSkuDetails(final Bundle querySkus) 
	{
		Thread loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);

					int response = skuDetails.getInt("RESPONSE_CODE");
					// A RESPONSE_CODE of 0 is the billing API's OK result; other codes and a
					// missing DETAILS_LIST leave the prices from the offer JSON in place.
					if (response == 0) {
						final ArrayList<String> list = skuDetails.getStringArrayList("DETAILS_LIST");
						if(list != null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Each entry overwrites the same two views, so with several
									// products the last entry's store-formatted price is the one
									// shown.
									for (int i = 0; i < list.size(); i++) {
										try {
											JSONObject object = new JSONObject(list.get(i));
											String label = object.getString("price");
											prizeText1.setText( ""+label);
											buyButton.setText("Buy Only For "+label);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		loadThread.start();
	}

	@Override
	public void onClick(View v) {

		// elapsedRealtime counts from boot and does not jump when the clock is changed; a click at
		// 5000 ms after one at 4400 ms gives 600 and is dropped, and dropped clicks do not move
		// mLastClickTime.
		long currentClickTime = SystemClock.elapsedRealtime();
		long elapsedTime = currentClickTime - mLastClickTime;
		if (elapsedTime < 1000) return;
		mLastClickTime = SystemClock.elapsedRealtime();
		
		if(v == closeButton){
			tracker.playButtonClick();
			Message msg1 = new Message();
			msg1.what = 2009;
			msg1.arg1 = 6;
			if(DashBoard.messageHandler != null)DashBoard.messageHandler.sendMessage(msg1);
			// Same dashboard message and animation as onBackPressed, so both ways of leaving
			// behave alike.
			finish();
			overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
		}else if(v == buyButton){
			tracker.playButtonClick();

			try{				
				if(billingHelper!=null)
				{
					// Nothing happens while the static helper is null; request code 10001 comes
					// back through onActivityResult to purchaseListener.
					billingHelper.launchPurchaseFlow(SpecialOffer.this, inAppId, 10001,
							purchaseListener);
				}
					
			}catch(Exception e){e.printStackTrace();}


			return;
		}
		else if(v == acceptRequest){
			tracker.playButtonClick();
			// Accepting sends the join request and dismisses the notification; both paths hide the
			// panel and run the slide animation on it.
			ApiRequests.sendJoinTable(chipStoreKey, joinTableCode, 0);
			ApiRequests.dismissNotification(requestKey);
			requestFrame.setVisibility(View.GONE);
			requestFrame.startAnimation(slideInLeftAnim);
		}else if(v == closeRequest){
			tracker.playButtonClick();
			ApiRequests.dismissNotification(requestKey);
			requestFrame.setVisibility(View.GONE);
			requestFrame.startAnimation(slideInLeftAnim);
		}
	}
}
