/*
 * Holds the app's single Socket.IO connection and the state around it in static fields, so any
 * screen can send requests and receive server events. connect builds the socket and wires its
 * lifecycle listeners; each "res" payload is decrypted, its "en" event name is read, and
 * handleServerMessage forwards the raw JSON text to a screen's Handler as a Message whose what
 * code picks the action there. Outgoing requests go through sendRequest, which encrypts with the
 * same key and IV that decrypt uses, so both sides must agree on them. Routing relies on the
 * screens' static handler fields being non-null only while those screens can take messages, and on
 * currentActivity being set through setActivity before connect or any dialog helper runs, because
 * dialogs, intents and runOnUiThread are all built on it.
 */
package app.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cyranix.util.DebugLog;
import app.cyranix.font.FontLoader;
import com.facebook.login.LoginResult;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;

import com.welritia.cyranix.ActiveOnAnotherDevice;
import com.welritia.cyranix.AlertBox;
import com.welritia.cyranix.Andar_Bahar;
import com.welritia.cyranix.BuyChips;
import com.welritia.cyranix.ChipsHistory;
import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.High_Low;
import com.welritia.cyranix.Inbox;
import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.Maintenance;
import com.welritia.cyranix.MiniGame;
import com.welritia.cyranix.NewTournament;
import com.welritia.cyranix.NewTournamentWinner;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;
import com.welritia.cyranix.ScoreScreenSolo;
import com.welritia.cyranix.ScratchGame;
import com.welritia.cyranix.TournamentOptions;
import com.utils.PreferenceManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

	/**
	 * Replaced by a new instance on every connect call and null until the first one; isConnected
	 * treats null as not connected.
	 */
	public static Socket socket;
	public static String pendingPayload = "";
	/**
	 * Holds a GMBB payload (code 1035) that arrived while the dashboard handler was null; each new
	 * one overwrites the last, so only the latest is kept.
	 */
	public static String pendingMessage = "";
	/**
	 * Set by markActivity from SystemClock.elapsedRealtime, so it counts milliseconds since boot
	 * and does not jump when the wall clock is changed.
	 */
	public static long lastActivityTime;
	/**
	 * True while a reconnect is under way: set by connect(true, ...) and by the disconnect
	 * listener, and cleared by the connect listener once it has asked to rejoin, or after five
	 * failed attempts.
	 */
	public static boolean reconnecting = false;
	/**
	 * Set by handleTournamentGroups when a tournament rejoin arrives while the login screen's
	 * handler is alive.
	 */
	public static boolean loginRequested;
	/**
	 * At most one timer is live at a time, because startCountdown cancels the previous one before
	 * scheduling a new one.
	 */
	public static Timer countdownTimer;
	public static int countdownSeconds = 0;
	/**
	 * Login result carried across a connect; the connect listener hands it to the dashboard as
	 * code 2044 and then clears it, so it is delivered at most once.
	 */
	public static LoginResult pendingResponse;
	/**
	 * Shared singleton whose handler field is the target of sendToCurrentHandler and whose visible
	 * flag decides whether disconnects raise the reconnect dialog and alert.
	 */
	public static DisplayScaler appState = DisplayScaler.getInstance();

	// Encryption fields
	public static String aesKey = "";
	/**
	 * Used unchanged by both encrypt and decrypt; AES in CBC mode needs an IV of exactly 16 bytes,
	 * one block.
	 */
	public static byte[] aesIv = new byte[] { (byte) 0, (byte) 0, (byte) 0,
			(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
			(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
			(byte) 0 };

	// Connection state
	public static String serverUrl = "";
	public static String connectionState = "init";

	// Cached data
	public static String pcData = "";
	/**
	 * The three round fields cache the last tournament payload for rounds 0, 1 and 2; they are
	 * written both by TUD events and by handleTournamentGroups.
	 */
	public static String round0Json = "";
	public static String round1Json = "";
	public static String round2Json = "";
	public static String tournamentId = "";

	// Tournament
	public static int tournamentRound;
	/**
	 * Counts connect_error events after the first successful connection; it is reset to 0 on
	 * connect and when it reaches 5.
	 */
	public static int reconnectAttempts = 0;

	// UI
	public static LoadingDialog reconnectDialog;
	/**
	 * Reused as a guard by showAlertDialog: a new alert is built only when this one is absent or
	 * no longer showing.
	 */
	public static Dialog alertDialog;
	/**
	 * Dismissed by the connect listener once the socket is up.
	 */
	public static Dialog waitingDialog;

	/**
	 * Must be set through setActivity before connect, sendRequest or any dialog method, since all
	 * of them dereference it.
	 */
	public static Activity currentActivity;

	/**
	 * Every server event arrives on the "res" channel as one Base64 ciphertext string in args[0];
	 * the decrypted JSON must carry an "en" field, otherwise the JSONException is printed and the
	 * event is dropped.
	 */
	public static Emitter.Listener response = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				// decrypt hands back its input unchanged when decryption fails, so the JSON parse
				// on the next line then throws and the event is dropped.
				String decoded = decrypt(args[0].toString());
				handleServerMessage(new JSONObject(decoded).getString("en"),
						decoded);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Creates a fresh socket to serverUrl and registers its listeners; with showReconnecting true
	 * it also resets the attempt count and shows the "Reconnecting..." dialog. Dialog work is
	 * posted to the UI thread, while the socket setup runs on the calling thread straight away.
	 */
	public static void connect(final boolean showReconnecting,
			final LoginResult responseData) {
		// Stored before the socket is created so the connect listener can pick it up when the
		// connection comes up.
		pendingResponse = responseData;

		// Dialogs must be created on the UI thread, so this block is posted there rather than run
		// inline.
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (showReconnecting) {
					reconnecting = true;
					// Clears the count so failures from an earlier session do not bring the
					// five-error alert closer.
					reconnectAttempts = 0;
					if (reconnectDialog != null
							&& reconnectDialog.isDialogShowing()) {
						// Any exception from dismissing the old dialog is swallowed so the new one
						// below is still shown.
						try {
							reconnectDialog.dismissDialog();
						} catch (Exception ex) {
						}
					}
					reconnectDialog = new LoadingDialog(currentActivity,
							reconnectDialog);
					reconnectDialog.message = "Reconnecting...";
					reconnectDialog.show();
					// Tells an open game screen (code 2046) that a reconnect has started; nothing
					// is sent when no game screen is alive.
					Handler h = PlayingActivity.messageHandler;
					if (h != null) {
						h.sendEmptyMessage(2046);
					}
				}
			}
		});

		try {
			// forceNew gives this socket its own manager instead of sharing the previous one; the
			// library retries a lost connection up to 5 times, 5000 ms apart.
			IO.Options SIoptions = new IO.Options();
			SIoptions.forceNew = true;
			SIoptions.reconnection = true;
			SIoptions.reconnectionAttempts = 5;
			SIoptions.reconnectionDelay = 5000;

			// off() removes every listener from the old socket before it is disconnected, so its
			// disconnect event does not run the reconnect logic below a second time.
			if (socket != null) {
				socket.off();
				socket.disconnect();
			}
			socket = IO.socket(serverUrl, SIoptions);
			socket.on("res", response);
			socket.connect();

			// Runs on the socket's event thread, not the UI thread. The branches pick how to
			// restore the session: the login screen with no profile asks for the profile again,
			// the dashboard with no profile sends 2081 and asks for it, and any other reconnect
			// asks the server to rejoin the running game.
			socket.on("connect", new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					if (waitingDialog != null && waitingDialog.isShowing()) {
						PreferenceManager.dismissDialogSafely(waitingDialog);
					}

					// Once hasConnected is true, later connect_error events count toward the
					// five-attempt limit instead of showing the first-time dialog; clearing
					// manualDisconnect lets the next unplanned disconnect show the reconnect
					// dialog again.
					PreferenceManager.hasConnected = true;
					PreferenceManager.manualDisconnect = false;
					reconnectAttempts = 0;

					if (DashBoard.messageHandler != null && reconnecting) {
						DashBoard.messageHandler.sendEmptyMessage(2001);
					}

					// markActivity runs on both paths here, so the reconnect dialog is dismissed
					// even when the user is not logged in yet.
					if (!PreferenceManager.profileLoaded && LoginActivity.handler != null) {
						if (PreferenceManager.loggedIn) {
							ApiRequests.sendProfileUpdate(true);
							markActivity();
						}
						markActivity();
					} else if (!PreferenceManager.profileLoaded && DashBoard.messageHandler != null
							&& PreferenceManager.loggedIn) {
						markActivity();
						Handler r = DashBoard.messageHandler;
						if (r != null) {
							r.sendEmptyMessage(2081);
						}
						ApiRequests.sendProfileUpdate(true);
					} else if (reconnecting) {
						ApiRequests.requestRejoinGame();
						reconnecting = false;
					}

					sendToCurrentHandler(2001, "Socket Connected");

					// profileLoaded is cleared before the hand-off so the dashboard treats the new
					// login as needing a fresh profile; pendingResponse is nulled before sending
					// so a second connect cannot deliver it again.
					if (pendingResponse != null && DashBoard.messageHandler != null) {
						PreferenceManager.profileLoaded = false;
						Message msg = new Message();
						msg.what = 2044;
						msg.obj = pendingResponse;
						pendingResponse = null;
						DashBoard.messageHandler.sendMessage(msg);
					}
				}
			});

			// Before the first successful connection, an error only shows the reconnecting dialog.
			// After that, each error counts: the first four do nothing more, and on the fifth the
			// count goes back to 0 and the disconnected alert is shown with its retry extra set.
			socket.on("connect_error", new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					Log.e("connect",
							DebugLog.newBuilder("").append(Arrays.toString(args)).toString());
					sendToCurrentHandler(2005, "Socket DISCONNECT");

					if (!PreferenceManager.hasConnected) {
						currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								reconnectDialog = new LoadingDialog(
										currentActivity, reconnectDialog);
								reconnectDialog.message = "Reconnecting...";
								reconnectDialog.show();
								// Set inside the UI runnable, so every error that arrives before
								// it runs shows its own dialog, each built with the previous
								// instance.
								PreferenceManager.hasConnected = true;
							}
						});
					} else {
						reconnectAttempts++;
						int attempts = reconnectAttempts;
						if (attempts >= 5) {
							currentActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									markActivity();
									reconnectAttempts = 0;
									reconnecting = false;
									showDisconnectedAlert(true);
								}
							});
							// Also reset here on the socket thread, because the runnable above
							// runs later; errors that arrive in between start a new count instead
							// of reaching 5 again and stacking alerts.
							reconnectAttempts = 0;
						}
					}
				}
			});

			// Error and timeout events are received but deliberately ignored; connect_error above
			// handles failed connections.
			socket.on("error", new Emitter.Listener() {
				@Override
				public void call(Object... args) {
				}
			});
			socket.on("connect_timeout", new Emitter.Listener() {
				@Override
				public void call(Object... args) {
				}
			});

			// Always tells the current screen with code 2005. The reconnect dialog is shown only
			// while appState.visible is false and the drop was not requested through disconnect().
			socket.on("disconnect", new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					sendToCurrentHandler(2005, "Socket DISCONNECT");

					if (!appState.visible && !PreferenceManager.manualDisconnect) {
						// The lobby's session is lost with the connection: the next connect logs in again
						// (SP). A game rejoins by its user id instead (RJGAME).
						if (PlayingActivity.messageHandler == null)
							PreferenceManager.profileLoaded = false;
						currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								reconnecting = true;
								// A new dialog is made only when none is showing, so repeated
								// disconnects do not stack several "Reconnecting..." dialogs.
								if (reconnectDialog != null) {
									if (!reconnectDialog.isDialogShowing()) {
										reconnectDialog = new LoadingDialog(
												currentActivity,
												reconnectDialog);
										reconnectDialog.message = "Reconnecting...";
										reconnectDialog.show();
									}
								} else {
									reconnectDialog = new LoadingDialog(
											currentActivity, reconnectDialog);
									reconnectDialog.message = "Reconnecting...";
									reconnectDialog.show();
								}
							}
						});
					} else if (!appState.visible) {
						showDisconnectedAlert(false);
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Routes a decrypted server event to its handler by the event name
	public static void handleServerMessage(String en, String data) {

		if (en.equals("HB")) {
		}

		if (DashBoard.messageHandler != null) {
			DashBoard.messageHandler.sendEmptyMessage(1075);
		}

		// Game-table events go to the game screen; when it is closed, dispatchToPlayingActivity
		// buffers a few kinds and drops the rest.
		if (en.equals("PLAY")) {
			dispatchToPlayingActivity(1005, data);
		} else if (en.equals("NU")) {
			dispatchToPlayingActivity(1011, data);
		} else if (en.equals("RU")) {
			dispatchToPlayingActivity(1010, data);
		} else if (en.equals("GS")) {
			dispatchToPlayingActivity(1017, data);
		} else if (en.equals("PC")) {
			// The last PC payload is kept in pcData as well as being dispatched, so it is
			// available after the game screen has missed it.
			pcData = data;
			dispatchToPlayingActivity(1016, data);
		} else if (en.equals("PT")) {
			dispatchToPlayingActivity(1013, data);
		} else if (en.equals("TOC")) {
			dispatchToPlayingActivity(1008, data);
		} else if (en.equals("WOR")) {
			dispatchToPlayingActivity(1007, data);
		} else if (en.equals("CB")) {
			dispatchToPlayingActivity(1048, data);
		} else if (en.equals("WIN")) {
			dispatchToPlayingActivity(1012, data);
		} else if (en.equals("CM")) {
			dispatchToPlayingActivity(1029, data);
		} else if (en.equals("NOTI")) {
			dispatchToPlayingActivity(1055, data);
		} else if (en.equals("TIMERST")) {
			dispatchToPlayingActivity(2014, data);
		} else if (en.equals("TIMEREX")) {
			dispatchToPlayingActivity(2015, data);
		} else if (en.equals("SBT")) {
			dispatchToPlayingActivity(2016, data);
		} else if (en.equals("TBID")) {
			dispatchToPlayingActivity(2017, data);
		} else if (en.equals("SOR")) {
			dispatchToPlayingActivity(2018, data);
		} else if (en.equals("DLR")) {
			dispatchToPlayingActivity(2031, data);
		} else if (en.equals("CNC")) {
			dispatchToPlayingActivity(2034, data);
		} else if (en.equals("RJGAME")) {
			// RJGAME and GTI call markActivity, which dismisses a showing reconnect dialog once
			// the server has answered.
			markActivity();
			dispatchToPlayingActivity(2038, data);
		} else if (en.equals("TIMERBCL")) {
			dispatchToPlayingActivity(2040, data);
		} else if (en.equals("GEXP")) {
			dispatchToPlayingActivity(2116, data);
		} else if (en.equals("config")) {
			sendToCurrentHandler(1071, data);
		} else if (en.equals("GTI")) {
			markActivity();
			sendToCurrentHandler(1018, data);
		} else if (en.equals("BL")) {
			sendToCurrentHandler(1002, data);
		} else if (en.equals("WAIT")) {
			sendToCurrentHandler(1009, data);
		} else {

			// A profile answer marks the user as logged in with a loaded profile. Offer fields are
			// read only when "err" is present and false and the "so" object has InAppId, _id and
			// OfferImage; if Items, Price or FreeItems is then missing, getInt or getString throws
			// and the fields already set stay set.
			if (en.equals("SP")) {
				PreferenceManager.profileLoaded = PreferenceManager.loggedIn = true;
				PreferenceManager.setWaitingForProfile(false);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("err") && !jsonObject.optBoolean("err")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						if (jsonObject2.has("so")) {
							JSONObject offer = jsonObject2.getJSONObject("so");
							if (offer.has("InAppId") && offer.has("_id") && offer.has("OfferImage")) {
								PreferenceManager.offerInAppId = offer.getString("InAppId");
								PreferenceManager.offerId = offer.getString("_id");
								PreferenceManager.offerItems = offer.getInt("Items");
								PreferenceManager.offerPrice = offer.getString("Price");
								PreferenceManager.offerFreeItems = offer.getInt("FreeItems");
								PreferenceManager.offerImage = offer.getString("OfferImage");
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// A separate try block, so a bad offer object above does not stop this part.
				// benefits and vip_level are stored as JSON text or as "" when absent; if "data"
				// itself is missing, requestVipLevels is skipped as well.
				try {
					JSONObject data_ = new JSONObject(data);
					if (data_.getJSONObject("data").has("benefits")) {
						AppConfig.benefitsJson = data_.getJSONObject("data")
								.getJSONObject("benefits").toString();
					} else {
						AppConfig.benefitsJson = "";
					}
					if (data_.getJSONObject("data").has("vip_level")) {
						AppConfig.vipLevelJson = data_.getJSONObject("data")
								.getJSONObject("vip_level").toString();
					} else {
						AppConfig.vipLevelJson = "";
					}
					ApiRequests.requestVipLevels();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					saveVipStatus(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when all the parsing above failed, because each step catches its own
				// exceptions.
				sendToCurrentHandler(1022, data);
			} else if (en.equals("UPIT")) {
				sendToCurrentHandler(1023, data);
			} else if (en.equals("FDBK")) {
				sendToCurrentHandler(1024, data);
			} else if (en.equals("ABR")) {
				sendToCurrentHandler(1025, data);
			} else if (en.equals("RBR")) {
				sendToCurrentHandler(1026, data);
			} else if (en.equals("AB")) {
				sendToCurrentHandler(1027, data);
			} else if (en.equals("RB")) {
				sendToCurrentHandler(1028, data);
			} else if (en.equals("ST")) {
				sendToCurrentHandler(1030, data);
			} else if (en.equals("WW")) {
				sendToCurrentHandler(1063, data);
			} else if (en.equals("GSPGD")) {
				sendToCurrentHandler(2114, data);
			} else if (en.equals("BGFS")) {
				sendToCurrentHandler(2115, data);
			} else if (en.equals("GMBB")) {
				// The mailbox count is cleared and the payload goes to both the current screen and
				// the dashboard; if the dashboard is closed it is kept in pendingMessage instead.
				PreferenceManager.mailboxCount = 0;
				sendToCurrentHandler(1035, data);
				dispatchToDashboard(1035, data);
			} else if (en.equals("UOT")) {
				dispatchToDashboard(2123, data);
			} else if (en.equals("UOSC")) {
				dispatchToDashboard(2124, data);
			} else if (en.equals("SPIN")) {
				sendToCurrentHandler(2122, data);
			} else if (en.equals("GSD")) {
				sendToCurrentHandler(2120, data);
			} else if (en.equals("ROFR")) {
				dispatchToDashboard(2125, data);
			} else if (en.equals("WEBALT")) {
				// Returns early when "err" is missing or true. The link, with getLinkSuffix
				// appended, is stored only when data.link exists, yet the dashboard still gets
				// 2127 without it.
				try {
					JSONObject dat = new JSONObject(data);
					if (!dat.has("err")) return;
					if (dat.getBoolean("err")) return;
					if (dat.getJSONObject("data").has("link")) {
						PreferenceManager.webAlertUrl = dat.getJSONObject("data").getString("link");
						PreferenceManager.webAlertUrl = PreferenceManager.webAlertUrl + PreferenceManager.getLinkSuffix();
					}
					if (DashBoard.messageHandler != null) {
						Message msg = new Message();
						msg.what = 2127;
						msg.obj = data;
						DashBoard.messageHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} else if (en.equals("LB")) {
				sendToCurrentHandler(1036, data);
			} else if (en.equals("IFB")) {
				sendToCurrentHandler(1037, data);
			} else if (en.equals("OFI")) {
				sendToCurrentHandler(1038, data);
			} else if (en.equals("OPI")) {
				sendToCurrentHandler(2032, data);
			} else if (en.equals("OFFI")) {
				sendToCurrentHandler(2076, data);
			} else if (en.equals("ITJT")) {
				sendToCurrentHandler(1039, data);
			} else if (en.equals("JTB")) {
				sendToCurrentHandler(1054, data);
			} else if (en.equals("AFI")) {
				sendToCurrentHandler(1040, data);
			} else if (en.equals("MTI")) {
				// The MTI and CS payloads are cached in AppConfig before being forwarded, so the
				// data outlives the current screen.
				AppConfig.mtiData = data;
				sendToCurrentHandler(1041, data);
			} else if (en.equals("MT")) {
				sendToCurrentHandler(1042, data);
			} else if (en.equals("EN")) {
				sendToCurrentHandler(1043, data);
			} else if (en.equals("CS")) {
				AppConfig.csData = data;
				sendToCurrentHandler(1044, data);
			} else if (en.equals("GAA")) {
				sendToCurrentHandler(1045, data);
			} else if (en.equals("CA")) {
				sendToCurrentHandler(1046, data);
			} else if (en.equals("GN")) {
				sendToCurrentHandler(1047, data);
			} else if (en.equals("PRTB")) {
				sendToCurrentHandler(1049, data);
			} else if (en.equals("DUN")) {
				sendToCurrentHandler(1059, data);
			} else if (en.equals("FBFI")) {
				sendToCurrentHandler(1067, data);
			} else if (en.equals("CSM")) {
				sendToCurrentHandler(2029, data);
			} else if (en.equals("GLC")) {
				sendToCurrentHandler(2107, data);
			} else if (en.equals("LCR")) {
				sendToCurrentHandler(2109, data);
			} else if (en.equals("BI")) {
				sendToCurrentHandler(1068, data);
			} else if (en.equals("BUI")) {
				sendToCurrentHandler(1069, data);
			} else if (en.equals("SO")) {
				sendToCurrentHandler(1073, data);
			} else if (en.equals("DB")) {
				sendToCurrentHandler(1031, data);
			} else if (en.equals("DBC")) {
				dispatchToDashboard(1033, data);
			} else if (en.equals("HP")) {
				sendToCurrentHandler(1074, data);
			} else if (en.equals("UBU")) {
				sendToCurrentHandler(1058, data);
			} else if (en.equals("WWN")) {
				sendToCurrentHandler(1079, data);
			} else if (en.equals("RFT")) {
				sendToCurrentHandler(2026, data);
			} else if (en.equals("SUM")) {
				sendToCurrentHandler(2030, data);
			} else if (en.equals("NM")) {
				sendToCurrentHandler(2055, data);
			} else if (en.equals("GPGC")) {
				sendToCurrentHandler(2094, data);
			} else if (en.equals("WWD")) {
				sendToCurrentHandler(2096, data);
			} else if (en.equals("SD")) {
				sendToCurrentHandler(2110, data);
			} else if (en.equals("SHL")) {
				// Mini-game events reach only their own screen and are dropped when it is closed.
				dispatchToHighLow(2087, data);
			} else if (en.equals("HLACT")) {
				dispatchToHighLow(2089, data);
			} else if (en.equals("GSCB")) {
				dispatchToScratchGame(2085, data);
			} else if (en.equals("SCRES")) {
				dispatchToScratchGame(2086, data);
			} else if (en.equals("SAB")) {
				sendToCurrentHandler(2102, data);
			} else if (en.equals("ABWIN")) {
				dispatchToAndarBahar(2103, data);
			} else if (en.equals("THCARD")) {
				dispatchToAndarBahar(2104, data);
			} else if (en.equals("CNS")) {
				sendToCurrentHandler(2092, data);
			} else if (en.equals("RCONNECT")) {
				// System and balance events go to dedicated handlers that parse the payload and
				// may open activities or update stored balances.
				handleSystemEvent(1060, data);
			} else if (en.equals("ERROR")) {
				handleSystemEvent(1006, data);
			} else if (en.equals("Mmn")) {
				handleSystemEvent(1076, data);
			} else if (en.equals("Mmr")) {
				handleSystemEvent(1077, data);
			} else if (en.equals("NOF")) {
				handleBalanceUpdate(1050, data);
			} else if (en.equals("ROF")) {
				handleBalanceUpdate(1051, data);
			} else if (en.equals("NC")) {
				handleBalanceUpdate(1052, data);
			} else if (en.equals("DC")) {
				handleBalanceUpdate(1053, data);
			} else if (en.equals("UC")) {
				handleBalanceUpdate(1056, data);
			} else if (en.equals("UCN")) {
				handleBalanceUpdate(2083, data);
			} else if (en.equals("WWC")) {
				handleBalanceUpdate(2095, data);
			} else if (en.equals("LU")) {
				dispatchToDashboard(2105, data);
			} else if (en.equals("UL")) {
				dispatchToDashboard(1061, data);
			} else if (en.equals("FBB")) {
				dispatchToDashboard(1066, data);
			} else if (en.equals("RGB")) {
				dispatchToDashboard(1078, data);
			} else if (en.equals("VB")) {
				dispatchToDashboard(1080, data);
			} else if (en.equals("RVB")) {
				dispatchToDashboard(2117, data);
			} else if (en.equals("RJTI")) {
				dispatchToDashboard(1081, data);
			} else if (en.equals("TT")) {
				dispatchToDashboard(2049, data);
			} else if (en.equals("VLU")) {
				dispatchToDashboard(2112, data);
			} else if (en.equals("RJT")) {
				// The rejoin payload is saved through setRejoinData before the dashboard hears of
				// it, so it is not lost when the dashboard is closed.
				PreferenceManager.setRejoinData(data);
				dispatchToDashboard(1082, data);
			} else if (en.equals("CTF")) {
				// Forwarded only when the dashboard is the current screen; otherwise the event is
				// dropped.
				if (appState.handler == DashBoard.messageHandler) {
					dispatchToDashboard(2021, data);
				}
			} else if (en.equals("TUD")) {
				// data.round selects the slot. For example, round 1 caches the payload in
				// round1Json and sets tournamentRound to 1, then sends 2023 with arg1 10 to the
				// tournament screen, or to the dashboard when that one is closed. Round 3 only
				// sets tournamentRound and opens the winner screen with the payload.
				try {
					JSONObject jobj = new JSONObject(data);
					int tudRound = jobj.getJSONObject("data").getInt("round");
					// The user _id is read in its own try, so a payload without data.user still
					// updates the round cache.
					try {
						if (new JSONObject(data).getJSONObject("data")
								.getJSONObject("user").has("_id")) {
							tournamentId = new JSONObject(data).getJSONObject("data")
									.getJSONObject("user").getString("_id");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					switch (tudRound) {
					case 0:
						tournamentRound = 0;
						round0Json = data;
						break;
					case 1:
						tournamentRound = 1;
						round1Json = data;
						break;
					case 2:
						tournamentRound = 2;
						round2Json = data;
						break;
					case 3:
						tournamentRound = 3;
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The round is parsed again here; if data.round is missing, round stays 0 and the
				// 2023 message is still sent.
				int round = 0;
				try {
					round = new JSONObject(data).getJSONObject("data")
							.getInt("round");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (round == 3) {
					// The winner screen is started from currentActivity with the full payload
					// under "tudData".
					Intent intent = new Intent(currentActivity,
							NewTournamentWinner.class);
					intent.putExtra("tudData", data);
					currentActivity.startActivity(intent);
				} else {
					Message msg = new Message();
					msg.what = 2023;
					msg.obj = data;
					msg.arg1 = 10;
					if (NewTournament.messageHandler != null) {
						NewTournament.messageHandler.sendMessage(msg);
					} else if (DashBoard.messageHandler != null) {
						DashBoard.messageHandler.sendMessage(msg);
					}
				}
			} else if (en.equals("RJTUD")) {
				handleTournamentGroups(data);
				markActivity();
			} else if (en.equals("TSD")) {
				// These events go to one named screen's handler and are dropped when that screen
				// is closed.
				sendMessageTo(2022, data, TournamentOptions.optionsHandler);
			} else if (en.equals("TWM")) {
				sendMessageTo(2025, data, NewTournament.messageHandler);
			} else if (en.equals("CHL")) {
				sendMessageTo(2036, data, ChipsHistory.historyHandler);
			} else if (en.equals("SMS")) {
				sendMessageTo(2097, data, Inbox.messageHandler);
			} else if (en.equals("HB")) {
				postToDashboard(1075, data);
			} else if (en.equals("GVT")) {
				// The VIP level table is only cached, with no screen notified.
				AppConfig.vipLevelsJson = data;
			} else if (en.equals("VIP")) {
				saveVipStatus(data);
			}
		}
	}

	/**
	 * Sends to the game screen when its handler exists. Otherwise it buffers: NU payloads fill
	 * pendingNewUser1 to 3 in order with a fourth dropped, only the first TOC is kept, RJGAME
	 * becomes an empty 2038 for the dashboard, and TBID is stored by s_no 1 to 4. Every other code
	 * is dropped.
	 */
	public static void dispatchToPlayingActivity(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		Handler handler = PlayingActivity.messageHandler;
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			if (what == 1011) {
				if (appState.pendingNewUser1.equals("")) {
					appState.pendingNewUser1 = obj;
				} else if (appState.pendingNewUser2.equals("")) {
					appState.pendingNewUser2 = obj;
				} else if (appState.pendingNewUser3.equals("")) {
					appState.pendingNewUser3 = obj;
				}
			}
			if (what == 1008 && appState.pendingSeatTurn.equals("")) {
				appState.pendingSeatTurn = obj;
			}
			if (what == 2038 && DashBoard.messageHandler != null) {
				DashBoard.messageHandler.sendEmptyMessage(2038);
			}
			if (what == 2017) {
				try {
					// msg.obj is the same string as obj; an s_no outside 1 to 4 stores nothing.
					int no = new JSONObject(msg.obj.toString())
							.getJSONObject("data").getInt("s_no");
					if (no == 1) {
						PreferenceManager.pendingBid1 = obj;
					} else if (no == 2) {
						PreferenceManager.pendingBid2 = obj;
					} else if (no == 3) {
						PreferenceManager.pendingBid3 = obj;
					} else if (no == 4) {
						PreferenceManager.pendingBid4 = obj;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * With no dashboard handler, 1035 is kept in pendingMessage and 1066 goes to the login screen
	 * if it is alive; every other code is dropped.
	 */
	public static void dispatchToDashboard(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		Handler r = DashBoard.messageHandler;
		if (r != null) {
			r.sendMessage(msg);
		} else if (what == 1035) {
			pendingMessage = obj;
		} else if (what == 1066) {
			Handler l = LoginActivity.handler;
			if (l != null) {
				l.sendMessage(msg);
			}
		}
	}

	/**
	 * Dropped silently when the scratch game screen is closed.
	 */
	public static void dispatchToScratchGame(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		Handler r = ScratchGame.uiHandler;
		if (r != null) {
			r.sendMessage(msg);
		}
	}

	/**
	 * Handles four codes. 1060 opens the "active on another device" screen, 1006 shows a server
	 * error, 1076 forwards a maintenance notice, and 1077 opens the maintenance screen. Any other
	 * code does nothing.
	 */
	public static void handleSystemEvent(int what, final String obj) {
		if (what == 1060) {
			// visible is set before and inside the runnable; while it is true, both the disconnect
			// listener and showDisconnectedAlert skip their reconnect UI, so the takeover screen
			// is not covered by a reconnect prompt.
			appState.visible = true;
			sendToCurrentHandler(1060, obj);

			currentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						appState.visible = true;
						// RCONNECT carries msg and title inside "data"; if either is missing, the
						// exception is printed and no screen opens.
						String message = new JSONObject(obj).getJSONObject(
								"data").getString("msg");
						String title = new JSONObject(obj).getJSONObject(
								"data").getString("title");

						// Create intent for ActiveOnAnotherDevice activity
						Intent intent = new Intent(currentActivity,
								ActiveOnAnotherDevice.class);
						intent.putExtra("t", title);
						intent.putExtra("m", message);
						intent.putExtra("b", "Retry");
						currentActivity.startActivity(intent);
						currentActivity.overridePendingTransition(
								R.anim.activity_transition_in,
								R.anim.activity_transition_out);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} else if (what == 1006) {
			// Before the error is shown, the dashboard gets 2042 and the solo score screen 2009,
			// and the current screen is sent 1060.
			if (DashBoard.messageHandler != null) {
				DashBoard.messageHandler.sendEmptyMessage(2042);
			}
			if (ScoreScreenSolo.sharedHandler != null) {
				Message msg = new Message();
				msg.what = 2009;
				ScoreScreenSolo.sharedHandler.sendMessage(msg);
			}
			sendToCurrentHandler(1060, obj);

			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Unlike RCONNECT, msg and title are read from the top level of the
						// payload. errcode defaults to -1 when absent, which falls through to the
						// plain alert dialog.
						String message = new JSONObject(obj).getString("msg");
						String title = new JSONObject(obj).getString("title");
						int errCode = -1;
						if (new JSONObject(obj).has("errcode")) {
							errCode = new JSONObject(obj).getInt("errcode");
						}
						if (errCode == 1001) {
							// A 1001 error goes to the tournament screen unless the lost group is
							// 3.
							if (PreferenceManager.getLostGroup() != 3 && NewTournament.messageHandler != null) {
								Message groupMessage = new Message();
								groupMessage.what = 2048;
								groupMessage.obj = obj;
								NewTournament.messageHandler.sendMessage(groupMessage);
							}
						} else if (errCode == 1111) {
							// Any screen but the dashboard is closed, and the dashboard is told
							// with 2061.
							if (!(currentActivity instanceof DashBoard)) {
								currentActivity.finish();
							}
							if (DashBoard.messageHandler != null)
								DashBoard.messageHandler.sendEmptyMessage(2061);
						} else if (errCode == 2222) {
							// Only the first alive mini-game handler, in this order, is told;
							// Andar_Bahar gets 2009 where the others get 2098.
							if (ScratchGame.uiHandler != null) {
								ScratchGame.uiHandler.sendEmptyMessage(2098);
							} else if (High_Low.resultHandler != null) {
								High_Low.resultHandler.sendEmptyMessage(2098);
							} else if (Andar_Bahar.mainHandler != null) {
								Andar_Bahar.mainHandler.sendEmptyMessage(2009);
							} else if (MiniGame.handler != null) {
								MiniGame.handler.sendEmptyMessage(2098);
							}
						} else {
							showAlertDialog(errCode, message, title);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (what == 1076) {
			try {
				// A negative RemoveAfter ignores the notice; 0 or more forwards it to the current
				// screen as 1060 and to the dashboard as 1076.
				if (new JSONObject(obj)
						.getJSONObject("data").getInt("RemoveAfter") >= 0) {
					sendToCurrentHandler(1060, obj);
					dispatchToDashboard(1076, obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 1077) {
			try {
				// RemoveAfter is read before posting, so a missing field throws here and the
				// maintenance screen is not opened.
				final int removeAfter = new JSONObject(obj).getJSONObject(
						"data").getInt("RemoveAfter");
				currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(currentActivity,
								Maintenance.class);
						intent.putExtra("DATA", removeAfter);
						currentActivity.startActivity(intent);
						currentActivity.overridePendingTransition(
								R.anim.activity_transition_in,
								R.anim.activity_transition_out);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies a balance change and re-dispatches it as 1053. NOF and ROF set offsetX from data.cnt
	 * and NC sets offsetY, each notifying the dashboard and game screen; UCN stores coins and UC
	 * and WWC store chips, each notifying only the current screen. Any missing field throws, is
	 * printed, and nothing is dispatched.
	 */
	public static void handleBalanceUpdate(int what, String obj) {
		if (what == 1050) {
			try {
				appState.offsetX = new JSONObject(obj).getJSONObject("data")
						.getInt("cnt");
				dispatchToDashboard(1053, obj);
				// 1053 is not one of the codes dispatchToPlayingActivity buffers, so it is dropped
				// when no game is open.
				dispatchToPlayingActivity(1053, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 1051) {
			try {
				appState.offsetX = new JSONObject(obj).getJSONObject("data")
						.getInt("cnt");
				dispatchToDashboard(1053, obj);
				dispatchToPlayingActivity(1053, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 1052) {
			try {
				appState.offsetY = new JSONObject(obj).getJSONObject("data")
						.getInt("cnt");
				dispatchToDashboard(1053, obj);
				dispatchToPlayingActivity(1053, obj);
				sendToCurrentHandler(1052, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 1053) {
			try {
				JSONObject json_obj = new JSONObject(obj);
				// For example, {"err":false,"data":{"NC":3,"OUC":5}} sets offsetY to 3 and offsetX
				// to 5; when err is true, nothing changes and nothing is sent.
				if (!json_obj.getBoolean("err")) {
					appState.offsetY = json_obj.getJSONObject("data").getInt(
							"NC");
					appState.offsetX = json_obj.getJSONObject("data").getInt(
							"OUC");
					dispatchToDashboard(1053, obj);
					dispatchToPlayingActivity(1053, obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 2083) {
			try {
				PreferenceManager
						.setCoins(new JSONObject(obj).getJSONObject("data")
								.getLong("Coins"));
				sendToCurrentHandler(1053, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 1056) {
			try {
				PreferenceManager
						.setChips(new JSONObject(obj).getJSONObject(
								"data").getLong("chips"));
				sendToCurrentHandler(1053, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 2095) {
			try {
				PreferenceManager
						.setChips(new JSONObject(obj).getJSONObject(
								"data").getLong("chips"));
				sendToCurrentHandler(1053, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void dispatchToHighLow(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		Handler r = High_Low.resultHandler;
		if (r != null) {
			r.sendMessage(msg);
		}
	}

	public static void dispatchToAndarBahar(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		Handler r = Andar_Bahar.mainHandler;
		if (r != null) {
			r.sendMessage(msg);
		}
	}

	/**
	 * Stores true only when data._vip equals 1 and false for any other number; when _vip is absent
	 * the stored flag is left as it was. commit writes synchronously on the calling thread.
	 */
	public static void saveVipStatus(String data) {
		try {
			JSONObject json = new JSONObject(data).getJSONObject("data");
			if (json.has("_vip")) {
				boolean isVip = json.getInt("_vip") == 1;
				PreferenceManager.prefs.edit()
						.putBoolean("_VIP_PURCHASE", isVip).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes Base64 without line wrapping, then decrypts with AES/CBC/PKCS5Padding; the mode
	 * value 2 is Cipher.DECRYPT_MODE. AES needs the key's UTF-8 bytes to be 16, 24 or 32 long. On
	 * any exception the stack trace is printed and the input string comes back unchanged.
	 */
	public static String decrypt(String encrypted) {
		try {
			byte[] key = aesKey.getBytes("UTF-8");
			byte[] iv = aesIv;
			byte[] data = encrypted.getBytes("UTF-8");
			byte[] decoded = Base64.decode(data, Base64.NO_WRAP);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(2, secretKey, ivSpec);
			byte[] decrypted = cipher.doFinal(decoded);
			encrypted = new String(decrypted, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}
	
	/**
	 * Returns silently when neither mobile data nor Wi-Fi is connected. When the socket is absent
	 * or down, the current screen gets 2005 and nothing is sent. Otherwise the JSON is encrypted
	 * and emitted on "req", and every request except HB also sends 2012 to the dashboard.
	 */
	public static void sendRequest(JSONObject request) {

		if (!isNetworkAvailable(currentActivity)) {
			return;
		}
		try {
			if (!isConnected()) {
				sendToCurrentHandler(2005, "");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			if (!request.getString("en").equals("HB")) {
				request.toString();
			}
		} catch (Exception e) {
		}
		try {
			socket.emit("req", encrypt(request.toString()));
			if (!request.getString("en").equals("HB")) {
				postToDashboard(2012, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of decrypt: mode value 1 is Cipher.ENCRYPT_MODE, and the ciphertext is Base64-encoded
	 * without line breaks to match the NO_WRAP decode on the way in.
	 */
	public static String encrypt(String data) {
		try {
			byte[] key = aesKey.getBytes("UTF-8");
			byte[] iv = aesIv;
			byte[] plainText = data.getBytes("UTF-8");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(1, secretKey, ivSpec);
			plainText = cipher.doFinal(plainText);
			data = Base64.encodeToString(plainText, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * manualDisconnect is set before disconnecting so the disconnect listener does not raise the
	 * reconnect dialog; the next successful connect clears it again.
	 */
	public static void disconnect() {
		PreferenceManager.manualDisconnect = true;
		try {
			if (socket != null && socket.connected()) socket.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Should be called from each screen as it becomes active. When a reconnect is pending, the
	 * socket is down and the current handler is the dashboard or game screen, ResumeRunnable is
	 * posted to the UI thread. socket is dereferenced whenever reconnecting is true, so it must
	 * already exist then.
	 */
	public static void setActivity(Activity activity) {
		currentActivity = activity;
		if (reconnecting && !socket.connected()) {
			if (appState.handler == DashBoard.messageHandler ||
				appState.handler == PlayingActivity.messageHandler) {
				currentActivity.runOnUiThread(new ResumeRunnable());
			}
		}
	}

	public static boolean isConnected() {
		return socket == null ? false : socket.connected();
	}

	public static Context getContext() {
		return currentActivity;
	}

	/**
	 * A null context gives false. Otherwise it is true only when the mobile or Wi-Fi NetworkInfo
	 * exists and its state is CONNECTED; no other transport type is checked.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		if (context == null)
			flag = false;
		else
		if (((ConnectivityManager) context.getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE)).
				getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && ((ConnectivityManager) context.
				getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).
				getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
			flag = true;
		else
		if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).
				getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && ((ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			flag = true;
		else 
			flag = false;
		return flag;
	}

	public static Dialog outOfChipsDialog;

	/**
	 * Builds and shows a non-cancelable popup. showEarnChipsSection with displayChipsSpecials
	 * shows only the video row, and only when ads are enabled; without specials it hides the
	 * instructions and purchase row. The out-of-chips layout shows purchase plus video when ads
	 * are on, and showTryMoreGames turns it into the "More Games" variant. Both cancel and dismiss
	 * send 2009 to the tournament screen.
	 */
	public static void showOutOfChipsDialog(final Activity activity, boolean showEarnChipsSection, boolean showTryMoreGames, boolean displayChipsSpecials) {
		outOfChipsDialog = new Dialog(activity, R.style.Theme_Transparent);
		outOfChipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		outOfChipsDialog.setContentView(R.layout.out_of_chips);
		outOfChipsDialog.setCancelable(false);
		outOfChipsDialog.getWindow().getAttributes().windowAnimations = R.style.SmallDialogAnimation;

		outOfChipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Handler handlerNT = NewTournament.messageHandler;
				if (handlerNT != null) {
					handlerNT.sendEmptyMessage(2009);
				}
			}
		});
		outOfChipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				Handler handlerNT = NewTournament.messageHandler;
				if (handlerNT != null) {
					handlerNT.sendEmptyMessage(2009);
				}
			}
		});

		// Re-fetched here so the layout below uses the current scaling values.
		appState = DisplayScaler.getInstance();

		FrameLayout frameLayout = (FrameLayout) outOfChipsDialog.findViewById(R.id.outofchipsPopup);
		LinearLayout linear = (LinearLayout) outOfChipsDialog.findViewById(R.id.purchaseLinear);
		LinearLayout linearVideo = (LinearLayout) outOfChipsDialog.findViewById(R.id.videoLinear);
		LinearLayout linearFreeChips = (LinearLayout) outOfChipsDialog.findViewById(R.id.freeChipsLinear);
		LinearLayout linearInnerTXTBTN = (LinearLayout) outOfChipsDialog.findViewById(R.id.infoLinear);
		LinearLayout linearInner = (LinearLayout) outOfChipsDialog.findViewById(R.id.InnerLayout);

		TextView txtOutOfChips = (TextView) outOfChipsDialog.findViewById(R.id.txtOutOfChips);
		TextView instructionTexts = (TextView) outOfChipsDialog.findViewById(R.id.instructiontexts);
		TextView calculatedChips = (TextView) outOfChipsDialog.findViewById(R.id.calculatedChips);

		ImageView imgFree = (ImageView) outOfChipsDialog.findViewById(R.id.imgFree);
		ImageView imgVideo = (ImageView) outOfChipsDialog.findViewById(R.id.imgVideo);
		ImageView imgStore = (ImageView) outOfChipsDialog.findViewById(R.id.imgStore);
		ImageView bottomLine = (ImageView) outOfChipsDialog.findViewById(R.id.mainDivider);
		ImageView oneLine = (ImageView) outOfChipsDialog.findViewById(R.id.line1);
		ImageView twoLine = (ImageView) outOfChipsDialog.findViewById(R.id.line2);
		ImageView imgFreeChips = (ImageView) outOfChipsDialog.findViewById(R.id.imgfreechips);
		ImageView imgWatchNow = (ImageView) outOfChipsDialog.findViewById(R.id.imgWatchNowtxt);
		ImageView imgPurchaseFromStore = (ImageView) outOfChipsDialog.findViewById(R.id.imgPurchaseFromStoretxt);

		TextView txtTimer = (TextView) outOfChipsDialog.findViewById(R.id.txtTimer);
		txtTimer.setVisibility(View.GONE);

		Button btnVideoFreeChips = (Button) outOfChipsDialog.findViewById(R.id.btnFreeChipsVideo);
		Button btnFreeChips = (Button) outOfChipsDialog.findViewById(R.id.btnFreeChips);
		Button btnDoctor = (Button) outOfChipsDialog.findViewById(R.id.btnBuyNow);
		Button btnClose = (Button) frameLayout.findViewById(R.id.btnClose);

		if (showEarnChipsSection) {
			txtOutOfChips.setText("Earn Free Chips");

			if (displayChipsSpecials) {	
				instructionTexts.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
				calculatedChips.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
				if (appState.videoAdsEnabled == 1) {
					linearVideo.setVisibility(View.VISIBLE);
					linearFreeChips.setVisibility(View.GONE);
					linearInnerTXTBTN.setWeightSum(2f);
					// While the video cooldown runs, the button is disabled and startCountdown
					// counts it down from DashBoard.videoCooldownSeconds.
					if (DashBoard.videoCooldownSeconds > 0) {
						btnVideoFreeChips.setBackgroundResource(R.drawable.button_disabled);
						btnVideoFreeChips.setEnabled(false);
						startCountdown(activity, DashBoard.videoCooldownSeconds, btnVideoFreeChips);
					} else {
						btnVideoFreeChips.setEnabled(true);
						btnVideoFreeChips.setBackgroundResource(R.drawable.button);
					}
				} else {
					linearVideo.setVisibility(View.GONE);
					linearFreeChips.setVisibility(View.GONE);
					oneLine.setVisibility(View.GONE);
					twoLine.setVisibility(View.VISIBLE);
					linearInnerTXTBTN.setWeightSum(1f);
				}
			} else {
				instructionTexts.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
				twoLine.setVisibility(View.GONE);
				linearInnerTXTBTN.setWeightSum(2f);
				calculatedChips.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
			}
		} else {
			txtOutOfChips.setText("Out Of Chips");
			instructionTexts.setVisibility(View.VISIBLE);
			linear.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);
			if (appState.videoAdsEnabled == 1) {
				linearVideo.setVisibility(View.VISIBLE);
				oneLine.setVisibility(View.VISIBLE);
				if (DashBoard.videoCooldownSeconds > 0) {
					btnVideoFreeChips.setBackgroundResource(R.drawable.button_disabled);
					btnVideoFreeChips.setEnabled(false);
					startCountdown(activity, DashBoard.videoCooldownSeconds, btnVideoFreeChips);
				} else {
					btnVideoFreeChips.setBackgroundResource(R.drawable.button);
					btnVideoFreeChips.setEnabled(true);
				}
				linearFreeChips.setVisibility(View.GONE);
				instructionTexts.setText(currentActivity.getResources().getString(R.string.instructionTexts));
			} else {
				linearVideo.setVisibility(View.GONE);
				linearFreeChips.setVisibility(View.GONE);
				oneLine.setVisibility(View.GONE);
				twoLine.setVisibility(View.GONE);
				instructionTexts.setText("You don't have enough chips!");
			}
			// Runs after the ads branch, so it hides oneLine even when the video row was made
			// visible just above.
			oneLine.setVisibility(View.GONE);
			linearInnerTXTBTN.setWeightSum(2f);
			// The "More Games" variant swaps the instructions for calculatedChips, sized by
			// scaleToWidth(35) here, though the later setTextSize with 50 runs afterwards and
			// replaces that size.
			if (showTryMoreGames) {
				calculatedChips.setVisibility(View.VISIBLE);
				instructionTexts.setVisibility(View.GONE);
				bottomLine.setVisibility(View.VISIBLE);
				txtOutOfChips.setText("More Games");
				calculatedChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(35));
				calculatedChips.setText("Try Some More Games");
				calculatedChips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				calculatedChips.setVisibility(View.GONE);
				instructionTexts.setVisibility(View.VISIBLE);
				bottomLine.setVisibility(View.GONE);
			}
		}

		// Sizes scale from a 1280x720 design with integer division. For example, designWidth 1920
		// and designHeight 1080 give a 1350x900 frame, a close button 1920*90/1280 = 135 square,
		// rightMargin -(20*1350)/900 = -30 and topMargin 900*45/600 = 67, truncated from 67.5.
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
		int frameW = frameParams.width = appState.designWidth * 900 / 1280;
		int frameH = frameParams.height = appState.designHeight * 600 / 720;

		FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
		closeParams.width = appState.designWidth * 90 / 1280;
		closeParams.height = appState.designWidth * 90 / 1280;
		closeParams.rightMargin = -(20 * frameW) / 900;
		closeParams.topMargin = (frameH * 45) / 600;

		FrameLayout.LayoutParams innerParams = (FrameLayout.LayoutParams) linearInner.getLayoutParams();
		innerParams.width = appState.designWidth * 850 / 1280;
		innerParams.height = appState.designHeight * 400 / 720;
		innerParams.topMargin = appState.designHeight * 15 / 720;

		FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) txtOutOfChips.getLayoutParams();
		titleParams.topMargin = appState.designHeight * 20 / 720;

		LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) btnVideoFreeChips.getLayoutParams();
		videoParams.width = appState.designWidth * 250 / 1280;

		LinearLayout.LayoutParams videoLineParams = (LinearLayout.LayoutParams) oneLine.getLayoutParams();
		// The divider widths come from scaleToWidth, which returns a value cast to int here.
		videoLineParams.width = (int) (appState.scaleToWidth(20));

		videoLineParams = (LinearLayout.LayoutParams) twoLine.getLayoutParams();
		videoLineParams.width = (int) (appState.scaleToWidth(20));

		LinearLayout.LayoutParams bottomlineParams = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
		bottomlineParams.height = (20 * appState.designHeight) / 720;
		bottomlineParams.bottomMargin = (20 * appState.designHeight) / 720;
		bottomlineParams.leftMargin = bottomlineParams.rightMargin = (40 * appState.designWidth) / 1280;

		videoParams = (LinearLayout.LayoutParams) btnFreeChips.getLayoutParams();
		videoParams.width = appState.designWidth * 250 / 1280;
		videoParams = (LinearLayout.LayoutParams) btnDoctor.getLayoutParams();
		videoParams.width = appState.designWidth * 250 / 1280;

		LinearLayout.LayoutParams imgVideoParams = (LinearLayout.LayoutParams) imgFree.getLayoutParams();
		imgVideoParams.topMargin = imgVideoParams.bottomMargin = (25 * appState.designHeight) / 720;
		imgVideoParams = (LinearLayout.LayoutParams) imgVideo.getLayoutParams();
		imgVideoParams.topMargin = imgVideoParams.bottomMargin = (25 * appState.designHeight) / 720;
		imgVideoParams = (LinearLayout.LayoutParams) imgStore.getLayoutParams();
		imgVideoParams.topMargin = imgVideoParams.bottomMargin = (25 * appState.designHeight) / 720;

		imgVideoParams = (LinearLayout.LayoutParams) imgFreeChips.getLayoutParams();
		imgVideoParams.leftMargin = imgVideoParams.rightMargin = (15 * appState.designHeight) / 720;
		imgVideoParams = (LinearLayout.LayoutParams) imgPurchaseFromStore.getLayoutParams();
		imgVideoParams.leftMargin = imgVideoParams.rightMargin = (15 * appState.designHeight) / 720;
		imgVideoParams = (LinearLayout.LayoutParams) imgWatchNow.getLayoutParams();
		imgVideoParams.leftMargin = imgVideoParams.rightMargin = (15 * appState.designHeight) / 720;

		LinearLayout.LayoutParams innerTXTBTNParams = (LinearLayout.LayoutParams) instructionTexts.getLayoutParams();
		innerTXTBTNParams.bottomMargin = (15 * appState.designHeight) / 720;

		innerTXTBTNParams = (LinearLayout.LayoutParams) calculatedChips.getLayoutParams();
		innerTXTBTNParams.topMargin = innerTXTBTNParams.bottomMargin = (int) appState.scaleToHeight(15);
		calculatedChips.setCompoundDrawablePadding((int) appState.scaleToWidth(10));
		calculatedChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(50));
		txtOutOfChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(55));
		instructionTexts.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(25));
		txtTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(34));
		btnDoctor.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(30));
		btnFreeChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(30));

		Typeface defaultTypeFace = DebugLog.sizeTextAndGetTypeface(appState, 30.0f, btnVideoFreeChips, TypedValue.COMPLEX_UNIT_PX, txtOutOfChips);
		instructionTexts.setTypeface(defaultTypeFace);
		txtTimer.setTypeface(FontLoader.getTypeface());
		btnDoctor.setTypeface(FontLoader.getTypeface());
		btnFreeChips.setTypeface(FontLoader.getTypeface());
		btnVideoFreeChips.setTypeface(FontLoader.getTypeface());

		// The video button dismisses the popup and sends 2079 to the dashboard 1000 ms later; new
		// Handler() binds to the UI thread's looper, since onClick runs there.
		btnVideoFreeChips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					SoundManager.getInstance(activity).playButtonClick();
					PreferenceManager.dismissDialogSafely(outOfChipsDialog);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Handler handlerr = DashBoard.messageHandler;
							if (handlerr != null) {
								handlerr.sendEmptyMessage(2079);
							}
						}
					}, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Same as the video button, but 2079 is sent at once without a delay.
		btnFreeChips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					SoundManager.getInstance(activity).playButtonClick();
					PreferenceManager.dismissDialogSafely(outOfChipsDialog);
					Handler handlerr = DashBoard.messageHandler;
					if (handlerr != null) {
						handlerr.sendEmptyMessage(2079);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Opens the store over the popup without dismissing it.
		btnDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance(activity).playButtonClick();
				Intent intent = new Intent(activity.getApplicationContext(), BuyChips.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			}
		});

		// Nulls the field after dismissing, so a later call always builds a new dialog; the
		// dashboard gets 2106 with arg1 1.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					SoundManager.getInstance(activity).playButtonClick();
					PreferenceManager.dismissDialogSafely(outOfChipsDialog);
					outOfChipsDialog = null;
					if (DashBoard.messageHandler != null) {
						Message msg = new Message();
						msg.what = 2106;
						msg.arg1 = 1;
						DashBoard.messageHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Shown only when it is not already showing.
		try {
			if (!outOfChipsDialog.isShowing()) {
				PreferenceManager.showDialogSafely(outOfChipsDialog);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * First navigates: with the login screen alive it sets loginRequested and sends 2101;
	 * otherwise, when no game is open, it starts the tournament screen. Then each of group, group2
	 * and group3 with count above 0 becomes its own copy of the payload with round 0, 1 or 2,
	 * cached and sent as 2023.
	 */
	public static void handleTournamentGroups(String data) {
		try {
			if (LoginActivity.handler != null) {
				loginRequested = true;
				LoginActivity.handler.sendEmptyMessage(2101);
			} else if (PlayingActivity.messageHandler == null) {
				currentActivity.startActivity(new Intent(currentActivity, NewTournament.class));
				currentActivity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			}
		} catch (Exception e4) {
			e4.printStackTrace();
		}
		try {
			JSONObject jobj = new JSONObject(data);
			if (jobj.getJSONObject("data").getJSONObject("user").has("group")) {
				JSONObject g = jobj.getJSONObject("data").getJSONObject("user").getJSONObject("group");
				// For example, group count 2, no group2 and group3 count 0 update only round0Json
				// and send one message.
				if (g.has("count") && g.getInt("count") > 0) {
					JSONObject j = new JSONObject(data);
					// On SDK 19 and above the copy drops the other groups and the winner, so each
					// round sees only its own group; below that the copy keeps them.
					if (Build.VERSION.SDK_INT >= 19) {
						j.getJSONObject("data").getJSONObject("user").remove("group2");
						j.getJSONObject("data").getJSONObject("user").remove("group3");
						j.getJSONObject("data").getJSONObject("user").remove("winner");
					}
					j.getJSONObject("data").put("round", 0);
					round0Json = j.toString();
					if (NewTournament.messageHandler != null) {
						Message msg = new Message();
						msg.what = 2023;
						msg.obj = round0Json;
						NewTournament.messageHandler.sendMessage(msg);
					}
				}
			}
			if (jobj.getJSONObject("data").getJSONObject("user").has("group2")) {
				JSONObject g = jobj.getJSONObject("data").getJSONObject("user").getJSONObject("group2");
				if (g.has("count") && g.getInt("count") > 0) {
					JSONObject j = new JSONObject(data);
					if (Build.VERSION.SDK_INT >= 19) {
						j.getJSONObject("data").getJSONObject("user").remove("group");
						j.getJSONObject("data").getJSONObject("user").remove("group3");
						j.getJSONObject("data").getJSONObject("user").remove("winner");
					}
					j.getJSONObject("data").put("round", 1);
					round1Json = j.toString();
					if (NewTournament.messageHandler != null) {
						Message msg = new Message();
						msg.what = 2023;
						msg.obj = round1Json;
						NewTournament.messageHandler.sendMessage(msg);
					}
				}
			}
			if (jobj.getJSONObject("data").getJSONObject("user").has("group3")) {
				JSONObject g = jobj.getJSONObject("data").getJSONObject("user").getJSONObject("group3");
				if (g.has("count") && g.getInt("count") > 0) {
					JSONObject j = new JSONObject(data);
					if (Build.VERSION.SDK_INT >= 19) {
						j.getJSONObject("data").getJSONObject("user").remove("group");
						j.getJSONObject("data").getJSONObject("user").remove("group2");
						j.getJSONObject("data").getJSONObject("user").remove("winner");
					}
					j.getJSONObject("data").put("round", 2);
					round2Json = j.toString();
					if (NewTournament.messageHandler != null) {
						Message msg = new Message();
						msg.what = 2023;
						msg.obj = round2Json;
						NewTournament.messageHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the time and dismisses the reconnect dialog when it is showing; the server paths
	 * call it once they have answered after a reconnect.
	 */
	public static void markActivity() {
		lastActivityTime = SystemClock.elapsedRealtime();
		if (reconnectDialog != null && reconnectDialog.isDialogShowing()) {
			reconnectDialog.dismissDialog();
		}
	}

	/**
	 * Does nothing when the disconnect was requested or appState.visible is true. Otherwise it
	 * sends 2005 to the dashboard and opens AlertBox with Code 2005 and a title, message and
	 * button map; autoStart adds the "retry" extra, which the five-error path in connect_error
	 * sets.
	 */
	public static void showDisconnectedAlert(final boolean autoStart) {
		if (!PreferenceManager.manualDisconnect && !appState.visible) {
			postToDashboard(2005, "");
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String title = "Oops! Server Disconnected";
					String msg = "Looks like the server is disconnected due to no or slow Internet connection. Please check if Internet is connected & working and then press Reconnect. Sorry for any inconvenience caused.";
					String btn = "Reconnect";

					HashMap<String, String> data = new HashMap<String, String>();
					data.put("title", title);
					data.put("message", msg);
					data.put("btn", btn);

					// Create intent for AlertBox activity
					Intent intent = new Intent(currentActivity,
							AlertBox.class);
					intent.putExtra("Code", 2005);
					intent.putExtra("DATA", data);

					if (autoStart) {
						intent.putExtra("retry", true);
					}

					currentActivity.startActivity(intent);
					currentActivity.overridePendingTransition(
							R.anim.activity_transition_in,
							R.anim.activity_transition_out);
				}
			});
		}
	}

	/**
	 * The count is kept in a static field and the button's label is read before the task starts,
	 * giving the task the text to return to. Any running timer is cancelled first; the new task
	 * runs at once and then every 1000 ms on the Timer's own thread, not the UI thread.
	 */
	public static void startCountdown(final Activity activity, int countdownSeconds, final Button button) {
		SocketManager.countdownSeconds = countdownSeconds;
		String labelWithoutTimer = button.getText().toString();
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownTimer = new Timer();
		countdownTimer.scheduleAtFixedRate(new VideoButtonCountdownTask(activity, button, labelWithoutTimer), 0, 1000);
	}

	/**
	 * Except for 1009 (WAIT), the solo score screen first gets 2009; then the code and payload go
	 * to appState.handler, and are dropped when it is null.
	 */
	public static void sendToCurrentHandler(int code, String data) {
		try {
			if (code != 1009) {
				Message msg = new Message();
				msg.what = 2009;
				if (ScoreScreenSolo.sharedHandler != null) {
					ScoreScreenSolo.sharedHandler.sendMessage(msg);
				}
			}
			Message message = new Message();
			message.what = code;
			message.obj = data;
			if (appState.handler != null) {
				appState.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike dispatchToDashboard, nothing is buffered or redirected when the dashboard is closed.
	 */
	public static void postToDashboard(int code, String data) {
		Message msg = new Message();
		msg.what = code;
		msg.obj = data;
		Handler r = DashBoard.messageHandler;
		if (r != null) {
			r.sendMessage(msg);
		}
	}
	
	/**
	 * Sends to the given handler, or drops the message when it is null.
	 */
	public static void sendMessageTo(int code, String data, Handler handler) {
		Message msg = new Message();
		msg.what = code;
		msg.obj = data;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds a new alert only when none exists, or when the old one is no longer showing and
	 * currentActivity is neither finishing nor, on API 17+ where isDestroyed exists, destroyed. An
	 * exception during that check skips the alert. Buy Chips is shown only for error code 1111.
	 */
	public static void showAlertDialog(int errorCode, final String message, final String title) {
		boolean showDialog = true;
		try {
			if (alertDialog != null) {
				if (android.os.Build.VERSION.SDK_INT >= 17)
					showDialog = !currentActivity.isFinishing()
							&& !currentActivity.isDestroyed()
							&& !alertDialog.isShowing();
				else
					showDialog = !currentActivity.isFinishing()
							&& !alertDialog.isShowing();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			showDialog = false;
		}
		if (showDialog) {
			alertDialog = new Dialog(currentActivity, R.style.Theme_Transparent);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.alert_dialog);
			alertDialog.setCancelable(false);

			ImageView imageView = (ImageView) alertDialog
					.findViewById(R.id.background_image);
			Bitmap bgImage = PreloaderBitmapLoader.getInstance(
					currentActivity).getBackgroundBitmap(currentActivity);
			imageView.setImageBitmap(bgImage);

			SoundManager soundManager = SoundManager
					.getInstance(currentActivity);

			FrameLayout frameLayout = (FrameLayout) alertDialog
					.findViewById(R.id.main_frame);
			LinearLayout linearLayout = (LinearLayout) alertDialog
					.findViewById(R.id.main_linear);
			TextView txtTitle = (TextView) alertDialog.findViewById(R.id.title);
			ImageView imgLine = (ImageView) alertDialog.findViewById(R.id.line);
			TextView txtMessage = (TextView) alertDialog.findViewById(R.id.message);
			Button btnOK = (Button) alertDialog.findViewById(R.id.button1);
			Button btnBuyChips = (Button) alertDialog.findViewById(R.id.button2);

			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(40));
			txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(30));
			btnOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleToWidth(30));
			Typeface defaultTypeFace = DebugLog.sizeTextAndGetTypeface(appState, 30.0f,
					btnBuyChips, TypedValue.COMPLEX_UNIT_PX, txtTitle);
			txtMessage.setTypeface(defaultTypeFace);
			btnOK.setTypeface(FontLoader.getTypeface());
			btnBuyChips.setTypeface(FontLoader.getTypeface());

			txtTitle.setText("" + title);
			txtMessage.setText("" + message);
			btnOK.setText("Ok");
			btnBuyChips.setText("Buy Chips");

			// The frame spans the whole design size (designWidth*1280/1280 is designWidth), with a
			// panel 650/1280 of the width centred in it.
			DebugLog.setFrameParams(
					(appState.designWidth * 1280) / 1280,
					(appState.designHeight * 720) / 720,
					Gravity.CENTER, frameLayout);
			DebugLog.setFrameParams(
					(appState.designWidth * 650) / 1280,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER, linearLayout);
			// Line height keeps the 543:30 ratio; for designWidth 1280, lw is 543 and lh 30, with
			// 30 px margins above and below.
			int lw = appState.designWidth * 543 / 1280;
			int lh = lw * 30 / 543;
			LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(lw, lh);
			lineLayout.bottomMargin = lh;
			lineLayout.topMargin = lh;
			lineLayout = DebugLog
					.setParamsAndCreate(
							imgLine,
							lineLayout,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			// The returned params get 15/720 of the height as margins and are reused for the
			// message text.
			lineLayout.topMargin = lineLayout.bottomMargin = (appState.designHeight * 15) / 720;
			txtMessage.setLayoutParams(lineLayout);

			// Buttons keep a 177:77 ratio; for designWidth 1280 each is 177x77 with topMargin 15
			// (77/5), and Buy Chips gets leftMargin 17 (177/10).
			lw = appState.designWidth * 177 / 1280;
			lh = lw * 77 / 177;
			lineLayout = new LinearLayout.LayoutParams(lw, lh);
			lineLayout.topMargin = lh / 5;
			LinearLayout.LayoutParams ll = DebugLog.setParamsAndCreate(btnOK, lineLayout, lw, lh);
			ll.topMargin = lineLayout.topMargin;
			ll.leftMargin = lw / 10;
			btnBuyChips.setLayoutParams(ll);

			if (errorCode == 1111) {
				btnBuyChips.setVisibility(View.VISIBLE);
			} else {
				btnBuyChips.setVisibility(View.GONE);
			}
			btnOK.setOnClickListener(new AlertOkListener(soundManager));
			btnBuyChips.setOnClickListener(new AlertBuyListener(soundManager));
			PreferenceManager.showDialogSafely(alertDialog);
		}
	}
}
