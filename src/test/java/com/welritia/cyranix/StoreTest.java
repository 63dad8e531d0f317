/*
 * Robolectric tests of the chip and coin stores, the limited and special offers and their wheel,
 * web alerts, VIP screens, the daily bonus and the more-apps screen, each run against a fresh
 * GameServer configured through system properties. lobby() sets those properties, registers the
 * billing service's intent filter, clears static state left by an earlier test, closes any lobby
 * still open, and signs in. Each test then taps lobby buttons and builds the screen each tap
 * starts with open() or start(), whose controllers are collected in screens. stopServer() destroys
 * those screens newest first, then the lobby, drops the socket, stops the server and clears the
 * properties.
 */
package com.welritia.cyranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.utils.PreferenceManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.network.AppConfig;
import app.network.SocketManager;
import server.AppHost;
import server.GameServer;

/** Jobs 30-36, 40, 41, 64: the stores, the offers and their wheel, web alerts, VIP center and rooms, more apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StoreTest {

    /**
     * Started by lobby() and stopped by stopServer(), so each test must call lobby() first.
     */
    private GameServer server;
    /**
     * The lobby entered last; stopServer() destroys it separately from the screens list.
     */
    private DashBoard lobby;
    /**
     * Controllers of the screens built here, in build order, so they can be torn down newest
     * first.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Starts the server (offers: SO, SD, WEBALT and extpromp offer something) and enters the lobby as a guest. */
    DashBoard lobby(boolean offers) throws Exception {
        // Guest login is the default way in.
        return lobby(offers, R.id.guest_btn);
    }

    /** As lobby(offers), signing in with the guest or the Facebook button. */
    DashBoard lobby(boolean offers, int loginButton) throws Exception {
        // Set before the server starts: whether offers are on, and 5,000 chips for the player, the
        // figure the stores display.
        System.setProperty("server.offers", String.valueOf(offers));
        System.setProperty("server.chips", "5000");
        server = AppHost.startServer();
        // The Play Store's billing service answers the BIND action.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // Statics from an earlier test are cleared before signing in; the old lobby is reached
        // through its static handler's callback, read by reflection.
        AppConfig.csData = "";
        PreferenceManager.gameConfig = new JSONObject();
        PreferenceManager.loadedWebAlertUrl = "";
        PreferenceManager.webAlertView = null;
        PreferenceManager.sdkImmediateWebView = null;
        // A fresh app: an earlier test's lobby is closed (its heartbeat timer would end this test's connection).
        if (DashBoard.messageHandler != null) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(
                ReflectionHelpers.<DashBoard>getField(ReflectionHelpers.getField(DashBoard.messageHandler, "mCallback"), "dashBoard"));
        // The game and coin-store handlers are static too, and are cleared before the new sign-in.
        PlayingActivity.messageHandler = null;
        CoinStore.uiHandler = null;
        SpecialDeal.dealActive = false;
        // Guest sign-in goes through AppHost's shared path; any other button drives LoginActivity
        // here.
        if (loginButton == R.id.guest_btn) lobby = AppHost.enterLobby();
        else {
            // Its controller is the first one in screens, which is why get(0) is the login screen.
            screens.add(Robolectric.buildActivity(LoginActivity.class).setup());
            LoginActivity login = (LoginActivity) screens.get(0).get();
            AppHost.waitFor("the login buttons", 20000, () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
            login.findViewById(loginButton).performClick();
            // Assigned to both lobby and an effectively final local, so the wait's lambda can read
            // it.
            DashBoard fresh = lobby = Robolectric.buildActivity(DashBoard.class, AppHost.nextStarted(login, 15000)).setup().get();
            AppHost.waitFor("the lobby's chips", 10000, () -> text(fresh, R.id.chips_text).length() > 0);
        }
        while (shadowOf(lobby).getNextStartedActivity() != null); // the login popups (daily bonus)
        return lobby;
    }

    @After
    public void stopServer() {
        // The app ends with the test: its screens close.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        // A guest lobby is not in screens, so it is destroyed through the instrumentation
        // directly.
        if (lobby != null) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(lobby);
        // The static socket is dropped so the next test's lobby opens its own connection.
        SocketManager.disconnect();
        server.stop();
        System.clearProperty("server.offers");
        System.clearProperty("server.chips");
        // Settings only some tests set; clearing one that was never set has no effect.
        for (String setting : new String[] {"server.dealTime", "server.offerPlan", "server.offerMs", "server.offerTime", "server.wheelImage"})
            System.clearProperty(setting);
    }

    /** Taps the view and builds the screen it starts. */
    <T extends Activity> T open(Activity from, View tap, Class<T> screen) {
        tap.performClick();
        // Tapping first lets start() find the intent the tap produced.
        return start(from, screen);
    }

    <T extends Activity> T start(Activity from, Class<T> screen) {
        // Up to 5 s for the intent; the class check makes a wrong screen fail here instead of
        // later.
        Intent i = AppHost.nextStarted(from, 5000);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // The controller is recorded so stopServer() can destroy this screen.
        screens.add(Robolectric.buildActivity(screen, i).setup());
        return screen.cast(screens.get(screens.size() - 1).get());
    }

    static boolean has(View v, String text) {
        // Depth-first search: a TextView matches on its whole text and a ViewGroup on any
        // descendant; the loop condition is false at once for views that are not groups.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The showing dialog with this text. */
    static Dialog shown(String text) {
        // Searches every dialog shown so far, not only the latest, because several can be up at
        // once; only those still showing count.
        return AppHost.waitFor("a dialog saying " + text, 5000, () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && has(d.getWindow().getDecorView(), text)).findFirst().orElse(null));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View row(ViewGroup list, int i) {
        // List children are created during layout; measuring with 0 specs, which are UNSPECIFIED,
        // and laying out at the configured 1280x720 makes row i exist.
        list.measure(0, 0);
        list.layout(0, 0, 1280, 720);
        return list.getChildAt(i);
    }

    @Test
    public void buyChipsListsThePacksAndAnUnpaidPurchaseFails() throws Exception {
        DashBoard lobby = lobby(false);
        BuyChips store = open(lobby, lobby.findViewById(R.id.buy_chips), BuyChips.class);
        // Four chip packs with offers off; the wait covers the adapter being set and filled from
        // the server reply.
        AppHost.waitFor("the chip packs", 10000, () -> store.gridStore.getAdapter() != null && store.gridStore.getAdapter().getCount() == 4);
        // With offers off there is no special pack, so the no-offer text shows.
        assertEquals(View.VISIBLE, store.noOfferText.getVisibility());
        // The 5,000 set through server.chips, shown with a grouping comma.
        assertEquals("5,000", text(store, R.id.user_chips));
        // Row 1 is the second pack.
        View pack = row(store.gridStore, 1);
        assertEquals("40,000", ((TextView) pack.findViewById(R.id.total_chips)).getText().toString());
        // The buy tap waits until billing setup is done, so the purchase goes through the billing
        // helper.
        AppHost.waitFor("the billing setup", 5000, () -> store.billingHelper.setupDone);
        pack.findViewById(R.id.btn_buy).performClick();
        shown("Your chips could not be added.\nPlease try again");
    }

    @Test
    public void coinStoreListsThePacksNewestFirstAndAnUnpaidPurchaseFails() throws Exception {
        DashBoard lobby = lobby(false);
        CoinStore store = open(lobby, lobby.findViewById(R.id.coin_store), CoinStore.class);
        // Two coin packs; row 0 is the first the store lists.
        AppHost.waitFor("the coin packs", 10000, () -> store.recyclerView.getAdapter() != null && store.recyclerView.getAdapter().getItemCount() == 2);
        View pack = row(store.recyclerView, 0);
        assertEquals("60", ((TextView) pack.findViewById(R.id.ad_co_coins)).getText().toString());
        assertEquals("50 VIP Points", ((TextView) pack.findViewById(R.id.ad_co_point)).getText().toString());
        AppHost.waitFor("the billing setup", 5000, () -> store.iabHelper.setupDone);
        pack.findViewById(R.id.main_cons).performClick();
        shown("Your coins could not be added.\nPlease try again");
        // A reply without a list closes the store with a toast.
        CoinStore.uiHandler.obtainMessage(2092, "{\"err\":true,\"data\":{}}").sendToTarget();
        AppHost.waitFor("the store closed", 2000, store::isFinishing);
        assertEquals("Something went to Wrong try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockVipShowsThePriceFromTheLoginAndAnUnpaidPurchaseFails() throws Exception {
        DashBoard lobby = lobby(false);
        UnlockVIP unlock = open(lobby, lobby.findViewById(R.id.unlock_vip), UnlockVIP.class);
        // The bonus comes with the login, the price from the store.
        AppHost.waitFor("the store price", 5000, () -> unlock.unlockButton.getText().toString().equals("Unlock for $0.99\n(+100 VIP Bonus)"));
        assertEquals("0/100 VIP Points required to unlock private table.", text(unlock, R.id.txtVipPoint));
        AppHost.waitFor("the billing setup", 5000, () -> unlock.billingHelper.setupDone);
        unlock.unlockButton.performClick();
        shown("Your chips could not be added.\nPlease try again");
    }

    @Test
    public void vipCenterShowsTheLevelAndAVipLevelUpShowsTheNewOne() throws Exception {
        DashBoard lobby = lobby(false);
        VipCenter vip = open(lobby, lobby.findViewById(R.id.vip_center), VipCenter.class);
        // Each tab swaps which holder is visible; the benefits tab hides the main frame.
        assertEquals(View.VISIBLE, vip.mainFrame.getVisibility());
        assertEquals("Pearl", vip.nextTierText.getText().toString());
        vip.benefitsTab.performClick();
        assertEquals(View.GONE, vip.mainFrame.getVisibility());
        assertEquals(View.VISIBLE, vip.benefitsHolder.getVisibility());
        vip.faqTab.performClick();
        assertEquals(View.VISIBLE, vip.faqHolder.getVisibility());
        // The server's VIP level-up reaches the lobby, which opens the level-up screen.
        SocketManager.handleServerMessage("VLU", "{\"err\":false,\"data\":{\"lc\":1,\"vip_level\":{\"level\":1,\"name\":\"Pearl\",\"points\":500,"
                + "\"l_p\":10,\"vlp\":2},\"benefits\":{\"chips_purchase\":5,\"coins_purchase\":5,\"daily_reward\":10,\"magic_box\":10}}}");
        VIPLevelUp up = start(lobby, VIPLevelUp.class);
        assertEquals("Pearl", text(up, R.id.txtLevelName));
        // The new level is also stored in AppConfig.vipLevelJson.
        assertEquals("Pearl", new JSONObject(AppConfig.vipLevelJson).getString("name"));
        up.findViewById(R.id.btnOK).performClick();
        assertTrue(up.isFinishing());
    }

    @Test
    public void theSpecialOfferFollowsTheDailyBonusAndAnUnpaidPurchaseFails() throws Exception {
        DashBoard lobby = lobby(true);
        DashBoard.messageHandler.sendEmptyMessage(7777); // the daily bonus is done: the next login popup
        SpecialOffer offer = start(lobby, SpecialOffer.class);
        assertEquals("First Time\nPurchase Offer", offer.titleText.getText().toString());
        assertEquals("Only today: half as much again.", offer.descriptionText.getText().toString());
        // The pack total is shown in the screen's thousands format as 30.0 K.
        assertEquals("30.0 K", offer.totalValue.getText().toString());
        // billingHelper may still be null until the screen creates it, so both conditions are
        // checked.
        AppHost.waitFor("the billing setup", 5000, () -> offer.billingHelper != null && offer.billingHelper.setupDone);
        offer.buyButton.performClick();
        shown("Your chips could not be added.\nPlease try again");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // taps closer than 1 s apart count once
        offer.closeButton.performClick();
        assertTrue(offer.isFinishing());
    }

    @Test
    public void theSpecialDealOpensFromItsLobbyButtonAndAnUnpaidPurchaseFails() throws Exception {
        DashBoard lobby = lobby(true);
        // The deal button appears once the server's deal arrives with offers on.
        AppHost.waitFor("the deal button", 5000, () -> lobby.spinnerHolder.getVisibility() == View.VISIBLE);
        assertTrue(lobby.dealText.getText().toString().startsWith("Special Deal 1"));
        SpecialDeal deal = open(lobby, lobby.spinnerHolder, SpecialDeal.class);
        // A base of 40.0 K plus 25% extra: 40,000 × 1.25 = 50,000, shown as 50.0 K.
        assertEquals("WAS 40.0 K", text(deal, R.id.txtBasePrice));
        assertEquals("25% Extra", text(deal, R.id.txtPercentage));
        assertEquals("50.0 K", text(deal, R.id.txtTotalChips));
        AppHost.waitFor("the billing setup", 5000, () -> deal.billingHelper.setupDone);
        deal.buyButton.performClick();
        shown("Your chips could not be added.\nPlease try again");
    }

    @Test
    public void theSpecialDealCountsDownInTheLobbyAndEndsOnTime() throws Exception {
        // A 5 s deal, so its whole life fits inside the test.
        System.setProperty("server.dealTime", "5");
        DashBoard lobby = lobby(true);
        AppHost.waitFor("the deal button", 5000, () -> lobby.spinnerHolder.getVisibility() == View.VISIBLE);
        String first = lobby.dealText.getText().toString();
        // The pattern 00:0[1-5] means between 1 and 5 s were left when the text was read.
        assertTrue(first, first.matches("Special Deal 00:0[1-5]"));
        // A change in the text within 3 s shows that the countdown ticks.
        AppHost.waitFor("the deal counting down", 3000, () -> !lobby.dealText.getText().toString().equals(first));
        SpecialDeal deal = open(lobby, lobby.spinnerHolder, SpecialDeal.class);
        // At its end the deal screen closes and the lobby hides the deal.
        AppHost.waitFor("the deal over", 8000, () -> lobby.spinnerHolder.getVisibility() == View.GONE);
        assertTrue(deal.isFinishing());
    }

    @Test
    public void theLimitedOfferShowsItsStockAndItsWheelPreview() throws Exception {
        DashBoard lobby = lobby(true);
        // The lobby's offer button shows the claimed share, 25% at the start.
        assertEquals(" 25% ", lobby.textViewClaim.getText().toString());
        DashOffer offer = open(lobby, lobby.spinnerButton, DashOffer.class);
        assertEquals("50.0 K", offer.chipAmount1.getText().toString());
        assertEquals(" 75.0 K ", offer.totalChipAmount.getText().toString());
        assertEquals("$ 2.99", offer.buyButton.getText().toString());
        // With the offer's picture in, the claimed bar shows.
        AppHost.waitFor("the offer picture", 10000, () -> offer.claimedProgress.getVisibility() == View.VISIBLE);
        assertEquals(25, offer.claimedProgress.getProgress()); // a bar: a spinner has no progress
        assertEquals(" 25% ", offer.claimedPercent.getText().toString());
        AppHost.waitFor("the billing setup", 5000, () -> offer.inAppHelper.setupDone);
        offer.buyButton.performClick();
        // The failure dialog carries the app's own string, read from the screen's resources.
        Dialog failed = shown(offer.getString(R.string.There_is_some_problem_purchasing_this_pack));
        assertEquals("Purchase Failed", ((TextView) failed.findViewById(R.id.title_text)).getText().toString());
        // The failure dialog is dismissed before the wheel is opened.
        failed.findViewById(R.id.positive_button).performClick();
        offer.wheelImage.performClick();
        Activity_Spinner wheel = start(offer, Activity_Spinner.class);
        // The wheel receives the offer's spinner id, sp1, inside its data extra.
        assertEquals("sp1", new JSONObject(wheel.getIntent().getStringExtra("data")).getJSONObject("data").getString("spinner_id"));
        spin(wheel);
        // Without a purchase, a spin ends in the prompt to buy.
        shown("Buy the offer to spin for chips.");
    }

    @Test
    public void theLimitedOfferFollowsTheServersStockAndEndsWhenRemoved() throws Exception {
        System.setProperty("server.offerMs", "2000"); // others buy a quarter of the stock every 2 s
        System.setProperty("server.offerTime", "5"); // and the offer is removed after 5 s
        DashBoard lobby = lobby(true);
        DashOffer offer = open(lobby, lobby.spinnerButton, DashOffer.class);
        // From 25% at the start, two 2 s steps add 25% each and reach 75% within the 10 s wait;
        // trim drops the padding spaces.
        AppHost.waitFor("75% claimed", 10000, () -> offer.claimedPercent.getText().toString().trim().equals("75%"));
        assertEquals(" 75% ", lobby.textViewClaim.getText().toString());
        // Removal after 5 s hides the lobby's offer button.
        AppHost.waitFor("the offer button gone", 5000, () -> lobby.spinnerButton.getVisibility() == View.GONE);
        offer.buyButton.performClick();
        // A purchase attempted after removal gets the missed-offer message.
        shown("Oops you have missed the offer");
    }

    @Test
    public void theMultiOfferPageOpensFromTheLobbysOfferButtonAndAnUnpaidPurchaseFails() throws Exception {
        // With this offer plan, the lobby's offer button opens a web page instead of DashOffer.
        System.setProperty("server.offerPlan", "Multi Offer");
        DashBoard lobby = lobby(true);
        WebActivitythree page = open(lobby, lobby.spinnerButton, WebActivitythree.class);
        // The page's WebView is held in a PreferenceManager static, which is how the test reaches
        // it.
        android.webkit.WebView web = PreferenceManager.sdkImmediateWebView;
        assertEquals(server.infoUrl() + "web/Multi_Offer?det=android", shadowOf(web).getLastLoadedUrl());
        // The screen displays that same WebView as the first child of lnr_main.
        assertEquals(web, ((ViewGroup) page.findViewById(R.id.lnr_main)).getChildAt(0));
        android.webkit.WebViewClient links = shadowOf(web).getWebViewClient();
        AppHost.waitFor("the billing setup", 5000, () -> page.mHelper.setupDone);
        // Called directly, as the page would on a link click; the query's id and store fields
        // select the chip purchase.
        links.shouldOverrideUrlLoading(web, server.infoUrl() + "web?id=chips&InAppId=chips_1&PlanId=cp1&StoreType=chip_store&USD_Price=4.99");
        shown("Your chips could not be added. Please try again.");
        // The close link finishes the page's screen.
        links.shouldOverrideUrlLoading(web, server.infoUrl() + "web?id=close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingTheStoreOffersAFacebookPlayerFreeChips() throws Exception {
        // Signs in with the Facebook button, the login this free-chips prompt is tied to.
        DashBoard lobby = lobby(true, R.id.facebook_btn);
        BuyChips store = open(lobby, lobby.findViewById(R.id.buy_chips), BuyChips.class);
        store.findViewById(R.id.close).performClick();
        screens.remove(screens.size() - 1).pause().stop().destroy(); // the closed store goes
        Dialog free = shown("Earn Free Chips");
        free.findViewById(R.id.btnClose).performClick();
    }

    @Test
    public void theDailyBonusShowsHowItsTotalAddsUp() throws Exception {
        DashBoard lobby = lobby(false);
        NewDailyBonus bonus = open(lobby, lobby.findViewById(R.id.daily_bonus), NewDailyBonus.class);
        assertEquals("500", bonus.dayOne.winAmountText.getText().toString()); // 500 a day
        assertEquals("500", bonus.detailTwo.finalScoreText.getText().toString()); // day 1
        assertEquals("100", bonus.detailThree.finalScoreText.getText().toString()); // level 1 x 100
        assertEquals("0", bonus.detailOne.finalScoreText.getText().toString()); // no friends
        // 600 = 500 for day 1 + 100 for level 1 + 0 from friends, and detailSix holds that total.
        assertEquals("600", bonus.detailSix.finalScoreText.getText().toString());
        assertEquals("Collect 600 chips", bonus.collectButton.getText().toString());
    }

    /** Taps spin once the wheel's pictures are in, and lets the wheel turn to its end. */
    static void spin(Activity_Spinner wheel) {
        AppHost.waitFor("the wheel", 10000, () -> wheel.spinButton.getVisibility() == View.VISIBLE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // taps closer than 2 s apart count once
        wheel.spinButton.performClick();
        // The wheel turns through a view animation, which is driven here by calling
        // getTransformation by hand.
        android.view.animation.Animation turn = wheel.spinnerImage.getAnimation();
        // The first call fixes the animation's start time at now.
        turn.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), new android.view.animation.Transformation());
        // A time past spinDuration plus a second ends the animation, so the wheel's end-of-spin
        // handling runs.
        turn.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis() + wheel.spinDuration + 1000, new android.view.animation.Transformation());
    }

    @Test
    public void aWonSpinIsReportedAndTheServersRewardShown() throws Exception {
        DashBoard lobby = lobby(false);
        app.network.ApiRequests.sendGameSetupData("sp1", 0, "o1", "", "", -1); // as the offer page's spinner link does
        Activity_Spinner wheel = start(lobby, Activity_Spinner.class);
        assertEquals("Spin & Win", wheel.headerText.getText().toString());
        spin(wheel);
        // The prize is 500 chips times the result index plus one: a result of 2 wins 500 × 3 =
        // 1,500.
        long won = 500L * (1 + Integer.parseInt(wheel.result));
        shown("You won " + won + " chips.");
        // The balance is the 5,000 starting chips plus the prize.
        assertEquals(5000 + won, PreferenceManager.getChips());
    }

    @Test
    public void aWheelWhosePictureFailsToLoadCanBeClosed() throws Exception {
        // A wheel picture path the server cannot serve, so the picture fails to load.
        System.setProperty("server.wheelImage", "pp/missing.png");
        DashBoard lobby = lobby(false);
        app.network.ApiRequests.sendGameSetupData("sp1", 0, "o1", "", "", -1);
        Activity_Spinner wheel = start(lobby, Activity_Spinner.class);
        AppHost.waitFor("the close button", 10000, () -> wheel.closeButton.getVisibility() == View.VISIBLE);
        // The loading dialog is gone even though loading failed.
        assertTrue(!wheel.loadingDialog.dialog.isShowing());
        wheel.closeButton.performClick();
        assertTrue(wheel.isFinishing());
    }

    @Test
    public void aWebAlertAfterTheStoreOffersItsLinks() throws Exception {
        DashBoard lobby = lobby(true);
        BuyChips store = open(lobby, lobby.findViewById(R.id.buy_chips), BuyChips.class);
        // With offers on, the store shows its special pack container.
        AppHost.waitFor("the special pack", 10000, () -> store.storeContainer.getVisibility() == View.VISIBLE);
        assertEquals("1.5 L ", store.totalChips.getText().toString());
        store.findViewById(R.id.close).performClick(); // closing the store asks for a web alert
        // waitFor hands back the WebView once the static has been set.
        android.webkit.WebView page = AppHost.waitFor("the web alert", 5000, () -> PreferenceManager.webAlertView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.infoUrl() + "web/Closing_Store"));
        // Finishing the page load by hand is what makes the lobby open WebActivitytwo.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        WebActivitytwo web = start(lobby, WebActivitytwo.class);
        android.webkit.WebViewClient links = shadowOf(page).getWebViewClient();
        // Links are fed straight to the client: a missed offer, then a purchase, then the offer
        // page.
        links.shouldOverrideUrlLoading(page, server.infoUrl() + "web?id=miss");
        shown("Oops you have missed the offer.");
        AppHost.waitFor("the billing setup", 5000, () -> web.mHelper.setupDone);
        links.shouldOverrideUrlLoading(page, server.infoUrl() + "web?id=buy&InAppId=chips_1&PlanId=cp1&type=chip_store");
        shown(web.getString(R.string.There_is_some_problem_purchasing_this_pack));
        links.shouldOverrideUrlLoading(page, server.infoUrl() + "web?id=offer");
        // The offer link starts DashOffer and finishes the web screen.
        assertEquals(DashOffer.class.getName(), AppHost.nextStarted(web, 1000).getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void moreAppsAfterAGameListsTheGamesNotInstalled() throws Exception {
        DashBoard lobby = lobby(false);
        assertTrue(lobby.tutorialDialog.isShowing());
        LobbyTest.tap(lobby.tutorialDialog.findViewById(R.id.close)); // no longer a first-time player
        android.content.pm.PackageInfo ludo = new android.content.pm.PackageInfo();
        ludo.packageName = "com.example.ludo";
        // An installed game that the more-apps list leaves out.
        shadowOf(lobby.getPackageManager()).installPackage(ludo);
        DashBoard.messageHandler.obtainMessage(2009, 2053, 0).sendToTarget(); // back from a game
        MoreApps more = start(lobby, MoreApps.class);
        // One game remains in the list once the installed one is left out.
        assertEquals(1, ((ViewGroup) more.findViewById(R.id.hsl_btn_layout)).getChildCount());
        assertEquals("Rummy Royale \n ", more.nameViews[0].getText().toString());
        more.gameLayouts[0].performClick();
        // Tapping the game opens its store page.
        assertEquals("market://details?id=com.example.rummy", AppHost.nextStarted(more, 1000).getDataString());
        more.findViewById(R.id.close).performClick();
        // Close finishes the screen only after an ad step, hence the wait.
        AppHost.waitFor("the screen closed after the ad", 5000, more::isFinishing);
    }

    /** Play billing that holds one paid, unconsumed chip pack; test-only. */
    static class OwnedPack extends com.android.vending.billing.IInAppBillingService.Stub {
        /**
         * Set by consumePurchase; from then on getPurchases returns an empty purchase list.
         */
        boolean consumed;

        /**
         * These return 0, the billing API's OK response, with empty bundles.
         */
        public int isBillingSupported(int v, String p, String t) { return 0; }
        public android.os.Bundle getSkuDetails(int v, String p, String t, android.os.Bundle skus) { return new android.os.Bundle(); }
        public android.os.Bundle getBuyIntent(int v, String p, String sku, String t, String payload) { return new android.os.Bundle(); }
        public int consumePurchase(int v, String p, String token) { consumed = true; return 0; }

        /**
         * Reports one chips_1 purchase with token tok1 until it has been consumed.
         */
        public android.os.Bundle getPurchases(int v, String p, String t, String token) {
            android.os.Bundle b = new android.os.Bundle();
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new java.util.ArrayList<>(consumed ? java.util.List.of()
                    : java.util.List.of("{\"orderId\":\"GPA.1\",\"productId\":\"chips_1\",\"purchaseToken\":\"tok1\",\"developerPayload\":\"\"}")));
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new java.util.ArrayList<>(java.util.List.of("sig")));
            return b;
        }
    }

    @Test
    public void aPaidPackLeftOverIsReportedAndTheServersRefusalShown() throws Exception {
        DashBoard lobby = lobby(false);
        OwnedPack billing = new OwnedPack();
        // The store's BIND intent is answered with this binder through the application shadow.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
        // Opening the store runs billing setup, which finds the leftover purchase.
        open(lobby, lobby.findViewById(R.id.buy_chips), BuyChips.class);
        // The store consumes the leftover and reports it (HP); the server can't verify it.
        shown("Your chips could not be added.\nPlease try again");
        // The leftover is consumed even though the server refuses to credit it.
        assertTrue(billing.consumed);
    }
}
