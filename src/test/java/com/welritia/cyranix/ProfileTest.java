/*
 * Exercises the profile, settings, help and history screens against a local game server, using
 * SocialTest's helpers to open screens, wait, read alerts and tear down. Most tests log in through
 * a chosen login button, close the new player's How To Play prompt, then drive a screen and check
 * both what it shows and what is kept, often by reopening a screen or reading PreferenceManager.
 * Before each test the static handlers of earlier lobby and login screens are cleared and the
 * player's name property is set before the server starts. After it, SocialTest.stop is given the
 * server and the server.chips property name, which some tests set.
 */
package com.welritia.cyranix;

import static com.welritia.cyranix.SocialTest.alert;
import static com.welritia.cyranix.SocialTest.next;
import static com.welritia.cyranix.SocialTest.ok;
import static com.welritia.cyranix.SocialTest.open;
import static com.welritia.cyranix.SocialTest.row;
import static com.welritia.cyranix.SocialTest.settle;
import static com.welritia.cyranix.SocialTest.show;
import static com.welritia.cyranix.SocialTest.started;
import static com.welritia.cyranix.SocialTest.tap;
import static com.welritia.cyranix.SocialTest.text;
import static com.welritia.cyranix.SocialTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.utils.PreferenceManager;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network.SocketManager;
import app.ui.help.HelpFragment;
import server.AppHost;
import server.GameServer;

