/*
 * Builds each client-to-server socket message that the app sends and hands it to
 * SocketManager.sendRequest. Each static method creates an envelope JSONObject with an event code
 * under "en" and a payload object under "data". It fills the payload from its arguments and from
 * shared static state: PreferenceManager for ids, profile and settings, fields of PlayingActivity
 * and LoginActivity, SocketManager.tournamentId, and the DisplayScaler held in settings. No method
 * waits for or reads a reply. Most methods print and swallow any exception, so a failed build just
 * sends nothing; a few catch only JSONException, and the two game-setup senders let it reach their
 * caller.
 */
package app.network;

import android.os.Build;
import android.os.SystemClock;

import app.billing.util.BillingPurchase;
import app.cyranix.config.DisplayScaler;

import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.PlayingActivity;
import com.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {
    /**
     * Shared DisplayScaler instance, fetched once when the class is first initialized.
     * sendProfileUpdate reads its networkType, sendTutorialStep its maxRetries and startTime, and
     * sendAbWinResult its andarBaharSide, each at call time rather than at startup.
     */
    public static DisplayScaler settings = DisplayScaler.getInstance();

    /**
     * Sends "CHL" with an empty data object. It reads no stored user state, so no player id
     * travels with it.
     */
    public static void requestChipsHistory() {
        try {
            JSONObject mainJSON = new JSONObject();
            JSONObject data = new JSONObject();
            mainJSON.put("data", data);
            mainJSON.put("en", "CHL");
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            // The catch prints and swallows every exception, including any thrown from
            // SocketManager.sendRequest, so the caller gets no signal that the request was not
            // sent; the same pattern repeats in most methods below.
            e.printStackTrace();
        }
    }


    /**
     * Shares the "CDB" event with collectDailyBonus. Only data.type ("DB" vs "DBC") tells them
     * apart.
     */
    public static void requestDailyBonus() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "CDB");
            JSONObject data = new JSONObject();
            data.put("type", "DB");
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "GSPGD" with an empty payload; the "data" key is still present because every message
     * built here carries both "en" and "data".
     */
    public static void requestGiftList() {
        try {
            JSONObject json = new JSONObject();
            json.put("en", "GSPGD");
            json.put("data", new JSONObject());
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestLuckyCards() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "GLC");
            mainJSON.put("data", new JSONObject());
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends "LCR" with an empty payload.
     */
    public static void requestLuckyCardResult() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "LCR");
            mainJSON.put("data", new JSONObject());
            SocketManager.sendRequest(mainJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "GVT" with an empty payload.
     */
    public static void requestVipLevels() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "GVT");
            mainJSON.put("data", new JSONObject());
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "RJGAME" with the stored player id and, while PlayingActivity is in watching mode, the
     * watched table id plus watch=true.
     */
    public static void requestRejoinGame() {
        // Both guards stop the request when no usable player id is stored: null returns here and
        // an empty string returns on the next check, so nothing is sent until a non-empty id
        // exists.
        if (PreferenceManager.getPlayerId() == null)
            return;
        if (PreferenceManager.getPlayerId().length() < 1)
            return;
        try {
            JSONObject mainJSON = new JSONObject();
            JSONObject data = new JSONObject();
            // The watch fields are added only in watching mode; otherwise the payload holds just
            // userId. PlayingActivity.tableId is read at send time, so it must already name the
            // watched table.
            if (PlayingActivity.isWatchingMode) {
                data.put("t_id", PlayingActivity.tableId);
                data.put("watch", PlayingActivity.isWatchingMode);
            }
            mainJSON.put("en", "RJGAME");
            mainJSON.put("data", data);
            // userId is added after data was attached to mainJSON and still reaches the message,
            // because mainJSON holds that same data object; replacing data with a new object at
            // this point would lose every field.
            data.put("userId", PreferenceManager.getPlayerId());
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches only JSONException, as in requestLuckyCardResult.
     */
    public static void requestSpecialDeal() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "SD");
            mainJSON.put("data", new JSONObject());
            SocketManager.sendRequest(mainJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "TPT" with an empty payload.
     */
    public static void requestTournamentPoints() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("data", new JSONObject());
            mainJSON.put("en", "TPT");
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the "SP" profile message: name, email, stored access token and language, login type,
     * social id, picture, device ids and model, network type, a fixed version string and the GCM
     * id.
     */
    public static void sendProfileUpdate(boolean hasToSent) {
        // The request is skipped only when PreferenceManager.isPlayerSent is already true and the
        // caller did not force it; hasToSent=true always sends. This method never sets
        // isPlayerSent itself.
        if (PreferenceManager.isPlayerSent && !hasToSent)
            return;
        try {
            JSONObject mainJSON = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("un", PreferenceManager.getUserName());
            data.put("ue", PreferenceManager.getUserEmail());
            // getString falls back to an empty string when the key is missing, so "oft" and "lc"
            // are sent as "" rather than left out.
            data.put("oft", PreferenceManager.prefs.getString("ACCESS_TOKEN", ""));
            data.put("lc", PreferenceManager.prefs.getString("USER_LANGUAGE", ""));
            data.put("ult", PreferenceManager.getLoginType());
            data.put("fid", PreferenceManager.getFbId());
            data.put("pp", PreferenceManager.getUserPicture());
            data.put("det", "android");
            // giftCode is read from the static LoginActivity field and included only when it is
            // non-null.
            if (LoginActivity.giftCode != null) {
                data.put("giftCode", LoginActivity.giftCode);
            }
            data.put("dids", PreferenceManager.getSavedDeviceId());
            // The Build fields sit in their own try, so any failure there is ignored and the rest
            // of the profile is still sent.
            try {
                data.put("androidBrand", Build.BRAND);
                data.put("androidManufacturer", Build.MANUFACTURER);
                data.put("androidModel", Build.MODEL);
            } catch (Exception e) {

            }
            // The saved device id goes out twice, under "dids" and under "ndids", with the same
            // value.
            data.put("ndids", PreferenceManager.getSavedDeviceId());
            data.put("net", settings.networkType);
            // "v_no" is a constant string in code, not read from the package info, so it changes
            // only when this line is edited.
            data.put("v_no", "5.9");
            data.put("sn", PreferenceManager.getGcmId());
            mainJSON.put("en", "SP");
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "PLAY" with the player id and the tutorial flag; deck and mode are added only outside
     * the tutorial.
     */
    public static void sendPlay(int tutorial, int deck, String mode) {
        try {
            JSONObject mainJSON = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            data.put("tutorial", tutorial);
            // With tutorial=1 the deck and mode arguments are ignored. With tutorial=0 and deck=2
            // the payload holds id, tutorial 0, deck 2 and the given mode.
            if (tutorial != 1) {
                data.put("deck", deck);
                data.put("mode", mode);
            }
            mainJSON.put("en", "PLAY");
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "FDBK" with the given user id and message, the platform tag "android" and the stored
     * unique id under "uin".
     */
    public static void sendFeedback(String userId, String message) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", userId);
            data.put("msg", message);
            data.put("det", "android");
            data.put("uin", PreferenceManager.getUserUniqueId());
            json.put("en", "FDBK");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "LB". The list argument goes under "Filter" with a capital F, and type goes under
     * "type".
     */
    public static void requestLeaderboard(String list, String type) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("Filter", list);
            data.put("type", type);
            json.put("en", "LB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "GAA" with only the stored player id under "uid".
     */
    public static void requestAvatars() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "GAA");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event code is the lowercase "config", unlike the uppercase codes elsewhere, and the
     * payload is empty.
     */
    public static void requestConfig() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("en", "config");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "FBFI" with the stored player id under "id" rather than "uid".
     */
    public static void requestBuddyList() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            json.put("en", "FBFI");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "RBR" with the stored player id as "uid" and the other user's id as "bdid". The block,
     * unblock and add-buddy requests use the same pair.
     */
    public static void sendRejectBuddyRequest(String buddyId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("bdid", buddyId);
            json.put("en", "RBR");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "GN" with the stored player id under "uid"; "NM", "OFI", "FOU", "RGB" and "RJTI" below
     * follow the same shape with their own codes.
     */
    public static void requestNotifications() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "GN");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invites the friend (sent as "oid") to the table (sent as "t_id").
     */
    public static void sendTableInvite(String friendId, String tableId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("oid", friendId);
            data.put("t_id", tableId);
            json.put("en", "CTF");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most requests here, "uid" is the argument, so it can ask about any user rather than
     * only the stored player.
     */
    public static void requestUserProfile(String uid) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            json.put("en", "UPIT");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestNotificationMessages() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "NM");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestOfflineInfo() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "OFI");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestFollowersList() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "FOU");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestGameBoard() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "RGB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestJoinTournamentInfo() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "RJTI");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the tournament ("RFT"). The tournament id is taken from SocketManager.tournamentId,
     * not from a parameter.
     */
    public static void sendLeaveTournament() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            // SocketManager.tournamentId is read at send time, so it must already hold the right
            // tournament when this is called.
            data.put("tournamentId", SocketManager.tournamentId);
            json.put("en", "RFT");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same "RFT" leave request as sendLeaveTournament; it asks for no ranking.
     */
    public static void requestTournamentRanking() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            data.put("tournamentId", SocketManager.tournamentId);
            json.put("en", "RFT");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "RVB" with an empty payload.
     */
    public static void requestVideoBonus() {
        try {
            JSONObject json = new JSONObject();
            json.put("en", "RVB");
            json.put("data", new JSONObject());
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "ST" with the stored preferences as flags; each boolean becomes 1 when true and 0 when
     * false.
     */
    public static void sendSettings() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            // "su", "gas" and "gis" all come from the same isSoundOn value, so they are always
            // equal; likewise "noti" and "pn" both mirror isPushNotificationOn.
            data.put("su", PreferenceManager.isSoundOn() ? 1 : 0);
            data.put("gas", PreferenceManager.isSoundOn() ? 1 : 0);
            data.put("gis", PreferenceManager.isSoundOn() ? 1 : 0);
            data.put("vi", PreferenceManager.isVibrateOn() ? 1 : 0);
            data.put("noti", PreferenceManager.isPushNotificationOn() ? 1 : 0);
            data.put("pn", PreferenceManager.isPushNotificationOn() ? 1 : 0);
            // MUSIC and CHALLANGE are read straight from prefs with a default of true, so a user
            // who never changed them is reported as 1. The keys are spelled as they are stored.
            data.put("mu", PreferenceManager.prefs.getBoolean("MUSIC", true) ? 1 : 0);
            data.put("chellange", PreferenceManager.prefs.getBoolean("CHALLANGE", true) ? 1 : 0);
            // "like" is always sent as 0.
            data.put("like", 0);
            json.put("en", "ST");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for the special offer ("SO"). Sends only the stored user id.
     */
    public static void requestSpecialOffer() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            json.put("en", "SO");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "SAB" with an empty payload. The high-low, scratch-card and tournament-snapshot
     * requests that follow do the same with their own codes.
     */
    public static void requestStartAndarBahar() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("en", "SAB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestStartHighLow() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("en", "SHL");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestScratchCard() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("en", "GSCB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendTournamentSnapshot() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("en", "TSD");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void collectDailyBonus() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "CDB");
            JSONObject data = new JSONObject();
            data.put("type", "DBC");
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here "uid" comes from the argument, not from PreferenceManager, so the caller supplies both
     * ids of the "RB" request.
     */
    public static void sendRemoveBuddy(String uid, String buddyId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("bdid", buddyId);
            json.put("en", "RB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "DUN" with the notification id under "nid" and no user id.
     */
    public static void dismissNotification(String id) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("nid", id);
            json.put("en", "DUN");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "RJT" with the stored player id under "id" and the argument under "t_id".
     */
    public static void requestJoinTournament(String id) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            data.put("t_id", id);
            json.put("en", "RJT");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the messages with one user, whose id is sent under "sid".
     */
    public static void requestConversation(String userId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", userId);
            json.put("en", "SUM");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "LU" with the stored player id under "uin". sendFeedback uses the same key for
     * getUserUniqueId instead, so the two must not be merged.
     */
    public static void requestLevelUp() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "LU");
            JSONObject data = new JSONObject();
            data.put("uin", PreferenceManager.getPlayerId());
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends "WWN" with the stored player id and the list argument under "Filter", the same key
     * that requestLeaderboard uses.
     */
    public static void requestWinnerList(String list) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("Filter", list);
            json.put("en", "WWN");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "CFLC" with msg under "card".
     */
    public static void claimFreeLuckyCard(String msg) {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "CFLC");
            JSONObject data = new JSONObject();
            data.put("card", msg);
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "RFC" with msg under "nid". As in requestLuckyCardResult, only JSONException is
     * caught.
     */
    public static void requestFriendConfirm(String msg) {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "RFC");
            JSONObject data = new JSONObject();
            data.put("nid", msg);
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON objects are created outside the try, which changes nothing because the no-argument
     * constructor does not throw. The trigger point, player id and platform tag go out under
     * "WEBALT".
     */
    public static void sendWebAlert(String id) {
        JSONObject mainJSON = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("trigger_point", id);
            data.put("id", PreferenceManager.getPlayerId());
            data.put("det", "android");
            mainJSON.put("data", data);
            mainJSON.put("en", "WEBALT");
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends "GPGC" with the gift code as given plus the stored player id.
     */
    public static void redeemGiftCode(String giftCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("en", "GPGC");
            JSONObject data = new JSONObject();
            data.put("giftCode", giftCode);
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "TBID". Both id and bid are strings, so the bid travels as a JSON string, not a
     * number.
     */
    public static void sendTableBid(String id, String bid) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("bid", bid);
            json.put("en", "TBID");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "UBU" with the stored player id as "uid" and the unblocked id as "bdid", the mirror of
     * sendBlockUser.
     */
    public static void sendUnblockUser(String id) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("bdid", id);
            json.put("en", "UBU");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "SOR" with only the table id.
     */
    public static void requestScoreSheet(String tableId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("t_id", tableId);
            json.put("en", "SOR");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "CA" with the stored player id and the avatar id under "aid"; no price is sent.
     */
    public static void buyAvatar(String avatarId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("aid", avatarId);
            json.put("en", "CA");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "MOVE". seatNo is an int and goes out as a JSON number under "s_no", while card is
     * sent as the given string.
     */
    public static void sendMoveCard(int seatNo, String tableId, String card) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            data.put("s_no", seatNo);
            data.put("t_id", tableId);
            data.put("card", card);
            json.put("en", "MOVE");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBlockUser(String id) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("bdid", id);
            json.put("en", "BU");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "HLACT" with the action and key strings, without any user or table id.
     */
    public static void sendHighLowAction(String act, String key) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("act", act);
            data.put("key", key);
            json.put("en", "HLACT");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "EN" with the new name; the stored user name is not changed here.
     */
    public static void sendEditName(String edtName) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("un", edtName);
            json.put("en", "EN");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "BGFS". uid is the argument, not the stored player.
     */
    public static void sendGiftFriend(String uid, String giftId) {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "BGFS");
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("giftId", giftId);
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The recipient's user id goes under "sid" and the message under "msg".
     */
    public static void sendPrivateMessage(String userId, String message) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", userId);
            data.put("msg", message);
            json.put("en", "SM");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends "GMBB" with the stored player id and PreferenceManager.isResetRequested under
     * "isReset". The flag is read as it stands and is not cleared here.
     */
    public static void requestMagicBox() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("isReset", PreferenceManager.isResetRequested);
            json.put("en", "GMBB");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends "HB" with an empty payload; the caller decides how often it runs.
     */
    public static void sendHeartbeat() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            json.put("en", "HB");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "FBB" with the stored player id; "CNS" below has the same shape.
     */
    public static void requestFacebookBonus() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "FBB");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestNotificationStatus() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "CNS");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In tournament mode the arguments are ignored, and the same "RFT" request as
     * sendLeaveTournament is sent instead of "BL".
     */
    public static void sendLeaveTable(String seat, String tableId) {

        // isTournament is given PreferenceManager.tableCode, not the tableId argument, so the
        // branch depends on stored state set before the call.
        if (PreferenceManager.isTournament(PreferenceManager.tableCode)) {
            try {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("id", PreferenceManager.getPlayerId());
                data.put("tournamentId", SocketManager.tournamentId);
                json.put("en", "RFT");
                json.put("data", data);
                SocketManager.sendRequest(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("id", PreferenceManager.getPlayerId());
                // In the "BL" branch the seat travels as the string given, for example "3" rather
                // than 3.
                data.put("s_no", seat);
                data.put("t_id", tableId);
                json.put("en", "BL");
                json.put("data", data);
                SocketManager.sendRequest(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends "CLCR" with value under "share"; only JSONException is caught.
     */
    public static void claimLuckyCardReward(int value) {

        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "CLCR");
            JSONObject data = new JSONObject();
            data.put("share", value);
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same branching as sendLeaveTable, but here "s_no" is sent as a JSON number, not a
     * string. Keep the two variants apart when changing either one.
     */
    public static void sendLeaveTableSeat(int seatNo, String tableId) {
        if (PreferenceManager.isTournament(PreferenceManager.tableCode)) {
            try {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("id", PreferenceManager.getPlayerId());
                data.put("tournamentId", SocketManager.tournamentId);
                json.put("en", "RFT");
                json.put("data", data);
                SocketManager.sendRequest(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("id", PreferenceManager.getPlayerId());
                data.put("s_no", seatNo);
                data.put("t_id", tableId);
                json.put("en", "BL");
                json.put("data", data);
                SocketManager.sendRequest(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends "SCR". The array goes under the key "firendList" exactly as spelled, and renaming that
     * key changes the payload that is sent.
     */
    public static void sendFriendListRequest(JSONArray friendList) {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "SCR");
            JSONObject data = new JSONObject();
            data.put("firendList", friendList);
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The array of invited user ids is attached under "bdids" together with the user id.
     */
    public static void sendOfflineInvites(JSONArray userIds) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("bdids", userIds);
            json.put("en", "STPN");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "ABR" with the stored player id and the target id under "bdid".
     */
    public static void sendBuddyRequest(String id) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("bdid", id);
            json.put("en", "ABR");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the chip store list ("CS", reply 1044). Sends only the stored user id.
     */
    public static void requestChipStore() {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            json.put("en", "CS");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "AB" with uid from the argument and boardId under "bdid", the key the buddy requests
     * use for another user's id.
     */
    public static void sendAcceptBoard(String uid, String boardId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("bdid", boardId);
            json.put("en", "AB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "FTUT" with the step and the whole seconds since settings.startTime, gated by
     * settings.maxRetries.
     */
    public static void sendTutorialStep(int step) {
        // maxRetries 0 sends every step, 1 sends only steps up to 39 (step 40 returns early), 2
        // sends nothing, and any other value falls through and sends.
        if (settings.maxRetries == 0) {

        } else if (settings.maxRetries == 1) {
            if (step > 39) {
                return;
            }
        } else if (settings.maxRetries == 2) {
            return;
        }

        try {
            // The difference is in milliseconds. Dividing by 1000 and casting drops the fraction,
            // so 125900 ms gives 125. elapsedRealtime counts from boot, so startTime must come
            // from the same clock.
            int val = (int) ((SystemClock.elapsedRealtime() - settings.startTime) / 1000L);
            JSONObject event = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("step", step);
            data.put("time", val);
            event.put("en", "FTUT");
            event.put("data", data);
            SocketManager.sendRequest(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "CM" with all five strings as given and id under "t_id". On Android's org.json, put
     * with a null value removes the key, so a null argument leaves its field out.
     */
    public static void sendChatMessage(String uid, String rid, String msg, String type, String id) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("rid", rid);
            data.put("msg", msg);
            data.put("type", type);
            data.put("t_id", id);
            json.put("en", "CM");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends "SCRES" with the scratched index as a number and the key string.
     */
    public static void sendScratchResult(int index, String key) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("index", index);
            data.put("key", key);
            json.put("en", "SCRES");
            json.put("data", data);
            SocketManager.sendRequest(json);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends "ABACT" with only the key.
     */
    public static void sendAbilityAction(String key) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("key", key);
            json.put("en", "ABACT");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "IFB" with the stored player id and the id array under "fbid".
     */
    public static void sendInviteFriends(JSONArray fbIds) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("fbid", fbIds);
            json.put("en", "IFB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "oid" carries an array here, whereas sendTableInvite sends a single id.
     */
    public static void sendTableInvites(JSONArray friendIds, String tableId) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("oid", friendIds);
            data.put("t_id", tableId);
            json.put("en", "CTFA");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "MTI"; time goes under "speed", alongside deck, mode and the stored player id.
     */
    public static void requestTableTypes(int time, int deck, String mode) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("speed", time);
            data.put("deck", deck);
            data.put("mode", mode);
            json.put("en", "MTI");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as requestTableTypes plus "cid", under the "MT" event.
     */
    public static void sendPlayTableType(String cid, int time, int deck, String mode) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("cid", cid);
            data.put("speed", time);
            data.put("deck", deck);
            data.put("mode", mode);
            json.put("en", "MT");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * "bv" carries the boot value, and "mode" carries the game mode string.
     */
    public static void sendCreatePrivateTable(int bootValue, int time, int deck, String mode) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            // The player id goes under "id" here, not "uid" as in requestTableTypes and
            // sendPlayTableType.
            data.put("id", PreferenceManager.getPlayerId());
            data.put("bv", bootValue);
            data.put("speed", time);
            data.put("deck", deck);
            data.put("mode", mode);
            json.put("en", "PRTB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends "JTB" to join table id; popup selects which extra flags are added.
     */
    public static void sendJoinTable(String id, String index, int popup) {
        // When currentTableId == id holds, popup is forced to 1 and overrides any value passed,
        // including 100.
        if (PreferenceManager.currentTableId == id) {
            popup = 1;
        }
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("t_id", id);
            // index is optional. Null or "" leaves it out, and "5" becomes the number 5. A
            // non-numeric string throws NumberFormatException, which the catch swallows, so
            // nothing is sent.
            if (index != null && !index.equals("")) {
                data.put("index", Integer.parseInt(index));
            }
            // popup 1 adds "popup":1, and popup 100 adds "watch":true with no popup key. Any other
            // value, such as 0, adds neither.
            if (popup == 1) {
                data.put("popup", popup);
            }
            if (popup == 100) {
                data.put("watch", true);
            }
            json.put("en", "JTB");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "HP" tagged "android", with the store name, the plan id, the order id, and the
     * purchase's original JSON and signature.
     */
    public static void sendPurchase(String name, String id, String str, BillingPurchase purchase, boolean flag) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            data.put("StoreType", name);
            data.put("PlanId", id);
            // flag=true adds "sd":1; false leaves the key absent rather than sending 0.
            if (flag) {
                data.put("sd", 1);
            }
            data.put("OrderId", str);
            data.put("det", "android");
            // A null purchase throws here and is caught, so nothing is sent.
            data.put("PurData", purchase.originalJson);
            data.put("Signature", purchase.signature);
            json.put("en", "HP");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends "GSD" without a catch, so a JSONException reaches the caller, who must handle it.
     */
    public static void sendGameSetupData(String spinner_id, int spinner_no, String Order_id, String InAppId, String tag, int larger_no) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("spinner_id", spinner_id);
        // spinner_no is sent under the key "ispreview".
        jsonObject.put("ispreview", spinner_no);
        jsonObject.put("Order_id", Order_id);
        jsonObject.put("InAppId", InAppId);
        jsonObject.put("tag", tag);
        // "onload" is included only for a positive larger_no; 0 or a negative value leaves it out.
        if (larger_no > 0) {
            jsonObject.put("onload", larger_no);
        }
        JSONObject dataJSON = new JSONObject();
        dataJSON.put("data", jsonObject);
        dataJSON.put("en", "GSD");
        SocketManager.sendRequest(dataJSON);
    }

    /**
     * Sends "GSR" with the order id, the spinner id, spinner_no under "ispreview" and the result
     * string. Like sendGameSetupData, it declares JSONException instead of catching it.
     */
    public static void sendGameSetupResult(String Order_id, String spinner_id, int spinner_no, String resultStr) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Order_id", Order_id);
        jsonObject.put("spinner_id", spinner_id);
        jsonObject.put("ispreview", spinner_no);
        jsonObject.put("result", resultStr);
        JSONObject dataJSON = new JSONObject();
        dataJSON.put("data", jsonObject);
        dataJSON.put("en", "GSR");
        SocketManager.sendRequest(dataJSON);
    }

    /**
     * The boot value (entry fee) travels under "bv", the same key that sendCreatePrivateTable uses
     * for its boot value.
     */
    public static void sendEnterTournament(int bootValue) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            data.put("bv", bootValue);
            json.put("en", "TOURNAMENT");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "CSM" with an empty payload.
     */
    public static void requestMessageList() {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "CSM");
            mainJSON.put("data", new JSONObject());
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends "FM". The reporting player's stored id, the platform tag and the text sit at the top
     * of data, and the reported user's id, reason and name are nested in "reportTo".
     */
    public static void sendFeedbackReport(String id, String feedBack, String reason, String userName) {
        try {
            JSONObject mainJSON = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("UserId", PreferenceManager.getPlayerId());
            data.put("det", "android");
            data.put("FeedBackText", feedBack);
            // Both levels use the key "UserId": the outer one is the sender, and the inner one is
            // the reported user.
            JSONObject reportTo = new JSONObject();
            reportTo.put("UserId", id);
            reportTo.put("reason", reason);
            reportTo.put("un", userName);
            data.put("reportTo", reportTo);
            mainJSON.put("en", "FM");
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "WWC" with the stored player id, and share and rank as numbers.
     */
    public static void claimWeeklyWinnerReward(int share, int rank) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("share", share);
            data.put("rank", rank);
            json.put("en", "WWC");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * "AB" is 0 only for side "A", and 1 for any other side. A null andarBaharSide throws, is
     * caught, and nothing is sent.
     */
    public static void sendAbWinResult(int index, String win, String spinResult) {
        try {
            int id = 0;

            if (settings.andarBaharSide.equals("A"))
                id = 0;
            else
                id = 1;
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("uid", PreferenceManager.getPlayerId());
            data.put("AB", id);
            // win goes under "card", index under "mycardIndex" and spinResult under "key".
            data.put("card", win);
            data.put("mycardIndex", index);
            data.put("key", spinResult);
            json.put("en", "ABWIN");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same "HP" event as sendPurchase, but with a "card" string in place of the optional "sd"
     * flag.
     */
    public static void sendPurchaseWithCard(String name, String id, String str, BillingPurchase purchase, String card) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("id", PreferenceManager.getPlayerId());
            data.put("StoreType", name);
            data.put("PlanId", id);
            data.put("OrderId", str);
            data.put("card", card);
            data.put("det", "android");
            data.put("PurData", purchase.originalJson);
            data.put("Signature", purchase.signature);
            json.put("en", "HP");
            json.put("data", data);
            SocketManager.sendRequest(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends "HPC" with price as a JSON number. A NaN or infinite price makes put throw
     * JSONException, which is caught here, so nothing is sent.
     */
    public static void sendPriceCheck(double price) {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "HPC");
            JSONObject data = new JSONObject();
            data.put("price", price);
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends "RCR" with the notification id under "nid", accept as a number and oId under "oid";
     * only JSONException is caught.
     */
    public static void sendRespondRequest(String value, int accept, String oId) {
        try {
            JSONObject mainJSON = new JSONObject();
            mainJSON.put("en", "RCR");
            JSONObject data = new JSONObject();
            data.put("nid", value);
            data.put("accept", accept);
            data.put("oid", oId);
            mainJSON.put("data", data);
            SocketManager.sendRequest(mainJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
