package com.welritia.cyranix;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cyranix.config.DisplayScaler;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.cyranix.font.FontLoader;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.FacebookProfileCallback;
import app.cyranix.handlers.LoginActivityHandler;
import app.cyranix.handlers.LoginRedirectTask;
import app.cyranix.handlers.LoginResponseCallback;
import app.cyranix.handlers.MoreGameResponseHandler;
import app.cyranix.handlers.PrimaryExitDialogListener;
import app.cyranix.handlers.SecondaryExitDialogListener;
import app.network.ApiRequests;
import app.network.SocketManager;

import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.utils.PreferenceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * The launcher. It fetches the server info (2011), connects the socket (2001), takes the config
 * (1071), logs in as a guest or with Facebook (SP, 1022) and, once every awaited post-login reply
 * is recorded, hands over to DashBoard through LoginRedirectTask. LoginActivityHandler runs the
 * steps; the static methods below are what it calls.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** Set while this screen is alive; other classes test it for null. */
	public static Handler handler;
	public static ConnectionDialogs connectionRetry;
	public static String deepLinkId = "";
	public static String giftCode;

	public TextView coinValueText;
	public HashMap<String, String> extraEvents = new HashMap<>();
	public boolean spReady, sdReady, autoJoin, settingsDone;
	public String sessionToken;
	public Dialog sslErrorDialog, noInternetDialog;

	private final DisplayScaler config = DisplayScaler.getInstance();
	private boolean loginPending, redirected;
	// DB, SO, FBB and LCR; NM, SD and a gift code add one each, a skipped DB takes one off.
	private int totalToWait = 4;
	private View progressGroup, loginGroup;
	private ProgressBar progressBar;
	private TextView progressText;
	private SoundManager soundManager;
	private CallbackManager callbackManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Start-up work that no other screen does: screen size, session clock and device ids.
		config.calculateDisplaySize(this);
		config.startTime = SystemClock.elapsedRealtime();
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		PreferenceManager.setAndroidId(androidId);
		if (PreferenceManager.getSavedDeviceId().length() == 0)
			PreferenceManager.setDeviceId(androidId != null ? androidId : UUID.randomUUID().toString());

		handler = new Handler(new LoginActivityHandler(this));
		connectionRetry = new ConnectionDialogs();
		soundManager = SoundManager.getInstance(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

		((ImageView) findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
		progressGroup = findViewById(R.id.progress_group);
		loginGroup = findViewById(R.id.login_group);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressText = (TextView) findViewById(R.id.progress_text);
		coinValueText = (TextView) findViewById(R.id.coin_value);
		Button guestButton = (Button) findViewById(R.id.guest_btn);
		Button facebookButton = (Button) findViewById(R.id.facebook_btn);
		for (TextView tv : new TextView[]{progressText, coinValueText, guestButton, facebookButton}) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.scaleToWidth(30));
			tv.setTypeface(FontLoader.getTypeface());
		}
		guestButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);

		// The logo fades in, except when a logout brings the user back here ("logoAnim" false).
		if (getIntent().getBooleanExtra("logoAnim", true)) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(1000);
			findViewById(R.id.logo).startAnimation(fadeIn);
		}
		// A gift link (cyranix://gift?code=CODE) brings a code that the login redeems (GPGC).
		Uri link = getIntent().getData();
		if (link != null && link.getQueryParameter("code") != null)
			deepLinkId = giftCode = link.getQueryParameter("code");
		showProgressGroup(this);
		fetchServerInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		config.handler = handler;
		SocketManager.setActivity(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler = null;
	}

	/** Guest and Facebook buttons send the same messages as GotoFacebook's "no" and Facebook buttons. */
	@Override
	public void onClick(View v) {
		soundManager.playButtonClick();
		showProgressGroup(this);
		Message msg = new Message();
		msg.what = 2009;
		msg.arg1 = v.getId() == R.id.facebook_btn ? 2008 : 2009;
		handler.sendMessage(msg);
	}

	/** Asks for the server info (reply 2011); with no network the no-internet dialog (2051) offers a retry. */
	void fetchServerInfo() {
		setWaitStep(this, 10);
		if (!SocketManager.isNetworkAvailable(this))
			handler.sendEmptyMessage(2051);
		else
			AndroidNetworking.get(PreferenceManager.getServerUrl()).build().getAsString(new LoginResponseCallback(this));
	}

	/** A full-screen alert on the alert_dialog layout; with no close listener the close button is hidden. */
	Dialog showAlert(String title, String message, String button, View.OnClickListener ok, View.OnClickListener close) {
		Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(false);
		((ImageView) dialog.findViewById(R.id.background_image)).setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		Button okButton = (Button) dialog.findViewById(R.id.button1);
		okButton.setText(button);
		okButton.setOnClickListener(ok);
		View closeButton = dialog.findViewById(R.id.close);
		if (close == null)
			closeButton.setVisibility(View.GONE);
		else
			closeButton.setOnClickListener(close);
		dialog.show();
		return dialog;
	}

	/** The connection dialogs behind connectionRetry: Retry runs the callback, close exits the app. */
	public class ConnectionDialogs {
		public LoginActivity loginActivity = LoginActivity.this;

		public void retryOnError(RetryCallback retry) {
			sslErrorDialog = showAlert("Connection Error", "Could not connect to the game server.", "Retry", retry, new PrimaryExitDialogListener(this));
		}

		public void retryOnTimeout(RetryCallback retry) {
			noInternetDialog = showAlert("No Internet", "Please check your internet connection and try again.", "Retry", retry, new SecondaryExitDialogListener(this));
		}
	}

	/** Retry button of the connection dialogs: closes them and starts again from the server info. */
	public class RetryCallback implements View.OnClickListener {
		public RetryCallback(Object unused) {
		}

		@Override
		public void onClick(View v) {
			soundManager.playButtonClick();
			for (Dialog d : new Dialog[]{sslErrorDialog, noInternetDialog})
				if (d != null && d.isShowing())
					d.dismiss();
			fetchServerInfo();
		}
	}

	/** Facebook sign-in result: the "me" profile goes to FacebookProfileCallback, which stores it and sends SP. */
	public class FacebookLoginHandler implements FacebookCallback<LoginResult> {
		public LoginActivity loginActivity = LoginActivity.this;

		@Override
		public void onSuccess(LoginResult result) {
			PreferenceManager.setAccessToken(result.getAccessToken().getToken());
			GraphRequest.newMeRequest(result.getAccessToken(), new FacebookProfileCallback(this)).executeAsync();
		}

		@Override
		public void onCancel() {
			showLoginGroup(loginActivity);
		}

		@Override
		public void onError(FacebookException e) {
			e.printStackTrace();
			showLoginGroup(loginActivity);
		}
	}

	public static DisplayScaler getAppConfig(LoginActivity a) {
		return a.config;
	}

	public static void setSettingsDone(LoginActivity a, boolean done) {
		a.settingsDone = done;
	}

	public static boolean isLoginPending(LoginActivity a) {
		return a.loginPending;
	}

	public static void setLoginPending(LoginActivity a, boolean pending) {
		a.loginPending = pending;
	}

	/** A reconnect during login: show the login choice again, or log in again with the stored type. */
	public static void dispatchStatusAction(LoginActivity a) {
		if (TextUtils.isEmpty(PreferenceManager.getLoginType()))
			showLoginGroup(a);
		else
			runCallSp(a);
	}

	public static void setWaitStep(LoginActivity a, int percent) {
		a.progressBar.setProgress(percent);
		a.progressText.setText(percent + "%");
	}

	public static void setSpReady(LoginActivity a, boolean ready) {
		a.spReady = ready;
	}

	public static boolean isSpReady(LoginActivity a) {
		return a.spReady;
	}

	public static void setSdReady(LoginActivity a, boolean ready) {
		a.sdReady = ready;
	}

	public static boolean isSdReady(LoginActivity a) {
		return a.sdReady;
	}

	public static void incrementTotalToWait(LoginActivity a) {
		a.totalToWait++;
	}

	public static void decrementTotalToWait(LoginActivity a) {
		a.totalToWait--;
	}

	public static void showLoginGroup(LoginActivity a) {
		a.progressGroup.setVisibility(View.GONE);
		a.loginGroup.setVisibility(View.VISIBLE);
	}

	public static void showProgressGroup(LoginActivity a) {
		a.loginGroup.setVisibility(View.GONE);
		a.progressGroup.setVisibility(View.VISIBLE);
	}

	/** Sends the login (SP, reply 1022) and, when the config names one, fetches the more-games list (2013). */
	public static void runCallSp(LoginActivity a) {
		showProgressGroup(a);
		ApiRequests.sendProfileUpdate(true);
		if (a.config.moreGameUrl.length() > 0)
			AndroidNetworking.get(a.config.moreGameUrl).build().getAsString(new MoreGameResponseHandler(a));
	}

	/**
	 * Keeps a post-login reply for DashBoard; once every awaited reply is in, moves on. WWD is pushed,
	 * not asked for, so it is kept but not counted.
	 */
	public static void recordEvent(LoginActivity a, String key, String json) {
		a.extraEvents.put(key, json);
		int received = a.extraEvents.size() - (a.extraEvents.containsKey("WWD") ? 1 : 0);
		if (received >= a.totalToWait && !a.redirected) {
			a.redirected = true;
			new LoginRedirectTask(a).run();
		}
	}

	public static void logTrackingPair(LoginActivity a, String userId, String userName) {
		Crashlytics.setUserIdentifier(userId);
		Crashlytics.setUserName(userName);
	}

	public static void setSessionToken(LoginActivity a, String token) {
		a.sessionToken = token;
	}

	public static void setAutoJoin(LoginActivity a, boolean autoJoin) {
		a.autoJoin = autoJoin;
	}

	public static void runFacebookLogin(LoginActivity a) {
		LoginManager.getInstance().registerCallback(a.callbackManager, a.new FacebookLoginHandler());
		LoginManager.getInstance().logInWithReadPermissions(a, Arrays.asList("public_profile", "email"));
	}

	public static void connectServer(LoginActivity a) {
		SocketManager.connect(false, null);
	}

	/** Update prompt; only the optional one can be closed, which carries on with the login. */
	public static void showVersionDialogFor(final LoginActivity a, boolean force) {
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = a.showAlert("Update Available", force ? "Please update the game to keep playing." : "A new version of the game is available.", "Update", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a.soundManager.playButtonClick();
				try {
					a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, force ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a.soundManager.playButtonClick();
				dialog[0].dismiss();
				retryAfterDelay(a);
			}
		});
	}

	/** Connects the socket after a short pause. */
	public static void retryAfterDelay(final LoginActivity a) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				connectServer(a);
			}
		}, 500);
	}
}