/** Jobs 50-60: own and other players' profiles, name and picture, reports, settings, help, history, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ProfileTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        // Cleared before the server starts, so only screens built in this test set them again.
        DashBoard.messageHandler = null;
        LoginActivity.handler = null;
        System.setProperty("server.userName", "Profile Tester");
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        SocialTest.stop(server, "server.chips");
    }

    /** The lobby of a new player, who closes its "How To Play" prompt. */
    static DashBoard lobby(int loginButton) {
        return closeHowToPlay(SocialTest.lobby(loginButton));
    }

    static DashBoard closeHowToPlay(DashBoard lobby) {
        // A lobby without the tutorial prompt fails here rather than at the close tap.
        assertTrue(lobby.tutorialDialog.isShowing());
        tap(lobby.tutorialDialog.findViewById(R.id.close));
        return lobby;
    }

    static ProfileScreen ownProfile(DashBoard lobby) {
        ProfileScreen profile = open(lobby, R.id.profile_image, ProfileScreen.class);
        // The profile counts as loaded once the user id text is non-empty.
        until("the profile", () -> profile.user_id.getText().length() > 0);
        return profile;
    }

    /** The own profile's picture dialog, storage access granted. */
    static ProfileScreen pictureDialog(DashBoard lobby) {
        ProfileScreen profile = ownProfile(lobby);
        // Both storage permissions are granted on the shadowed application before the
        // change-picture tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(profile.findViewById(R.id.change_profile));
        assertEquals("Profile Pic!", text(profile.profileDialog.findViewById(R.id.title)));
        return profile;
    }

    /** Types into the edit-name dialog and confirms; returns the alert it leaves, if any. */
    static String rename(ProfileScreen profile, String name) {
        tap(profile.findViewById(R.id.change_name));
        Dialog d = profile.changeNameDialog;
        ((EditText) d.findViewById(R.id.edit_name)).setText(name);
        // button1 confirms; the dialog must close whatever the name, and any complaint comes as a
        // separate alert.
        d.findViewById(R.id.button1).performClick();
        assertFalse(d.isShowing());
        // Null when no alert shows; a shown one is acknowledged so the next rename starts with no
        // alert open.
        String shown = alert();
        if (shown != null) ok();
        return shown;
    }

    @Test
    public void ownProfileShowsStatsPerTab() {
        ProfileScreen profile = ownProfile(lobby(R.id.guest_btn));
        assertEquals("Profile Tester", text(profile.Name));
        // The server's id for this guest; the settings screen shows the same number.
        assertEquals("101001", text(profile.user_id));
        assertEquals("3", text(profile.totalFriends));
        assertEquals("Game Played", text(profile.labelGamePlayed));
        assertEquals("0%", text(profile.successRate));
        // The tournament tab relabels the same views: the label changes and the played count reads
        // 0.
        tap(profile.tournamentLabel);
        assertEquals("Tournament Played", text(profile.labelGamePlayed));
        assertEquals("0", text(profile.gamePlayed));
    }

    @Test
    public void changingTheNameChecksItsLengthAndTheLobbyShowsIt() {
        DashBoard lobby = lobby(R.id.guest_btn);
        ProfileScreen profile = ownProfile(lobby);
        // Spaces alone are rejected, and so is the 15-letter name; the 16-letter one gets the
        // length message instead.
        assertEquals("Please enter valid name", rename(profile, "   "));
        assertEquals("Please enter valid name", rename(profile, "ABCDEFGHIJKLMNO"));
        assertEquals("You can't type more than 15 words", rename(profile, "ABCDEFGHIJKLMNOP"));
        // The current name padded with spaces gives no alert, and the check below finds no loading
        // dialog showing.
        assertNull(rename(profile, " Profile Tester "));
        assertFalse(profile.loadingDialog.isDialogShowing());
        assertNull(rename(profile, "New Name"));
        until("the new name", () -> text(profile.Name).equals("New Name"));
        // The new name is stored as well as shown, and the lobby shows it once the profile closes.
        assertEquals("New Name", PreferenceManager.getUserName());
        tap(profile.findViewById(R.id.close));
        assertEquals("New Name", text(lobby, R.id.user_name));
    }

    @Test
    public void avatarStoreSetsThePictureOrAsksForChips() {
        // 1500 chips: the avatar priced 2000 brings the out-of-chips dialog, the one priced 1000
        // is bought.
        System.setProperty("server.chips", "1500");
        ProfileScreen profile = pictureDialog(lobby(R.id.guest_btn));
        profile.profileDialog.findViewById(R.id.button1).performClick();
        AvatarScreen store = next(profile, AvatarScreen.class);
        android.widget.GridView grid = store.findViewById(R.id.avatar_grid);
        row(grid, R.id.price, "Free");
        // formatNumberString gives the price text as the grid shows it, so the row is found by its
        // formatted price.
        tap(row(grid, R.id.price, PreferenceManager.formatNumberString("2000")).findViewById(R.id.main_frame));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txtOutOfChips).isShown());
        assertFalse(store.isFinishing());
        tap(row(grid, R.id.price, PreferenceManager.formatNumberString("1000")).findViewById(R.id.main_frame));
        until("the bought avatar", store::isFinishing);
        assertTrue(PreferenceManager.getUserPicture().endsWith("pp/a1.png"));
    }

    @Test
    public void galleryPhotoIsCroppedAndUploaded() throws Exception {
        DashBoard lobby = lobby(R.id.guest_btn);
        ProfileScreen profile = pictureDialog(lobby);
        profile.profileDialog.findViewById(R.id.button2).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 80 by 60 PNG in the app's cache directory is returned as the picked image through a
        // file Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick result makes the profile start a crop, with aspectX 6.
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(6, crop.getIntExtra("aspectX", 0));
        // The crop screen runs in full, so its own result code and data go back to the profile.
        ShadowActivity cropped = shadowOf(Robolectric.buildActivity(CropImage.class, crop).setup().get());
        shadowOf(profile).receiveResult(crop, cropped.getResultCode(), cropped.getResultIntent());
        // The picture URL must change to an uploaded path, then the loading dialog must close,
        // with no alert after.
        until("the uploaded picture", () -> PreferenceManager.getUserPicture().contains("/pp/up-"));
        until("the picture shown", () -> !profile.loadingDialog.isDialogShowing());
        assertNull(alert());
        // the server keeps it as the player's picture: the profile, opened again, has it
        tap(profile.findViewById(R.id.close));
        // The reopened profile's pictureUrl must equal the stored picture.
        assertEquals(PreferenceManager.getUserPicture(), ownProfile(lobby).pictureUrl);
    }

    @Test
    public void anotherPlayersProfileTogglesBuddyAndBlock() {
        DashBoard lobby = lobby(R.id.guest_btn);
        // Extras for another player's profile: MyProfile false, the player's ID and user 1.
        Intent seat = new Intent(lobby, ProfileScreen.class).putExtra("MyProfile", false).putExtra("ID", "u2002").putExtra("user", 1);
        ProfileScreen profile = show(ProfileScreen.class, seat);
        until("Vikram's profile", () -> text(profile.Name).equals("Vikram"));
        assertEquals(View.GONE, profile.findViewById(R.id.change_profile).getVisibility());
        // This player starts as a buddy, so the button first offers removal; the picture change
        // button is hidden.
        assertEquals(profile.getString(R.string.remove_buddy), text(profile.addFriend));
        // Remove, then add again: the add sends a request, and the button reads request-sent and
        // is disabled.
        tap(profile.addFriend);
        assertEquals(profile.getString(R.string.add_friend), text(profile.addFriend));
        tap(profile.addFriend);
        assertEquals(profile.getString(R.string.request_sent), text(profile.addFriend));
        assertFalse(profile.addFriend.isEnabled());
        // Blocking disables the message button.
        tap(profile.mBtnBlock);
        assertFalse(profile.mBtnMessage.isEnabled());
        // the server kept both: a new look at the profile shows the request and the block
        ProfileScreen again = show(ProfileScreen.class, seat);
        // A second screen from the same intent counts as loaded once its message button is
        // disabled.
        until("the saved state", () -> !again.mBtnMessage.isEnabled());
        assertEquals(again.getString(R.string.request_sent), text(again.addFriend));
        assertEquals("UnBlock", text(again.mBtnBlock));
    }

    @Test
    public void reportingAsksForTextWhenTheReasonIsOther() {
        DashBoard lobby = lobby(R.id.guest_btn);
        Intent seat = new Intent(lobby, ProfileScreen.class).putExtra("MyProfile", false).putExtra("ID", "u2003");
        ProfileScreen profile = show(ProfileScreen.class, seat);
        until("Neha's profile", () -> text(profile.Name).equals("Neha"));
        tap(profile.findViewById(R.id.btn_report));
        ReportUser report = next(profile, ReportUser.class);
        assertEquals("Neha", text(report.usernameView));
        // Other with spaces only counts as no text: an alert shows and the report stays open.
        report.otherRadio.setChecked(true);
        report.otherText.setText("  ");
        tap(report.submitButton);
        assertEquals(report.getString(R.string.enter_report), alert());
        ok();
        assertFalse(report.isFinishing());
        // With text the report is sent, and the OK of the success alert finishes the screen.
        report.otherText.setText("Rude in chat");
        tap(report.submitButton);
        assertEquals(report.getString(R.string.report_success_message), alert());
        ok();
        assertTrue(report.isFinishing());
    }

    @Test
    public void settingsShowTheUserIdAndSaveToggles() throws Exception {
        DashBoard lobby = lobby(R.id.guest_btn);
        SettingScreen settings = open(lobby, R.id.settings, SettingScreen.class);
        // The same id the profile shows, after a "User id : " prefix.
        assertEquals("User id : 101001", text(settings, R.id.user_id));
        boolean vibrate = settings.vibrateCheck.isChecked();
        // performClick toggles the box, and the stored preference already follows, with no wait.
        settings.vibrateCheck.performClick();
        assertEquals(!vibrate, PreferenceManager.isVibrateOn());
        // privacy policy and terms open in the browser
        tap(settings.findViewById(R.id.privacy_text));
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The links are built on SocketManager.serverUrl, so the local server serves them and
        // read() can fetch them.
        assertEquals(SocketManager.serverUrl + "/privacy_policy", page.getDataString());
        assertTrue(read(page.getDataString()).startsWith("Privacy Policy"));
        tap(settings.findViewById(R.id.terms_arrow));
        page = shadowOf(settings).getNextStartedActivity();
        assertEquals(SocketManager.serverUrl + "/Term_Conditions", page.getDataString());
        assertTrue(read(page.getDataString()).startsWith("Terms and Conditions"));
    }

    /** The plain text page a browser shows for the URL. */
    static String read(String url) throws Exception {
        // A real HTTP request to the local server; fails unless the answer is 200 with a
        // text/plain type, then decodes the whole body as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/plain"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void facebookUserLogsOutToTheLoginScreen() {
        DashBoard lobby = lobby(R.id.facebook_btn);
        // The Facebook login stores the login type "FB".
        assertEquals("FB", PreferenceManager.getLoginType());
        SettingScreen settings = open(lobby, R.id.settings, SettingScreen.class);
        tap(settings.findViewById(R.id.fb_btn));
        Intent back = started(settings, LoginActivity.class);
        // The login screen starts with logoAnim false and a cleared task, so the lobby and
        // settings do not stay beneath it.
        assertFalse(back.getBooleanExtra("logoAnim", true));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logging out clears the Facebook token and the stored name.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", PreferenceManager.getUserName());
        // The started login screen is built and must show its buttons again.
        LoginActivity login = show(LoginActivity.class, back);
        until("the login buttons", () -> login.findViewById(R.id.login_group).getVisibility() == View.VISIBLE);
    }

    @Test
    public void guestLeavingATableLinksFacebookFromTheMergePrompt() {
        DashBoard lobby = SocialTest.lobby(R.id.guest_btn);
        // the daily bonus comes first; back from it, the new player's "How To Play" still waits for an answer
        tap(next(lobby, NewDailyBonus.class).collectButton);
        ok();
        settle();
        closeHowToPlay(lobby);
        // The guest's player id, compared after the link and again after a restart.
        String guest = PreferenceManager.getPlayerId();
        PlayingActivity table = open(lobby, R.id.play_now, PlayingActivity.class);
        // The table's back button, then its leave button, then button2 of the dialog that follows
        // take the guest off the table.
        tap(table.findViewById(R.id.back_btn));
        tap(table.findViewById(R.id.back_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        // the server's leave tells a guest to offer the link
        GotoFacebook prompt = next(lobby, GotoFacebook.class);
        // Only the link is offered: the no button is gone.
        assertEquals(View.GONE, prompt.findViewById(R.id.no_btn).getVisibility());
        tap(prompt.findViewById(R.id.facebook_btn));
        assertEquals("Your progress will be moved to your Facebook account, and your guest account will be reset.", alert());
        ok();
        assertTrue(prompt.isFinishing());
        // the lobby signs in with Facebook and, linked, opens the invite screen
        assertTrue(started(lobby, InviteFriends.class).getBooleanExtra("Facebook", false));
        assertEquals("FB", PreferenceManager.getLoginType());
        // the server moved the guest's account to the Facebook login: the same player, now with the Facebook name
        until("the Facebook name", () -> text(lobby, R.id.user_name).equals("Local Player"));
        // The link keeps the same player id as before.
        assertEquals(guest, PreferenceManager.getPlayerId());
        // the next start signs in with Facebook by itself, to that account
        while (!SocialTest.screens.isEmpty()) SocialTest.close(SocialTest.screens.pop());
        SocketManager.disconnect();
        // A fresh login screen must start the lobby by itself, with no button tapped.
        started(show(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), DashBoard.class);
        assertEquals(guest, PreferenceManager.getPlayerId());
    }

    @Test
    public void helpPagesAndPlayNowForFirstTimeUsers() {
        // a new player's lobby asks to learn the game first
        DashBoard lobby = SocialTest.lobby(R.id.guest_btn);
        assertTrue(lobby.tutorialDialog.isShowing());
        // button1 of the tutorial prompt opens the help screen.
        tap(lobby.tutorialDialog.findViewById(R.id.button1));
        HelpInfo help = next(lobby, HelpInfo.class);
        // Titles from the app's string array, read through the help screen's resources.
        String[] titles = help.getResources().getStringArray(R.array.help_text_title);
        assertEquals(4, help.pager.getAdapter().getCount());
        // Three taps from page 0 reach page 3, the current item following each tap.
        for (int page = 1; page < 4; page++) {
            tap(help.nextArrow);
            assertEquals(page, help.pager.getCurrentItem());
        }
        // On the last page the next arrow is hidden but keeps its layout space.
        assertEquals(View.INVISIBLE, help.nextArrow.getVisibility());
        // The pager can hold several fragments; the one with pageIndex 3 and a created view is the
        // last page.
        View last = until("the last page", () -> help.getSupportFragmentManager().getFragments().stream()
                .filter(f -> ((HelpFragment) f).pageIndex == 3 && f.getView() != null).map(f -> f.getView()).findFirst().orElse(null));
        assertEquals(titles[3], text(last, R.id.title));
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnPlayNow).getVisibility());
        tap(last.findViewById(R.id.btnPlayNow));
        assertTrue(help.isFinishing());
        // Play Now on the last page finishes help, and the lobby starts the tutorial table with
        // TUT 1.
        assertEquals(1, started(lobby, PlayingActivity.class).getIntExtra("TUT", 0));
    }

    @Test
    public void howToPlayOpensTheTutorialTable() {
        SettingScreen settings = open(lobby(R.id.guest_btn), R.id.settings, SettingScreen.class);
        PlayingActivity table = open(settings, R.id.how_to_text, PlayingActivity.class);
        // The tutorial table is ready once the bottom seat reads Profile; the other three seats
        // must have names, none empty or an Invite slot.
        until("the tutorial table", () -> text(table, R.id.bottom_name).equals("Profile"));
        for (int seat : new int[] {R.id.left_name, R.id.top_name, R.id.right_name})
            assertFalse(text(table, seat).isEmpty() || text(table, seat).equals("Invite"));
    }

    @Test
    public void chipsHistoryListsTheMoves() {
        DashBoard lobby = lobby(R.id.guest_btn);
        MessageNotification center = SocialTest.notifications(lobby);
        // Taking the jar from the other player's gift notification raises the balance to 5100.
        tap(row(center.listView, R.id.txtFrom, "Neha").findViewById(R.id.btn_jar));
        until("the gift", () -> PreferenceManager.getChips() == 5100);
        tap(center.closeButton);
        SettingScreen settings = open(lobby, R.id.settings, SettingScreen.class);
        ChipsHistory history = open(settings, R.id.chips_history, ChipsHistory.class);
        // The gift row is found by its action text; it must show a credit of 100 and a total of
        // 5100, both in the compact count format.
        View gift = row(history.historyList, R.id.action, "Gift from Neha");
        assertEquals(PreferenceManager.formatCompactCount(100), text(gift, R.id.credit));
        assertEquals(PreferenceManager.formatCompactCount(5100), text(gift, R.id.total_chips));
    }

    @Test
    public void feedbackChecksFieldsInOrderThenSends() {
        DashBoard lobby = lobby(R.id.guest_btn);
        SettingScreen settings = open(lobby, R.id.settings, SettingScreen.class);
        Feedback feedback = open(settings, R.id.feedback_text, Feedback.class);
        assertEquals("Profile Tester", text(feedback.nameInput));
        // The name comes from the profile and the field is disabled; setText still changes it, as
        // the test does to blank it.
        assertFalse(feedback.nameInput.isEnabled());
        feedback.nameInput.setText(" ");
        // Each send reports only the first failing field, in this order: name, email present,
        // email valid, comment.
        tap(feedback.sendButton);
        assertEquals("Please enter your name", String.valueOf(feedback.nameInput.getError()));
        feedback.nameInput.setText("Profile Tester");
        tap(feedback.sendButton);
        assertEquals("Please enter your email", String.valueOf(feedback.emailInput.getError()));
        // "tester@" has no domain and fails the valid-email check.
        feedback.emailInput.setText("tester@");
        tap(feedback.sendButton);
        assertEquals("Please enter valid email", String.valueOf(feedback.emailInput.getError()));
        feedback.emailInput.setText("tester@example.com");
        tap(feedback.sendButton);
        assertEquals("Please enter your comment", String.valueOf(feedback.commentInput.getError()));
        feedback.commentInput.setText("Nice game");
        tap(feedback.sendButton);
        // With every field filled the screen finishes at once with a toast; the server's thanks
        // comes later as an alert.
        assertTrue(feedback.isFinishing());
        assertEquals("Feedback successfully sent, Thanks!", ShadowToast.getTextOfLatestToast());
        until("the server's thanks", () -> "Thank you for your feedback!".equals(alert()));
    }
}
