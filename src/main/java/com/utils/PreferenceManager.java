/*
 * Serves as the app's Application class and as a static hub for shared state. onCreate opens the
 * SharedPreferences file, sets up and empties the Universal Image Loader caches, creates the US
 * number formatter and registers activity callbacks that track whether the app is in the
 * foreground. Static getters and setters read and write that preferences file with synchronous
 * commits, while many public static fields hold session state that other screens set and read. The
 * remaining helpers show or dismiss dialogs only while their activity is alive, run one shared
 * countdown that writes digit views and messages DashBoard, and turn numbers into grouped or
 * suffixed strings. Every preference accessor needs onCreate to have run first, because prefs is
 * null until then.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import app.cyranix.config.DisplayScaler;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Suppresses the lint warning about commit(): every setter below writes with commit(), which
 * blocks the calling thread until the file is written and returns a success flag that these
 * methods ignore.
 */
@SuppressLint("ApplySharedPref")
public class PreferenceManager  extends MultiDexApplication{

	/**
	 * Keys into the preferences file. Stored values are found only by these exact strings, so
	 * renaming a key leaves earlier values unreadable under the new name.
	 */
	private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	/**
	 * Assigned once in onCreate. Every preference getter and setter dereferences it, so calling
	 * any of them before the Application is created throws NullPointerException. volatile makes
	 * the assignment visible to other threads.
	 */
	public static volatile SharedPreferences prefs;
	private static final String FIRST_TIME = "FIRST_TIME";
	private static final String FB_ID = "FB_ID";
	private static final String FB_LOGIN_BONUS = "FB_LOGIN_BONUS";
	public static final String LEVEL_PROGRESS = "LEVEL_PROGRESS";
	private static final String CHIPS = "CHIPS";
	private static final String COINS = "COINS";
	public static final String LEVEL = "LEVEL";
	private static final String USER_NAME = "USER_NAME";
	private static final String USER_PICTURE = "USER_PICTURE";
	private static final String USER_EMAIL = "USER_EMAIL";
	public static final String LEVEL_NAME = "LEVEL_NAME";
	private static final String LOGIN_TYPE = "LOGIN_TYPE";
	public static final String MUSIC = "MUSIC";
	public static final String VIBRATE = "VIBRATE";
	public static final String SOUND = "SOUND";
	public static final String PUSH_NOTI = "PUSH_NOTI";
	public static final String CHALLANGE = "CHALLANGE";
	public static final String GCM_ID = "GCM_ID";
	private static final String ID = "ID";

	public static final String LOST_GROUP = "LOST_GROUP";
	public static final String last_BV = "last_BV";
	private static final String USER_UNIQUE_ID = "USER_UNIQUE_ID";
	private static final String ANDROID_ID = "ANDROID_ID";
	public static boolean isNetworkAvailable;
	// Config (1071) values the login screen keeps: invite button, banner images, skipped daily bonus.
	public static boolean ifButtonEnabled;
	public static String fcBannerImage = "", ifrBannerImage = "";
	public static int dbSkipFlag;
	// Session flags that SocketManager, ApiRequests and the screens set and read.
	public static boolean hasConnected, manualDisconnect, profileLoaded, loggedIn, isLoggedOut, isPlayerSent, isResetRequested, purchasePending, waitingForProfile;
	public static int tournamentMode, mailboxCount;
	// Bids (TBID) that arrive before the table screen exists, one per seat; the special offer from the SP reply.
	public static String pendingBid1 = "", pendingBid2 = "", pendingBid3 = "", pendingBid4 = "";
	public static String offerInAppId = "", offerId = "", offerPrice = "", offerImage = "";
	public static int offerItems, offerFreeItems;
	// Stock and sold counts of the limited offer (DashOffer's claimed percentage).
	public static long timerStartMillis, timerEndMillis;
	public static String loadedWebAlertUrl = "";
	public static int retryCount;
	public static String webAlertUrl = "";
	public static String adsEnabled = "";
	public static final String REFERENCE_CODE = "REFERENCE_CODE";
	public static final String REFERENCE_LINK = "REFERENCE_LINK";
	private static final String DEVICE_ID = "DEVICE_ID";

	public static String gameMode = "";
	public static String lastSessionId = "";
	public static String pendingSessionId = "";

	public static boolean isBackgroundOn = true;
	/**
	 * Recomputed by the activity callbacks registered in onCreate from this process's importance;
	 * it starts true before any check has run.
	 */
	public static boolean isAppForeground = true;
	public static boolean isFirstLaunch = true;
	public static boolean isAdShowing = false;
	public static boolean isGameStarted;
	public static boolean isReconnecting;

