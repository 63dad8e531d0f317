/*
 * Hosts a WebView kept in the static PreferenceManager.sdkImmediateWebView and acts on the links
 * it opens. onCreate starts a billing helper, creates the static message handler, installs WebView
 * clients and moves the view into this screen's container. A tapped link with an "id" query
 * parameter saves its parameters into fields, then acts on them. Chips or coins links start a
 * purchase whose result is reported to the server and then consumed. Spinner links send game-setup
 * data, and close finishes the screen. showPurchaseSuccess builds a reusable summary dialog from
 * AppConfig.vipLevelsJson, and onDestroy detaches the WebView clients only while this screen still
 * owns the view.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import app.cyranix.handlers.BillingSetupListener2;
import app.cyranix.handlers.WebActivityHandler;
import app.cyranix.handlers.WebActivityTask;
import app.dialog.ClickCallback;
import app.dialog.MessageDialog;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;
import app.cyranix.util.DebugLog;

import com.utils.PreferenceManager;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the shared offer WebView and handles the actions it links to
 * (spinner, chips/coins in-app purchases and close).
 */
public class WebActivitythree extends BaseActivity {
	
	public DisplayScaler scaler = DisplayScaler.getInstance();
	/**
	 * Static, so only the newest instance's handler is reachable; onCreate wraps a
	 * WebActivityHandler in it, onResume hands it to scaler.handler, and finish clears and nulls
	 * it.
	 */
	public static Handler mainHandler = null;

	/**
	 * These purchase and spinner fields are filled from the last tapped link's query parameters
	 * and are not reset between taps. A Spinner tap after a chips tap therefore still sends the
	 * earlier inAppId.
	 */
	public String usdPriceText = "";
	public String inAppId = "";
	public String storeType = "";
	public String planId = "";
	public String spinnerId = "";
	/**
	 * Parsed with Integer.parseInt when a Spinner link is handled. A link without ispreview sets
	 * this to null, the parse throws, the catch swallows it and no setup request is sent.
	 */
	public String isPreview = "0";
	public String orderId = "";
	public String linkedInAppId = "";
	public double usdPrice;
	
	public FrameLayout webContainer;

	/**
	 * Either "m_" or "" and passed with the spinner setup request; the "Multi Offer" extra sets
	 * it, and any Spinner link forces "m_".
	 */
	public String multiOfferPrefix = "";
	public boolean multiOffer = false;
	
	public BillingHelper mHelper;
	public AVLoadingIndicatorView loadingIndicator;
	public String linkedOffer;
	public String offerId;
	public boolean isChipStore;
	public LoadingDialog loadingHelper;
	public String purchaseType;
	public SoundManager clickTracker;
	
	/**
	 * Failure is checked first and returns after the failure dialog. On success the purchase is
	 * acted on only when its sku equals inAppId ignoring case; any other sku is neither reported
	 * nor consumed.
	 */
	public BillingHelper.OnPurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
			
			String dat = "_PURCHASE_DATA :@ store " + purchase;
			
