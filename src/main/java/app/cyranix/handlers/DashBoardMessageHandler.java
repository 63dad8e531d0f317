/*
 * Routes socket and UI messages for the dashboard screen. The message code in what picks one
 * branch, which usually parses the JSON text in obj and updates fields of the given DashBoard and
 * static PreferenceManager state. The branch then opens another activity, shows a dialog, forwards
 * a copy to another screen's handler, or sends a follow-up request through ApiRequests. Other
 * screens' static handlers are checked for null to tell whether those screens are open, and
 * several flows span two messages, so order matters: 2105 stores level data that 2106 consumes,
 * 1022 sets the offer config that 2123, 2124 and 2125 match against, and 2110 fills a special deal
 * that 2113 clears. Some requests are delayed by 750 or 1500 ms after a loading or connection
 * dialog is shown.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ads.InterstitialAdCallback;
import app.dialog.ClickCallback;
import app.dialog.ConfirmDialog;
import app.network.ApiRequests;
import app.network.AppConfig;
import app.network.SocketManager;

import com.welritia.cyranix.Activity_Spinner;
import com.welritia.cyranix.BuddiesHub;
import com.welritia.cyranix.BuyChips;
import com.welritia.cyranix.CoinStore;
import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.DashOffer;
import com.welritia.cyranix.EarnFreeChips;
import com.welritia.cyranix.GotChallenged;
import com.welritia.cyranix.GotoFacebook;
import com.welritia.cyranix.InviteFriends;
import com.welritia.cyranix.LeaderBoard;
import com.welritia.cyranix.LevelInfo;
import com.welritia.cyranix.LevelUp;
import com.welritia.cyranix.LoginActivity;
import com.welritia.cyranix.LuckyWinnerSelf;
import com.welritia.cyranix.MessageNotification;
import com.welritia.cyranix.MoreApps;
import com.welritia.cyranix.NewDailyBonus;
import com.welritia.cyranix.NewTournament;
import com.welritia.cyranix.NewTournamentWinner;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.ProfileScreen;
import com.welritia.cyranix.R;
import com.welritia.cyranix.SpecialDeal;
import com.welritia.cyranix.SpecialOffer;
import com.welritia.cyranix.WebActivitytwo;
import com.welritia.cyranix.WeeklyContest;
import com.welritia.cyranix.WeeklyWinnerSelf;
import com.welritia.cyranix.WeeklyWinners;
import com.utils.PreferenceManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback for the dashboard. It holds no state of its own beyond the screen it acts on.
 * Every field it changes belongs to that DashBoard, to PreferenceManager's statics or to other
 * screens' static handlers. This is why the same handler can be rebuilt for a new DashBoard
 * without losing the shared offer, web alert or login data.
 */
public class DashBoardMessageHandler implements Handler.Callback {

    /**
     * The screen whose views, dialogs and flags every branch reads and writes. It also serves as
     * the Context for each Intent started here, so it must be an active activity when messages
     * arrive.
     */
    private final DashBoard dashBoard;

    /**
     * Keeps the DashBoard reference for the lifetime of this callback. Nothing is read from it
     * here, so the views it holds need not exist yet at construction time.
     */
    public DashBoardMessageHandler(DashBoard dashBoard) {
        this.dashBoard = dashBoard;
    }

