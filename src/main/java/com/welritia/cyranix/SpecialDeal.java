/*
 * Shows one timed chip deal read from the launching intent's "DATA" JSON and sells it through
 * in-app billing. onCreate sizes and fills the views, registers a SpecialDealViews as DashBoard's
 * active listener, and calls setupBilling. setupBilling binds the billing service and starts
 * BillingHelper; once setup succeeds, any owned purchase of the deal's sku is consumed. A buy
 * click launches the purchase flow, whose result returns through onActivityResult into
 * purchaseListener, which reports the purchase to the server and then consumes it. The static
 * dealActive flag and DashBoard.activeListener are shared with other screens and are reset when
 * this screen closes.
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
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.util.BillingHelper;
import app.billing.util.BillingInventory;
import app.billing.util.BillingPurchase;
import app.billing.util.BillingResult;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.SpecialDealHandler;
import app.cyranix.handlers.SpecialDealServiceConnection;
import app.cyranix.handlers.SpecialDealViews;
import app.cyranix.util.DebugLog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;
import app.cyranix.font.FontLoader;

import com.android.vending.billing.IInAppBillingService;
import com.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles both the buy button and the close image, telling them apart by view id.
 */
public class SpecialDeal extends BaseActivity implements android.view.View.OnClickListener 
{