	public static int numberOfRounds = 4;
	public static int playerCount = 1;
	public static boolean isTournamentOpen = false;
	public static boolean tournamentActive;
	public static int roundCount = 1;
	public static int animationDuration = 1000;
	public static int clickDelay = 1000;
	public static String tableCode = "";
	public static String lastMessage = "";
	/**
	 * Null when nothing is pending; setRejoinData stores it and consumeRejoinData reads it and
	 * optionally clears it.
	 */
	public static String rejoinData = null;
	public static boolean isRejoinPending = false;
	public static boolean isPaused = false;
	public static String currentTableId = "";
	public static String serverTime;
	public static String timerStartTime;
	public static String timerEndTime;
	public static boolean timerActive;
	public static String timerLabel;
	public static String tournamentConfig;
	public static long lastClickTime;
	public static long serverTimeOffset;

	/**
	 * -1 is the value that resetGameStatus restores; isGuestSession needs it to be 0.
	 */
	public static int gameStatus = -1;
	public static int guestLevel = 0;

	public static int pingCount = 10;
	public static JSONObject gameConfig = new JSONObject();

	public static String playerId = "";
	public static String levelName = "";
	public static String levelProgress = "";
	public static String coins = "";
	public static String chips = "";
	public static String userName = "";
	public static String appVersion = "";
	public static String editionName;
	/**
	 * Threshold in seconds for startCountdown: once a tick's remaining whole seconds are at or
	 * below it, the digits blink. With the default 0, only a tick that reports 0 seconds
	 * qualifies.
	 */
	public static long remainingSeconds = 0L;

	/**
	 * Optional views that startCountdown writes in addition to its parameters. Each is checked for
	 * null on every tick, and whichever views were last assigned here keep receiving updates.
	 */
	public static TextView label_hours, label_minutes;
	public static TextView digitOneView, digitTwoView, digitThreeView, digitFourView;
	/**
	 * The one shared timer. startCountdown cancels any earlier one before replacing it, so only
	 * one countdown started through that method runs at a time.
	 */
	public static CountDownTimer countDownTimer;
	/**
	 * Cleared when a DashBoard activity is destroyed, in the callbacks registered in onCreate.
	 */
	public static boolean dashboardVisible;
	public static WebView webAlertView;
	public static WebView sdkImmediateWebView;

	/**
	 * Fetched once at class initialisation; buildUrl prefixes relative paths with its
	 * imageBaseUrl.
	 */
	public static DisplayScaler displayScaler = DisplayScaler.getInstance();

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs right after the base context is attached, so classes in the
		// secondary dex files can be loaded by the time onCreate runs.
		MultiDex.install(this);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first in onCreate, because every static preference accessor reads this field.
		prefs = getSharedPreferences("MindiPreference", Context.MODE_PRIVATE);
		// Use the legacy merge sort instead of TimSort
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

		// Default display options: images are cached in memory and on disk, decoded as RGB_565 (2
		// bytes per pixel) and scaled exactly to the target size.
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		optionsBuilder.cacheOnDisk(true);
		DisplayImageOptions displayOptions = optionsBuilder.build();
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
		configBuilder.defaultDisplayImageOptions(displayOptions);
		// Sets a 2 MB LRU memory cache, a 10 MB disk cache capped at 100 files named by MD5 hash,
		// two loader threads, and only one in-memory size per image URI.
		configBuilder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
		configBuilder.threadPriority(3);
		// Images written to the disk cache are resized to at most 240 by 160 pixels, with no extra
		// processor applied.
		configBuilder.diskCacheExtraOptions(240, 160, null);
		configBuilder.diskCacheSize(10 * 1024 * 1024);
		configBuilder.diskCacheFileCount(100);
		configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		configBuilder.threadPoolSize(2);
		configBuilder.denyCacheImageMultipleSizesInMemory();
		ImageLoaderConfiguration config = configBuilder.build();
		// init must come before the clears. Both caches are emptied on every process start, so
		// each run downloads images afresh.
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().getMemoryCache().clear();
		ImageLoader.getInstance().getDiskCache().clear();
		// The US locale gives comma grouping to formatInt and formatNumberString. Until this line
		// runs, numberFormatter is null.
		numberFormatter = NumberFormat.getNumberInstance(Locale.US);