    /**
     * Dispatches on msg.what through one long else-if chain, so at most one branch runs per
     * message and an unknown code does nothing. Every exit returns false, including the early
     * returns in the 1082 branch. Under Android's Handler.dispatchMessage, a false return from a
     * Callback means the Handler's own handleMessage is also called with the same message
     * afterwards. Many branches assume msg.obj holds JSON text whose toString() can be parsed,
     * with "err" and "data" keys.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Web alert. The message only has to carry a non-empty "data" object; the page address
        // itself comes from PreferenceManager.webAlertUrl, which must already be set. Any parse
        // error, including a missing "data" key, is swallowed by the empty catch, so nothing is
        // shown.
        if (msg.what == 2127) {
            try {
                JSONObject obj = new JSONObject(msg.obj.toString());
                JSONObject dataObj = obj.getJSONObject("data");
                // An empty data object such as {"data":{}} ends the branch here with no load and
                // no alert.
                if (dataObj.length() > 0) {
                    // Reloads the page only when the stored URL differs from the last one loaded.
                    // Assigning loadedWebAlertUrl below makes the next 2127 with the same URL go straight
                    // to showWebAlert.
                    if (!PreferenceManager.loadedWebAlertUrl.equals(PreferenceManager.webAlertUrl)) {
                        // Skipped while WebActivitytwo is the current screen. In that case
                        // loadedWebAlertUrl is not updated either, so a later message retries the load.
                        if (DashBoard.getScreenScale(dashBoard).handler != (WebActivitytwo.uiHandler)) {
                            // Recorded before the load starts. A second 2127 that arrives while
                            // the page is still loading therefore takes the else branch and calls
                            // showWebAlert at once.
                            PreferenceManager.loadedWebAlertUrl = PreferenceManager.webAlertUrl;
                            // Only one alert WebView is kept, in a static field. The previous one
                            // is taken out of its parent and destroyed before a replacement is
                            // built, so two pages never stay attached at once.
                            WebView oldWebView = PreferenceManager.webAlertView;
                            if (oldWebView != null) {
                                // removeView needs a ViewGroup parent. A view that was never
                                // attached has a null parent and skips straight to destroy.
                                if (oldWebView.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) oldWebView.getParent()).removeView(oldWebView);
                                }
                                oldWebView.destroy();
                            }
                            // Built with the socket manager's Context rather than with dashBoard.
                            // The view therefore does not depend on which screen was in front when
                            // the message arrived.
                            PreferenceManager.webAlertView = new WebView(SocketManager.getContext());

                            if (Build.VERSION.SDK_INT >= 19) {
                                // enable hardware acceleration
                                PreferenceManager.webAlertView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                            } else {
                                // disable hardware acceleration
                                PreferenceManager.webAlertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }

                            // JavaScript, pop-up windows opened from script, and DOM storage are
                            // all turned on for the alert page.
                            PreferenceManager.webAlertView.getSettings().setJavaScriptEnabled(true);
                            PreferenceManager.webAlertView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            PreferenceManager.webAlertView.getSettings().setDomStorageEnabled(true);
                            if (Build.VERSION.SDK_INT >= 21) {
                                // MIXED_CONTENT_NEVER_ALLOW, so the page may not load http
                                // content inside an https page. The setting does not exist before
                                // API 21.
                                PreferenceManager.webAlertView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                            }
                            // Loading starts while the view is GONE. It only becomes visible once
                            // the page has finished, so a half-drawn page is never shown.
                            PreferenceManager.webAlertView.loadUrl(PreferenceManager.webAlertUrl);
                            PreferenceManager.webAlertView.setVisibility(View.GONE);
                            // The client is the only place that shows a freshly loaded alert. If
                            // the page never finishes, showWebAlert is not reached for this URL
                            // until another 2127 arrives.
                            PreferenceManager.webAlertView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    // Reads the static field rather than the view argument. If a
                                    // newer 2127 has already replaced webAlertView, the newest
                                    // view is the one made visible.
                                    PreferenceManager.webAlertView.setVisibility(View.VISIBLE);
                                    dashBoard.showWebAlert();
                                }
                            });
                        }
                    } else {
                        // The URL was already loaded for a previous message, so the existing
                        // webAlertView is reused as is.
                        dashBoard.showWebAlert();
                    }
                }
            } catch (Exception e) {
            }
        } else if (msg.what == 2113) {
            // Special deal ended. The spinner holder is hidden, the refresh timer is cancelled and
            // dropped, and the deal data from 2110 is cleared. refreshTimer must be non-null here
            // because there is no null check before cancel().
            dashBoard.spinnerHolder.setVisibility(View.GONE);
            // cancel() stops future runs. purge() then removes the cancelled tasks from the
            // timer's queue before the reference is released.
            dashBoard.refreshTimer.cancel();
            dashBoard.refreshTimer.purge();
            dashBoard.refreshTimer = null;
            dashBoard.specialDealData = null;
        } else if (msg.what == 2118) {
            // Cancels and resets any running animation on the spinner button before clearing it.
            // Otherwise a scale started by 2119 could keep running on a hidden view.
            if (dashBoard.spinnerButton.getAnimation() != null) {
                dashBoard.spinnerButton.getAnimation().cancel();
                dashBoard.spinnerButton.getAnimation().reset();
                dashBoard.spinnerButton.clearAnimation();
            }
            dashBoard.spinnerView.clearAnimation();

            DashBoard.getScreenName();

            // Hides the offer, the spinner view and its label together. The button itself is set
            // INVISIBLE instead of GONE, so it keeps its space in the layout.
            dashBoard.setViewsVisibility(View.GONE, dashBoard.offer, dashBoard.spinnerView, dashBoard.spinnerLabel);
            dashBoard.spinnerButton.setVisibility(View.INVISIBLE);
            // Cleared in PreferenceManager, so other screens reading tournamentActive also see the
            // tournament as over.
            PreferenceManager.tournamentActive = false;
        } else if (msg.what == 2119) {
            // Starts a pulse only while the button is shown. The scale runs from 0.975 to 1.05 on
            // both axes over 1000 ms, about a 7.5% swing.
            if (dashBoard.spinnerButton.getVisibility() == View.VISIBLE)
                dashBoard.startScaleAnimationOf(0.975f, 1.05f, 0.975f, 1.05f, 1000, dashBoard.spinnerButton);
        } else if (msg.what == 2109) {
            // Lucky-winner result. The screen opens only when "err" is present and false and
            // data.bonus is positive. For example, bonus 500 opens LuckyWinnerSelf with the whole
            // JSON, while bonus 0 does nothing.
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                if (jsonObject.has("err")) {
                    if (!jsonObject.getBoolean("err")) {
                        int spin = jsonObject.getJSONObject("data").getInt("bonus");
                        if (spin > 0) {
                            Intent intent = new Intent(dashBoard, LuckyWinnerSelf.class);
                            intent.putExtra("DATA", msg.obj.toString());
                            dashBoard.startActivity(intent);
                            dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2112) {
            JSONObject addBonusObject;
            try {
                // The purse bar is reset to 0 before parsing, so it is cleared even when the JSON
                // turns out to be bad.
                dashBoard.purseProgress.setProgress(0);
                addBonusObject = new JSONObject(msg.obj.toString());
                // data.lc is required. A missing key throws, and the VIP, benefits and user-info
                // updates below are then skipped as well.
                if (addBonusObject.getJSONObject("data").getInt("lc") == 1) {
                    // the level-up screen waits while another screen is in front
                    if (PlayingActivity.messageHandler != null || (com.welritia.cyranix.BuyChips.isVisible) || (com.welritia.cyranix.SpecialOffer.isOfferOpen) || (com.welritia.cyranix.CoinStore.uiHandler) != null || SpecialDeal.dealActive) {
                        // Any of these signs means another screen is in front: the playing
                        // screen's handler, the chip shop flag, an open special offer, the coin
                        // store's handler, or an active deal. The level-up JSON is then kept for
                        // later. Message 2111 shows the pending level-up afterwards.
                        dashBoard.queueLevelUp(msg.obj.toString());
                    } else {
                        dashBoard.showLevelUp(msg.obj.toString());
                    }
                }

                // Parsed a second time from the same text, so the level-up branch above and this
                // block read independent objects.
                JSONObject loyaltyPointsObject = new JSONObject(msg.obj.toString());
                loyaltyPointsObject = loyaltyPointsObject.getJSONObject("data");

                // vip_level and benefits are optional. When present, their JSON text is saved
                // through AppConfig before the VIP and user views are refreshed from it.
                if (loyaltyPointsObject.has("vip_level"))
                    AppConfig.saveVipLevel(loyaltyPointsObject.getJSONObject("vip_level").toString());

                if (loyaltyPointsObject.has("benefits"))
                    AppConfig.saveBenefits(loyaltyPointsObject.getJSONObject("benefits").toString());

                dashBoard.updateVipInfo();
                dashBoard.updateUserInfo();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2108) {
            // Solo play. The loading dialog goes up at once and the play request is sent 1500 ms
            // later on DashBoard.messageHandler, which must be non-null here.
            dashBoard.loadingDialog.show();
            DashBoard.messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // gameMode is read when the runnable runs, not when 2108 arrived. A mode
                    // change within the 1.5 s is therefore what gets sent.
                    int noOfPlayers = dashBoard.gameMode;
                    PreferenceManager.getSoloMode();
                    // The second argument is 1 and the type is "solo". Branch 1005 sends 2 with
                    // "H" for the same call.
                    ApiRequests.sendPlay(noOfPlayers, 1, "solo");
                }
            }, 1500);

        } else if (msg.what == 2099) {
            // 2099 and 2100 are a pair. One disables the ongoing-visit action and the other
            // enables it again.
            dashBoard.setOngoingVisitDisabled(true);
        } else if (msg.what == 2100) {
            dashBoard.setOngoingVisitDisabled(false);
        } else if (msg.what == 2082) {
            // Sets the earliest spin time one second ahead on the monotonic clock. For example, at
            // 50,000 ms since boot, spinning is allowed again from 51,000.
            dashBoard.spinEnableAt = SystemClock.elapsedRealtime() + 1000;
        } else if (msg.what == 2081) {
            // Guarded against null, unlike the hide calls in 2038, 2008 and 1022, which assume
            // facebookNotification already exists.
            if (dashBoard.facebookNotification != null)
                dashBoard.facebookNotification.show();
        } else if (msg.what == 2038) {
            dashBoard.facebookNotification.hide();
        } else if (msg.what == 2079) {
            // Replays a tap on the watch frame through the screen's own onClick. Any exception
            // from that click path is caught and printed so the handler keeps running.
            dashBoard.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dashBoard.onClick(dashBoard.watchFrame);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (msg.what == 2077) {

            // Sends the magic box request once while st is 0 or below. isOfferStatus blocks repeats
            // until it is reset.
            if (dashBoard.st <= 0 && !dashBoard.isOfferStatus) {
                ApiRequests.requestMagicBox();
                dashBoard.isOfferStatus = true;
            }

        } else if (msg.what == 2110) {
            // Special deal data arrives. It is stored whole in specialDealData for 2113 to clear
            // later, and its "time" value becomes rewardCount.
            try {

                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                if (jsonObject.has("err")) {
                    if (!jsonObject.getBoolean("err")) {

                        dashBoard.specialDealData = jsonObject.getJSONObject("data");

                        try {
                            // A missing or non-integer "time" is caught on its own. rewardCount
                            // then keeps its old value while the deal data and spinner text are
                            // still updated.
                            dashBoard.rewardCount = dashBoard.specialDealData.getInt("time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dashBoard.updateSpinnerText();
                        // Clears the request flag, so a new spinner request can be made once this
                        // answer has been applied.
                        dashBoard.isSpinnerRequested = false;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1022) {
            // Login or profile data. The rejoin-pending flag is set and the game status reset
            // before parsing. Both happen even when the reply is an error or cannot be parsed.
            PreferenceManager.setRejoinPending(true);
            PreferenceManager.resetGameStatus();
            JSONObject obj;
            try {
                obj = new JSONObject(msg.obj.toString());
                // A missing "err" throws here, so only replies that carry an explicit false go on.
                if (!obj.getBoolean("err")) {
                    JSONObject data = obj.getJSONObject("data");

                    // These keys are required: pp, un, _id, chips, rfc, level, l_name, l_p, rfl
                    // and _ftp. The first one that is missing throws, and every later step is
                    // skipped, including hiding dialogs and navigation. refreshDashboard below
                    // still runs because it sits outside the try.
                    PreferenceManager.setUserPicture(PreferenceManager.buildUrl(data.getString("pp")));
                    PreferenceManager.setUserName(data.getString("un"));
                    PreferenceManager.setUserId(data.getString("_id"));
                    PreferenceManager.setChips(data.getLong("chips"));
                    PreferenceManager.setReferenceCode(data.getString("rfc"));
                    PreferenceManager.setLevel(data.getInt("level"));
                    PreferenceManager.setLevelName(data.getString("l_name"));
                    PreferenceManager.setLevelProgress(data.getInt("l_p"));
                    // l_rp is optional. optInt falls back to the current bufferSize, so a reply
                    // without it leaves the value unchanged.
                    dashBoard.screenScale.bufferSize = data.optInt("l_rp", dashBoard.screenScale.bufferSize);
                    PreferenceManager.setReferenceLink(data.getString("rfl"));
                    PreferenceManager.setFirstTime(data.getInt("_ftp"));

                    dashBoard.logEventOf(PreferenceManager.getPlayerId(), PreferenceManager.getUserName());

                    if (data.has("uin"))
                        PreferenceManager.setUserUniqueId(data.getString("uin"));
                    // The key is spelled "chellange" as it comes from the server. Value 1 enables
                    // challenges and any other value disables them, while an absent key leaves the
                    // setting untouched.
                    if (data.has("chellange")) {
                        if (data.getInt("chellange") == 1)
                            PreferenceManager.setChallengeEnabled(true);
                        else
                            PreferenceManager.setChallengeEnabled(false);
                    }
                    if (data.has("Coins")) {
                        PreferenceManager.setCoins(data.getLong("Coins"));
                    }

                    // The presence test is on data, but the value is read from data.counters. A
                    // reply with "dscl" or "dfhl" at top level must also carry a counters object,
                    // or the exception ends the branch here.
                    if (data.has("dscl")) {
                        DashBoard.getScreenScale(dashBoard).dsclValue = data.getJSONObject("counters").getInt("dscl");
                    }
                    if (data.has("dfhl")) {
                        DashBoard.getScreenScale(dashBoard).dfhlValue = data.getJSONObject("counters").getInt("dfhl");
                    }
                    if (data.has("dfab")) {
                        DashBoard.getScreenScale(dashBoard).dfabValue = data.getInt("dfab");
                    }
                    if (data.has("vtr")) {
                        DashBoard.getScreenScale(dashBoard).vtrValue = data.getInt("vtr");
                    }
                    // vi, su and noti are required flags, where 1 means on and anything else means
                    // off. They set vibration, sound and push notifications.
                    if (data.getInt("vi") == 1) {
                        PreferenceManager.setVibrate(true);
                    } else {
                        PreferenceManager.setVibrate(false);
                    }
                    if (data.getInt("su") == 1) {
                        PreferenceManager.setSoundEnabled(true);
                    } else {
                        PreferenceManager.setSoundEnabled(false);
                    }
                    if (data.getInt("noti") == 1) {
                        PreferenceManager.setPushNotification(true);
                    } else {
                        PreferenceManager.setPushNotification(false);
                    }

                    // adFlag is optional. When present, it sets isBackgroundOn, which branch 2106
                    // checks before showing an interstitial ad.
                    if (data.has("adFlag")) {
                        if (data.getInt("adFlag") == 1) {
                            PreferenceManager.setIsBackgroundOn(true);
                        } else {
                            PreferenceManager.setIsBackgroundOn(false);
                        }
                    }

                    // All four dialogs are closed once the profile has been applied, so a
                    // reconnect that ends in a good login clears the loading, connection and
                    // timeout overlays.
                    dashBoard.loadingDialog.dismissDialog();
                    dashBoard.facebookNotification.hide();
                    dashBoard.connectionDialog.hide();
                    dashBoard.timeoutDialog.hide();

                    // If the login screen's handler exists, it is told to continue with what 2009
                    // and arg1 2. Otherwise the dashboard is started again and the usual start-up
                    // data is requested.
                    if (LoginActivity.handler != null) {
                        Message message = new Message();
                        message.what = 2009;
                        message.arg1 = 2;
                        LoginActivity.handler.sendMessage(message);

                    } else {
                        // Starts a new DashBoard activity from the current one. The away timer is
                        // then cancelled, because the player is back on the dashboard.
                        Intent submit = new Intent(dashBoard, DashBoard.class);
                        dashBoard.startActivity(submit);
                        dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

                        try {
                            if (DashBoard.awayTimer != null) {
                                try {
                                    DashBoard.awayTimer.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Six follow-up requests are sent here: followers, social bonus, special
                        // offer, notification messages, daily bonus and the chip store. Their
                        // replies arrive later as their own messages.
                        ApiRequests.requestFollowersList();
                        ApiRequests.requestFacebookBonus();
                        ApiRequests.requestSpecialOffer();
                        ApiRequests.requestNotificationMessages();
                        ApiRequests.requestDailyBonus();
                        ApiRequests.requestChipStore();
                    }

                    // extpromp becomes the offer config. Branches 2123, 2124 and 2125 compare its
                    // _id with the offer id in their own data.
                    if (data.has("extpromp"))
                        PreferenceManager.gameConfig = data.getJSONObject("extpromp");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every 1022, whatever the parse result, so the dashboard redraws from the
            // preferences as they now stand.
            dashBoard.refreshDashboard();
        } else if (msg.what == 2120) {
            JSONObject jsonObject;
            try {
                // Opens the spinner screen with only the data object as its extra. If "data" is
                // missing, the empty catch means nothing is opened.
                jsonObject = new JSONObject(msg.obj.toString());
                jsonObject = jsonObject.getJSONObject("data");
                Intent intent = new Intent(dashBoard, Activity_Spinner.class);
                intent.putExtra("data", jsonObject.toString());
                dashBoard.startActivity(intent);

            } catch (Exception ex) {
            }
        } else if (msg.what == 2125) {
            // Offer removed. It acts only when data._id matches the stored offer config, compared
            // ignoring case. For example, "AB12" matches "ab12".
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.has("_id")) {
                    String offerId = jsonObject.getString("_id");
                    if (PreferenceManager.gameConfig.has("_id") && PreferenceManager.gameConfig.getString("_id").equalsIgnoreCase(offerId)) {
                        // Stops the offer countdown and drops it, so the next 2123 with a positive
                        // Timer starts from a clean state.
                        if (PreferenceManager.countDownTimer != null) {
                            PreferenceManager.countDownTimer.cancel();
                            PreferenceManager.countDownTimer = null;
                        }

                        dashBoard.offer.clearAnimation();
                        dashBoard.spinnerView.clearAnimation();
                        dashBoard.spinnerView.clearAnimation();
                        DashBoard.getScreenName();
                        dashBoard.spinnerButton.setVisibility(View.GONE);
                        PreferenceManager.tournamentActive = false;
                        // A new Message is filled with copyFrom, because the message being handled
                        // is still in use and cannot be sent again. The offer screen gets the copy
                        // only if its handler is set.
                        if (com.welritia.cyranix.DashOffer.offerHandler != null) {
                            Message offerMessage = new Message();
                            offerMessage.copyFrom(msg);
                            com.welritia.cyranix.DashOffer.offerHandler.sendMessage(offerMessage);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (msg.what == 2123) {
            // Offer timer update. millis starts at 0, so a matching offer without a "Timer" key
            // takes the end-of-offer path below.
            String offerId;
            long millis = 0L;
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.has("_id")) {
                    offerId = jsonObject.getString("_id");
                    if (PreferenceManager.gameConfig.has("_id") && PreferenceManager.gameConfig.getString("_id").equalsIgnoreCase(offerId)) {
                        if (jsonObject.has("Timer")) {
                            millis = jsonObject.getLong("Timer");
                        }
                        if (millis > 0) {
                            // The "ends in" hour and minute labels are made visible only for the
                            // "Limited Edition" offer. The countdown itself is started for any
                            // edition.
                            if (PreferenceManager.editionName.equalsIgnoreCase("Limited Edition"))
                                dashBoard.setViewsVisibility(View.VISIBLE, dashBoard.textViewEndsIn, dashBoard.labelTextHour1, dashBoard.labelTextHour2, dashBoard.labelTextMin1, dashBoard.labelTextMin2, dashBoard.labelTextHour, dashBoard.labelTextMin);
                            PreferenceManager.startCountdown(dashBoard.labelTextHour1, dashBoard.labelTextHour2, dashBoard.labelTextMin1, dashBoard.labelTextMin2, dashBoard.labelTextHour, dashBoard.labelTextMin, millis);
                        } else {
                            // A zero or negative Timer means the offer is over. It stops the
                            // countdown and hides the spinner button, as 2125 does.
                            if (PreferenceManager.countDownTimer != null) {
                                PreferenceManager.countDownTimer.cancel();
                                PreferenceManager.countDownTimer = null;
                            }

                            dashBoard.spinnerButton.clearAnimation();
                            dashBoard.offer.clearAnimation();
                            dashBoard.spinnerView.clearAnimation();
                            DashBoard.getScreenName();
                            dashBoard.spinnerButton.setVisibility(View.GONE);
                            PreferenceManager.tournamentActive = false;

                        }

                        // Forwarded only for a matching offer. The copy is needed for the same
                        // reason as in 2125.
                        if (com.welritia.cyranix.DashOffer.offerHandler != null) {
                            Message offerMessage = new Message();
                            offerMessage.copyFrom(msg);
                            com.welritia.cyranix.DashOffer.offerHandler.sendMessage(offerMessage);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (msg.what == 2124) {
            // Offer stock update. Stock and Sold are each optional, and a missing one keeps the
            // value left by an earlier message in PreferenceManager.
            String offer;
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                JSONObject data = json.getJSONObject("data");
                if (data.has("_id")) {
                    offer = data.getString("_id");
                    if (PreferenceManager.gameConfig.has("_id") && PreferenceManager.gameConfig.getString("_id").equalsIgnoreCase(offer)) {
                        if (data.has("Stock")) {
                            PreferenceManager.timerStartMillis = data.getLong("Stock");
                        }
                        if (data.has("Sold"))
                            PreferenceManager.timerEndMillis = data.getLong("Sold");

                        // Sold has reached Stock, so the offer is sold out. The timer state is
                        // cleared and gameConfig is replaced by an empty object. After that, later
                        // 2123, 2124 and 2125 messages no longer find an _id to match.
                        if (PreferenceManager.timerEndMillis >= PreferenceManager.timerStartMillis) {
                            dashBoard.spinnerButton.clearAnimation();
                            dashBoard.offer.clearAnimation();
                            dashBoard.spinnerView.clearAnimation();
                            DashBoard.getScreenName();
                            dashBoard.spinnerButton.setVisibility(View.GONE);
                            PreferenceManager.timerActive = false;
                            PreferenceManager.timerLabel = "";
                            PreferenceManager.tournamentActive = false;
                            PreferenceManager.gameConfig = new JSONObject();
                        } else {
                            dashBoard.setViewsVisibility(View.VISIBLE, dashBoard.progViewClaim, dashBoard.textViewClaim, dashBoard.labelTextClaim);
                            // Percentage sold, in whole numbers. For example, Stock 200 and Sold
                            // 50 give 50 * 100 / 200 = 25, shown as " 25% ". The multiply is done
                            // in long before the cast to int.
                            int progressValue = (int) (((PreferenceManager.timerEndMillis) * 100L) / PreferenceManager.timerStartMillis);
                            dashBoard.progViewClaim.setMax(100);
                            dashBoard.progViewClaim.setProgress(progressValue);
                            dashBoard.textViewClaim.setText(String.format(" %d%% ", progressValue));

                        }
                    }
                }

                // Unlike 2123 and 2125, this forward happens for every parsed 2124, whether or not
                // the offer id matched.
                if (com.welritia.cyranix.DashOffer.offerHandler != null) {
                    Message offerMessage = new Message();
                    offerMessage.copyFrom(msg);
                    com.welritia.cyranix.DashOffer.offerHandler.sendMessage(offerMessage);
                }

            } catch (Exception e) {
            }

        } else if (msg.what == 1064) {
            // Join a table. The table data is captured now, and the join is sent with mode 1 after
            // 1500 ms. The loading dialog is shown first but is not closed in this branch.
            final String tableData = msg.obj.toString();
            dashBoard.loadingDialog.show();
            // If DashBoard.messageHandler is null, the loading dialog stays up and no join is
            // sent.
            Handler handler = DashBoard.messageHandler;
            if (handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiRequests.sendJoinTable(tableData, "", 1);
                    }
                }, 1500);
        } else if (msg.what == 1074) {
            // Purchase verification. The loading dialog is closed first, so it goes away on every
            // outcome, including a parse failure.
            dashBoard.loadingDialog.dismissDialog();
            JSONObject veryfyObj;
            try {
                veryfyObj = new JSONObject(msg.obj.toString());
                if (veryfyObj.getBoolean("err")) {
                    DashBoard.billingManager.showPurchaseFailureFor(dashBoard.billing);
                } else {
                    // A full receipt needs a data object with chips, vChips, vLevel and point.
                    // Anything else that is not an error opens the free-chips screen with Referell
                    // 3 and offerItems + offerFreeItems as its data.
                    if ((veryfyObj.get("data") instanceof JSONObject)) {
                        JSONObject jsonObject = veryfyObj.getJSONObject("data");
                        if (jsonObject.has("chips") && jsonObject.has("vChips") && jsonObject.has("vLevel") && jsonObject.has("point"))
                            DashBoard.billingManager.showPurchaseSuccessFor(dashBoard.billing, jsonObject.getLong("chips"), jsonObject.getLong("vChips"), jsonObject.getInt("vLevel"), jsonObject.getLong("point"));
                        else {
                            Intent intent = new Intent(dashBoard, EarnFreeChips.class);
                            intent.putExtra("Referell", 3);
                            intent.putExtra("DATA", PreferenceManager.offerItems + PreferenceManager.offerFreeItems);
                            dashBoard.startActivity(intent);
                            dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                        }
                    } else {
                        Intent intent = new Intent(dashBoard, EarnFreeChips.class);
                        intent.putExtra("Referell", 3);
                        intent.putExtra("DATA", PreferenceManager.offerItems + PreferenceManager.offerFreeItems);
                        dashBoard.startActivity(intent);
                        dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                    // Reached for every non-error reply that did not throw, after any of the three
                    // result screens.
                    PreferenceManager.setIsBackgroundOn(false);

                }
            } catch (Exception e) {
                // A bad or unreadable reply is also reported to the billing manager as a failed
                // purchase.
                DashBoard.billingManager.showPurchaseFailureFor(dashBoard.billing);
                e.printStackTrace();
            }

        } else if (msg.what == 2049) {
            DashBoard.updateProfileViewOf(dashBoard);
        } else if (msg.what == 1023)//RECEIVED PROFILE DATA
        {
            // Profile data for the player's own profile screen. optBoolean returns false when
            // "err" is missing, so a reply without that key counts as success.
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                if (!(jsonObject.optBoolean("err"))) {
                    dashBoard.loadingDialog.dismissDialog();
                    Intent intent = new Intent(dashBoard, ProfileScreen.class);
                    intent.putExtra("DATA", msg.obj.toString());
                    intent.putExtra("MyProfile", true);
                    intent.putExtra("FromWhere", false);
                    dashBoard.startActivity(intent);
                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                } else {

                    DashBoard.getScreenName();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2021 && !dashBoard.timeoutDialog.isShowing() && !dashBoard.connectionDialog.isShowing() && !dashBoard.isVideoVisible() && (DashBoard.getScreenScale(dashBoard).handler) != (NewDailyBonus.handler) && !SpecialOffer.isOfferOpen && !WeeklyWinners.isVisible) {
            try {
                if (dashBoard.progressDialog != null && dashBoard.progressDialog.isShowing()) {
                    try {
                        // Dismissed only while the activity is not finishing, because dismissing a
                        // dialog of a finishing activity can throw.
                        if (!dashBoard.isFinishing()) {
                            PreferenceManager.dismissDialogSafely(dashBoard.progressDialog);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each of these eight screens whose static handler is set receives what 2009, so
                // an open screen reacts to the challenge before it is shown.
                if (com.welritia.cyranix.ProfileScreen.profileHandler != null)
                    com.welritia.cyranix.ProfileScreen.profileHandler.sendEmptyMessage(2009);
                if (com.welritia.cyranix.WeeklyContest.mainHandler != null)
                    com.welritia.cyranix.WeeklyContest.mainHandler.sendEmptyMessage(2009);
                if (com.welritia.cyranix.InviteFriends.handler != null)
                    com.welritia.cyranix.InviteFriends.handler.sendEmptyMessage(2009);
                if (com.welritia.cyranix.BuddiesHub.handler != null)
                    com.welritia.cyranix.BuddiesHub.handler.sendEmptyMessage(2009);
                if (com.welritia.cyranix.LeaderBoard.handler != null)
                    com.welritia.cyranix.LeaderBoard.handler.sendEmptyMessage(2009);
                if (com.welritia.cyranix.MessageNotification.messageHandler != null)
                    com.welritia.cyranix.MessageNotification.messageHandler.sendEmptyMessage(2009);

                if (com.welritia.cyranix.LevelInfo.handler != null)
                    com.welritia.cyranix.LevelInfo.handler.sendEmptyMessage(2009);

                if (com.welritia.cyranix.MoreApps.messageHandler != null)
                    com.welritia.cyranix.MoreApps.messageHandler.sendEmptyMessage(2009);

                // Uses the same visibility checks as the guard above. A stored challenge is kept
                // as its JSON text with challengePending set, for the dashboard to show later.
                if (!dashBoard.isDashBoardVisible() || dashBoard.isVideoVisible()) {
                    // keep the challenge until the dashboard is in front again
                    dashBoard.challengePending = true;
                    dashBoard.challengeData = msg.obj.toString();
                } else {
                    Intent intent = new Intent(dashBoard, GotChallenged.class);
                    intent.putExtra("DATA", msg.obj.toString());
                    dashBoard.startActivity(intent);
                    // Uses the dialog-style scale animations rather than the slide used for full
                    // screens.
                    dashBoard.overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1036) {
            // Leaderboard reply. msg.obj must be non-null, because this branch has no try block
            // around toString().
            dashBoard.loadingDialog.dismissDialog();
            Intent intent = new Intent(dashBoard, LeaderBoard.class);
            intent.putExtra("DATA", msg.obj.toString());
            dashBoard.startActivity(intent);
            dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } else if (msg.what == 1035) {
            // Magic box claimed. The loading dialog is closed before parsing, so it closes even
            // when the reply is an error.
            dashBoard.loadingDialog.dismissDialog();
            try {
                JSONObject magicObject = new JSONObject(msg.obj.toString());
                if (!magicObject.getBoolean("err")) {
                    // Chips before the update are narrowed to int and kept in previousChips before
                    // the new total is saved.
                    dashBoard.previousChips = (int) PreferenceManager.getChips();
                    PreferenceManager.setChips(magicObject.getJSONObject("data").getLong("chips"));
                    // The bonus amount is read only when a claim was marked pending. data.bonus is
                    // optional and defaults to 0.
                    if (dashBoard.magicBonusPending) {
                        dashBoard.magicBonusPending = false;
                        int bonus = magicObject.getJSONObject("data").has("bonus")
                                ? magicObject.getJSONObject("data").getInt("bonus") : 0;
                        dashBoard.magicBonus = bonus;
                    }
                    // A new Message is built instead of reusing msg, which is still being
                    // dispatched. The playing screen, if open, gets the same JSON text.
                    Message playingMessage = new Message();
                    playingMessage.what = 1035;
                    playingMessage.obj = msg.obj.toString();
                    if (PlayingActivity.messageHandler != null) {
                        PlayingActivity.messageHandler.sendMessage(playingMessage);
                    }
                    // data.time is required and becomes the cooldown. The claimed state and the
                    // plain magic_dash background then mark the box as used.
                    dashBoard.magicCooldown = magicObject.getJSONObject("data").getInt("time");
                    dashBoard.updateUserInfo();
                    dashBoard.isMagicReady = false;
                    dashBoard.isMagicClaimed = true;
                    if (dashBoard.magicBoxIcon.getAnimation() != null) {
                        dashBoard.magicBoxIcon.clearAnimation();
                    }
                    dashBoard.magicBoxIcon.setBackgroundResource(R.drawable.magic_dash);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1031) {
            try {
                // Daily bonus. A null obj is skipped without error. A parsed reply with err false
                // opens the bonus screen; otherwise the next pop-up is shown and a "Launch" web
                // alert is requested.
                Object bonusData = msg.obj;
                if (bonusData != null) {
                    if (!new JSONObject(bonusData.toString()).getBoolean("err")) {
                        dashBoard.closeDialogs();
                        Intent intent = new Intent(dashBoard, NewDailyBonus.class);
                        intent.putExtra("DATA", msg.obj.toString());
                        dashBoard.startActivity(intent);
                        dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    } else {
                        dashBoard.showNextPopup();
                        ApiRequests.sendWebAlert("Launch");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1033) {
            try {
                // Rate prompt. It appears only when data._iar is 1, and a missing _iar counts as
                // 0.
                if (new JSONObject(msg.obj.toString()).getJSONObject("data").optInt("_iar", 0) == 1) {
                    dashBoard.closeDialogs();
                    dashBoard.rateDialogShown = true;
                    ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder();
                    builder.setTitle("Rate Us!");
                    builder.setMessage("Enjoying Call Break Multiplayer?\nShow your Love & Support by giving us Rating.");
                    builder.setPositiveText("Rate Now");
                    builder.setNegativeText("Later!");
                    builder.setPositiveListener(new ClickCallback() {
                        @Override
                        public void onClick() {
                            // Both buttons clear ratePromptOpen. Only the positive one opens the
                            // rating page.
                            dashBoard.ratePromptOpen = false;
                            dashBoard.openRateUs();
                        }
                    });
                    builder.setNegativeListener(new ClickCallback() {
                        @Override
                        public void onClick() {
                            dashBoard.ratePromptOpen = false;
                        }
                    });
                    builder.create(dashBoard).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1054) {
            // Reconnected, so the connection and timeout dialogs are hidden. Branch 2042 hides
            // only the connection dialog.
            dashBoard.connectionDialog.hide();
            dashBoard.timeoutDialog.hide();
        } else if (msg.what == 1018) {
            dashBoard.loadingDialog.dismissDialog();
            dashBoard.timeoutDialog.hide();
            // Table info. If the playing screen is open, a copy with obj, arg1 and arg2 goes to
            // it. Otherwise PlayingActivity is started with the data.
            if (PlayingActivity.messageHandler != null) {
                Message playingMessage = new Message();
                playingMessage.what = 1018;
                playingMessage.obj = msg.obj;
                playingMessage.arg1 = msg.arg1;
                playingMessage.arg2 = msg.arg2;
                PlayingActivity.messageHandler.sendMessage(playingMessage);
            } else {
                DashBoard.getScreenName();
                String rejoinLog = "CALL PLAYING FOR REJOIN FROM GTI: " + msg.obj.toString();
                Intent intent = new Intent(dashBoard, PlayingActivity.class);
                intent.putExtra("DATA", msg.obj.toString());
                intent.putExtra("TUT", dashBoard.getGameMode());
                // arg1 2025 marks a rejoin in watching mode. arg2 is then passed on as the round
                // number.
                if (msg.arg1 == 2025) {
                    intent.putExtra("isWatchingMode", true);
                    intent.putExtra("Rejoin", true);
                    intent.putExtra("round", msg.arg2);
                }
                dashBoard.startActivity(intent);
                dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }
        } else if (msg.what == 2042) {
            dashBoard.connectionDialog.hide();
        } else if (msg.what == 1053) {
            // Badge counts come from the screen-scale object: offsetX for requests and offsetY for
            // notifications. A count of 0 hides its badge. For example, offsetY 3 shows "3" and
            // enables the notification button.
            dashBoard.requestBadge.setText(String.valueOf(DashBoard.getScreenScale(dashBoard).offsetX));
            // Coins and chips are shown in compact form through formatCompactCount.
            dashBoard.coinsText.setText(PreferenceManager.formatCompactCount(PreferenceManager.getCoins()));
            dashBoard.chipsText.setText(PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
            dashBoard.levelProgressBar.setProgress(PreferenceManager.getLevelProgress());
            if (DashBoard.getScreenScale(dashBoard).offsetY == 0) {
                dashBoard.notificationBadge.setVisibility(View.GONE);
            } else {
                dashBoard.notificationButton.setImageResource(R.drawable.notification_dash);
                dashBoard.notificationBadge.setVisibility(View.VISIBLE);
                dashBoard.notificationButton.setEnabled(true);
                dashBoard.notificationBadge.setText(String.format(Locale.getDefault(), "%d", DashBoard.getScreenScale(dashBoard).offsetY));
            }
            if (DashBoard.getScreenScale(dashBoard).offsetX == 0) {
                dashBoard.requestBadge.setVisibility(View.GONE);
            } else {
                dashBoard.requestBadge.setVisibility(View.VISIBLE);
            }
        } else if (msg.what == 1060) {
            dashBoard.loadingDialog.dismissDialog();
        } else if (msg.what == 2005) {
            dashBoard.loadingDialog.dismissDialog();
            // The rejoin timer is cancelled and then dropped. A cancel that throws is printed and
            // the reference is still set to null.
            if (dashBoard.rejoinTimer != null) {
                try {
                    dashBoard.rejoinTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dashBoard.rejoinTimer = null;
            }
        } else if (msg.what == 2012) {
            // Resets the menu to index 0 before the play buttons are redrawn from it.
            DashBoard.setMenuIndex(0);
            dashBoard.refreshPlayButtons();
        } else if (msg.what == 2008) {
            // Shows the notification bar, then picks guest or full-account options based on the
            // stored login type, which must be non-null.
            dashBoard.facebookNotification.show();
            if (PreferenceManager.getLoginType().equals("guest")) {
                dashBoard.showGuestOptions();
            } else {
                dashBoard.showUserOptions();
            }
        } else if (msg.what == 1075) {
            // Sets the retry count back to zero.
            dashBoard.retryCount = 0;
        } else if (msg.what == 1024) {
            dashBoard.loadingDialog.dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // Feedback reply. A success shows the server's title and message, while an error
                // shows a fixed "Feedback not send" alert.
                if (!jsonObject.getBoolean("err")) {
                    String ms = jsonObject.getJSONObject("data").getString("msg");
                    String title = jsonObject.getJSONObject("data").getString("title");
                    dashBoard.showAlert(title, ms, "OK");
                } else {
                    dashBoard.showAlert("Message", "Feedback not send", "OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (msg.what == 2111) {
            // Shows a level-up that 2112 queued while another screen was in front. A null or empty
            // pending string does nothing.
            if (dashBoard.pendingLevelUp != null && dashBoard.pendingLevelUp.length() > 0) {
                dashBoard.showLevelUp(dashBoard.pendingLevelUp);
            }
        } else if (msg.what == 1063) {
            dashBoard.loadingDialog.dismissDialog();
            try {
                JSONObject jsObj = new JSONObject(msg.obj.toString());
                // Weekly winners. An error reply shows the title and msg from the top level of the
                // reply.
                if (!jsObj.getBoolean("err")) {
                    Intent intent = new Intent(dashBoard, WeeklyWinners.class);
                    intent.putExtra("DATA", msg.obj.toString());
                    dashBoard.startActivity(intent);
                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                } else {
                    dashBoard.showAlert(jsObj.getString("title"), jsObj.getString("msg"), "Ok");
                }
            } catch (Exception ex) {

            }
        } else if (msg.what == 2060) {
            // Out of chips. A signed-in player gets the out-of-chips dialog with the flags true,
            // false, true. A guest is sent to the account-link screen instead.
            if (!PreferenceManager.isGuestSession()) {
                DashBoard.getScreenName();
                SocketManager.showOutOfChipsDialog(dashBoard, true, false, true);
            } else {
                Intent intent = new Intent(dashBoard, GotoFacebook.class);
                intent.putExtra("fromDashboard", true);
                dashBoard.startActivity(intent);
                dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            }
        } else if (msg.what == 2061) {
            DashBoard.getScreenName();
            // Same dialog for any session, with all three flags false.
            SocketManager.showOutOfChipsDialog(dashBoard, false, false, false);
        } else if (msg.what == 1006) {
            dashBoard.loadingDialog.dismissDialog();
        } else if (msg.what == 2009) {
            // Menu action chosen by arg1. Only 2, 3, 4, 2053 and 6 are handled, and any other
            // value does nothing.
            switch (msg.arg1) {
                case 2: {

                    dashBoard.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // On the first visit, the out-of-chips check is skipped once and the
                            // first-time flag is cleared. From the next time on, the dialog or the
                            // guest screen appears.
                            if (PreferenceManager.getFirstTime() == 1)
                                PreferenceManager.setFirstTime(0);
                            else {
                                if (!PreferenceManager.isGuestSession()) {
                                    DashBoard.getScreenName();
                                    SocketManager.showOutOfChipsDialog(dashBoard, false, true, false);
                                } else {
                                    Intent intent = new Intent(dashBoard, GotoFacebook.class);
                                    intent.putExtra("fromDashboard", true);
                                    dashBoard.startActivity(intent);
                                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                                }
                            }
                        }
                    });
                }
                break;

                case 3: {
                    // Plays the click sound before opening the weekly contest.
                    DashBoard.getClickSound(dashBoard).playButtonClick();
                    Intent intent = new Intent(dashBoard, WeeklyContest.class);
                    dashBoard.startActivity(intent);
                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
                break;

                case 4: {
                    // runOnUiThread runs at once when already on the UI thread, so the profile
                    // view is updated before a guest is sent on.
                    dashBoard.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DashBoard.updateProfileViewOf(dashBoard);
                        }
                    });

                    if (PreferenceManager.isGuestSession()) {
                        Intent intent = new Intent(dashBoard, GotoFacebook.class);
                        intent.putExtra("fromDashboard", true);
                        dashBoard.startActivity(intent);
                        dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                }
                break;

                case 2053: {
                    // On the first visit, both VIP screens are shown and the first-time flag is
                    // cleared. Later, a signed-in player opens MoreApps, with
                    // FLAG_ACTIVITY_CLEAR_TOP so an existing copy is reused, after a 100 ms delay
                    // on a Handler of the current thread.
                    if (PreferenceManager.getFirstTime() == 1) {
                        DashBoard.showYouAreVipOf(dashBoard);
                        DashBoard.showWelcomeToVipOf(dashBoard);
                        PreferenceManager.setFirstTime(0);
                    } else {
                        if (!PreferenceManager.isGuestSession()) {
                            final Intent moreappsIntent = new Intent(dashBoard, MoreApps.class);
                            moreappsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dashBoard.startActivity(moreappsIntent);
                                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);

                                }
                            }, 100);
                        } else {
                            Intent intent = new Intent(dashBoard, GotoFacebook.class);
                            intent.putExtra("fromDashboard", true);
                            dashBoard.startActivity(intent);
                            dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                        }
                    }
                }
                break;

                case 6: {
                    // Asks the server for tournament join info, which comes back as its own
                    // message.
                    ApiRequests.requestJoinTournamentInfo();
                }
                break;
            }
        } else if (msg.what == 2010) {
            dashBoard.loadingDialog.dismissDialog();
        } else if (msg.what == 1061) {
            try {
                // Level progress. data.l_p is required, while l_rp is optional and keeps the
                // current bufferSize when absent. The text is parsed once for each read.
                PreferenceManager.setLevelProgress(new JSONObject(msg.obj.toString()).getJSONObject("data").getInt("l_p"));
                dashBoard.screenScale.bufferSize = new JSONObject(msg.obj.toString()).getJSONObject("data").optInt("l_rp", dashBoard.screenScale.bufferSize);
                dashBoard.updateUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2105) {
            JSONObject dataObj;
            try {
                dataObj = new JSONObject(msg.obj.toString());
                // Only stores the parsed reply. Nothing is shown until a later 2106 uses it.
                dashBoard.levelData = dataObj;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2106) {
            try {
                boolean shouldShowLevelUp = false;
                // Consumes the data stored by 2105 and then sets it to null, so a second 2106 with
                // no new 2105 skips the level part.
                if (dashBoard.levelData != null) {
                    PreferenceManager.setLevelProgress(dashBoard.levelData.getJSONObject("data").getInt("l_p"));
                    dashBoard.screenScale.bufferSize = dashBoard.levelData.getJSONObject("data").optInt("l_rp", dashBoard.screenScale.bufferSize);
                    // data.lc set to 1 means a level was gained. LevelUp then gets the data, and
                    // SHOW_ADS is true when arg1 is 1, so that screen handles the ad.
                    if (dashBoard.levelData.getJSONObject("data").getInt("lc") == 1) {
                        shouldShowLevelUp = true;
                        final String levelDetails = dashBoard.levelData.toString();
                        dashBoard.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(dashBoard, LevelUp.class);
                                intent.putExtra("DATA", levelDetails);
                                intent.putExtra("SHOW_ADS", msg.arg1 == 1);
                                dashBoard.startActivity(intent);
                                dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                            }
                        });
                    }
                    dashBoard.updateUserInfo();
                    dashBoard.levelData = null;
                }
                // With arg1 1 and no level-up, the interstitial ad is shown here instead, and only
                // while isBackgroundOn is true. The ad is therefore requested at most once per
                // 2106.
                if (!shouldShowLevelUp && msg.arg1 == 1) {
                    dashBoard.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (PreferenceManager.isBackgroundOn) {
                                    dashBoard.adHelper.showAd((InterstitialAdCallback) null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2096) {
            try {
                // Weekly winner for the player. Here "err" is read inside data, not at top level,
                // and a missing key shows nothing.
                JSONObject dataObj = new JSONObject(msg.obj.toString());
                dataObj = dataObj.getJSONObject("data");
                if (dataObj.has("err")) {
                    if (!dataObj.getBoolean("err")) {
                        Intent intent = new Intent(dashBoard, WeeklyWinnerSelf.class);
                        intent.putExtra("DATA", msg.obj.toString());
                        dashBoard.startActivity(intent);
                        dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1073) {
            dashBoard.loadingDialog.dismissDialog();
            try {
                // The special offer opens only for a non-error reply outside the cooldown, with no
                // ad showing and the dashboard as the socket's current context. An error or a
                // cooldown leads to a tournament info request instead.
                if (!new JSONObject(msg.obj.toString()).getBoolean("err") && !dashBoard.isCoolDownTime()) {
                    // If the reply is fine but an ad is showing or another screen is the context,
                    // neither branch acts and the offer is dropped.
                    if (!dashBoard.isAdShowing && (SocketManager.getContext()) instanceof DashBoard) {
                        Intent intent = new Intent(dashBoard, SpecialOffer.class);
                        intent.putExtra("DATA", msg.obj.toString());
                        dashBoard.startActivity(intent);
                    }
                } else {
                    ApiRequests.requestJoinTournamentInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1005) {
            // Sets play mode 0, then sends play with the current game mode, 2 and "H".
            dashBoard.setPlayMode(0);
            dashBoard.loadingDialog.show();
            ApiRequests.sendPlay(dashBoard.getGameMode(), 2, "H");
        } else if (msg.what == 7777) {
            // Moves on to the next queued dashboard pop-up.
            dashBoard.showNextPopup();
        } else if (msg.what == 1076) {
            dashBoard.loadingDialog.dismissDialog();
            try {
                JSONObject dataObject = new JSONObject(msg.obj.toString());
                dataObject = dataObject.getJSONObject("data");
                // RemoveAfter is required. When it is missing, the warning is not shown.
                dashBoard.maintenanceSeconds = dataObject.getInt("RemoveAfter");
                dashBoard.showMaintenanceWarning();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1066) {
            dashBoard.loadingDialog.dismissDialog();
            try {
                // Free daily chips. The bonus is passed as an int extra with Referell 1.
                JSONObject dataObject = new JSONObject(msg.obj.toString());
                if (!dataObject.getBoolean("err")) {
                    int dailyBonusValue = dataObject.getJSONObject("data").getInt("bonus");
                    Intent intent = new Intent(dashBoard, EarnFreeChips.class);
                    intent.putExtra("Referell", 1);
                    intent.putExtra("DATA", dailyBonusValue);
                    dashBoard.startActivity(intent);
                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1078) {
            dashBoard.loadingDialog.dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // Only errors are shown. A successful 1078 just closes the loading dialog.
                if (jsonObject.getBoolean("err")) {
                    String message = jsonObject.getString("msg");
                    String title = jsonObject.getString("title");
                    dashBoard.showAlert(title, message, "OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2094) {
            try {
                // The gift code of the launching link, redeemed or refused: the server's own words.
                JSONObject gift = new JSONObject(msg.obj.toString());
                dashBoard.showAlert(gift.getString("title"), gift.getString("msg"), "OK");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1080) {
            dashBoard.loadingDialog.dismissDialog();
            try {
                // Share bonus. The new chip total is saved and both counters are redrawn before
                // the screen opens with Referell 2.
                JSONObject sharebonus = new JSONObject(msg.obj.toString());
                if (!sharebonus.getBoolean("err")) {
                    JSONObject dataObj = sharebonus.getJSONObject("data");
                    // The video cooldown is stored on the class, so it applies to every DashBoard
                    // instance.
                    DashBoard.videoCooldownSeconds = dataObj.getInt("time");
                    int shareBonusValue = dataObj.getInt("bonus");
                    PreferenceManager.setChips(dataObj.getLong("chips"));
                    dashBoard.coinsText.setText(String.format("%s", PreferenceManager.formatCompactCount(PreferenceManager.getCoins())));
                    dashBoard.chipsText.setText(String.format("%s", PreferenceManager.formatCompactCount(PreferenceManager.getChips())));
                    Intent intent = new Intent(dashBoard, EarnFreeChips.class);
                    intent.putExtra("Referell", 2);
                    intent.putExtra("DATA", shareBonusValue);
                    dashBoard.startActivity(intent);
                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2117) {
            dashBoard.loadingDialog.dismissDialog();
            try {
                // Ad reward. It matches 1080 except that no cooldown is read and refreshAdsBonus
                // runs after the screen is started.
                JSONObject adsBonusObject = new JSONObject(msg.obj.toString());
                if (!adsBonusObject.getBoolean("err")) {
                    JSONObject dataObj = adsBonusObject.getJSONObject("data");
                    int adsBonusValue = dataObj.getInt("bonus");
                    PreferenceManager.setChips(dataObj.getLong("chips"));

                    dashBoard.coinsText.setText(PreferenceManager.formatCompactCount(PreferenceManager.getCoins()));
                    dashBoard.chipsText.setText(PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
                    Intent intent = new Intent(dashBoard, EarnFreeChips.class);
                    intent.putExtra("Referell", 2);
                    intent.putExtra("DATA", adsBonusValue);
                    dashBoard.startActivity(intent);
                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    dashBoard.refreshAdsBonus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1081) {
            dashBoard.loadingDialog.dismissDialog();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(msg.obj.toString());
                // A reply without "err" counts as success, and data.t_id is passed to
                // joinTournament.
                if (jsonObject.has("err") ? !jsonObject.getBoolean("err") : true) {
                    jsonObject = jsonObject.getJSONObject("data");
                    String tournamentID = jsonObject.getString("t_id");
                    dashBoard.joinTournament(tournamentID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2047) {
            dashBoard.loadingDialog.show();
            try {
                // Join with the mode from arg1, sent 750 ms later on a Handler of the current
                // thread, half the delay of branch 1064.
                final String tableData = msg.obj.toString();
                final int mode = msg.arg1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiRequests.sendJoinTable(tableData, "", mode);
                    }
                }, 750);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (msg.what == 1082) {
            try {
                // Rejoin result. A null obj returns before anything else is done.
                if (msg.obj == null) {
                    return false;
                }
                dashBoard.closeDialogs();
                String rsData = msg.obj.toString();
                // The stored rejoin data is cleared before the emptiness check, so it is dropped
                // even when the reply is empty.
                PreferenceManager.setRejoinData(null);
                if (TextUtils.isEmpty(rsData)) {
                    return false;
                }
                dashBoard.loadingDialog.dismissDialog();
                JSONObject rejoinObject = new JSONObject(rsData);
                // A reply with no "err" key counts as success, the same as one with err false, and
                // PlayingActivity is opened in rejoin mode.
                if (rejoinObject.has("err")) {
                    if (!rejoinObject.getBoolean("err")) {
                        Intent intent = new Intent(dashBoard, PlayingActivity.class);
                        intent.putExtra("Rejoin", true);
                        intent.putExtra("DATA", rsData);
                        intent.putExtra("TUT", dashBoard.getGameMode());
                        dashBoard.startActivity(intent);
                        dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                    } else {
                        String message = rejoinObject.getString("msg");
                        String title = rejoinObject.getString("title");
                        dashBoard.showAlert(title, message, "OK");
                    }
                } else {
                    Intent intent = new Intent(dashBoard, PlayingActivity.class);
                    intent.putExtra("Rejoin", true);
                    intent.putExtra("DATA", rsData);
                    intent.putExtra("TUT", dashBoard.getGameMode());
                    dashBoard.startActivity(intent);
                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2023) {
            try {
                // Tournament data. Round 3 opens the winner screen, and any other round opens the
                // tournament screen. If the JSON or data.round cannot be read, the tournament
                // screen opens anyway, and the loading dialog is closed after every path.
                if (new JSONObject(msg.obj.toString()).getJSONObject("data").getInt("round") == 3) {
                    Intent intent = new Intent(dashBoard, NewTournamentWinner.class);
                    intent.putExtra("tudData", msg.obj.toString());
                    dashBoard.startActivity(intent);
                } else {
                    Intent intent = new Intent(dashBoard, NewTournament.class);
                    intent.putExtra("tudData", msg.obj.toString());
                    dashBoard.startActivity(intent);
                    dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                }
            } catch (Exception e) {
                Intent intent = new Intent(dashBoard, NewTournament.class);
                intent.putExtra("tudData", msg.obj.toString());
                dashBoard.startActivity(intent);
                dashBoard.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                e.printStackTrace();
            }
            dashBoard.loadingDialog.dismissDialog();
        } else if (msg.what == 2039) {
            // The connection dialog is shown instead of the loading dialog. The join is then sent
            // after 1500 ms with mode 1, and only while DashBoard.messageHandler is set.
            dashBoard.connectionDialog.show();
            try {
                final String tableData = msg.obj.toString();
                if (DashBoard.messageHandler != null) {
                    DashBoard.messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ApiRequests.sendJoinTable(tableData, "", 1);
                        }
                    }, 1500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2044) {
            // obj must be a login result object. The cast has no catch around it, so any other
            // type throws out of handleMessage.
            com.facebook.login.LoginResult response = (com.facebook.login.LoginResult) msg.obj;
            dashBoard.handleSdkResponse(response);
        }

        // Reached after every branch that does not return early.
        return false;
    }
}