	public Button buyButton;
	public static boolean dealActive;
	public DisplayScaler screenScaler;
	public Handler handler;
	public double price;
	public int extraPercent,vipPoints;
	/**
	 * lastClickTime holds the elapsedRealtime of the last accepted click and drives the one-second
	 * guard in onClick.
	 */
	public long chipItems, extraChips,lastClickTime= 0;
	public IInAppBillingService billingService;
	/**
	 * Both stay empty until the deal JSON is parsed; purchaseListener ignores any purchase whose
	 * sku differs from sku.
	 */
	public String sku="",dealId="";
	/**
	 * Built on the first showPurchaseSuccess call and reused afterwards; onDestroy dismisses it if
	 * it exists.
	 */
	public Dialog successDialog;
	public LoadingDialog progressHelper;
	public BillingHelper billingHelper;
	public ServiceConnection serviceConnection;
	public SoundManager tracker;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		 try {
				// Pass on the activity result to the helper for handling
				 if(billingHelper != null) {
					 // The request code and listener are set before the helper handles the result,
					 // so a finished purchase is routed to purchaseListener; when billingHelper is
					 // null the result is dropped.
					 billingHelper.requestCode = requestCode;
					 billingHelper.purchaseListener = purchaseListener;

					 if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
							// not handled by the billing helper
							super.onActivityResult(requestCode, resultCode, data);
					 }
				 }
					
		    }
		    catch (Exception e) {

			e.printStackTrace();
			    }
	}

	
	/**
	 * Replaced with the store's reply each time loadSkuPrices runs.
	 */
	public Bundle skuDetails = new Bundle();
	
	 /**
	  * Runs after billing setup: an owned purchase of this sku is consumed, otherwise the progress
	  * dialog from onCreate is dismissed.
	  */
	 public BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
	        @Override
	        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) 
	        {
	        	try{
		            if (result.isFailure()) {
		                showError("Failed to query inventory: " + result);
		                return;
		            }
		            // With no owned purchase there is nothing left to settle, so the loading
		            // dialog shown in onCreate can go.
		            if (!inventory.hasPurchase(sku)) {
		            	 progressHelper.dismissDialog(); 				
			            return;
			            }
		            // A consumable must be consumed before it can be bought again, so a leftover
		            // purchase of this sku is consumed here without being reported to the server.
		            billingHelper.consumeAsync(inventory.getPurchase(sku), consumeListener);
	        	  }catch (Exception e) {
	        		 	
					e.printStackTrace();
						}
		          }
		      };
		      
		      //-------------------------------------------------------------//
		      
		      public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
		    	        // Receives the purchase flow result. A failure shows the failure dialog; a
		    	        // success for this sku is sent to the server and then consumed.
		    	        @Override
		    	        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) 
		    	        {
		    	        	
		    	        	try{
		    	        		
		    	            if (result.isFailure()) {
		    	                showFailureDialog();
		    	                return;
		    	            }else if(!purchase.sku.toString().equalsIgnoreCase(sku))
		    	        	{
		    					// A purchase for some other sku ends here with no message and no
		    					// consume.
		    					return;
		    				}
		    	            else
		    	            {
		    	            	
		    	            	{
		    	            		// The order id is the preferred identifier; when it is empty
		    	            		// the purchase token is sent in its place. Both branches tag
		    	            		// the call "chip_store" with dealId and pass the purchase
		    	            		// object.
		    	            		if(purchase.orderId.equals(""))
									{
										String token = purchase.token;
		    	            			progressHelper.show();
		    	            			ApiRequests.sendPurchase("chip_store", dealId, token, purchase, true);
									}
									else
									{	
										String orderId = purchase.orderId;
										progressHelper.show();
		    	            			ApiRequests.sendPurchase("chip_store", dealId, orderId, purchase, true);
									
									}
		    	            		
		    	            		// Consumption starts right after the server call is issued,
		    	            		// without waiting for its reply.
		    	            		if (billingHelper != null)	
										billingHelper.consumeAsync(purchase, consumeListener);
									
		    	            	}
		    	            }
		    	        		        	            
		    	        }catch (Exception e) {
		        		 	
						e.printStackTrace();
							}
		    	       }
		    	    };
		    	    
		    
			public BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
			 
			// Only failures are surfaced; a successful consume shows nothing.
			@Override
			public void onConsumeFinished(BillingPurchase purchase, BillingResult result)
			{

				if (!result.isSuccess()) {
					showError("Error while consuming: " + result);
				}

			}

		};
	 
	 //----------------------------------------------//
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_deal);
		// Static flag so other screens can tell whether a deal screen is open. Every exit path
		// that calls finish() sets it back to false, and so does onDestroy.
		dealActive = true;
		progressHelper = new LoadingDialog(this, null);
		tracker=SoundManager.getInstance(getApplicationContext());
		// The launching intent must carry extras with a "DATA" string holding the deal JSON.
		Bundle bundle = getIntent().getExtras();
		String data = bundle.getString("DATA");

		RelativeLayout mainFrame = (RelativeLayout)findViewById(R.id.mainbgfrm);
		TextView title = (TextView)findViewById(R.id.title);
		LinearLayout mainLinear = (LinearLayout)findViewById(R.id.main_linear);
		ImageView imgChestBox = (ImageView)findViewById(R.id.imgChestBox);
		ImageView imgChipIconTop = (ImageView)findViewById(R.id.imgChipIconTop);
		TextView txtBasePrice = (TextView)findViewById(R.id.txtBasePrice);
		LinearLayout extraChipsLinear = (LinearLayout)findViewById(R.id.extraChipsLinear);
		TextView txtPercentage = (TextView)findViewById(R.id.txtPercentage);
		TextView txtTotalChips = (TextView)findViewById(R.id.txtTotalChips);
		LinearLayout buyLinear = (LinearLayout)findViewById(R.id.buyLinear);
		buyButton = (Button)findViewById(R.id.buyButton);
		TextView txtMinutes = (TextView)findViewById(R.id.txtMinutes);
		TextView txtEndsIn = (TextView)findViewById(R.id.dealEndsIn);
		ImageView btnClose = (ImageView)findViewById(R.id.close);
		TextView txtVipPoint = (TextView)findViewById(R.id.txtVipPoint);
		
		buyButton.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		
		screenScaler = DisplayScaler.getInstance();
		
		// Sizes and margins are given in design units and converted by DisplayScaler for the
		// current screen.
		screenScaler.applySizeAndMargin(mainFrame, 528, 843, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(title, 80, -2, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(mainLinear, -2, -2, 0, 0, 0, 50);
		screenScaler.applySizeAndMargin(imgChestBox, 428, 396, 0, 20, 0, 0);
		screenScaler.applySizeAndMargin(imgChipIconTop, 66, 110, 0, 0, 0,0);
		screenScaler.applySizeAndMargin(extraChipsLinear, 150, 336, 0, 10, 0,0);
		screenScaler.applySizeAndMargin(buyLinear, -2, -2, 0, 10, 0, 0);
		screenScaler.applySizeAndMargin(buyButton, 75,  180, 0, 0, 10, 0);
		screenScaler.applySizeAndMargin(txtMinutes, 39, 40, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(btnClose, 83, 84,0,46, -4, 0);
		
		
		// Text sizes are scaled from design sizes and applied as raw pixels.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(36f));
		txtBasePrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28f));
		txtPercentage.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28f));
		txtTotalChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(40f));
		buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(20f));
		txtMinutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(20f));
		txtEndsIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(20f));
		txtVipPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28f));
		
		
		txtBasePrice.setTypeface(FontLoader.getTypeface());
		txtPercentage.setTypeface(FontLoader.getTypeface());
		txtTotalChips.setTypeface(FontLoader.getTypeface());
		buyButton.setTypeface(FontLoader.getTypeface());
		txtMinutes.setTypeface(FontLoader.getTypeface());
		txtEndsIn.setTypeface(FontLoader.getTypeface());
		txtVipPoint.setTypeface(FontLoader.getTypeface());
		title.setTypeface(FontLoader.getTypeface());
		
		try {
			
			// Keys are read in order, so a missing or mistyped key stops parsing there; fields not
			// yet read keep their defaults of 0 or "".
			JSONObject dataObj = new JSONObject(data);
			dataObj.getInt("time");
			price = dataObj.getDouble("Price");
			extraPercent = dataObj.getInt("sd_extra");
			dealId = dataObj.getString("_id");
			chipItems = dataObj.getLong("Items");
			// Bonus chips use whole-number division. For example, 25% of 1000 gives 250, so 1250
			// is shown as the total; 15% of 1010 gives 151, with the fraction dropped.
			extraChips = (extraPercent * chipItems) / 100;
			sku = dataObj.getString("InAppId");
			vipPoints = dataObj.getInt("vip_point");
		} catch (Exception e) {
			e.printStackTrace();
		}

		txtBasePrice.setText(DebugLog.newBuilder("WAS ").append(PreferenceManager.formatCompactCount(chipItems)).toString());
		txtPercentage.setText(extraPercent+"% Extra");
		txtTotalChips.setText(PreferenceManager.formatCompactCount(chipItems + extraChips));
		// Shows the JSON price, e.g. 4.99 becomes "$4.99 Only"; loadSkuPrices may later replace it
		// with the store's formatted price.
		buyButton.setText(DebugLog.newBuilder("$").append(price).append(" Only").toString());
		txtVipPoint.setText("+"+vipPoints+" Points");
		try {
			
			// The countdown views go to a SpecialDealViews that becomes DashBoard's active
			// listener. onDestroy checks its deal field to see whether it still belongs to this
			// screen.
			DashBoard.activeListener = new SpecialDealViews(this,txtMinutes, txtEndsIn);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// onResume hands this handler to the shared DisplayScaler.
		handler=new Handler(new SpecialDealHandler(this));		
		// Stays visible until the inventory query finds no owned purchase to consume.
		progressHelper.show();
		try{
			// The connection must exist before setupBilling binds the service with it.
			serviceConnection = new SpecialDealServiceConnection(this);
			setupBilling();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// Each time the screen returns to the front, it points the shared scaler and the
			// socket manager back at this activity.
			screenScaler.handler=handler;
			SocketManager.setActivity(SpecialDeal.this);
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
		// A newer deal screen may already have set the flag and the listener; they stay.
		if (DashBoard.activeListener instanceof SpecialDealViews && ((SpecialDealViews) DashBoard.activeListener).deal == this) {
			dealActive = false;
			DashBoard.activeListener = null;
		}
		if (successDialog != null) {
			PreferenceManager.dismissDialogSafely(successDialog);
		}
		
		try {

			// The helper is disposed before unbinding. The service is unbound only if
			// billingService was set, meaning a bind had connected.
			if (billingHelper != null) {
				billingHelper.dispose();
			}
			
			if (billingService != null) {

				unbindService(serviceConnection);

			}
		
			billingHelper = null;
			
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		
		if(handler != null)
		{
			handler=null;
		}
	
	}
	
	@Override
	public void onClick(View v)
	{
		// Ignores clicks less than 1000 ms after the last accepted one. For example, with an
		// accepted click at 5000, a click at 5600 is dropped and one at 6000 is taken, since 6000
		// - 5000 is not below 1000.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }else{
            lastClickTime = SystemClock.elapsedRealtime();
        }
	
		switch (v.getId())
		{
		case R.id.buyButton:

			tracker.playButtonClick();
			
			try{
				
				if(billingHelper != null){
				// Request code 10001 comes back through onActivityResult. Nothing happens if
				// billing setup never created the helper.
				billingHelper.launchPurchaseFlow(this, sku, 10001, purchaseListener);
				}
				
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			
			break;
		
		case R.id.close:
			tracker.playButtonClick();
			// The listener is cleared and the flag reset by hand because closing skips the success
			// dialog.
			DashBoard.activeListener = null;
			finish();
			dealActive=false;
			break;

		}
	}
	
	public void showMessage(String message)
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Building a dialog on a finishing activity is skipped, so late billing callbacks show
		// nothing.
		if (!isFinishing()) 
			bld.create().show();
	}

	/**
	 * Prefixes msg with "Error: " and shows it in the OK-only dialog.
	 */
	public void showError(String msg)
	{
		showMessage("Error: " + msg);
	}
	
	/**
	 * Builds or reuses successDialog, fills it with the chip, reward and VIP point figures, and
	 * shows it. Its OK button closes the screen and sends two messages to DashBoard's handler.
	 */
	public final void showPurchaseSuccess(long baseChips, long extraChip, int vipLevel, long vipPointa) {
		boolean canSuccessDialogShow=true;
		try {
		// The first call builds the dialog and goes straight on to show it, without checking
		// whether the activity is finishing.
		if(successDialog==null)
		{
		  successDialog = new Dialog(this, R.style.Theme_Transparent);
          successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          successDialog.setContentView(R.layout.purchase_success);
          successDialog.setCancelable(false);
          Window dealWindow = successDialog.getWindow();
          WindowManager.LayoutParams lp = dealWindow.getAttributes();
          lp.windowAnimations = R.style.SmallDialogAnimation;
		}
		else if(Build.VERSION.SDK_INT >= 17) {
			if (this.isFinishing() || this.isDestroyed()||successDialog.isShowing()) {
				canSuccessDialogShow=false;
	    	}
	    }
		else {
	    	if (this.isFinishing() || successDialog.isShowing()) {
	    		canSuccessDialogShow=false;
	    	}
	       }
		}catch (Exception e) {
			e.printStackTrace();
			canSuccessDialogShow=false; 
		}
		if(!canSuccessDialogShow)
		return;
          
		RelativeLayout mainFrame = (RelativeLayout)successDialog.findViewById(R.id.main_frame);
		TextView title = (TextView)successDialog.findViewById(R.id.title);
		LinearLayout middleLinear = (LinearLayout)successDialog.findViewById(R.id.middle_linear);
		TextView subTitle1 = (TextView)successDialog.findViewById(R.id.subTitle1);
		TextView subTitle2 = (TextView)successDialog.findViewById(R.id.subTitle2);
		TextView subTitle3 = (TextView)successDialog.findViewById(R.id.subTitle3);
		ImageView img1 = (ImageView)successDialog.findViewById(R.id.subImage1);
		ImageView img2 = (ImageView)successDialog.findViewById(R.id.subImage2);
		TextView txtPlus1 = (TextView)successDialog.findViewById(R.id.plusSign1);
		TextView txtPlus2 = (TextView)successDialog.findViewById(R.id.plusSign2);
		FrameLayout frmImage3 = (FrameLayout)successDialog.findViewById(R.id.subImage3Frame);
		ImageView img_level = (ImageView)successDialog.findViewById(R.id.img_level);
		ImageView img_vip_bg = (ImageView)successDialog.findViewById(R.id.vip_bg);
		TextView txtMessage = (TextView)successDialog.findViewById(R.id.txtMessage);
		Button buttonOk = (Button)successDialog.findViewById(R.id.buttonOk);
		
		screenScaler.applySizeAndMargin(mainFrame,528, 843,0, 0, 0,0);
		screenScaler.applySizeAndMargin(title,74, 500,0, 0, 0,0);
		screenScaler.applySizeAndMargin(middleLinear, -2, -1, 70, 40, 70,0);
		screenScaler.applySizeAndMargin(subTitle1, 64, 200, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(img1, 90, 150, 0, 20, 0, 0);
		screenScaler.applySizeAndMargin(img2, -2, -2, 0, 20, 0, 0);
		screenScaler.applySizeAndMargin(frmImage3, 90, 90, 0, 20, 0, 0);
		screenScaler.applySizeAndMargin(img_level, 50, 50, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(img_vip_bg, 83, 90, 0, 0, 0, 0);
		screenScaler.applySizeAndMargin(txtMessage, -2, -2,0 , 24, 0, 24);
		screenScaler.applySizeAndMargin(buttonOk,84, 259,0, 0, 0,0);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(36f));
		subTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28f));
		txtPlus1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(50f));
		subTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28f));
		txtPlus2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(50f));
		subTitle3.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28f));
		txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scaleToWidth(28f));
		buttonOk.setTypeface(DebugLog.applyTypefaceToAll(subTitle1,DebugLog.sizeTextAndGetTypeface(screenScaler,40f, buttonOk, TypedValue.COMPLEX_UNIT_PX , title), subTitle2,subTitle3, txtMessage));

		String baseChip = PreferenceManager.formatCompactCount(baseChips);
		String vipLevelStr = "Garnet";
		int chipsPurchase = 0;

		try
		{
			// vipLevel indexes the "data" array of the cached VIP levels JSON. On a JSONException
			// the defaults stay: the name "Garnet" and a 0% reward.
			JSONObject data = new JSONObject(AppConfig.vipLevelsJson);
			JSONObject benefits = data.getJSONArray("data").getJSONObject(vipLevel).getJSONObject("benefits");
			chipsPurchase = benefits.getInt("chips_purchase");
			vipLevelStr = data.getJSONArray("data").getJSONObject(vipLevel).getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		subTitle1.setText(baseChip + " Chips");
		subTitle2.setText(chipsPurchase + "% REWARDS\n" + "(" + PreferenceManager.formatCompactCount(extraChip) + "Chips)");
		subTitle3.setText(vipPointa + "VIP\nPoints");

		// Picks the badge by level name; a name matching none of these leaves img_level without a
		// background.
		if(vipLevelStr.equals("Garnet"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_garnet);
		else if(vipLevelStr.equals("Pearl"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
		else if(vipLevelStr.equals("Emerald"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
		else if(vipLevelStr.equals("Topaz"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
		else if(vipLevelStr.equals("Blue Sapphire"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
		else if(vipLevelStr.equals("Coral"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
		else if(vipLevelStr.equals("Ruby"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
		else if(vipLevelStr.equals("Diamond"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
		else if(vipLevelStr.equals("Cat's Eye"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
		else if(vipLevelStr.equals("Yellow Sapphire"))
			img_level.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);

		// The message shows the sum of base and extra chips, formatted by formatCompactCount, then
		// the VIP points. For example, 1000 + 250 chips and 5 points give "Added " + the formatted
		// 1250 + " chips and 5 VIP points...".
		txtMessage.setText(DebugLog.newBuilder("Added ").append(PreferenceManager.formatCompactCount(baseChips + extraChip)).append(" chips and ").append(vipPointa).append(" VIP points...").toString());

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK tap clears the listener, dismisses the dialog, sends 2113 then 2111 to
				// DashBoard if its handler exists, and closes the screen.
				tracker.playButtonClick();
				DashBoard.activeListener=null;
				PreferenceManager.dismissDialogSafely(successDialog);
				if(DashBoard.messageHandler!=null)
				{
					DashBoard.messageHandler.sendEmptyMessage(2113);
					DashBoard.messageHandler.sendEmptyMessage(2111);
				}
				finish();
				dealActive=false;
			}
		});
		
		PreferenceManager.showDialogSafely(successDialog);
	}
	
	public void showFailureDialog()
	{	
		// Shows the shared deal dialog in failure mode, which keeps this screen open so the user
		// can retry.
		showDealDialog(false);
	}
	
public final void setupBilling() {
        	  
    		//For In-App Billing
    		Intent serviceIntent=new Intent("com.android.vending.billing.InAppBillingService.BIND");
    		// Android 5 and later refuse to bind a service from an implicit intent, so the package
    		// is set explicitly.
    		serviceIntent.setPackage("com.android.vending");
    		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    		String base64EncodedPublicKey =getResources().getString(R.string.inapp_key);
			billingHelper = new BillingHelper(this, base64EncodedPublicKey);
			billingHelper.checkNotDisposed();
			billingHelper.debugLogging = true;
			// Setup is asynchronous; the inventory query runs only after a successful result,
			// while setup is done, the helper is not disposed, and no other async operation is
			// running.
			billingHelper.startSetup(new BillingHelper.BillingSetupListener() {
				@Override
				public void onSetupFinished(BillingResult result) {
					if (!result.isSuccess()) {

						showError("Problem setting up in-app billing: " + result);
						return;
					}

					try {

						if (!billingHelper.setupDone) {
							return;
						}
						
						if(billingHelper.disposed || billingHelper.asyncInProgress){
							return;
							
						}else{

							billingHelper.queryInventoryAsync(inventoryListener);
						}
					} catch (Exception e) {
						showError("Problem setting up In-App Billing");
					}

				}
			});
		
	    }
    
    
    /**
     * Runs on the UI thread and asks the bound service for details of the skus in extras. It needs
     * billingService to be set; otherwise the exception is caught and the button text stays as it
     * is.
     */
    public final void loadSkuPrices(final Bundle extras) {

		SpecialDeal.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					skuDetails = billingService.getSkuDetails(3,
							getPackageName(),
							"inapp", extras);

					int response = skuDetails.getInt("RESPONSE_CODE");
					// Response code 0 means success in billing API version 3; any other code
					// leaves the button unchanged.
					if (response == 0) {
						ArrayList<String> responseList
								= skuDetails.getStringArrayList("DETAILS_LIST");

						if (responseList != null) {

							// Each entry overwrites the button text, so with several skus the last
							// one's price is what stays.
							for (int i = 0; i < responseList.size(); i++) {
								JSONObject object = new JSONObject(responseList.get(i));

								buyButton.setText(object.getString("price") + " Only");
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
    
    /**
     * Shows a modal dialog with the "Special Deal" title and a success or failure message. Only in
     * the success case does its OK button close this screen.
     */
    public final void showDealDialog(final boolean purchaseSuccess){
		
		final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(false);

		ImageView imgDialogBg=(ImageView)dialog.findViewById(R.id.background_image); 
		imgDialogBg.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
		FrameLayout frmMain = (FrameLayout) dialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear = (LinearLayout) dialog.findViewById(R.id.main_linear);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
		ImageView line = (ImageView) dialog.findViewById(R.id.line);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.message);
		Button button = (Button) dialog.findViewById(R.id.button1);
		
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(40f));
		txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenScaler.scaleToWidth(30f));
		txtMessage.setTypeface(DebugLog.sizeTextAndGetTypeface(screenScaler,30f, button, TypedValue.COMPLEX_UNIT_PX , txtTitle));
		button.setTypeface(FontLoader.getTypeface());
		
		
		
		// Multiplying and then dividing by the same number leaves the design width and height
		// unchanged, so the frame fills the design area.
		DebugLog.setFrameParams(screenScaler.designWidth * 1280/ 1280,screenScaler.designHeight * 720/ 720, Gravity.CENTER, frmMain);
		DebugLog.setFrameParams(screenScaler.designWidth * 650/ 1280, -2, Gravity.CENTER, mainLinear);
		// The divider is 160/1280 of the design width, with a 160:6 ratio. For example, a width of
		// 1280 gives a 160 x 6 line, and 1920 gives 240 x 9.
		int lineW=screenScaler.designWidth*160/1280;
		int lineH=lineW*6/160;
		LinearLayout.LayoutParams lineLayoutParams=new LinearLayout.LayoutParams(lineW, lineH);
		lineLayoutParams.setMargins(0, 15, 0, 15);
		// applies the line's params and returns new params for the message
		LinearLayout.LayoutParams messageLayoutParams=DebugLog.setParamsAndCreate(line,lineLayoutParams,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The message's top and bottom margins are 15/720 of the design height, e.g. 15 at 720 and
		// 22 at 1080.
		messageLayoutParams.topMargin=messageLayoutParams.bottomMargin=(int)(screenScaler.designHeight * 15/ 720);
		
		txtMessage.setLayoutParams(messageLayoutParams);
		
		// The button keeps a 177:77 ratio with a top margin of one fifth of its height. For
		// example, a width of 1280 gives 177 x 77 with a 15 margin.
		int btnW=screenScaler.designWidth*177/1280;
		int btnH=btnW*77/177;
		LinearLayout.LayoutParams btnLayoutParams=new LinearLayout.LayoutParams(btnW,btnH);
		btnLayoutParams.topMargin=btnH/5;
		button.setLayoutParams(btnLayoutParams);
		
		txtTitle.setText("Special Deal");
		button.setText("Ok");
		
		if(purchaseSuccess)
			txtMessage.setText("Purchase success.\n" + "Chips added in your account.");
		else
			txtMessage.setText("Your chips could not be added.\n" + "Please try again");
			
		button.setOnClickListener(new View.OnClickListener() {
 			 
 			@Override
 			public void onClick(View arg0) {
				
 				try {
					PreferenceManager.dismissDialogSafely(dialog);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
 				// In the failure case the dialog just closes and the deal screen stays up.
 				if(purchaseSuccess)
 				{
	 				DashBoard.activeListener = null;
 		 			
	 				SpecialDeal.this.finish();
 					dealActive=false;
 		 			
 		 			SpecialDeal.this.overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
 				}
			}
		});
		
		try {
			PreferenceManager.showDialogSafely(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
    
    }
