/*
 * Drives LoginActivity's login handshake by reacting to numbered messages from the socket and API
 * layers. 2011 reads the decrypted server info and either opens Maintenance or sets the socket URL
 * and checks versions. 2001 requests the config, and its reply 1071 fills the app config and
 * preferences, then shows the login options or continues with runCallSp. 1022 stores the user
 * profile and sends the follow-up requests, whose replies go to recordEvent under short tags. The
 * wait step values set along the way rise from 25 to 100, and the totalToWait count is raised for
 * each optional reply and lowered when one is skipped.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.Maintenance;
import com.welritia.cyranix.PrivateTable;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cyranix.config.DisplayScaler;
import app.network.ApiRequests;
import app.network.SocketManager;

public class LoginActivityHandler implements Handler.Callback {

    public final LoginActivity activity;

    public LoginActivityHandler(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Every branch returns false, so the Handler's own handleMessage also runs after this
     * callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2045) {
            // Both 2045 and 2051 drop the socket first and then pass a RetryCallback to
            // connectionRetry: 2045 takes the error path and 2051 the timeout path.
            SocketManager.disconnect();
            LoginActivity.connectionRetry.retryOnError(activity.new RetryCallback(null));
        } else if (msg.what == 2101) {
            LoginActivity.setSettingsDone(activity, true);
        } else if (msg.what == 2051) {
            SocketManager.disconnect();
            LoginActivity.connectionRetry.retryOnTimeout(activity.new RetryCallback(null));
        } else if (msg.what == 2001) {
            // The first 2001 marks login as pending before requesting the config, so any later
            // 2001 takes this branch and only dispatches the status action. loginReady is cleared
            // in both branches.
            if (LoginActivity.isLoginPending(activity)) {
                LoginActivity.getAppConfig(activity).loginReady = false;
                LoginActivity.dispatchStatusAction(activity);
            } else {
                LoginActivity.setLoginPending(activity, true);
                LoginActivity.setWaitStep(activity, 40);
                LoginActivity.getAppConfig(activity).loginReady = false;
                ApiRequests.requestConfig();
                LoginActivity.setWaitStep(activity, 45);
            }
        } else if (msg.what == 1071) {
            LoginActivity.setWaitStep(activity, 60);
            try {
                // IMAGE_BASE_URL, FB_REQUEST_ID, GAME_POINT, WIN_POINT and CHAT_MESSAGE are read
                // with getters that throw when a key is missing. The throw lands in the catch
                // below and skips every later setting, including the showLoginGroup or runCallSp
                // step.
                JSONObject json = new JSONObject(msg.obj.toString()).getJSONObject("data");
                LoginActivity.getAppConfig(activity).imageBaseUrl = json.getString("IMAGE_BASE_URL");
                LoginActivity.getAppConfig(activity).fbRequestId = json.getString("FB_REQUEST_ID");
                LoginActivity.getAppConfig(activity).fbRequestId = "FB_APP_ID_PLACEHOLDER";
                LoginActivity.getAppConfig(activity).gamePoint = json.getInt("GAME_POINT");
                LoginActivity.getAppConfig(activity).winPoint = json.getInt("WIN_POINT");
                // Any IS_TOURNAMENT key sets tournamentMode to 1, whatever its value. Without the
                // key, the previous mode is kept.
                if (json.has("IS_TOURNAMENT")) {
                    PreferenceManager.tournamentMode = 1;
                }
                JSONArray jsonArray = json.getJSONArray("CHAT_MESSAGE");
                // An empty CHAT_MESSAGE array keeps the earlier labels. A non-empty one replaces
                // them with a new array of the same length, so three strings fill labels[0] to
                // labels[2].
                if (jsonArray.length() > 0) {
                    LoginActivity.getAppConfig(activity).labels = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LoginActivity.getAppConfig(activity).labels[i] = jsonArray.getString(i);
                    }
                }
                if (json.has("FWWR")) {
                    LoginActivity.getAppConfig(activity).fwwr = json.getInt("FWWR");
                }
                if (json.has("IAFD")) {
                    json.optInt("IAFD", 1);
                }
                if (json.has("RFC")) {
                    DisplayScaler.threshold = json.getInt("RFC");
                }
                if (json.has("SWWR")) {
                    LoginActivity.getAppConfig(activity).swwr = json.getInt("SWWR");
                }
                // All four conditions must hold, and && short-circuits, so getInt and getString
                // never run on a missing key.
                if (json.has("BG_FLAG") && json.has("BG_AND") && json.getInt("BG_FLAG") == 1 && json.getString("BG_AND").length() > 0) {
                    PreferenceManager.isNetworkAvailable = true;
                    PreferenceManager.lastMessage = json.getString("BG_AND");
                }
                if (json.has("TWWR")) {
                    LoginActivity.getAppConfig(activity).twwr = json.getInt("TWWR");
                }
                if (json.has("RATE_BONUS")) {
                    LoginActivity.getAppConfig(activity).rateBonus = json.getInt("RATE_BONUS");
                }
                if (json.has("ADPROB")) {
                    PreferenceManager.setNumberOfRounds(json.getInt("ADPROB"));
                }
                if (json.has("FB_LOGIN_BONUS")) {
                    PreferenceManager.setFbLoginBonus(json.getInt("FB_LOGIN_BONUS"));
                }
                // Set after FB_LOGIN_BONUS is stored, so the text shows the bonus from this
                // config, or the earlier one when the key is absent.
                activity.coinValueText.setText(PreferenceManager.getFormattedFbLoginBonus());
                if (json.has("PING_COUNT")) {
                    PreferenceManager.setPingCount(json.getInt("PING_COUNT"));
                }
                if (json.has("VIDEO_SECONDS")) {
                    LoginActivity.getAppConfig(activity).videoSeconds = json.getInt("VIDEO_SECONDS");
                }
                if (json.has("ANDROID_MORE_GAME_NEW")) {
                    LoginActivity.getAppConfig(activity).moreGameUrl = json.getString("ANDROID_MORE_GAME_NEW");
                }
                if (json.has("VIDEO_FLAG")) {
                    LoginActivity.getAppConfig(activity).videoAdsEnabled = json.getInt("VIDEO_FLAG");
                }
                // A NOTI_MSG_ANDROID of 1 marks the notification-message reply as awaited and
                // raises the wait count. The 1022 branch either cancels both or sends
                // requestNotificationMessages.
                if (json.has("NOTI_MSG_ANDROID") && json.getInt("NOTI_MSG_ANDROID") == 1) {
                    LoginActivity.setSpReady(activity, true);
                    LoginActivity.incrementTotalToWait(activity);
                }
                if (json.has("IF_BTN")) {
                    PreferenceManager.ifButtonEnabled = json.getInt("IF_BTN") == 1;
                }
                if (json.has("FC_BIMG_AND")) {
                    PreferenceManager.fcBannerImage = json.getString("FC_BIMG_AND");
                }
                if (json.has("IFR_BIMG_AND")) {
                    PreferenceManager.ifrBannerImage = json.getString("IFR_BIMG_AND");
                }
                // RemoveAfter is stored only when maintenance mode is on and its data is present.
                // A negative value is clamped, so -30 becomes 0.
                if (json.has("MAINTAINANCE_MODE") && json.getBoolean("MAINTAINANCE_MODE") && json.has("MAINTAINANCE_DATA")) {
                    LoginActivity.getAppConfig(activity).maintenanceRemoveAfter = json.getJSONObject("MAINTAINANCE_DATA").getInt("RemoveAfter");
                    if (LoginActivity.getAppConfig(activity).maintenanceRemoveAfter < 0) {
                        LoginActivity.getAppConfig(activity).maintenanceRemoveAfter = 0;
                    }
                }
                // PRIVATE_SLOT and BV both fill PrivateTable.chipAmounts. When both are present,
                // BV is read second and wins. An empty array leaves the previous amounts in place.
                if (json.has("PRIVATE_SLOT")) {
                    JSONArray array = json.getJSONArray("PRIVATE_SLOT");
                    if (array.length() > 0) {
                        PrivateTable.chipAmounts = new int[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            PrivateTable.chipAmounts[i] = array.getInt(i);
                        }
                    }
                }
                if (json.has("BV")) {
                    JSONArray array = json.getJSONArray("BV");
                    if (array.length() > 0) {
                        PrivateTable.chipAmounts = new int[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            PrivateTable.chipAmounts[i] = array.getInt(i);
                        }
                    }
                }
                // With no stored login type, the login options are shown. A stored type skips them
                // and goes straight to runCallSp.
                if (TextUtils.isEmpty(PreferenceManager.getLoginType())) {
                    LoginActivity.showLoginGroup(activity);
                } else {
                    LoginActivity.runCallSp(activity);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg.what == 2109) {
            // Reply payloads here and in the 2096, 2094, 1066, 1031, 1073, 2055 and 2110 branches
            // are passed to recordEvent, each under its own tag. The 1031 and 1073 branches also
            // advance the wait step, to 90 and 100.
            LoginActivity.recordEvent(activity, "LCR", msg.obj.toString());
        } else if (msg.what == 1022) {
            // The progress view, game status reset and rejoin flag are set before parsing, so they
            // take effect even if the payload is malformed.
            LoginActivity.showProgressGroup(activity);
            LoginActivity.setWaitStep(activity, 70);
            PreferenceManager.resetGameStatus();
            PreferenceManager.setRejoinPending(true);
            try {
                JSONObject outer = new JSONObject(msg.obj.toString());
                // When err is true, the profile is left untouched, but the steps after this block
                // still run: the notification, special deal, gift code and lucky card requests.
                if (!outer.getBoolean("err")) {
                    // pp, un, _id, chips, rfc, level, l_name, l_p, rfl, _ftp, vi, su, noti and
                    // isTrack are required. A missing one throws into the outer catch and skips
                    // every step after it in this branch.
                    JSONObject inner = outer.getJSONObject("data");
                    PreferenceManager.setUserPicture(PreferenceManager.buildUrl(inner.getString("pp")));
                    PreferenceManager.setUserName(inner.getString("un"));
                    PreferenceManager.setUserId(inner.getString("_id"));
                    PreferenceManager.setChips(inner.getLong("chips"));
                    PreferenceManager.setReferenceCode(inner.getString("rfc"));
                    PreferenceManager.setLevel(inner.getInt("level"));
                    PreferenceManager.setLevelName(inner.getString("l_name"));
                    PreferenceManager.setLevelProgress(inner.getInt("l_p"));
                    // l_rp is optional; without it, bufferSize keeps its current value.
                    DisplayScaler.getInstance().bufferSize = inner.optInt("l_rp", DisplayScaler.getInstance().bufferSize);
                    PreferenceManager.setReferenceLink(inner.getString("rfl"));
                    PreferenceManager.setFirstTime(inner.getInt("_ftp"));
                    // Wrapped in its own try, so a tracking failure does not stop the rest of the
                    // profile setup.
                    try {
                        LoginActivity.logTrackingPair(activity, PreferenceManager.getPlayerId(), PreferenceManager.getUserName());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (inner.has("tournamentId")) {
                        LoginActivity.setSessionToken(activity, inner.getString("tournamentId"));
                    }
                    if (inner.has("uin")) {
                        PreferenceManager.setUserUniqueId(inner.getString("uin"));
                    }
                    // A chellange of 1 enables challenges and any other number disables them.
                    // Without the key, the stored setting is kept. adFlag below follows the same
                    // rule for setIsBackgroundOn.
                    if (inner.has("chellange")) {
                        if (inner.getInt("chellange") == 1) {
                            PreferenceManager.setChallengeEnabled(true);
                        } else {
                            PreferenceManager.setChallengeEnabled(false);
                        }
                    }
                    if (inner.has("Coins")) {
                        PreferenceManager.setCoins(inner.getLong("Coins"));
                    }
                    if (inner.has("counters")) {
                        if (inner.getJSONObject("counters").has("dscl")) {
                            LoginActivity.getAppConfig(activity).dsclValue = inner.getJSONObject("counters").getInt("dscl");
                        }
                        if (inner.getJSONObject("counters").has("dfhl")) {
                            LoginActivity.getAppConfig(activity).dfhlValue = inner.getJSONObject("counters").getInt("dfhl");
                        }
                        if (inner.getJSONObject("counters").has("dfab")) {
                            LoginActivity.getAppConfig(activity).dfabValue = inner.getJSONObject("counters").getInt("dfab");
                        }
                    }
                    // Auto-join is only ever switched on here; a false or absent reconnect leaves
                    // the earlier state.
                    if (inner.has("reconnect") && inner.getBoolean("reconnect")) {
                        LoginActivity.setAutoJoin(activity, true);
                    }
                    if (inner.has("adFlag")) {
                        if (inner.getInt("adFlag") == 1) {
                            PreferenceManager.setIsBackgroundOn(true);
                        } else {
                            PreferenceManager.setIsBackgroundOn(false);
                        }
                    }
                    // A positive "sd" price adds one more awaited reply, matched by the
                    // requestSpecialDeal call below.
                    if (inner.has("sd") && inner.getJSONObject("sd").has("price") && inner.getJSONObject("sd").getInt("price") > 0) {
                        LoginActivity.setSdReady(activity, true);
                        LoginActivity.incrementTotalToWait(activity);
                    }
                    // viproom must carry Price, vip_point and _id together, or the throw ends this
                    // branch.
                    if (inner.has("viproom")) {
                        DisplayScaler.ratio = inner.getJSONObject("viproom").getDouble("Price");
                        DisplayScaler.cachedInt = inner.getJSONObject("viproom").getInt("vip_point");
                        DisplayScaler.text = inner.getJSONObject("viproom").getString("_id");
                    }
                    if (inner.getInt("vi") == 1) {
                        PreferenceManager.setVibrate(true);
                    } else {
                        PreferenceManager.setVibrate(false);
                    }
                    if (inner.getInt("su") == 1) {
                        PreferenceManager.setSoundEnabled(true);
                    } else {
                        PreferenceManager.setSoundEnabled(false);
                    }
                    if (inner.getInt("noti") == 1) {
                        PreferenceManager.setPushNotification(true);
                    } else {
                        PreferenceManager.setPushNotification(false);
                    }
                    if (inner.has("vtr")) {
                        LoginActivity.getAppConfig(activity).vtrValue = inner.getInt("vtr");
                    }
                    LoginActivity.getAppConfig(activity).isTrack = inner.getInt("isTrack");
                    // Guests send guestTutorialStep and every other login type sends
                    // userTutorialStep. Message 2009 with arg1 2009 stores the guest type before
                    // runCallSp.
                    if (PreferenceManager.getLoginType().equals("guest")) {
                        ApiRequests.sendTutorialStep(LoginActivity.getAppConfig(activity).guestTutorialStep);
                    } else {
                        ApiRequests.sendTutorialStep(LoginActivity.getAppConfig(activity).userTutorialStep);
                    }
                    if (inner.has("extpromp")) {
                        PreferenceManager.gameConfig = inner.getJSONObject("extpromp");
                    }
                    // With the notification flag at 1, the awaited notification reply from the
                    // config is cancelled. Clearing spReady and lowering the count means the
                    // isSpReady check further down no longer sends requestNotificationMessages.
                    if (LoginActivity.isSpReady(activity) && PreferenceManager.getNotificationFlag() == 1) {
                        LoginActivity.setSpReady(activity, false);
                        LoginActivity.decrementTotalToWait(activity);
                    }
                    // With dbSkipFlag at 1, the daily bonus request is not sent and the wait count
                    // is lowered in its place.
                    if (PreferenceManager.dbSkipFlag == 1) {
                        LoginActivity.decrementTotalToWait(activity);
                    } else {
                        ApiRequests.requestDailyBonus();
                        LoginActivity.setWaitStep(activity, 75);
                    }
                    ApiRequests.requestSpecialOffer();
                    ApiRequests.requestFacebookBonus();
                    LoginActivity.setWaitStep(activity, 80);
                }
                if (LoginActivity.isSpReady(activity)) {
                    ApiRequests.requestNotificationMessages();
                }
                if (LoginActivity.isSdReady(activity)) {
                    ApiRequests.requestSpecialDeal();
                }
                // A non-empty deepLinkId adds one awaited reply and is redeemed as a gift code.
                // Null and empty values are skipped.
                if (LoginActivity.deepLinkId != null && LoginActivity.deepLinkId.length() > 0) {
                    LoginActivity.incrementTotalToWait(activity);
                    ApiRequests.redeemGiftCode(LoginActivity.deepLinkId);
                }
                ApiRequests.requestLuckyCardResult();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg.what == 2096) {
            LoginActivity.recordEvent(activity, "WWD", msg.obj.toString());
        } else if (msg.what == 2094) {
            LoginActivity.recordEvent(activity, "GPGC", msg.obj.toString());
        } else if (msg.what == 1066) {
            LoginActivity.recordEvent(activity, "FBB", msg.obj.toString());
        } else if (msg.what == 1031) {
            LoginActivity.setWaitStep(activity, 90);
            try {
                LoginActivity.recordEvent(activity, "DB", msg.obj.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg.what == 1073) {
            LoginActivity.setWaitStep(activity, 100);
            try {
                LoginActivity.recordEvent(activity, "SO", msg.obj.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg.what == 2055) {
            try {
                LoginActivity.recordEvent(activity, "NM", msg.obj.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg.what == 2006) {
            // AlertBoxClickListener sends 2006 with the alert's code in arg1. Here only 1060 has
            // an effect, disconnecting the socket; other codes are ignored.
            if (msg.arg1 == 1060) {
                try {
                    SocketManager.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (msg.what == 2110) {
            LoginActivity.recordEvent(activity, "SD", msg.obj.toString());
        } else if (msg.what == 2009) {
            // arg1 picks the next step: 1 ends the app, 2 opens DashBoard, 2009 logs in as guest,
            // 2008 calls runFacebookLogin and 11 calls connectServer. Any other value does
            // nothing.
            if (msg.arg1 == 1) {
                PreferenceManager.isLoggedOut = false;
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else if (msg.arg1 == 2) {
                Intent intent = new Intent(activity, DashBoard.class);
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            } else if (msg.arg1 == 2009) {
                PreferenceManager.setLoginType("guest");
                LoginActivity.runCallSp(activity);
            } else if (msg.arg1 == 2008) {
                LoginActivity.runFacebookLogin(activity);
            } else if (msg.arg1 == 11) {
                LoginActivity.connectServer(activity);
            }
        } else if (msg.what == 2011) {
            LoginActivity.showProgressGroup(activity);
            LoginActivity.setWaitStep(activity, 25);
            try {
                // The payload is decrypted with SocketManager.decrypt before parsing. m_mode is
                // required, so a payload without it throws into the catch and nothing further
                // happens.
                String decodedPayload = SocketManager.decrypt(msg.obj.toString());
                JSONObject data = new JSONObject(decodedPayload);
                if (data.getBoolean("m_mode")) {
                    // RemoveAfter defaults to 0 when absent and reaches Maintenance as the DATA
                    // extra.
                    int removeAfter = data.has("RemoveAfter") ? data.getInt("RemoveAfter") : 0;
                    Intent intent = new Intent(activity, Maintenance.class);
                    intent.putExtra("DATA", removeAfter);
                    activity.startActivity(intent);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                } else {
                    String protocol = data.getString("proto");
                    String host = data.getString("host");
                    String port = data.getString("port");
                    // encKey is optional; without it, the current aesKey stays in use.
                    if (data.has("encKey")) {
                        SocketManager.aesKey = data.getString("encKey");
                    }
                    // The server URL is built from proto, host and port, joined with "://" and
                    // ":".
                    SocketManager.serverUrl = protocol + "://" + host + ":" + port;
                    if (data.has("AFDNV")) {
                        // An AFDNV of 1 shows the version dialog with true; any other value falls
                        // through to the version comparison.
                        if (data.getInt("AFDNV") == 1) {
                            LoginActivity.showVersionDialogFor(activity, true);
                        } else {
                            // Versions are compared as integers after removing the dots. An LV of
                            // 6.0 gives 60, which is above the client's 59, so the dialog shows
                            // with false. An LV of 5.9 gives 59, which is not greater, so
                            // retryAfterDelay runs. A non-numeric LV throws into the catch, and
                            // neither path runs.
                            int serverVersion = Integer.parseInt(data.getString("LV").replace(".", ""));
                            int clientVersion = Integer.parseInt("5.9".replace(".", ""));
                            if (serverVersion > clientVersion) {
                                LoginActivity.showVersionDialogFor(activity, false);
                            } else {
                                LoginActivity.retryAfterDelay(activity);
                            }
                        }
                    } else {
                        LoginActivity.retryAfterDelay(activity);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (msg.what == 2013) {
            try {
                JSONObject data = new JSONObject(msg.obj.toString());
                JSONArray gamesArray = data.getJSONArray("games");
                // The list is cleared before it is rebuilt. If an entry lacks n, i or pn, the loop
                // stops there and keeps only the games before it.
                LoginActivity.getAppConfig(activity).records.clear();
                for (int i = 0; i < gamesArray.length(); i++) {
                    String name = gamesArray.getJSONObject(i).getString("n");
                    String image = gamesArray.getJSONObject(i).getString("i");
                    String tag = gamesArray.getJSONObject(i).getString("pn");
                    // Each game becomes a map whose name, image and tag values come from n, i and
                    // pn.
                    HashMap<String, String> gameInfo = new HashMap<>();
                    gameInfo.put("name", name);
                    gameInfo.put("image", image);
                    gameInfo.put("tag", tag);
                    LoginActivity.getAppConfig(activity).records.add(gameInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
