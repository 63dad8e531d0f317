/*
 * Runs the leave-table flow of the game screen, plus a few display helpers. showExitConfirm takes
 * one of two paths. For a finished game it reports to the server at once. Otherwise it builds,
 * restyles and shows a reused confirmation dialog. That dialog's buttons cancel the round timer,
 * send the leave or seat request through ApiRequests and pass messages to the DashBoard or
 * NewTournament handlers. playCard sends the chosen card, stops timers and schedules
 * robotPlayRunnable on uiHandler. The other methods build a version-dependent notification, pick a
 * VIP badge drawable and zero-pad counts.
 */
package com.welritia.cyranix;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.cyranix.handlers.BaseActivity;
import app.ads.InterstitialAdManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.LoadingDialog;
import app.cyranix.config.PreloaderBitmapLoader;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import app.ui.text.fonts.FontLoader;
import app.util.debug.log.DebugLog;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * tableId and isGameFinished are static, so every instance and any other class share the same
 * values, and the values outlive a finished activity.
 */
@SuppressWarnings("deprecation")
public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	public static String tableId = "";
	public static boolean isGameFinished = false;
	public InterstitialAdManager adHelper;
	public Button actionButton;
	/**
	 * Every exit path cancels, purges and nulls this timer so no queued task fires after leaving.
	 */
	public Timer roundTimer;
	public ImageView rImage;
	public SoundManager audioPlayer;
	public ImageView arrowView;
	public LoadingDialog gameEngine;
	public ImageView leftSelf;
	public ImageView rightSelf;
	public ImageView playingCenter;
	public ImageView middleTile;
	public TextView[] seatTexts;
	public int cardSpacing;
	/**
	 * Created on the first exit attempt of an unfinished game and then reused; its button
	 * listeners are replaced on each showExitConfirm call.
	 */
	public Dialog leaveDialog;
	public TextView serverMessage;
	public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
	public boolean isActive = true;
	public boolean isPaused = false;
	public ArrayList<String> handCards;
	public int bottomSeat;
	public int roundCounter;
	public boolean isExiting;
	/**
	 * isBotTurn, pendingMessage and bidOffset are reset together by the No button and by the
	 * tournament bot-turn branch of the Yes button.
	 */
	public boolean isBotTurn;
	public String pendingMessage;
	public int bidOffset;
	public boolean hasPlayed;
	public DisplayScaler gameState;
	public Handler uiHandler;
	public Runnable robotPlayRunnable;

	
	/**
	 * Show dialog when user want to leave game screen
	 * 
	 * @param fromHandCard whether the hand cards are hidden when the user leaves
	 */
	public final void showExitConfirm(final boolean fromHandCard) {
		MessagetNotification();
		
		// A finished game skips the dialog entirely: the timer is stopped, the tutorial step and
		// the "W" request are sent, and the method returns before any dialog code runs.
		if (isGameFinished) {
			if(null != roundTimer){
				roundTimer.cancel();
				roundTimer.purge();
				roundTimer = null;
			}
			
			ApiRequests.sendTutorialStep(gameState.slot18);
			if(isBotTurn) {
				gameEngine.show();
			}
			ApiRequests.sendBidOrTournament("W", tableId);
			
			// In a tournament or during a bot turn the activity stays open and only the requests
			// above go out.
			if (!PreferenceManager.isTournament(PreferenceManager.tableCode) && !isBotTurn) {
				finish();
				// finish() does not stop this method, so the DashBoard message is still built and
				// sent; sending is skipped only when DashBoard.messageHandler is null.
				Message msg = new Message();
				msg.what = 2009;
				msg.arg1 = 2053;
				Handler dashBoardHandler = DashBoard.messageHandler;
				if (dashBoardHandler != null) {
					// DashBoard handler
					dashBoardHandler.sendMessage(msg);
				}
			}
			
			return;
		}
		
		// The dialog and its background bitmap are set up once. Because setCancelable(false) is
		// set, back presses and outside taps cannot close it, so only the two buttons do.
		if (leaveDialog == null) {
			leaveDialog = new Dialog(this, R.style.Theme_Transparent);
			leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			leaveDialog.setContentView(R.layout.alert_dialog);
			ImageView iv = (ImageView) leaveDialog.findViewById(R.id.background_image);
			iv.setImageBitmap(PreloaderBitmapLoader.getInstance(getApplicationContext()).getBackgroundBitmap(getApplicationContext()));
			
			leaveDialog.setCancelable(false);
		}
		
		FrameLayout mainFrame = (FrameLayout) leaveDialog.findViewById(R.id.main_frame);
		LinearLayout mainLinear = (LinearLayout) leaveDialog.findViewById(R.id.main_linear);
		TextView tvTitle = (TextView) leaveDialog.findViewById(R.id.title);
		ImageView imgLine = (ImageView) leaveDialog.findViewById(R.id.line);
		TextView tvMessage = (TextView) leaveDialog.findViewById(R.id.message);
		
		Button btnNo = (Button) leaveDialog.findViewById(R.id.button1);
		Button btnYes = (Button) leaveDialog.findViewById(R.id.button2);
		// Sizes and fonts are reapplied on every call, each scaled from its design size by
		// gameState.
		tvTitle
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(40.0F));
		tvMessage
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30.0F));
		btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameState.scaleToWidth(30.0F));
		tvMessage.setTypeface(DebugLog.styleDialogTexts(gameState, 30.0F, btnYes,
				0, tvTitle));
		btnNo.setTypeface(FontLoader.getTypeface());
		btnYes.setTypeface(FontLoader.getTypeface());
		tvTitle.setText("Confirmation");
		btnYes.setVisibility(View.VISIBLE);
		// isGameFinished is always false at this point because the finished case returned above,
		// so the message depends only on hasPlayed.
		if (hasPlayed && !isGameFinished) {
			tvMessage.setText(getResources().getString(R.string.exit_message_2));
			btnNo.setText("No");
			btnYes.setText("Yes");
		} else {
			tvMessage.setText(getResources().getString(R.string.exit_message_1));
			btnNo.setText("No");
			btnYes.setText("Yes");
		}
		
		DisplayScaler scaler = gameState;
		DebugLog.applyLayoutSize(scaler.designWidth * 1280 / 1280, scaler.designHeight * 720 / 720, 17, mainFrame);
		DebugLog.applyLayoutSize(gameState.designWidth * 650 / 1280, -2, 17, mainLinear);
		
		// The divider keeps a 543:30 ratio. Integer division truncates each step, so a designWidth
		// of 1920 gives 1920*543/1280 = 814 wide and 814*30/543 = 44 high.
		int lineWidth = gameState.designWidth * 543 / 1280;
		int lineHeight = lineWidth * 30 / 543;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
		linearParams.bottomMargin = 15;
		linearParams.topMargin = 15;
		LinearLayout.LayoutParams messageParams = DebugLog.setParamsAndCreate(imgLine, linearParams, -2, -2);
		
		// The message gets top and bottom margins of 15 per 720 of design height; for example,
		// 1080 gives 22.
		messageParams.topMargin = messageParams.bottomMargin = gameState.designHeight * 15 / 720;
		tvMessage.setLayoutParams(messageParams);
		
		// Buttons keep a 177:77 ratio. For a designWidth of 1280 that is 177 by 77, with a top
		// margin of 77/5 = 15 and a left gap of 177/10 = 17 before Yes.
		int buttonWidth = gameState.designWidth * 177 / 1280;
		int buttonHeight = buttonWidth * 77 / 177;
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		int buttonTopMargin = buttonParams.topMargin = buttonHeight / 5;
		LinearLayout.LayoutParams yesParams = DebugLog.setParamsAndCreate(btnNo, buttonParams, buttonWidth, buttonHeight);
		yesParams.topMargin = buttonTopMargin;
		yesParams.leftMargin = buttonWidth / 10;
		btnYes.setLayoutParams(yesParams);
		// Listeners are set on every call and replace the earlier ones, so fromHandCard is always
		// the value from the latest call.
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// leave the table, hiding the hand cards first when asked
				audioPlayer.playButtonClick();
				if (fromHandCard) {
					showHandCards(false);
				}
				
				// NewTournament is notified whenever its handler exists, whether or not the table
				// is a tournament.
				Handler tournamentHandler = NewTournament.messageHandler;
				if (tournamentHandler != null) {
					tournamentHandler.sendEmptyMessage(2009);
				}
				
				// The timer is cleared before any request is sent, so no round task runs after the
				// user leaves.
				if(null != roundTimer){
					roundTimer.cancel();
					roundTimer.purge();
					roundTimer = null;
				}
				
				PreferenceManager.dismissDialogSafely(leaveDialog);
				ApiRequests.sendTutorialStep(gameState.slot18);
				if(isBotTurn) {
					gameEngine.show();
				}
				// Outside tournaments, a running game sends the seat-index request and a finished
				// one sends "W". The activity is not closed on this path.
				if (!PreferenceManager.isTournament(PreferenceManager.tableCode)) {
					if (!isGameFinished) {
						ApiRequests.sendBidOrTournamentIndex(bottomSeat, tableId);
					} else {
						ApiRequests.sendBidOrTournament("W", tableId);
					}
				} else {
					// In a tournament bot turn, the pending message and offset are forwarded to
					// DashBoard and then cleared. The seat request follows, and DashBoard is
					// brought to the front with CLEAR_TOP, dropping the activities above it.
					if(isBotTurn) {
						if (DashBoard.messageHandler != null) {
							// DashBoard handler
							Message msg = new Message();
							msg.what = 2047;
							msg.obj = pendingMessage;
							msg.arg1 = bidOffset;
							DashBoard.messageHandler.sendMessage(msg);
						}
						
						isBotTurn = false;
						pendingMessage = "";
						bidOffset = 0;
						
						ApiRequests.sendBidOrTournamentIndex(bottomSeat, tableId);
						
						Intent intent = new Intent(PlayingActivity.this,
								DashBoard.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_transition_in,
								R.anim.activity_transition_out);
					} else {
						
						ApiRequests.sendBidOrTournamentIndex(bottomSeat, tableId);
					}
				}
			}
		});
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioPlayer.playButtonClick();
				// dismiss the dialog when the user presses NO
				PreferenceManager.dismissDialogSafely(leaveDialog);
				
				// Clearing these means the next exit attempt starts without stale bot-turn data.
				isBotTurn = false;
				isExiting = false;
				pendingMessage = "";
				bidOffset = 0;
			}
		});
		//check if dialog is not showin and then show this
		if (leaveDialog != null && !leaveDialog.isShowing()) {
			PreferenceManager.showDialogSafely(leaveDialog);
		}
	}
	
	/**
	 * Sends the card at idx for bottomSeat. The card string goes out only if it contains one of
	 * cardLabels; otherwise an empty string is sent. An idx outside handCards throws
	 * IndexOutOfBoundsException. handCards is not changed here, so the logged count is the size
	 * before any removal done elsewhere.
	 */
	public final void playCard(int idx) {
		String card = "";
		
		for (String type : cardLabels) {
			if (handCards.get(idx).contains(type)) {
				card = handCards.get(idx);
				break;
			}
		}
		
		stopTimers();
		// robotPlayRunnable is scheduled 1000 ms ahead on uiHandler before the move request is
		// sent.
		uiHandler.postDelayed(robotPlayRunnable, 1000L);
		
		ApiRequests.sendMoveCard(bottomSeat, tableId, card);
		
		if (audioPlayer.isMusicPlaying()) {
			audioPlayer.pauseMusic(true);
		}
		DebugLog.log("remain_card : ", handCards.size());
	}
	
	/**
	 * Builds an auto-cancelling notification with the given text and tap intent. API 26 and later
	 * use NotificationCompat with chID as the channel. API 21 to 25 use the platform builder with
	 * a large icon and a timestamp. Older versions use getNotification with no large icon. chID is
	 * read only on 26 and later.
	 */
	public final Notification buildNotification(Context ctx, String title,
	                                       PendingIntent pendingIntent, String chID) {
		
		Notification noti = null;
		
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_launcher);
		
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(
					ctx, chID);
			notificationCompat
					.setSmallIcon(R.drawable.sillhoutte);
			(notificationCompat).setContentTitle("Call Break");
			(notificationCompat).setContentText(title);
			(notificationCompat)
					.setLargeIcon(icon);
			(notificationCompat).setPriority(NotificationCompat.PRIORITY_DEFAULT);
			(notificationCompat).setContentIntent(pendingIntent);
			(notificationCompat).setAutoCancel(true);
			
			noti = (notificationCompat).build();
			
		} else {
			
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				@SuppressWarnings("deprecation")
				Notification.Builder notificationCompat = new Notification.Builder(
						ctx);
				(notificationCompat)
						.setSmallIcon(R.drawable.sillhoutte)
						.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.mipmap.ic_launcher))
						.setContentTitle("Call Break").setContentText(title)
						.setContentIntent(pendingIntent)
						.setWhen(System.currentTimeMillis());
				
				noti = (notificationCompat).build();
			} else {
				@SuppressWarnings("deprecation")
				Notification.Builder notificationCompat = new Notification.Builder(
						ctx);
				(notificationCompat).setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle("Call Break").setContentText(title)
						.setContentIntent(pendingIntent)
						.setWhen(System.currentTimeMillis());
				
				@SuppressWarnings("deprecation")
				Notification n = (notificationCompat).getNotification();
				noti = n;
			}
		}
		// Only the API 26+ branch calls setAutoCancel, so setting FLAG_AUTO_CANCEL here makes the
		// notification from every branch dismiss on tap.
		noti.flags = noti.flags | Notification.FLAG_AUTO_CANCEL;
		return noti;
	}
	
	/**
	 * Makes both views visible and sets the badge for vipLevel as the background of
	 * compoundViewVip4; compoundViewVip3 only has its visibility changed. Level 0 hides both
	 * views. Any level outside 0 to 9 keeps the garnet drawable with both views visible.
	 */
	public final void setVipBadge(ImageView compoundViewVip3,
	                             ImageView compoundViewVip4,
	                             int vipLevel) {
		compoundViewVip3
				.setVisibility(View.VISIBLE);
		compoundViewVip4.setVisibility(View.VISIBLE);
		int resurceImg = R.drawable.v_icn_vip_garnet;
		switch (vipLevel) {
			case 0: {
				resurceImg = R.drawable.v_icn_vip_garnet;
				compoundViewVip3
						.setVisibility(View.INVISIBLE);
				compoundViewVip4.setVisibility(View.INVISIBLE);
				break;
			}
			case 1: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_pearl;
				break;
			}
			case 2: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_emerald;
				break;
			}
			case 3: {
				resurceImg = R.drawable.v_icn_vip_badge_topaz;
				break;
			}
			case 4: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_sapphire;
				break;
			}
			case 5: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_coral;
				break;
			}
			case 6: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_rubby;
				break;
			}
			case 7: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_diamond;
				break;
			}
			case 8: {
				resurceImg = R.drawable.v_icn_vip_badgeblue_eye;
				break;
			}
			case 9: {
				resurceImg = R.drawable.v_icn_vip_badgeyellow_saphhire;
				break;
			}
		}
		compoundViewVip4.setBackgroundResource(resurceImg);
	}
	
	/**
	 * Pads counts below 10 with a leading zero: 7 becomes "07", while 12 stays "12".
	 */
	public final String paddingZero(long count) {
		return (count < 10) ? "0" + count : count + "";
	}
}