			if (result.isFailure()) {
				String message = getResources().getString(R.string.There_is_some_problem_purchasing_this_pack);
				
				showPurchaseFailed();
				return;
			}
			else if(purchase.sku.equalsIgnoreCase(inAppId)) {
				/* report with the order id, or the token when there is no order id */
				if (purchase.orderId.equals(""))
					reportPurchase(purchase.token, planId, purchase);
				else
					reportPurchase(purchase.orderId, planId, purchase);

				// Consumption starts only after the report is sent; its result reaches
				// mConsumeFinishedListener, which dismisses the loading dialog.
				try {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Inventory callback: when the current inAppId is both present and owned in the inventory, it
	 * is consumed and the method returns; a failed query shows the purchase-failed dialog.
	 */
	public BillingHelper.InventoryListener mGotInventoryListener = new BillingHelper.InventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result,
				BillingInventory inventory) {
			if (result.isFailure()) {
				String ErrorMsg = getResources().getString(R.string.Failed_to_query_inventory) + ": " + result;
				
				showPurchaseFailed();
				return;
			} else {
				try {
					if (inventory.getPurchase(inAppId) != null) {
						if (inventory.hasPurchase(inAppId)) {
							mHelper.consumeAsync(inventory.getPurchase(inAppId),
									mConsumeFinishedListener);
							return;
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The loading dialog is dismissed before the result is checked, so it closes on success and on
	 * failure alike; a null or unsuccessful result shows the failure dialog.
	 */
	public BillingHelper.ConsumeListener mConsumeFinishedListener = new BillingHelper.ConsumeListener() {
		@Override
		public void onConsumeFinished(BillingPurchase purchase,
				BillingResult result) {
			
			loadingHelper.dismissDialog();
			
			if (result == null || !result.isSuccess()) {
				String ErrorMsg = getResources().getString(R.string.ErrorConsuming) + ": " + result;
				
				showPurchaseFailed();
			}
		}
	};

	/**
	 * Static entry point for callers that hold the activity, such as its message handler.
	 */
	public static void openSpinner(WebActivitythree activity, String json) {
		activity.startSpinner(json);
	}

	/**
	 * The spinner activity is started before the JSON is read. This screen then finishes only when
	 * data.ispreview exists and equals 0; a nonzero value, a missing key or a parse error leaves
	 * it open under the spinner.
	 */
	public final void startSpinner(String json) {
		Intent spinner = new Intent(WebActivitythree.this, Activity_Spinner.class);
		spinner.putExtra("data", json);
		startActivity(spinner);

		JSONObject obj;
		try {
			obj = new JSONObject(json).getJSONObject("data");
			if (obj.has("ispreview")) {
				if (obj.getInt("ispreview") == 0){
					finish();
				}			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public Dialog offerDialog;


	@Override
	public void finish() {

		// Drops pending messages and nulls the static handler, so no queued work reaches an
		// activity that is finishing.
		if(mainHandler!=null){
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler=null;			
		}
		super.finish();
	}

	/**
	 * Fixed English text, not string resources; every billing failure path ends here.
	 */
	public void showPurchaseFailed() {
		String title = "Purchase Failed";
		String message = "Your chips could not be added. Please try again.";
		String button = "Ok";
		
		showMessage(title, message, button);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper == null) return;
		// Before setup is done the result is dropped entirely: neither the helper nor super sees
		// it. After setup, super runs only when the helper does not claim the request code.
		if (mHelper.setupDone && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes with the app's own transition animations instead of the default back animation.
		finish();
		overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_activitythree);
		
		clickTracker = SoundManager.getInstance(WebActivitythree.this);
		
		loadingHelper = new LoadingDialog(WebActivitythree.this, null);
		loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
		
		loadingIndicator.setIndicator("LineSpinFadeLoaderIndicator");
		multiOfferPrefix = "";
		
		try {
			// The "Multi Offer" extra selects the "m_" prefix; without it the prefix stays "".
			if (getIntent().hasExtra("Multi Offer")) {
				multiOffer = getIntent().getBooleanExtra("Multi Offer", false);
				if (multiOffer)
					multiOfferPrefix = "m_";
				else
					multiOfferPrefix = "";
			}
		} catch (Exception e3) {
			e3.printStackTrace();
			 
			finish();
			try {
				if(PreferenceManager.sdkImmediateWebView !=null){
					webContainer.removeAllViews();
				}
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			return;
		}


		try {
			// Setup runs asynchronously and reports to BillingSetupListener2. If anything here
			// throws it is swallowed, and purchase taps are then ignored because they require
			// mHelper.setupDone.
			mHelper = new BillingHelper(WebActivitythree.this, WebActivitythree.this
					.getApplicationContext().getString(R.string.inapp_key));
			mHelper.checkNotDisposed();
			mHelper.debugLogging = true;
			mHelper.startSetup(new BillingSetupListener2(WebActivitythree.this));

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// Created before the WebView check, so an early finish() below clears it again.
		mainHandler = new Handler(new WebActivityHandler(this));
		// With no shared WebView there is nothing to host, so the screen closes at once.
		if (PreferenceManager.sdkImmediateWebView == null) {
			finish();
			return;
		}
		
			WebChromeClient WebChromeClient = new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);
					String progressLog = "New OFFER LOGIC >>> WEBVIEW >>>_WEB_VIEW : progress : " + progress;
				}
			};

			PreferenceManager.sdkImmediateWebView.setWebChromeClient(WebChromeClient);
	    
	    // onPageFinished reveals the view. shouldOverrideUrlLoading returns true for every URL, so
	    // the WebView never navigates itself; links without an "id" parameter are ignored.
	    PreferenceManager.sdkImmediateWebView.setWebViewClient(new WebViewClient() {		    	
		    	@Override
				public void onPageFinished(WebView view, String url) {
					PreferenceManager.sdkImmediateWebView.setVisibility(View.VISIBLE);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					String clickLog = "New OFFER LOGIC >>> WEBVIEW >>>_URL OF CLICK......" + url;
		    		
					Uri uri = Uri.parse(url);
		    		// Example:
		    		// "...?id=chips&InAppId=Pack_1&PlanId=7&StoreType=chip_store&USD_Price=4.99"
		    		// sets inAppId "pack_1", planId "7", usdPrice 4.99, isChipStore true and
		    		// purchaseType "chips".
		    		if(uri != null && uri.getQueryParameter("id") != null) {
		    			
		    			String dataLog = "New OFFER LOGIC >>> WEBVIEW >>>>>>> DATA >>>>" + uri.toString();
		    			
		    			if(uri.getQueryParameter("id").equalsIgnoreCase("Spinner")){
		    				String spinnerLog = "New OFFER LOGIC >>> WEBVIEW >>> DATA >>>>" + uri.toString();
		    				spinnerId = uri.getQueryParameter("spinner_id");
		        			isPreview = uri.getQueryParameter("ispreview");
		        			orderId = uri.getQueryParameter("Order_id");
		    				multiOfferPrefix = "m_";
		    			} else if (uri.getQueryParameter("id").equals("chips") || uri.getQueryParameter("id").equals("coins")) {
		    				inAppId = uri.getQueryParameter("InAppId").toLowerCase();
		    				if (inAppId != null && inAppId.length() > 0) {
		    					planId = uri.getQueryParameter("PlanId");
		                    	storeType = uri.getQueryParameter("StoreType");
		                    	usdPriceText = uri.getQueryParameter("USD_Price");
		                    	
		    					// With no USD_Price, usdPrice keeps its value from an earlier
		    					// link.
		    					if(usdPriceText!=null) {
		    						usdPrice = Double.parseDouble(usdPriceText);
		    					}
		                    	if(uri.getQueryParameter("LinkedInAppId") != null) {
		                    		linkedInAppId = uri.getQueryParameter("LinkedInAppId").toLowerCase();
		                    	}
		                    	if(uri.getQueryParameter("LinkedOffer") != null) {
		                    		linkedOffer = uri.getQueryParameter("LinkedOffer");
		                    	}
		                    	if(uri.getQueryParameter("OfferId") != null) {
		                    		offerId =  uri.getQueryParameter("OfferId");
		                    	}
		
		                   // Any StoreType other than "chip_store", ignoring case, is treated as
		                   // the coin store.
		                   if(storeType.equalsIgnoreCase("chip_store")) {
		                    isChipStore=true;
		              			 purchaseType="chips";
		              		}
		              else {
		            	  isChipStore=false;
		              			purchaseType="coins";
		              		}
		    				}
		    			} 
		    			
		    			// The click sound plays for every link that has an id, including ids none
		    			// of the branches below handle.
		    			WebActivitythree.this.clickTracker.playButtonClick();
		    			String id = uri.getQueryParameter("id"); 
		        		// Finishes and empties the container, which detaches the shared WebView
		        		// from this screen.
		        		if(id.equals("close")) {
		        			finish();
		              		try {
		              			if(PreferenceManager.sdkImmediateWebView !=null){
		              			webContainer.removeAllViews();
		              			}
		          			} catch (Exception e) {
		          				e.printStackTrace();
		          			}
		        		} else if(id.equals("chips") || id.equals("coins")) {
		                // A purchase starts only when the network flag is set, setup is done and
		                // no async billing call is running; otherwise the tap does nothing. The
		                // request code 10001 returns through onActivityResult.
		                if(PreferenceManager.isNetworkAvailable) {
		        			/* purchase through the billing helper */
		    		    	if(mHelper != null && mHelper.setupDone && !mHelper.asyncInProgress ) {
		    		    		mHelper.launchPurchaseFlow(WebActivitythree.this, inAppId, 10001, mPurchaseFinishedListener);
		    		    	}	   
		                } else {
		              	  // Offline branch: any existing offer dialog is dismissed and the field
		              	  // is cleared.
		              	  if (offerDialog != null) {
		              		offerDialog.dismiss();
		              		offerDialog = null;
		              	  }
		              	  
		              		if (!WebActivitythree.this.isFinishing()) {
		              			if(offerDialog != null ) {
		              				if(!offerDialog.isShowing()) {
		              					offerDialog.show();
		              				}
		              			}
		              		}
		                }
		                
		    		} 
		        	else if(id.equalsIgnoreCase("Spinner")) {
		        		try {
		        			// Sends the stored spinner id, the parsed preview flag, the order id,
		        			// "inAppId_linkedInAppId" (e.g. "pack_1_pack_2"), the prefix and -1.
		        			ApiRequests.sendGameSetupData(spinnerId,
									Integer.parseInt(isPreview), orderId, inAppId + "_" + linkedInAppId,
									multiOfferPrefix, -1);
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	}
		    		}
		        
		                   return true;
		            }
		    });
		    // onCreate already runs on the UI thread, so this runs at once and webContainer is set
		    // before onCreate returns.
		    runOnUiThread(new Runnable() {
		    	@Override
				public void run() {
					webContainer = (FrameLayout)findViewById(R.id.lnr_main);
					webContainer.removeAllViews();
					if(PreferenceManager.sdkImmediateWebView != null) {
						ViewGroup parentViewGroup = ((ViewGroup) PreferenceManager.sdkImmediateWebView.getParent());
						if(parentViewGroup != null) {
							// Clears every child of the WebView's previous parent, not only the
							// WebView, so it can be added here without an existing-parent error.
							parentViewGroup.removeAllViews();
						}	
					}
					webContainer.addView(PreferenceManager.sdkImmediateWebView);
					webContainer.setVisibility(View.VISIBLE);
					
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					PreferenceManager.sdkImmediateWebView.setLayoutParams(params);
					loadingIndicator.hide();
				}
			});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The close link has already detached the WebView; another screen that has taken it
			// over keeps it and its clients.
			if (PreferenceManager.sdkImmediateWebView != null && webContainer != null
					&& (PreferenceManager.sdkImmediateWebView.getParent() == null
					|| PreferenceManager.sdkImmediateWebView.getParent() == webContainer)) {
				// Plain clients replace this screen's clients so later callbacks no longer reach
				// this activity.
				PreferenceManager.sdkImmediateWebView.setWebViewClient(new WebViewClient());
				PreferenceManager.sdkImmediateWebView.setWebChromeClient(null);
				webContainer.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The loading dialog is dismissed and the billing helper disposed after the WebView
			// handling, each in its own try so one failure does not block the other.
			if(loadingHelper!=null) {
				loadingHelper.dismissDialog();
				loadingHelper = null;
			}
			try {
				if(mHelper != null) {
					mHelper.dispose();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Points the scaler and SocketManager at this instance each time it returns to the
			// foreground.
			scaler.handler = mainHandler;
			SocketManager.setActivity(WebActivitythree.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showMessage(String title, String message, String buttonText) {
		MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
		builder.title = title;
		builder.message = message;
		ClickCallback positiveListener = new ClickCallback() {

			@Override
			public void onClick() {
				// Reads the messageDialog field at click time, so it dismisses whichever dialog
				// was shown last.
				messageDialog.dismiss();
			}
		};
		builder.positiveText = buttonText;
		builder.positiveListener = positiveListener;
		builder.activity = this;
				
		messageDialog = new MessageDialog(builder, null);
		messageDialog.show();
	}
	
	public MessageDialog messageDialog;
	
	/**
	 * Runs WebActivityTask on the UI thread, then sends the purchase under the fixed store name
	 * "chip_store" whatever purchaseType is; the orderId parameter shadows the field.
	 */
	public void reportPurchase(final String orderId, String planId, final BillingPurchase purchase) {
		
		try {			
			runOnUiThread(new WebActivityTask(WebActivitythree.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequests.sendPurchase("chip_store", planId, orderId,
				purchase, false);
    }
		
	
	/**
	 * Created on first use and reused afterwards.
	 */
	public Dialog successDialog;

	/**
	 * A reused dialog is not shown again while the activity is finishing or destroyed (destroyed
	 * is checked only from API 17) or while it is already showing.
	 */
	public final void showPurchaseSuccess(long purchaseChips, long chipsPurchase,
			int level_rank, long vipPoints) {

		/* Show success message with vip level details */
		boolean showDialog = true;
		String level_name = "Garnet";
		try {
			if (successDialog == null) {
				successDialog = new Dialog(WebActivitythree.this,
						R.style.Theme_Transparent);
				successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				successDialog.setContentView(R.layout.purchase_success);
				successDialog.setCancelable(false);
				
				successDialog.getWindow().getAttributes().windowAnimations = 
						R.style.SmallDialogAnimation;
			} else {
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (isFinishing() || isDestroyed() || successDialog.isShowing())
						showDialog = false;
				} else {
					if (isFinishing() || successDialog.isShowing())
						showDialog = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showDialog = false;
		}
		
		
		if (!showDialog)
			return;
		
		RelativeLayout mainFrame = (RelativeLayout) successDialog.findViewById(R.id.main_frame);
		TextView titleTxt = (TextView) successDialog.findViewById(R.id.title);
		
		LinearLayout middleLinear = (LinearLayout) successDialog.findViewById(R.id.middle_linear);
		
		TextView subTitleTxt1 = (TextView) successDialog.findViewById(R.id.subTitle1);
		TextView subTitleTxt2 = (TextView) successDialog.findViewById(R.id.subTitle2);
		TextView subTitleTxt3 = (TextView) successDialog.findViewById(R.id.subTitle3);
		
		ImageView subImg1 = (ImageView) successDialog.findViewById(R.id.subImage1);
		ImageView subImg2 = (ImageView) successDialog.findViewById(R.id.subImage2);
			
		TextView plus_sign_1 = (TextView) successDialog.findViewById(R.id.plusSign1);
		TextView plus_sign_2 = (TextView) successDialog.findViewById(R.id.plusSign2);
		
		FrameLayout subImg3Frame = (FrameLayout) successDialog.findViewById(R.id.subImage3Frame);
		
		ImageView levelImg = (ImageView) successDialog.findViewById(R.id.img_level);
		ImageView vipBgImg = (ImageView) successDialog.findViewById(R.id.vip_bg);
		TextView congTxt = (TextView) successDialog.findViewById(R.id.txtMessage);
		Button okBtn = (Button) successDialog.findViewById(R.id.buttonOk);
		
		scaler.applySizeAndMargin(mainFrame, 528, 843, 0, 0, 0, 0);
		scaler.applySizeAndMargin(titleTxt, 74, 500, 0, 0, 0, 0);
		scaler.applySizeAndMargin(middleLinear, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 70, 40, 70, 0);
		scaler.applySizeAndMargin(subTitleTxt1, 64, 200, 0, 0, 0, 0);
		scaler.applySizeAndMargin(subImg1, 90, 150, 0, 20, 0, 0);
		scaler.applySizeAndMargin(subImg2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, 0, 0);
		scaler.applySizeAndMargin(subImg3Frame, 90, 90, 0, 20, 0, 0);
		scaler.applySizeAndMargin(levelImg, 50, 50, 0, 0, 0, 0);
		scaler.applySizeAndMargin(vipBgImg, 83, 90, 0, 0, 0, 0);
		scaler.applySizeAndMargin(congTxt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 24, 0, 24);
		scaler.applySizeAndMargin(okBtn, 84, 259, 0, 0, 0, 0);
		
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(36));
		subTitleTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		plus_sign_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(50));
		subTitleTxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		plus_sign_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(50));
		subTitleTxt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		congTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToWidth(28));
		
		okBtn.setTypeface(DebugLog.applyTypefaceToAll(subTitleTxt1,
				DebugLog.sizeTextAndGetTypeface(scaler, 40, okBtn, TypedValue.COMPLEX_UNIT_PX, titleTxt),
				subTitleTxt2, subTitleTxt3, congTxt));
		
		subTitleTxt1.setText(PreferenceManager.formatInt(purchaseChips) + " Coins");
		
		JSONObject jobj = null;
		int pre = 0;
		// Reads entry level_rank (zero-based) of the data array. For example, chips_purchase 15 in
		// entry 2 shows "15% REWARDS". On a JSON error pre stays 0 and the name stays "Garnet".
		try {
			jobj = new JSONObject(AppConfig.vipLevelsJson);
			pre = jobj.getJSONArray("data").getJSONObject(level_rank).getJSONObject("benefits")
					.getInt("chips_purchase");
			level_name = jobj.getJSONArray("data").getJSONObject(level_rank).getString("name");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		subTitleTxt2.setText(pre + "% REWARDS\n(" + PreferenceManager.formatInt(chipsPurchase) + "Coins)");
		subTitleTxt3.setText(vipPoints + "VIP\nPoints");
		
		if(level_name.equals("Garnet")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_garnet);
		} else if(level_name.equals("Pearl")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
		} else if(level_name.equals("Emerald")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
		} else if(level_name.equals("Topaz")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
		} else if(level_name.equals("Blue Sapphire")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
		} else if(level_name.equals("Coral")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
		} else if(level_name.equals("Ruby")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
		} else if(level_name.equals("Diamond")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
		} else if(level_name.equals("Cat's Eye")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
		} else if(level_name.equals("Yellow Sapphire")) {
			levelImg.setBackgroundResource(R.drawable.v_icn_vip_badgeyellow_saphhire);
		}

		// Adds the base and bonus amounts, e.g. 10000 + 1500 gives "Added " + formatInt(11500) + "
		// coins...".
		congTxt.setText("Added " + PreferenceManager.formatInt(purchaseChips + chipsPurchase)
				+ " coins and " + vipPoints + " VIP points...");

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View waiting) {
				// Plays the click sound, dismisses the dialog and, when DashBoard has a handler,
				// sends it message 2111.
				clickTracker.playButtonClick();
				PreferenceManager.dismissDialogSafely(successDialog);
				if (DashBoard.messageHandler != null) {
					DashBoard.messageHandler.sendEmptyMessage(2111);
				}
			}
		});
		PreferenceManager.showDialogSafely(successDialog);

	}
}