		try {

			// Lifecycle callbacks arrive on the main thread, so each new Handler() created inside
			// them posts to the main looper.
			registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
				@Override
				public void onActivityStopped(final Activity activity) {
					// A zero delay still defers the check until the current lifecycle dispatch has
					// returned.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isAppForeground = isAppInForeground(activity);
						}
					},0);

				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityResumed(final Activity activity_2) {
					// The check runs 2000 ms after the resume. For that time isAppForeground keeps
					// its previous value, and any result written by onActivityStopped in that
					// window is overwritten when this runs.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isAppForeground = isAppInForeground(activity_2);
						}
					},2000);

				}

				@Override
				public void onActivityPaused(Activity activity) {

				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					try
					{
						// Only a DashBoard being destroyed cancels all notifications posted by the
						// app and marks the dashboard hidden.
						if(activity instanceof DashBoard)
						{
							NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                            if(notificationManager != null)
                            {
                                notificationManager.cancelAll();
                            }
								dashboardVisible = false;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}


		// Installs a VM policy built with no detections, which replaces whatever VM policy was in
		// effect for the process.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
	}

	public static NumberFormat numberFormatter;
	public static void setUserUniqueId(String mUserUniqueId) {
		prefs.edit().putString(USER_UNIQUE_ID, mUserUniqueId).commit();
	}
	public static void setAndroidId(String mAndroidId) {
		prefs.edit().putString(ANDROID_ID, mAndroidId).commit();
	}
	public static String getUserUniqueId() {
		return prefs.getString(USER_UNIQUE_ID, "");
	}
	/**
	 * Upper-cases the stored value using the default locale; an unset key yields an empty string.
	 */
	public static String getAndroidIdUpper() {
		return prefs.getString(ANDROID_ID, "").toUpperCase();
	}
	public static String getSavedDeviceId() {
		return prefs.getString(DEVICE_ID, "");
	}
	public static void setDeviceId(String mDeviceId) {
		prefs.edit().putString(DEVICE_ID, mDeviceId).commit();
	}
	public static String getGcmId() {
		return prefs.getString(GCM_ID, "");
	}

	/**
	 * All three conditions must hold: gameStatus is 0, the stored login type is exactly "guest"
	 * (case-sensitive) and guestLevel is 1. An unset login type reads as "" and returns false.
	 */
	public static boolean isGuestSession() {
		return gameStatus == 0 && getLoginType().equals("guest") && guestLevel == 1;
	}

	public static boolean isBackgroundOn() {
		return isBackgroundOn;
	}


	/**
	 * These fixed results ignore stored preferences: test mode off, a 600-second session timeout
	 * and ads enabled.
	 */
	public static boolean isTestMode() {
		return false;
	}

	public static int getSessionTimeoutSeconds() {
		return 600;
	}

	public static boolean isAdEnabled() {
		return true;
	}

	public static void setIsBackgroundOn(boolean isBackgroundOn) {
		PreferenceManager.isBackgroundOn = isBackgroundOn;
	}

	/**
	 * An unset key counts as enabled, so a fresh install returns 1; a stored false returns 0.
	 */
	public static int getChallengeValue() {
		return prefs.getBoolean(CHALLANGE, true) ? 1 : 0;
	}

	public static void setChallengeEnabled(boolean isChallangeOn) {
		prefs.edit().putBoolean(CHALLANGE, isChallangeOn).commit();
	}

	public static void setFbId(String mFbId) {
		prefs.edit().putString(FB_ID, mFbId).commit();
	}

	public static String getFbId() {
		return prefs.getString(FB_ID, "");
	}

	public static void setLoginType(String mLoginType) {
		prefs.edit().putString(LOGIN_TYPE, mLoginType).commit();
	}

	public static String getLoginType() {
		return prefs.getString(LOGIN_TYPE, "");
	}

	public static void setFirstTime(int mFirstTime) {
		prefs.edit().putInt(FIRST_TIME, mFirstTime).commit();
	}

	public static int getFirstTime() {
		return prefs.getInt(FIRST_TIME, 0);
	}

	public static void setFbLoginBonus(int mFbLoginBonus) {
		prefs.edit().putInt(FB_LOGIN_BONUS, mFbLoginBonus).commit();
	}

	/**
	 * The bonus defaults to 10000 when never stored, which becomes "10,000" after US grouping.
	 */
	public static String getFormattedFbLoginBonus() {
		return formatNumberString(String.valueOf(prefs.getInt(FB_LOGIN_BONUS, 10000)));
	}

	public static void setLevelProgress(int mLevelProgress) {
		prefs.edit().putInt(LEVEL_PROGRESS, mLevelProgress).commit();
	}

	public static int getLevelProgress() {
		return prefs.getInt(LEVEL_PROGRESS, 0);
	}

	public static void setChips(long chips) {
		prefs.edit().putLong(CHIPS, chips).commit();
	}

	public static long getChips() {
		return prefs.getLong(CHIPS, 0);
	}

	public static void setCoins(long coins) {
		prefs.edit().putLong(COINS, coins).commit();
	}

	public static long getCoins() {
		return prefs.getLong(COINS, 0);
	}

	public static void setLevelName(String mLevelName) {
		prefs.edit().putString(LEVEL_NAME, mLevelName).commit();
	}

	public static void setLevel(int mLevel) {
		prefs.edit().putInt(LEVEL, mLevel).commit();
	}

	public static int getLevel() {
		return prefs.getInt(LEVEL, 0);
	}

	public static void setUserName(String mUserName) {
		prefs.edit().putString(USER_NAME, mUserName).commit();
	}

	public static String getUserName() {
		return prefs.getString(USER_NAME, "");
	}

	public static String getUserEmail() {
		return prefs.getString(USER_EMAIL, "");
	}

	public static void setUserEmail(String mUserEmail) {
		prefs.edit().putString(USER_EMAIL, mUserEmail).commit();
	}

	/**
	 * Reads the same ID key that setUserId writes.
	 */
	public static String getPlayerId() {
		return prefs.getString(ID, "");
	}

	public static void setUserId(String mUserId) {
		prefs.edit().putString(ID, mUserId).commit();
	}

	public static void setWaitingForProfile(boolean waiting) {
		waitingForProfile = waiting;
	}

	public static void setFriendsList(String friends) {
		prefs.edit().putString("FRIENDS_LIST", friends).commit();
	}

	public static void setSessionToken(String token) {
		prefs.edit().putString("SESSION_TOKEN", token).commit();
	}

	public static void saveVipImageUrl(String url) {
		prefs.edit().putString("VIP_IMAGE_URL", url).commit();
	}

	/** Appended to the web alert link, as WebActivitytwo does for the offer page. */
	public static String getLinkSuffix() {
		return "?det=android";
	}

	public static String getUserPicture() {
		return prefs.getString(USER_PICTURE, "");
	}

	public static void setUserPicture(String mUserPicture) {
		prefs.edit().putString(USER_PICTURE, mUserPicture).commit();
	}

	/**
	 * Sound, push notifications and music default to on when never stored, while vibrate defaults
	 * to off.
	 */
	public static boolean isSoundOn() {
		return prefs.getBoolean(SOUND, true);
	}

	public static void setSoundEnabled(boolean mSoundOn) {
		prefs.edit().putBoolean(SOUND, mSoundOn).commit();
	}

	public static boolean isPushNotificationOn() {
		return prefs.getBoolean(PUSH_NOTI, true);
	}

	public static void setPushNotification(boolean mPushNotification) {
		prefs.edit().putBoolean(PUSH_NOTI, mPushNotification).commit();
	}

	public static boolean isVibrateOn() {
		return prefs.getBoolean(VIBRATE, false);
	}

	public static void setVibrate(boolean mVibrate) {
		prefs.edit().putBoolean(VIBRATE, mVibrate).commit();
	}

	public static boolean isMusicOn() {
		return prefs.getBoolean(MUSIC, true);
	}

	public static void setFromNotification(boolean mfromNotification) {
		prefs.edit().putBoolean("isFromNotification", mfromNotification).commit();
	}

	/**
	 * An unset key counts as false, giving 0; setFromNotification(true) makes it return 1.
	 */
	public static int getNotificationFlag() {
		return prefs.getBoolean("isFromNotification", false) ? 1 : 0;
	}

	public static void setReferenceCode(String mReferenceCode) {
		prefs.edit().putString(REFERENCE_CODE, mReferenceCode).commit();
	}

	public static void setReferenceLink(String mReferenceLink) {
		prefs.edit().putString(REFERENCE_LINK, mReferenceLink).commit();
	}

	public static void setAccessToken(String mAccessToken) {
		prefs.edit().putString(ACCESS_TOKEN, mAccessToken).commit();
	}

	/**
	 * Both this and getLastBv return 0 when their key has never been stored.
	 */
	public static int getLostGroup() {
		return prefs.getInt(LOST_GROUP, 0);
	}

	public static int getLastBv() {
		return prefs.getInt(last_BV, 0);
	}

	public static void setTournamentOpen(boolean open) {
		isTournamentOpen = open;
	}

	public static void setNumberOfRounds(int rounds) {
		numberOfRounds = rounds;
	}

	public static void setPlayerCount(int count) {
		playerCount = count;
	}

	public static void setTableCode(String code) {
		tableCode = code;
	}

	public static String getTableCode() {
		return tableCode;
	}

	public static int getDefaultRoundCount() {
		return 5;
	}

	public static void setRejoinData(String data) {
		rejoinData = data;
	}

	/**
	 * Returns the pending data in either case but clears it only when show is true, so calls with
	 * false can repeat and keep seeing the same value.
	 */
	public static String consumeRejoinData(boolean show) {
		String data = rejoinData;
		if (show)
			rejoinData = null;
		return data;
	}

	public static void setRejoinPending(boolean pending) {
		isRejoinPending = pending;
	}

	public static void setPingCount(int count) {
		pingCount = count;
	}

	public static void resetGameStatus() {
		gameStatus = -1;
	}

	public static void setPaused(boolean paused) {
		isPaused = paused;
	}

	public static String getSoloMode() {
		return "solo";
	}

	public static String getServerUrl() {
		// The system property "cyranix.server" points the app at another server (e.g. the local stand-in).
		return System.getProperty("cyranix.server", "https://game.server.example:3010");
	}

	/**
	 * Compares against "tournament" ignoring case. A null argument returns false, because
	 * equalsIgnoreCase(null) is false.
	 */
	public static boolean isTournament(String tournamentActive) {
		return "tournament".equalsIgnoreCase(tournamentActive);
	}

	/**
	 * Dismisses only when the dialog's base context is an Activity that is neither finishing nor
	 * destroyed; isDestroyed is checked only on API 17 and later, where it exists. For any other
	 * base context it dismisses whenever the dialog is showing.
	 */
	public static void dismissDialogSafely(Dialog dialog) {
		try {
			// The cast throws ClassCastException when the dialog's context is not a
			// ContextWrapper; the outer catch swallows it and nothing is dismissed.
			Context dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
			if (dialogContext instanceof Activity) {
				if (Build.VERSION.SDK_INT >= 17) {
					if (!((Activity) dialogContext).isFinishing() && !((Activity) dialogContext).isDestroyed()) {
						if (dialog.isShowing()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					if (!((Activity) dialogContext).isFinishing()) {
						if (dialog.isShowing()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when this app's process is reported with foreground importance; a
	 * SecurityException from the system service counts as not in foreground.
	 */
	public static boolean isAppInForeground(Activity activity) {
		try {

			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processInfo =null;

			if(am!=null)
			{
				processInfo = am.getRunningAppProcesses();
			}
			if (processInfo != null) {

				// Finds this process by pid. If the process is not in the list, or the service or
				// the list is null, the method returns false.
				for (ActivityManager.RunningAppProcessInfo process : processInfo) {
					if (process.pid == android.os.Process.myPid()) {
						return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					}
				}
			}
			return false;
		} catch (SecurityException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Uses the same checks as dismissDialogSafely: it shows the dialog only if it is not already
	 * showing and, for an Activity base context, only while that activity is not finishing or
	 * destroyed.
	 */
	public static void showDialogSafely(Dialog dialog) {
		try {
			Context dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
			if (dialogContext instanceof Activity) {
				if (Build.VERSION.SDK_INT >= 17) {
					if (!((Activity) dialogContext).isFinishing() && !((Activity) dialogContext).isDestroyed()) {
						if (!dialog.isShowing()) {
							try {
								// The window is made unfocusable before show(), then the
								// activity's system UI visibility flags are copied onto the
								// dialog's decor view, and only then is focus allowed again. This
								// way the dialog starts with the same system UI visibility flags
								// as the activity.
								dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
								dialog.show();
								dialog.getWindow().getDecorView()
										.setSystemUiVisibility(((Activity) dialogContext).getWindow().getDecorView()
												.getSystemUiVisibility());
								dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					if (!((Activity) dialogContext).isFinishing()) {
						if (!dialog.isShowing()) {
							try {
								dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
								dialog.show();
								dialog.getWindow().getDecorView()
										.setSystemUiVisibility(((Activity) dialogContext).getWindow().getDecorView()
												.getSystemUiVisibility());
								dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				try {
					if (!dialog.isShowing()) {
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
						dialog.show();
						try {
							// In this branch the base context is not an Activity, so the cast
							// throws ClassCastException; this inner catch lets the flag clearing
							// below still run.
							dialog.getWindow().getDecorView()
									.setSystemUiVisibility(((Activity) dialogContext).getWindow().getDecorView()
											.getSystemUiVisibility());
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the first whitespace-separated word plus the first letter of the second, so "ab cd ef"
	 * becomes "ab c.". A single word is returned alone, and leading whitespace makes the first
	 * token empty, so " ab cd" gives " a.".
	 */
	public static String shortenName(String mName) {
		String output = "";
        String[] result = mName.split("\\s+");
		if (result.length > 0) {
			output = result[0];
			if (result.length >= 2) {
				output += " " + result[1].charAt(0) + ".";
			}
		}
		return output;
	}

	/**
	 * Cancels any running countdown and starts a new one that ticks every second for
	 * durationInSeconds. The first two view parameters receive the first two digits of the display
	 * and the next two receive the last two; the optional labels and the static digit views get
	 * the same text when they are non-null.
	 */
	public static void startCountdown(final TextView counterMinutes2, final TextView counterMinutes1, final TextView counterHours2,
			final TextView counterHours1, final TextView label_hr_right, final TextView label_minutes_right,

			long durationInSeconds) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		countDownTimer = new CountDownTimer(durationInSeconds * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Example: 5,400,000 ms left gives 5400 seconds, 1 hour and 90 - 60 = 30 minutes,
				// so the display string is "0130".
				long seconds = millisUntilFinished / 1000;
				long hours = seconds / 3600;
				long minutes = (seconds / 60) - (hours * 60);
				String timeString;

				// Hours and minutes are each padded to two digits, and each character of the
				// result goes to one view.
				timeString = String.format(Locale.getDefault(), "%02d%02d", hours, minutes);
				counterMinutes2.setText(String.valueOf(timeString.charAt(0)));
				counterMinutes1.setText(String.valueOf(timeString.charAt(1)));
				counterHours2.setText(String.valueOf(timeString.charAt(2)));
				counterHours1.setText(String.valueOf(timeString.charAt(3)));
				if (label_hr_right != null) {
					label_hr_right.setText(R.string.text_hour);
				}

				if (label_minutes_right != null) {
					label_minutes_right.setText(R.string.text_minute);
				}
				if (digitOneView != null) {
					digitOneView.setText(String.valueOf(timeString.charAt(0)));
				}

				if (digitTwoView != null) {
					digitTwoView.setText(String.valueOf(timeString.charAt(1)));
				}

				if (digitThreeView != null) {
					digitThreeView.setText(String.valueOf(timeString.charAt(2)));
				}

				if (digitFourView != null) {
					digitFourView.setText(String.valueOf(timeString.charAt(3)));
				}

				if (label_hours != null) {
					label_hours.setText(R.string.text_hour);
				}

				if (label_minutes != null) {
					label_minutes.setText(R.string.text_minute);
				}

				// Blink the digits once the remaining time falls below the warning threshold
				if (seconds <= PreferenceManager.remainingSeconds) {
					// Notify the dashboard only once
					if (!limitedEditionWarned) {
						limitedEditionWarned = true;
						try {
							// The message is sent only when editionName matches ignoring case;
							// a null editionName throws here and is caught below.
							if (DashBoard.messageHandler != null && editionName.equalsIgnoreCase("Limited Edition")) {
								// Message 2119 is sent at most once while the flag stays set,
								// because limitedEditionWarned is set before this check and stays
								// set even when editionName does not match.
								DashBoard.messageHandler.sendEmptyMessage(2119);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Alternate red and white every second
					if (seconds % 2 == 0) {
						counterMinutes2.setTextColor(Color.RED);
						counterMinutes1.setTextColor(Color.RED);
						counterHours2.setTextColor(Color.RED);
						counterHours1.setTextColor(Color.RED);
						if (digitOneView != null) {
							digitOneView.setTextColor(Color.RED);
						}
						if (digitTwoView != null) {
							digitTwoView.setTextColor(Color.RED);
						}
						if (digitThreeView != null) {
							digitThreeView.setTextColor(Color.RED);
						}
						if (digitFourView != null) {
							digitFourView.setTextColor(Color.RED);
						}
					} else {
						counterMinutes2.setTextColor(Color.WHITE);
						counterMinutes1.setTextColor(Color.WHITE);
						counterHours2.setTextColor(Color.WHITE);
						counterHours1.setTextColor(Color.WHITE);
						if (digitOneView != null) {
							digitOneView.setTextColor(Color.WHITE);
						}
						if (digitTwoView != null) {
							digitTwoView.setTextColor(Color.WHITE);
						}
						if (digitThreeView != null) {
							digitThreeView.setTextColor(Color.WHITE);
						}
						if (digitFourView != null) {
							digitFourView.setTextColor(Color.WHITE);
						}
					}
				} else {
					// Ensure text is white if not in warning period
					counterMinutes2.setTextColor(Color.WHITE);
					counterMinutes1.setTextColor(Color.WHITE);
					counterHours2.setTextColor(Color.WHITE);
					counterHours1.setTextColor(Color.WHITE);
					if (digitOneView != null) {
						digitOneView.setTextColor(Color.WHITE);
					}
					if (digitTwoView != null) {
						digitTwoView.setTextColor(Color.WHITE);
					}
					if (digitThreeView != null) {
						digitThreeView.setTextColor(Color.WHITE);
					}
					if (digitFourView != null) {
						digitFourView.setTextColor(Color.WHITE);
					}
				}

				// Under one hour, the digits are rewritten as minutes and seconds, overriding the
				// hours-and-minutes text set earlier in the same tick, and the labels switch to
				// minute and second. For example, 125 seconds gives minutes 2 and seconds 5, so
				// the string is "0205".
				if (hours == 0 && minutes <= 59) {
					seconds = seconds % 60;
					timeString = String.format(Locale.getDefault(), "%02d%02d", minutes, seconds);
					counterMinutes2.setText(String.valueOf(timeString.charAt(0)));
					counterMinutes1.setText(String.valueOf(timeString.charAt(1)));
					counterHours2.setText(String.valueOf(timeString.charAt(2)));
					counterHours1.setText(String.valueOf(timeString.charAt(3)));
					if (label_hr_right != null) {
						label_hr_right.setText(R.string.text_minute);
					}

					if (label_minutes_right != null) {
						label_minutes_right.setText(R.string.text_second);
					}
					if (digitOneView != null) {
						digitOneView.setText(String.valueOf(timeString.charAt(0)));
					}

					if (digitTwoView != null) {
						digitTwoView.setText(String.valueOf(timeString.charAt(1)));
					}

					if (digitThreeView != null) {
						digitThreeView.setText(String.valueOf(timeString.charAt(2)));
					}

					if (digitFourView != null) {
						digitFourView.setText(String.valueOf(timeString.charAt(3)));
					}

					if (label_hours != null) {
						label_hours.setText(R.string.text_minute);
					}

					if (label_minutes != null) {
						label_minutes.setText(R.string.text_second);
					}
				}
			}

			// Sends message 2118 to DashBoard's handler, shows all zeros, and clears timerActive
			// and timerLabel; an exception here is caught and printed.
			public void onFinish() {
				try {
					if (DashBoard.messageHandler != null) {
						DashBoard.messageHandler.sendEmptyMessage(2118);
					}
					String timeString = String.format(Locale.getDefault(), "%02d%02d", 0, 0);
					counterMinutes2.setText(String.valueOf(timeString.charAt(0)));
					counterMinutes1.setText(String.valueOf(timeString.charAt(1)));
					counterHours2.setText(String.valueOf(timeString.charAt(2)));
					counterHours1.setText(String.valueOf(timeString.charAt(3)));

					if (digitOneView != null) {
						// The static digit views are set to "0" directly rather than from the
						// formatted string; the displayed result is the same.
						digitOneView.setText(String.valueOf(0));
					}
					if (digitTwoView != null) {
						digitTwoView.setText(String.valueOf(0));
					}
					if (digitThreeView != null) {
						digitThreeView.setText(String.valueOf(0));
					}
					if (digitFourView != null) {
						digitFourView.setText(String.valueOf(0));
					}

					timerActive = false;
					timerLabel = "";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		countDownTimer.start();
	}

	/**
	 * Set by the first warning tick in startCountdown, which never clears it. After one warning,
	 * no further 2119 message is sent until something else resets the flag.
	 */
	public static boolean limitedEditionWarned;

	/**
	 * Groups digits, so 1234567 becomes "1,234,567". If formatting fails, for example because
	 * numberFormatter is still null before onCreate, it falls back to plain digits.
	 */
	public static String formatInt(long value) {
		try {
			return numberFormatter.format(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(value);
	}

	/**
	 * Parses the text as a long and groups it, so "12345" becomes "12,345". Text that is not an
	 * integer, including "1.5" and null (parseLong reports null as NumberFormatException), is
	 * returned unchanged.
	 */
	public static String formatNumberString(String value) {
		try {
			long longValue = Long.valueOf(value);
			return numberFormatter.format(longValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Locale.US symbols keep '.' as the decimal separator, so Double.valueOf can parse the text
	 * back. DecimalFormat rounds half-even by default, so 1.2345 gives 1.23.
	 */
	public static Double roundToTwoDecimals(double d) {
		DecimalFormat twoDForm = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(twoDForm.format(d));
	}

	/**
	 * Divides by the largest of 10^12, 10^9, 10^6 or 10^3 that fits and rounds to at most two
	 * decimals; below 1000 it only groups digits. The sign is removed first and put back in front
	 * of the result. Trillions get "T" with no space, while the other suffixes get a space before
	 * B, M or K.
	 */
	public static String formatCompactNumber(long count) {
		String formattedNumber = "";
		boolean isNegative = false;
		if (count < 0) {
			isNegative = true;
			count = -1 * count;
		}
		if (count >= 1000000000000L) {

			try {
				Double num = count / 1000000000000.0;
				if (num * 10 % 10 == 0) {
					formattedNumber = (num * 10) / 10 + "T";
				} else {
					formattedNumber = roundToTwoDecimals(num) + "T";
				}
				if (formattedNumber.contains(".0T")) {
					formattedNumber = formattedNumber.replace(".0T", "T");
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (count >= 1000000000) {

			try {
				Double num = count / 1000000000.0;
				// This test is true only when num is a whole number. For example, 3000000000 gives
				// 3.0, so the text is "3.0 B" and the replace below trims it to "3 B"; 1234567890
				// gives 1.23456789, which is rounded to "1.23 B".
				if (num * 10 % 10 == 0) {
					formattedNumber = (num * 10) / 10 + " B";
				} else {
					formattedNumber = roundToTwoDecimals(count / 1000000000.0) + " B";
				}
				if (formattedNumber.contains(".0 B")) {
					formattedNumber = formattedNumber.replace(".0 B", " B");
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (count >= 1000000) {

			try {
				Double num = count / 1000000.0;
				if (num * 10 % 10 == 0) {
					formattedNumber = (num * 10) / 10 + " M";
				} else {
					formattedNumber = roundToTwoDecimals(count / 1000000.0) + " M";
				}
				if (formattedNumber.contains(".0 M")) {
					formattedNumber = formattedNumber.replace(".0 M", " M");
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (count >= 1000) {
			try {
				Double num = count / 1000.0;
				if (num * 10 % 10 == 0) {
					// For example, 1500 gives 1.5 and "1.5 K", while 2000 gives "2.0 K", which is
					// then trimmed to "2 K".
					formattedNumber = (num * 10) / 10 + " K";
				} else {
					formattedNumber = roundToTwoDecimals(count / 1000.0) + " K";
				}
				if (formattedNumber.contains(".0 K")) {
					formattedNumber = formattedNumber.replace(".0 K", " K");
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				formattedNumber = PreferenceManager.formatNumberString(String.valueOf(count));
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when a branch threw. It returns the plain digits of the absolute value,
		// without the sign.
		return String.valueOf(count);
	}

	/**
	 * Truncates instead of rounding, to at most two decimals, and uses a different scale: 10^12
	 * gives T, 10^9 gives B, 10^6 gives M and 10^5 gives L, and values from 10000 to 99999 are
	 * divided by 1000 and get K. Below 10000 it only groups digits, and a trailing ".0" is kept.
	 */
	public static String formatCompactCount(long count) {
		String formattedNumber = "";
		boolean isNegative = false;
		if (count < 0) {
			isNegative = true;
			count = -1 * count;
		}
		if (count >= 1000000000000L) {

			try {
				Double num = count / 1000000000000.0;
				String[] numParts = String.valueOf(num).split("\\.");
				if (numParts.length > 1) {
					try {
						int length = numParts[1].length() < 2 ? numParts[1].length() : 2;
						formattedNumber = String.valueOf(numParts[0]) + "."
								+ numParts[1].substring(0, length) + "T";
					} catch (Exception ex) {
						ex.printStackTrace();
						formattedNumber = roundToTwoDecimals(num) + "T";
					}
				} else {
					formattedNumber = roundToTwoDecimals(num) + "T";
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (count >= 1000000000) {

			try {
				Double num = count / 1000000000.0;
				String[] numParts = String.valueOf(num).split("\\.");
				if (numParts.length > 1) {
					try {
						int length = numParts[1].length() < 2 ? numParts[1].length() : 2;
						formattedNumber = String.valueOf(numParts[0]) + "."
								+ numParts[1].substring(0, length) + " B";
					} catch (Exception ex) {
						ex.printStackTrace();
						formattedNumber = roundToTwoDecimals(num) + " B";
					}
				} else {
					formattedNumber = roundToTwoDecimals(num) + " B";
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (count >= 1000000) {
			try {
				Double num = count / 1000000.0;
				// Splits the decimal text of num at the point and keeps up to two fraction digits.
				// For example, 1234567 gives 1.234567 and "1.23 M", and 2000000 gives "2.0 M".
				String[] numParts = String.valueOf(num).split("\\.");
				if (numParts.length > 1) {
					try {
						int length = numParts[1].length() < 2 ? numParts[1].length() : 2;
						formattedNumber = String.valueOf(numParts[0]) + "."
								+ numParts[1].substring(0, length) + " M";
					} catch (Exception ex) {
						ex.printStackTrace();
						formattedNumber = roundToTwoDecimals(num) + " M";
					}
				} else {
					formattedNumber = roundToTwoDecimals(num) + " M";
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (count >= 100000) {
			try {
				Double num = count / 100000.0;
				// For example, 250000 gives 2.5 and "2.5 L".
				String[] numParts = String.valueOf(num).split("\\.");
				if (numParts.length > 1) {
					try {
						int length = numParts[1].length() < 2 ? numParts[1].length() : 2;
						formattedNumber = String.valueOf(numParts[0]) + "."
								+ numParts[1].substring(0, length) + " L";
					} catch (Exception ex) {
						ex.printStackTrace();
						formattedNumber = roundToTwoDecimals(num) + " L";
					}
				} else {
					formattedNumber = roundToTwoDecimals(num) + " L";
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (count >= 10000) {
			try {
				// The divisor is 1000 even though this branch starts at 10000, so 15000 gives 15.0
				// and "15.0 K". A value of 9999 falls through to the last branch and becomes
				// "9,999".
				Double num = count / 1000.0;
				String[] numParts = String.valueOf(num).split("\\.");
				if (numParts.length > 1) {
					try {
						int length = numParts[1].length() < 2 ? numParts[1].length() : 2;
						formattedNumber = String.valueOf(numParts[0]) + "."
								+ numParts[1].substring(0, length) + " K";
					} catch (Exception ex) {
						ex.printStackTrace();
						formattedNumber = roundToTwoDecimals(num) + " K";
					}
				} else {
					formattedNumber = roundToTwoDecimals(num) + " K";
				}
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				formattedNumber = PreferenceManager.formatNumberString(String.valueOf(count));
				if (isNegative) {
					return "-" + formattedNumber;
				} else {
					return formattedNumber;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when a branch threw; returns the digits of the absolute value without a
		// sign.
		return String.valueOf(count);
	}

	/**
	 * Long.valueOf throws NumberFormatException for non-integer text, and that exception is not
	 * caught here. formatCompactCount already adds "-" for negative values, so the extra check
	 * matters only when the text has a minus sign but the value is not negative: "-0" parses to 0
	 * and returns "-0".
	 */
	public static String formatCompactString(String value) {
		String withNumberSuffix = formatCompactCount(Long.valueOf(value));
		if (value.contains("-")) {
			if (!withNumberSuffix.contains("-")) {
				return "-" + withNumberSuffix;
			}
		}
		return withNumberSuffix;
	}

	/**
	 * Returns the text before the first run of whitespace. Leading whitespace yields an empty
	 * string, and an empty line returns "".
	 */
	public static String firstToken(String line) {
		return line.split("\\s+")[0];
	}

	public static String buildUrl(String path) {
		// Any path containing "http" anywhere is taken as complete; everything else is prefixed
		// with displayScaler.imageBaseUrl.
		if (path.contains("http")) {
			return path;
		} else {
			return displayScaler.imageBaseUrl + path;
		}
	}
}
