/*
 * Runs a screen that sells a one-off VIP unlock through the store's in-app billing service and
 * reports the result in dialogs. onCreate sizes and fills the views, then shows a loading dialog,
 * creates the message handler and service connection, and calls setupBilling. When setup succeeds,
 * the inventory query either consumes and records a purchase still pending for productId or
 * dismisses the loading dialog. A tap on the unlock button starts the purchase flow, and its
 * result comes back through onActivityResult to purchaseListener, which records the order and then
 * consumes it. billingHelper, billingService and serviceConnection are shared by these steps, and
 * onDestroy releases them.
 */
package com.welritia.cyranix;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.util.DebugLog;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.UnlockVipHandler;
import app.cyranix.handlers.BillingServiceConnection3;
import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;
import app.cyranix.font.FontLoader;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;

import com.android.vending.billing.IInAppBillingService;
import com.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlockVIP extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Store product id used for the purchase flow and the inventory lookup; purchaseListener
	 * compares the returned sku against it ignoring case.
	 */
	public String productId = "callbreakviprooms";
	public IInAppBillingService billingService;
	public Button unlockButton;
	/**
	 * Created on the first call to showSuccessDialog and reused afterwards; onDestroy dismisses it
	 * if it exists.
	 */
	public Dialog successDialog;
	public Handler handler;
	/**
	 * Price shown on the unlock button until loadSkuDetails replaces the text with the store's
	 * price string.
	 */
	public double unlockCost;
	/**
	 * Sent as the store id by recordPurchase from purchaseListener, whereas inventoryListener
	 * passes the purchase's sku in that position.
	 */
	public String storeId = "";
	public DisplayScaler scaler;
	public LoadingDialog statsHelper;
	public ServiceConnection serviceConnection;
	public BillingHelper billingHelper;
	public SoundManager soundManager;
	/**
	 * Time of the last accepted tap, in the SystemClock.elapsedRealtime clock, which keeps
	 * counting while the device sleeps and does not jump when the wall clock is changed.
	 */
	public long lastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock_vip);
		
		scaler = DisplayScaler.getInstance();
		
		statsHelper = new LoadingDialog(UnlockVIP.this, null);
		soundManager = SoundManager.getInstance(getApplicationContext());
		
		// Both values are read once here, so later changes to the DisplayScaler statics do not
		// reach this screen.
		storeId = DisplayScaler.text;
		unlockCost = DisplayScaler.ratio;
		
		RelativeLayout bgFrame = (RelativeLayout) findViewById(R.id.mainbgfrm);
		TextView title = (TextView) findViewById(R.id.title);
		RelativeLayout maiLinear = (RelativeLayout) findViewById(R.id.main_relative);
		ImageView img1 = (ImageView)findViewById(R.id.bgIcon1);
		ImageView img2 = (ImageView)findViewById(R.id.vipIcon1);
		ImageView img3 = (ImageView)findViewById(R.id.bgIcon2);
		ImageView img4 = (ImageView)findViewById(R.id.vipIcon2);
		LinearLayout middleLinear = (LinearLayout) findViewById(R.id.txtLevelLinear);
		TextView txtLabel1 = (TextView) findViewById(R.id.txtLevel1);
		TextView txtLabel2 = (TextView) findViewById(R.id.txtLevel2);
		TextView txtLabel3 = (TextView) findViewById(R.id.txtVipPoint);
		TextView txtLabel4 = (TextView) findViewById(R.id.txtUnlockLevel);
		ImageView line = (ImageView) findViewById(R.id.line);
		LinearLayout buttonLinear = (LinearLayout) findViewById(R.id.buttonLinear);
		
		unlockButton = (Button) findViewById(R.id.unlockVip);
		// With unlockCost 1.99 and cachedInt 50 this reads "Unlock for 1.99" and, on a second
		// line, "(+50 VIP Bonus)".
		unlockButton.setText(new StringBuilder("Unlock for ").append(unlockCost).append("\n(+").append(DisplayScaler.cachedInt).append(" VIP Bonus)").toString());
		
		Button btnOK = (Button) findViewById(R.id.btnOk);
		ImageView close = (ImageView) findViewById(R.id.close);
		
		int width = 1280;
		
		scaler.applySizeAndMargin(bgFrame, 548, 843, 0, 0, 0, 0);
		// The background icons are 351 units wide on a 1280-wide design; a designWidth of 1280
		// gives imgWidth 351 and imgHeight 351*350/351 = 350.
		int imgWidth = (int)(scaler.designWidth)*351/width;
		int imgHeight = imgWidth*350/351;
		FrameLayout.LayoutParams bgImgParam1 = (FrameLayout.LayoutParams) img1.getLayoutParams();
		bgImgParam1.width = imgWidth;
		bgImgParam1.height = imgHeight;
		// A negative top margin of a fifth of the height lifts each icon; a height of 350 gives
		// -70.
		bgImgParam1.topMargin = -(bgImgParam1.height/5);
		FrameLayout.LayoutParams bgImgParam2 = (FrameLayout.LayoutParams) img3.getLayoutParams();
		bgImgParam2.width = imgWidth;
		bgImgParam2.height = imgHeight;
		bgImgParam2.topMargin = -(bgImgParam2.height/5);
		
		RelativeLayout.LayoutParams mainLinearParam = (RelativeLayout.LayoutParams) maiLinear.getLayoutParams();
		// The heights and margins below are fractions of imgHeight over 351, so they scale with
		// the icons; an imgHeight of 350 gives 220*350/351 = 219 here.
		mainLinearParam.height = 220*imgHeight/351;
		
		RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) title.getLayoutParams();
		titleParam.height = 80*imgHeight/351;
		
		RelativeLayout.LayoutParams butLinearParam = (RelativeLayout.LayoutParams) buttonLinear.getLayoutParams();
		butLinearParam.bottomMargin = 50*imgHeight/351;
		
		RelativeLayout.LayoutParams txtLinearParam = (RelativeLayout.LayoutParams) middleLinear.getLayoutParams();
		// The product -30*imgHeight is taken before dividing, so an imgHeight of 350 gives
		// -10500/351 = -29, because Java integer division rounds toward zero.
		txtLinearParam.topMargin = -30*imgHeight/351;
		
		int lineWidth = (int) (scaler.scaleToWidth(668));
		// Keeps the divider's 668:28 aspect ratio, so a lineWidth of 668 gives a lineHeight of 28.
		int lineHeight = (int) lineWidth*28/668;
		RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) line.getLayoutParams();
		lineParam.width = lineWidth;
		lineParam.height = lineHeight;
		
		scaler.applySizeAndMargin(img2, 100, 100, 0, 0, 0, 0);
		scaler.applySizeAndMargin(img4, 100, 100, 0, 0, 0, 0);
		// The unlock button is the only view here given a 100-unit margin in this position, which
		// sets it apart from btnOK in the shared button row.
		scaler.applySizeAndMargin(unlockButton, 95, 259, 0, 0, 100, 0);
		scaler.applySizeAndMargin(btnOK, 95, 259, 0, 0, 0, 0);
		scaler.applySizeAndMargin(close, 83, 84, 0, 46, -4, 0);
	
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
		txtLabel1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		txtLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		txtLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		txtLabel4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		unlockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(22));
		btnOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(36));
		
		unlockButton.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		close.setOnClickListener(this);
		
		title.setTypeface(FontLoader.getTypeface());
		txtLabel1.setTypeface(FontLoader.getTypeface());
		txtLabel2.setTypeface(FontLoader.getTypeface());
		txtLabel3.setTypeface(FontLoader.getTypeface());
		txtLabel4.setTypeface(FontLoader.getTypeface());
		unlockButton.setTypeface(FontLoader.getTypeface());
		btnOK.setTypeface(FontLoader.getTypeface());
		
		try {
			// If vipLevelJson cannot be parsed or lacks "l_p", the exception is only logged and
			// txtLabel3 keeps the text from the layout.
			JSONObject config = new JSONObject(AppConfig.vipLevelJson);
			int levelPoint = config.getInt("l_p");
			// The required total is fixed at 100, so a level point value of 40 shows "40/100 VIP
			// Points required to unlock private table."
			txtLabel3.setText(levelPoint+"/"+100+" VIP Points required to unlock private table.");
		}
		catch (JSONException je) {
			je.printStackTrace();
		}

		// Stays visible until inventoryListener finds nothing pending, so the screen is covered
		// while billing starts.
		statsHelper.show();
		
		// Must exist before onResume copies it into scaler.handler.
		handler = new Handler(new UnlockVipHandler(this));
		
		try {
			// serviceConnection has to be assigned before setupBilling passes it to bindService;
			// any exception from either call is only logged, and the screen stays up without
			// billing.
			serviceConnection = new BillingServiceConnection3(this);
			setupBilling();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the dialog and billing objects after the superclass call; each step is guarded
		// so a partly set up screen can still be destroyed.
		super.onDestroy();
		if(successDialog != null) {
			PreferenceManager.dismissDialogSafely(successDialog);
		}
		try {
			if(billingHelper != null) {
				billingHelper.dispose();
			}
			// Unbinds only once billingService has been set, so nothing is unbound when that field
			// was never filled in.
			if(billingService != null) {
				unbindService(serviceConnection);
			}
			billingHelper = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(handler != null) {
			handler = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Runs on each resume so that scaler and SocketManager point at this activity and its
			// handler again after another screen has replaced them.
			scaler.handler = this.handler;
			SocketManager.setActivity(UnlockVIP.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	public final void showSuccessDialog(final long amount) {
		boolean shouldDisplay = false;
		try {
			// A new dialog is always marked for display, while an existing one is shown again only
			// when the activity is alive and the dialog is not already showing.
			if(successDialog == null) {
				successDialog = new Dialog(UnlockVIP.this, R.style.Theme_Transparent);
				successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				successDialog.setContentView(R.layout.purchase_success);
				successDialog.setCancelable(false);
				successDialog.getWindow().getAttributes().windowAnimations = R.style.SmallDialogAnimation;
				shouldDisplay = true;
			} else if(Build.VERSION.SDK_INT >= 17) {
				if(!isFinishing() && !isDestroyed() && !successDialog.isShowing()) {
					shouldDisplay = true;
				}
			} else {
				if(!isFinishing() && !successDialog.isShowing()) {
					shouldDisplay = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns without touching any views when the dialog is already visible, the activity is
		// closing, or creating the dialog threw.
		if(!shouldDisplay) {
			return;
		}

		RelativeLayout mainFrame = (RelativeLayout) successDialog.findViewById(R.id.main_frame);
		TextView title = (TextView) successDialog.findViewById(R.id.title);
		LinearLayout mainLayout = (LinearLayout) successDialog.findViewById(R.id.middle_linear);
		TextView chipLabel = (TextView) successDialog.findViewById(R.id.subTitle1);
		TextView rewardLabel = (TextView) successDialog.findViewById(R.id.subTitle2);
		TextView unlockLabel = (TextView) successDialog.findViewById(R.id.subTitle3);
		TextView lockLabel = (TextView) successDialog.findViewById(R.id.subTitle4);
		ImageView chipContent = (ImageView) successDialog.findViewById(R.id.subImage1);
		ImageView rewardContent = (ImageView) successDialog.findViewById(R.id.subImage2);
		ImageView lockContent = (ImageView) successDialog.findViewById(R.id.subImage4);
		TextView plusSign = (TextView) successDialog.findViewById(R.id.plusSign1);
		TextView plusSign1 = (TextView) successDialog.findViewById(R.id.plusSign2);
		FrameLayout unlockFrame = (FrameLayout) successDialog.findViewById(R.id.subImage3Frame);
		ImageView levelIcon = (ImageView) successDialog.findViewById(R.id.img_level);
		ImageView unlockSymbol = (ImageView) successDialog.findViewById(R.id.vip_bg);
		TextView unlockMessage = (TextView) successDialog.findViewById(R.id.txtMessage);
		Button btnOk = (Button) successDialog.findViewById(R.id.buttonOk);
		LinearLayout chipLinear = (LinearLayout) successDialog.findViewById(R.id.chipLinear);
		LinearLayout rewardLinear = (LinearLayout) successDialog.findViewById(R.id.rewardLinear);
		LinearLayout unlockLinear = (LinearLayout) successDialog.findViewById(R.id.unlockLinear);
		
		// Only the unlock row of the shared purchase_success layout is used; the chip and reward
		// rows and the first plus sign are hidden.
		chipLinear.setVisibility(View.GONE);
		rewardLinear.setVisibility(View.GONE);
		plusSign.setVisibility(View.GONE);
		unlockLinear.setVisibility(View.VISIBLE);
		
		scaler.applySizeAndMargin(mainFrame, 528, 843, 0, 0, 0, 0);
		scaler.applySizeAndMargin(title, 74, 500, 0, 0, 0, 0);
		scaler.applySizeAndMargin(mainLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 70, 40, 70, 0);
		scaler.applySizeAndMargin(chipLabel, 64, 200, 0, 0, 0, 0);
		scaler.applySizeAndMargin(chipContent, 90, 150, 0, 20, 0, 0);
		scaler.applySizeAndMargin(rewardContent, 92, 92, 0, 20, 0, 0);
		scaler.applySizeAndMargin(lockContent, 90, 70, 0, 20, 0, 0);
		scaler.applySizeAndMargin(unlockFrame, 90, 90, 0, 20, 0, 0);
		scaler.applySizeAndMargin(levelIcon, 50, 50, 0, 0, 0, 0);
		scaler.applySizeAndMargin(unlockSymbol, 83, 90, 0, 0, 0, 0);
		scaler.applySizeAndMargin(unlockMessage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 24, 0, 24);
		scaler.applySizeAndMargin(btnOk, 84, 259, 0, 0, 0, 0);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(36));
		chipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		plusSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(50));
		rewardLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		plusSign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(50));
		unlockLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		lockLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		unlockMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		
		// The typeface returned by this chain of helpers is reused for the message so all its
		// labels match.
		Typeface tf = DebugLog.applyTypefaceToAll(chipLabel, DebugLog.sizeTextAndGetTypeface(scaler, 40, btnOk, TypedValue.COMPLEX_UNIT_PX, title),rewardLabel ,unlockLabel,lockLabel );
		unlockMessage.setTypeface(tf);

		btnOk.setTypeface(FontLoader.getTypeface());

		levelIcon.setBackgroundResource(R.drawable.v_icn_vip_garnet);
		
		unlockMessage.setText("Congrats! Now, you can Create and Play on Private Table!");
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				soundManager.playButtonClick();
				PreferenceManager.dismissDialogSafely(successDialog);

				// Finishing here closes this screen as well as the dialog.
				finish();
			}
		});
		// No space is inserted, so an amount of 50 shows "50VIP" above "Points".
		unlockLabel.setText(amount+"VIP\nPoints");
		PreferenceManager.showDialogSafely(successDialog);
	}

	/**
	 * Builds a new alert dialog on every call; the message depends on success, and OK finishes the
	 * activity only on success.
	 */
	public final void showResultDialog(final boolean success) {
		
		final Dialog dialog = new Dialog(UnlockVIP.this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(false);
		
		ImageView backgroundImage = (ImageView) dialog.findViewById(R.id.background_image);
		// Places the bitmap from PreloaderBitmapLoader behind the dialog.
		backgroundImage.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
		
		FrameLayout mainFrame = (FrameLayout) dialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear = (LinearLayout) dialog.findViewById(R.id.main_linear);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		ImageView line = (ImageView) dialog.findViewById(R.id.line);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		
		Button button1 = (Button) dialog.findViewById(R.id.button1);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(40));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(30));
		
		message.setTypeface(DebugLog.sizeTextAndGetTypeface(scaler, 30, button1, TypedValue.COMPLEX_UNIT_PX, title));
		button1.setTypeface(FontLoader.getTypeface());
		
		title.setText("Private Table");
		button1.setText("Ok");
		
		if(success) {
			message.setText("Purchase success.\nChips added in your account.");
		}
		else {
			message.setText("Your chips could not be added.\nPlease try again");
		}
		
		// The design width and height are each multiplied and divided by the same number, so the
		// frame ends up the size of the design area.
		DebugLog.setFrameParams(scaler.designWidth*1280/1280, scaler.designHeight*720/720, Gravity.CENTER, mainFrame);
		DebugLog.setFrameParams(scaler.designWidth*650/1280, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, mainLinear);
		// A divider 542/1280 of the design width with a 542:30 ratio; a designWidth of 1280 gives
		// 542 by 30.
		int lineWidth = scaler.designWidth*542/1280;
		int lineHeight = (lineWidth*30)/542;
		LinearLayout.LayoutParams topMargin = new LinearLayout.LayoutParams(lineWidth, lineHeight);
		// These margins in raw pixels are overwritten two lines down by margins scaled from
		// designHeight, 15 at a height of 720.
		topMargin.setMargins(0, 15, 0, 15);
		LinearLayout.LayoutParams lineLayoutParam = DebugLog.setParamsAndCreate(line, topMargin, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineLayoutParam.topMargin = scaler.designHeight*15/720;
		lineLayoutParam.bottomMargin = scaler.designHeight*15/720;
		message.setLayoutParams(lineLayoutParam);
		
		// A designWidth of 1280 gives a button 177 by 77 with a top margin of 77/5 = 15.
		int buttonWidth = scaler.designWidth*177/1280;
		int buttonHeight = (buttonWidth*77)/177;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		linearParams.topMargin = buttonHeight/5;
		button1.setLayoutParams(linearParams);
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(UnlockVIP.this).playButtonClick();
				
				try {
					PreferenceManager.dismissDialogSafely(dialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// On failure the dialog only closes, leaving the user on this screen to try again.
				if(success) {
					UnlockVIP.this.finish();
					UnlockVIP.this.overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
				}
			}
		});
		
		try {
			PreferenceManager.showDialogSafely(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Ignore repeated taps within one second
		if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		else {
			lastClickTime = SystemClock.elapsedRealtime();
		}
		
		// Taps are routed by view id; only the unlock button starts a purchase.
		if(v.getId() == R.id.unlockVip) {
			soundManager.playButtonClick();
			try {
				// Does nothing while billingHelper is null, for example after onDestroy; request
				// code 10001 marks this purchase, and the result is passed to the helper in
				// onActivityResult.
				if(billingHelper != null) {
					billingHelper.launchPurchaseFlow(UnlockVIP.this, productId, 10001, purchaseListener);
				}
			} catch (Exception orE) {
				orE.printStackTrace();
			}
		}
		else if(v.getId() == R.id.close || v.getId() == R.id.btnOk) {
			soundManager.playButtonClick();
			finish();
		}
	}

	/**
	 * Reassigned on a worker thread by loadSkuDetails and holds the last response bundle from the
	 * billing service.
	 */
	public Bundle skuDetailsBundle = new Bundle();
	/**
	 * Asks the bound billing service for the details of the products named in bundle and writes
	 * each returned price into the unlock button.
	 */
	public final void loadSkuDetails(final Bundle bundle) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Calls billing API version 3 for "inapp" products off the main thread,
					// because the call blocks; if billingService is still null the exception is
					// caught and logged.
					skuDetailsBundle = billingService.getSkuDetails(3, getPackageName(), "inapp", bundle);
					int response = skuDetailsBundle.getInt("RESPONSE_CODE");
					// Response code 0 means the request succeeded; any other code leaves the
					// button text as it was.
					if (response == 0) {
						final ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
						if(responseList != null) {
							// Views may only be changed on the UI thread, so the parsing and text
							// updates are posted there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// Each entry overwrites the button text, so with several
										// products the last entry's price is shown.
										for (int i = 0; i < responseList.size(); i++) {
											JSONObject object = new JSONObject(responseList.get(i));
											String price = object.getString("price");
											unlockButton.setText("Unlock for " + price + "\n(+" + DisplayScaler.cachedInt + " VIP Bonus)");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Binds to the store's billing service, which feeds loadSkuDetails, and separately starts
	 * BillingHelper, whose setup callback begins the inventory check.
	 */
	public final void setupBilling() {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package limits the bind to the store app; from API 21 an implicit service
		// intent is rejected.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		String base64EncodedPublicKey = getResources().getString(R.string.inapp_key);
		// The key is read from resources and passed to BillingHelper.
		billingHelper = new BillingHelper(this, base64EncodedPublicKey);
		
		billingHelper.checkNotDisposed();
		billingHelper.debugLogging = true;
		billingHelper.startSetup(new BillingHelper.BillingSetupListener() {
			
			@Override
			public void onSetupFinished(BillingResult result) {
				if(!result.isSuccess()) {
					showError("Problem setting up in-app billing: " +result);
				}
				else {
					try {
						// The inventory query runs only when setup is done, no other async
						// operation is running and the helper has not been disposed.
						if(billingHelper.setupDone && !billingHelper.asyncInProgress && !billingHelper.disposed) {
							billingHelper.queryInventoryAsync(inventoryListener);
						}
					} catch (Exception e) {
						showError("Problem setting up In-App Billing");
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (billingHelper != null) {
				billingHelper.requestCode = requestCode;
				billingHelper.purchaseListener = purchaseListener;
				if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the result of the purchase flow launched from onClick.
	 */
	public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
			try {
				// Any failure, including the user cancelling, shows the failure dialog.
				if (result.isFailure()) {
					String msg = "Error purchasing: " + result;
					showPurchaseFailure();
					return;
				} else if (purchase.sku.toString().equalsIgnoreCase(productId)) {
					// When the order id is empty, the purchase token is sent in its place.
					if (purchase.orderId.equals("")) {
						recordPurchase(UnlockVIP.this, purchase.token, storeId, purchase);
					} else {
						recordPurchase(UnlockVIP.this, purchase.orderId, storeId, purchase);
					}

					// Recording happens before consuming, and consuming allows the same product to
					// be bought again.
					if (billingHelper != null) {
						billingHelper.consumeAsync(purchase, consumeListener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs after setup to settle a purchase of productId that was paid for but not yet consumed,
	 * such as one left by a closed screen.
	 */
	public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
			try {
				if (result.isFailure()) {
					showError("Failed to query inventory: " + result);
					return;
				}

				// See what gas we have
				if (inventory.hasPurchase(productId)) {
					String msg = "We have gas. Consuming it." + productId;
					BillingPurchase gasPurchase = inventory.getPurchase(productId);
					// Here the consume request comes before the record call, and the purchase's
					// sku is passed as the store id.
					billingHelper.consumeAsync(gasPurchase, consumeListener);

					if(gasPurchase.orderId.equals("")) {
						recordPurchase(UnlockVIP.this, gasPurchase.token, gasPurchase.sku, gasPurchase);
					}
					else {
						recordPurchase(UnlockVIP.this, gasPurchase.orderId, gasPurchase.sku, gasPurchase);
					}
					// Returning skips the dismiss below; recordPurchase has just shown the loading
					// dialog again.
					return;
				}
				// Nothing is pending, so the loading dialog from onCreate is closed and the screen
				// can be used.
				statsHelper.dismissDialog();
			}
			catch (Exception orE) {
				orE.printStackTrace();
			}
		}
	};

	public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
		@Override
		public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
			// Only failures are reported; a successful consume needs no further step here.
			if (!result.isSuccess()) {
				showError("Error while consuming: " + result);
			}
		}
	};

	/**
	 * Shows a plain alert with a single OK button.
	 */
	public void showMessage(String message) {
		AlertDialog.Builder builder =  new AlertDialog.Builder(UnlockVIP.this);
		builder.setMessage(message);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				try
				{
					dialogInterface.dismiss();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
		// Skipped while finishing, which avoids attaching a window to an activity that is going
		// away.
		if(!isFinishing())
			builder.create().show();
	}
	
	public void showError(String message) {
		showMessage("Error: " + message);
	}
	
	public void showPurchaseFailure() {
		showResultDialog(false);
	}
	/**
	 * Shows the loading dialog and sends the order id, store id and purchase to
	 * ApiRequests.sendPurchase, labelled "other_store".
	 */
	public static void recordPurchase(UnlockVIP unlockVIP, String orderId, String storeId, BillingPurchase purchase) {
		unlockVIP.statsHelper.show();
		ApiRequests.sendPurchase("other_store", storeId, orderId, purchase, false);
	}
}
