/*
 * Reacts to table events for a four-seat card game screen. Each handler takes a raw JSON message
 * string, reads its "data" object, and matches the seat number in it against leftSeat, topSeat,
 * rightSeat and bottomSeat to pick the on-screen position to update. addPlayer fills a position
 * with a joined player, handleSeatTurn starts the turn timer and pulse for the position that must
 * act, and updateSeatState clears or reassigns a position and, for the bottom one, may leave the
 * screen. The seat fields, seatInfo, handCards and screenLocation must be set before any message
 * arrives, and parse or view errors are caught and printed, so a bad message can leave the screen
 * partly updated.
 */
package com.welritia.cyranix;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.cyranix.handlers.BaseActivity;
import app.ads.InterstitialAdManager;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import app.network.ApiRequests;
import c.k.a.b.c_2;
import c.k.a.b.d_2;
import c.k.a.b.k.b_2;
import c.k.a.b.p.a_2;

import com.utils.PreferenceManager;
import com.utils.SquareProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so an instance can be registered directly as a view's click
 * or checked-change listener. Its public fields are the view references and game state that the
 * handlers below read and change.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so the value is shared by every instance. When true, empty seats read "Seat here"
	 * instead of "Invite", turns add layout listeners that track seat positions, and the bottom
	 * seat's turn stops before the local turn prompt.
	 */
	public static boolean isGameFinished = false;
	public RelativeLayout bottomSeatLayout, leftSeatLayout, topSeatLayout,
			rightSeatLayout;
	public TextView bottomName, leftName, topName, rightName, bottomChips,
			leftChips, topChips, rightChips, infoTextThree, bidText, bidLabel,
			statusText, bottomText, bottomStatusText, statusText2, messageText,
			timerText;
	public TextView[] bidTextViews, scoreTextViews;
	public Button actionButton;
	public ImageView cardSlotOne, cardSlotTwo, cardSlotThree, arrowView,
			avatarLeft, avatarTop, avatarBottom, backBtn, emojiView,
			avatarImage;
	public LinearLayout actionPanel;
	/**
	 * Static, so it outlives this instance. The exit path in updateSeatState drops every queued
	 * message on it and sets it to null.
	 */
	public static Handler messageHandler;
	public ImageView bottomImage, topPulseImage, bidMarker, bottomCardStack;
	public ImageView topLevelFrame, dealerIconTop, bottomLevelFrame,
			leftAvatar, rightAvatar, topAvatar, bottomAvatar, avatarBadge,
			bidBadgeRight, bidBadgeBottom, bidBadgeTop, bidBadgeLeft;
	public FrameLayout bidRowFrame;
	/**
	 * cardImages2 is indexed by hand position in handleSeatTurn, so it needs at least
	 * handCards.size() entries.
	 */
	public ImageView[] cardImages2, seatCardImages;
	public c_2 avatarDisplayOptions;
	public ProgressBar avatarProgress, progressBarOne, progressBarThree, leftAvatarProgress;
	/**
	 * Filled from the message's "time" value, which is read as a long and then stored as a float.
	 */
	public float animationDelay;
	public Timer newRoundTimer;
	public SoundManager audioPlayer;
	public DisplayScaler gameState;
	public InterstitialAdManager adHelper;
	public ImageView topAvatar2, rightAvatar2, leftAvatar2, bottomAvatar2;
	public SquareProgressView bottomProgressView, topSquareProgress,
			rightSquareProgress, bottomSquareProgress;
	public boolean isJoinedTable = false;
	/**
	 * isMyTurn and turnPending are cleared on every turn and set true only on the bottom seat's
	 * turn with two or more cards. isExiting and isBotTurn, both true together, select the exit
	 * branch in updateSeatState.
	 */
	public boolean isMyTurn, turnPending, isBotTurn, isExiting, isPaused;
	/**
	 * The four seat fields hold the server seat number drawn at each position and are compared
	 * with the "s_no" and "seat" values. bidCount2 goes up on each matched addPlayer and is not
	 * lowered in this code. cardsDealt takes the first turn's seat number while gameState2 is "N".
	 */
	public int disabledColor2, bidAmount = 0, lastSeat, topSeat,
			bottomSeat, rightSeat, leftSeat, cardWidth, bidCount2 = 0,
			bonusCount = 0, dealtCount = 0, bidValue = 0, bidOffset,
			cardSpacing, cardsDealt, turnCount;
	/**
	 * gameState2 must be non-null before handleSeatTurn runs, since it is compared with "N" at the
	 * start of every turn.
	 */
	public String pendingMessage, gameState2;
	public ArrayList<HashMap<String, String>> playerList = new ArrayList<HashMap<String, String>>();
	public ArrayList<String> handCards;
	public boolean isActive = true;
	/**
	 * Keys follow "<position>_user_<field>", such as "left_user_name" or "top_user_chips". Chips
	 * are stored as text, and an empty string marks a seat without chips.
	 */
	public HashMap<String, String> seatInfo;
	/**
	 * Must have at least two elements for getLocationOnScreen. It holds the on-screen x and y of
	 * the seat whose turn was handled last.
	 */
	public int[] screenLocation;

	/**
	 * Handles a join. If "pp" is missing the default avatar URL is used, if "sp_gift" is missing
	 * the gift level is empty, and if "v_level" is missing vLevel is -1. Example: with leftSeat 2,
	 * data {"id":"42","name":"Ann Lee","chips":1500,"s_no":2} shows the first token of the name,
	 * the compact chip count and both left badges. A seat matching no position still triggers the
	 * recount and the gift animation.
	 */
	public final void addPlayer(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			json = json.getJSONObject("data");
			String authId = json.getString("id");
			// The local player's own join returns early, so its seat is never filled here and
			// gameState.level is not recomputed.
			if (authId.equals(PreferenceManager.getUserId())) {
				return;
			}
			String level = "", avatar, name;
			long chips;
			int seat, vLevel = -1;
			avatar = "http://www.sirkdigital.com/wp-content/uploads/2013/06/shutterstock_43165888.jpg";
			level = "";
			if (json.has("pp")) {
				avatar = json.getString("pp");
			}
			if (json.has("sp_gift")) {
				level = json.getString("sp_gift");
			}
			name = json.getString("name");
			chips = json.getLong("chips");
			seat = json.getInt("s_no");
			if (json.has("v_level")) {
				vLevel = json.getInt("v_level");
			}
			// Seats are matched in the order left, right, top, bottom. Each branch records the
			// name and id in seatInfo and starts the avatar load with that position's progress
			// bar.
			if (seat == leftSeat) {
				bidCount2++;
				leftName.setText(PreferenceManager.firstToken(name));
				seatInfo.put("left_user_name", name);
				seatInfo.put("left_user_id", authId);
				loadAvatar(leftAvatar2, PreferenceManager.buildUrl(avatar),
						leftAvatarProgress);
				leftAvatar.setVisibility(0);
				// For the id "comp", the badges become INVISIBLE (4) so they keep their space, and
				// the chip text and the stored chips become empty. The avatar overlay becomes GONE
				// (8) so it takes no space. Other ids make them VISIBLE (0).
				if (!authId.equals("comp")) {
					bidBadgeRight.setVisibility(0);
					bidBadgeBottom.setVisibility(0);
					seatInfo.put("left_user_chips", String.valueOf(chips));
					leftChips.setText(PreferenceManager
							.formatCompactCount(chips));
				} else {
					bidBadgeRight.setVisibility(4);
					bidBadgeBottom.setVisibility(4);
					seatInfo.put("left_user_chips", "");
					leftChips.setText("");
					leftAvatar.setVisibility(8);
				}
				// Runs after the visibility changes above and gets the same two badge views along
				// with vLevel.
				setVipBadge(bidBadgeBottom, bidBadgeRight, vLevel);
			} else if (seat == rightSeat) {
				bidCount2++;
				rightName.setText(PreferenceManager.firstToken(name));
				seatInfo.put("right_user_name", name);
				seatInfo.put("right_user_id", authId);
				loadAvatar(rightAvatar2, PreferenceManager.buildUrl(avatar),
						progressBarThree);
				rightAvatar.setVisibility(0);
				if (!authId.equals("comp")) {
					bidBadgeTop.setVisibility(0);
					bidBadgeLeft.setVisibility(0);
					seatInfo.put("right_user_chips", String.valueOf(chips));
					rightChips.setText(PreferenceManager
							.formatCompactCount(chips));
				} else {
					bidBadgeTop.setVisibility(4);
					bidBadgeLeft.setVisibility(4);
					rightChips.setText("");
					seatInfo.put("right_user_chips", "");
					rightAvatar.setVisibility(8);
				}
				setVipBadge(bidBadgeLeft, bidBadgeTop, vLevel);
			} else if (seat == topSeat) {
				bidCount2++;
				topName.setText(PreferenceManager.firstToken(name));
				seatInfo.put("top_user_name", name);
				seatInfo.put("top_user_id", authId);
				loadAvatar(topAvatar2, PreferenceManager.buildUrl(avatar),
						progressBarOne);
				topAvatar.setVisibility(0);
				if (!authId.equals("comp")) {
					topLevelFrame.setVisibility(0);
					dealerIconTop.setVisibility(0);
					seatInfo.put("top_user_chips", String.valueOf(chips));
					topChips.setText(PreferenceManager
							.formatCompactCount(chips));
				} else {
					topLevelFrame.setVisibility(4);
					dealerIconTop.setVisibility(4);
					topChips.setText("");
					seatInfo.put("top_user_chips", "");
					topAvatar.setVisibility(8);
				}
				setVipBadge(dealerIconTop, topLevelFrame, vLevel);
			} else if (seat == bottomSeat) {
				bidCount2++;

				bottomName.setText(PreferenceManager.firstToken(name));
				seatInfo.put("bottom_user_name", name);
				seatInfo.put("bottom_user_id", authId);
				loadAvatar(bottomAvatar2, PreferenceManager.buildUrl(avatar),
						avatarProgress);
				bottomAvatar.setVisibility(0);
				if (!authId.equals("comp")) {
					bottomLevelFrame.setVisibility(0);
					avatarBadge.setVisibility(0);
					seatInfo.put("bottom_user_chips", String.valueOf(chips));
					bottomChips.setText(PreferenceManager
							.formatCompactCount(chips));
				} else {
					bottomLevelFrame.setVisibility(4);
					avatarBadge.setVisibility(4);
					seatInfo.put("bottom_user_chips", "");
					bottomChips.setText("");
					bottomAvatar.setVisibility(8);
				}
				setVipBadge(avatarBadge, bottomLevelFrame, vLevel);
			}
			// Recounted after the seat is filled, so the count includes the new player.
			gameState.level = countOtherPlayers();
			
			// optInt gives 0 when "rejoin" is absent, so the gift animation plays unless the value
			// is exactly 1.
			if (json.optInt("rejoin") != 1) {
				showGiftAnimation(authId, level, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a turn. It first clears the effects and earlier timer views, then for the acting seat
	 * shows a progress view, pulses an image and starts startTurnTimer. On the bottom seat it also
	 * prompts the local player. Last it enables the hand for the bottom seat or greys it out for
	 * any other seat.
	 */
	public final void handleSeatTurn(String msg) {
		try {
			setEffectsVisible(false);
			audioPlayer.pauseMusic(false);
			clearTimerViews();
			JSONObject json = new JSONObject(msg);
			json = json.getJSONObject("data");
			int jo = json.getInt("seat");
			// Later code can read this delay for animations, so it is refreshed on every turn
			// message.
			animationDelay = json.getLong("time");

			// While gameState2 is "N", the card views are reset and the first turn's seat number
			// is kept in cardsDealt.
			if (gameState2.equals("N")) {

				resetCardViews();
				cardsDealt = jo;
			}
			isMyTurn = false;
			turnPending = false;
			if (jo == leftSeat) {
				bottomProgressView.setVisibility(View.VISIBLE);
				// The listener stays registered, so screenLocation keeps tracking this seat on
				// later layout passes. The direct read below fills it right away either way.
				if (isGameFinished) {

					leftSeatLayout
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											leftSeatLayout
													.getLocationOnScreen(screenLocation);

										}

									});
				}
				leftSeatLayout.getLocationOnScreen(screenLocation);
				// The images are wired by code, not by name: the left seat pulses bottomCardStack
				// and runs its timer on bottomProgressView.
				startPulseAnimation(bottomCardStack);
				startTurnTimer(bottomProgressView, 0, leftSeatLayout);
			} else if (jo == topSeat) {
				topSquareProgress.setVisibility(View.VISIBLE);
				if (isGameFinished) {

					topSeatLayout
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											topSeatLayout
													.getLocationOnScreen(screenLocation);

										}

									});
				}
				topSeatLayout.getLocationOnScreen(screenLocation);
				startPulseAnimation(topPulseImage);
				startTurnTimer(topSquareProgress, 0, topSeatLayout);
			} else if (jo == rightSeat) {
				rightSquareProgress.setVisibility(View.VISIBLE);
				if (isGameFinished) {

					rightSeatLayout
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											rightSeatLayout
													.getLocationOnScreen(screenLocation);

										}

									});
				}
				rightSeatLayout.getLocationOnScreen(screenLocation);
				startPulseAnimation(bidMarker);
				startTurnTimer(rightSquareProgress, 0, rightSeatLayout);
			} else if (jo == bottomSeat) {
				// The bottom seat's location is read before its listener is added, while the other
				// seats add the listener first. Either way screenLocation ends up holding the
				// bottom seat.
				notifyAllScreens();
				bottomSeatLayout.getLocationOnScreen(screenLocation);
				if (isGameFinished) {

					bottomSeatLayout
							.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											bottomSeatLayout
													.getLocationOnScreen(screenLocation);

										}

									});
				}
				bottomSquareProgress.setVisibility(View.VISIBLE);
				startPulseAnimation(bottomImage);
				startTurnTimer(bottomSquareProgress, 0, bottomSeatLayout);
				// After the game has finished, only the timer and pulse run for the local seat.
				// There is no prompt, auto-play or card refresh.
				if (isGameFinished) {
					return;
				}
				// With one card left it is played at index 0 with no prompt. The return also skips
				// refreshCardStates below.
				if (handCards.size() == 1) {
					playCard(handCards.size() - 1);
					return;
				} else {
					audioPlayer.playUserTurnsCome();
					turnPending = true;
					isMyTurn = true;

					if (!isGameFinished) {
						// A notification is shown only when another app's task is on top or the
						// keyguard is locked, so the player is alerted while away from the table.
						if (!isAppInForeground() || isKeyguardLocked()) {
							showNotification("Take your turn...");
						}

					}
					if (!isGameFinished) {
						if (PreferenceManager.isVibrateOn()) {
							vibrate(500);
						}

					}

				}
			}
			// The bottom branch returns early when the game is finished or one card is left, so
			// refreshCardStates runs only for a local turn with two or more cards. Any other seat
			// greys out and disables the first handCards.size() card images.
			if (jo == bottomSeat) {
				refreshCardStates();
			} else {
				for (int i = 0; i < handCards.size(); i++) {
					cardImages2[i].setColorFilter(disabledColor2);
					cardImages2[i].setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the running task list and compares the package of the first task's top activity with
	 * this app's package, ignoring case. It returns false when the activity service is
	 * unavailable.
	 */
	public final boolean isAppInForeground() {

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTask = null;
		if (am != null) {
			runningTask = am.getRunningTasks(Integer.MAX_VALUE);
		}
		if (runningTask != null) {
			ComponentName componentInfo = runningTask.get(0).topActivity;
			if (componentInfo.getPackageName().equalsIgnoreCase(
					getPackageName()))
				return true;
		}
		return false;

	}

	/**
	 * Handles a seat being vacated or changed. If "pp" is missing the default avatar URL is used,
	 * and if "name" is missing the name "comp" is used. With cflag 1 the position shows the new
	 * name, avatar and gift icon. With cflag 0 it becomes an empty "Invite" or "Seat here" slot.
	 * Any other cflag only clears the stored chips and id and hides the avatar overlay. Only the
	 * bottom seat reads "lcflag" and "time_out" to decide whether to leave.
	 */
	public final void updateSeatState(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			json = json.getJSONObject("data");
			// "seat" and "cflag" are required. If either is missing, the whole update is skipped
			// by the catch.
			int cs = json.getInt("seat"), cflag = json.getInt("cflag");
			String level = "", name, tId = "";
			level = "http://www.sirkdigital.com/wp-content/uploads/2013/06/shutterstock_43165888.jpg";
			name = "comp";

			if (json.has("pp")) {
				level = json.getString("pp");
			}
			if (json.has("name")) {
				name = json.getString("name");
			}
			if (json.has("id")) {
				tId = json.getString("id");
			}
			// eFlag chooses arg1 for the 2009 messages sent below: 2 when "eflag" is 1, otherwise
			// 2053.
			boolean eFlag = false;
			if (json.has("eflag")) {
				if (json.getInt("eflag") == 1) {
					eFlag = true;
				}
			}
			if (json.has("tc")) {
				gameState.timestamp = json.getLong("tc");
				
			}
			// For every cflag, the seat's stored chips become empty and its id is removed, so
			// later lookups of "left_user_id" find nothing.
			if (cs == leftSeat) {
				seatInfo.put("left_user_chips", "");
				seatInfo.remove("left_user_id");
				if (cflag == 1) {
					leftChips.setText("");
					bidBadgeRight.setBackgroundResource(0);
					bidBadgeRight.setVisibility(View.INVISIBLE);
					bidBadgeBottom.setVisibility(View.INVISIBLE);
					leftName.setText("" + name);
					seatInfo.put("left_user_name", name);
					// The listener shows leftAvatarProgress when loading starts and hides it in
					// the other three callbacks, so the spinner disappears whether the load ends,
					// fails or succeeds.
					d_2.f().a(
							PreferenceManager.buildUrl(level), leftAvatar2,
							avatarDisplayOptions, new a_2() {

								@Override
								public void a(String imageUri,
										View view) {
									leftAvatarProgress
											.setVisibility(View.VISIBLE);
								}

								@Override
								public void b(String imageUri,
										View view) {
									leftAvatarProgress.setVisibility(View.GONE);
								}

								@Override
								public void a(String imageUri,
										View view,
										b_2 failReason) {
									leftAvatarProgress.setVisibility(View.GONE);
								}

								@Override
								public void a(String imageUri,
										View view, Bitmap loadedImage) {
									leftAvatarProgress.setVisibility(View.GONE);
								}
							});
					leftAvatar.setImageResource(R.drawable.gift);
				} else if (cflag == 0) {
					leftChips.setText("");
					seatInfo.remove("left_user_name");
					if (isGameFinished) {
						leftName.setText("Seat here");
					} else {
						leftName.setText("Invite");
					}
					d_2.f().a(leftAvatar2);
					leftAvatar2.setImageResource(R.drawable.invite_play);
					leftSeatLayout.setBackgroundResource(0);
					statusText.setText("");
					arrowView.setVisibility(4);
					bidBadgeRight.setVisibility(View.INVISIBLE);
					bidBadgeBottom.setVisibility(View.INVISIBLE);
				}
				// Runs after either cflag branch, so the avatar overlay is always INVISIBLE once a
				// seat changes.
				leftAvatar.setVisibility(4);
			} else if (cs == topSeat) {
				seatInfo.put("top_user_chips", "");
				seatInfo.remove("top_user_id");
				if (cflag == 1) {
					topChips.setText("");
					topLevelFrame.setBackgroundResource(0);
					dealerIconTop.setVisibility(4);
					topLevelFrame.setVisibility(View.INVISIBLE);
					topName.setText(name);
					seatInfo.put("top_user_name", name);
					d_2.f().a(
							PreferenceManager.buildUrl(level), topAvatar2,
							avatarDisplayOptions, new a_2() {

								@Override
								public void a(String imageUri,
										View view) {
									progressBarOne.setVisibility(View.VISIBLE);
								}

								@Override
								public void b(String imageUri,
										View view) {
									progressBarOne.setVisibility(View.GONE);
								}

								@Override
								public void a(String imageUri,
										View view,
										b_2 failReason) {
									progressBarOne.setVisibility(View.GONE);
								}

								@Override
								public void a(String imageUri,
										View view, Bitmap loadedImage) {
									progressBarOne.setVisibility(View.GONE);
								}
							});
					topAvatar.setImageResource(R.drawable.gift);
				} else if (cflag == 0) {

					topChips.setText("");
					seatInfo.remove("top_user_name");
					if (isGameFinished) {
						topName.setText("Seat here");
					} else {
						topName.setText("Invite");
					}
					// The empty top seat hides avatarLeft, the empty right seat hides avatarTop
					// and the empty bottom seat hides avatarBottom. These are wired by code, not
					// by name.
					avatarLeft.setVisibility(View.INVISIBLE);
					topAvatar2.setImageResource(R.drawable.invite_play);
					topSeatLayout.setBackgroundResource(0);
					d_2.f().a(topAvatar2);
					infoTextThree.setText("");
					topLevelFrame.setVisibility(View.INVISIBLE);
					dealerIconTop.setVisibility(4);

				}
				topAvatar.setVisibility(4);
			} else if (cs == rightSeat) {
				seatInfo.put("right_user_chips", "");
				seatInfo.remove("right_user_id");
				if (cflag == 1) {

					rightChips.setText("");
					bidBadgeTop.setBackgroundResource(0);
					bidBadgeTop.setVisibility(View.INVISIBLE);
					bidBadgeLeft.setVisibility(View.INVISIBLE);
					rightName.setText("" + name);
					seatInfo.put("right_user_name", name);
					d_2.f().a(
							PreferenceManager.buildUrl(level), rightAvatar2,
							avatarDisplayOptions, new a_2() {

								@Override
								public void a(String imageUri,
										View view) {
									progressBarThree.setVisibility(View.VISIBLE);
								}

								@Override
								public void b(String imageUri,
										View view) {
									progressBarThree.setVisibility(View.GONE);
								}

								@Override
								public void a(String imageUri,
										View view,
										b_2 failReason) {
									progressBarThree.setVisibility(View.GONE);
								}

								@Override
								public void a(String imageUri,
										View view, Bitmap loadedImage) {
									progressBarThree.setVisibility(View.GONE);
								}
							});
					rightAvatar.setImageResource(R.drawable.gift);
				} else if (cflag == 0) {

					rightChips.setText("");
					seatInfo.remove("right_user_name");
					if (isGameFinished) {
						rightName.setText("Seat here");
					} else {
						rightName.setText("Invite");
					}
					avatarTop.setVisibility(View.INVISIBLE);
					rightAvatar2.setImageResource(R.drawable.invite_play);
					d_2.f().a(rightAvatar2);
					rightSeatLayout.setBackgroundResource(0);
					bottomText.setText("");
					bidBadgeTop.setVisibility(View.INVISIBLE);
					bidBadgeLeft.setVisibility(View.INVISIBLE);
				}
				rightAvatar.setVisibility(4);
			} else if (cs == bottomSeat) {
				seatInfo.put("bottom_user_chips", "");
				seatInfo.remove("bottom_user_id");
				if (cflag == 1) {

					bottomChips.setText("");
					bottomLevelFrame.setBackgroundResource(0);
					avatarBadge.setVisibility(4);
					bottomLevelFrame.setVisibility(4);
					bottomName.setText("" + name);
					seatInfo.put("bottom_user_name", name);
					d_2.f().a(
							PreferenceManager.buildUrl(level), bottomAvatar2,
							avatarDisplayOptions, new a_2() {

								@Override
								public void a(String imageUri,
										View view) {
									avatarProgress.setVisibility(View.VISIBLE);
								}

								@Override
								public void b(String imageUri,
										View view) {
									avatarProgress.setVisibility(View.GONE);
								}

								@Override
								public void a(String imageUri,
										View view,
										b_2 failReason) {
									avatarProgress.setVisibility(View.GONE);
								}

								@Override
								public void a(String imageUri,
										View view, Bitmap loadedImage) {
									avatarProgress.setVisibility(View.GONE);
								}
							});
				} else if (cflag == 0) {

					bottomChips.setText("");
					seatInfo.remove("bottom_user_name");
					if (isGameFinished) {
						bottomName.setText("Seat here");
					} else {
						bottomName.setText("Invite");
					}
					avatarBottom.setVisibility(View.INVISIBLE);
					bottomAvatar2.setImageResource(R.drawable.invite_play);
					bottomSeatLayout.setBackgroundResource(0);
					bottomStatusText.setText("");
					avatarBadge.setVisibility(4);
					bottomLevelFrame.setVisibility(4);
				}
				bottomAvatar.setVisibility(4);
				// Both keys are required for the bottom seat. If either is missing, the exit
				// handling, the recount and flushPendingReport are all skipped.
				int lcFlag = json.getInt("lcflag"), tOut = json.getInt("time_out");

				// When not exiting, a bottom-seat update may close this screen, and it always
				// posts 2012 afterward.
				if (!isExiting) {

					if (lcFlag == 1) {
						// This leaves the table only while the game is unfinished and
						// gameState.enabled is false. "fb_popup" equal to 1 sets guestLevel to 1
						// and increments gameStatus first.
						if (!isGameFinished && !gameState.enabled) {

							if (json.has("fb_popup")) {
								if (json.getInt("fb_popup") == 1) {
									PreferenceManager.guestLevel = json
											.getInt("fb_popup");
									PreferenceManager.gameStatus++;
								}
							}

							// Both branches post 2009 to DashBoard. An active non-tournament table
							// only finishes. Otherwise DashBoard is started with CLEAR_TOP before
							// finishing, so it is brought back to the front.
							if (isActive
									&& !PreferenceManager
											.isTournament(PreferenceManager.tableCode)) {
								final Message message1 = new Message();
								message1.what = 2009;
								if (eFlag) {
									message1.arg1 = 2;
								} else {
									message1.arg1 = 2053;
								}

								if (DashBoard.messageHandler != null) {
									DashBoard.messageHandler.sendMessage(message1);
								}

								finish();
								overridePendingTransition(
										R.anim.activity_transition_in,
										R.anim.activity_transition_out);

							} else {
								final Message message1 = new Message();
								message1.what = 2009;
								if (eFlag) {
									message1.arg1 = 2;
								} else {
									message1.arg1 = 2053;
								}
								if (DashBoard.messageHandler != null) {
									DashBoard.messageHandler.sendMessage(message1);
								}

								Intent i = new Intent(this, DashBoard.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								overridePendingTransition(
										R.anim.activity_transition_in,
										R.anim.activity_transition_out);
								finish();

							}
							ApiRequests.requestUserLookup();
						}
					} else {
						if (json.has("fb_popup")) {
							if (json.getInt("fb_popup") == 1) {
								PreferenceManager.guestLevel = json
										.getInt("fb_popup");
								PreferenceManager.gameStatus++;
							}
						}

						// A time-out while the game runs and no maintenance screen is showing
						// returns to the dashboard if the app is in the foreground. Otherwise only
						// isPaused is set.
						if (!isGameFinished && tOut == 1 && !Maintenance.isShowing) {
							if(PreferenceManager.isAppForeground){
								returnToDashboard(true);	
							}else{
								isPaused = true;
							}
							
							ApiRequests.requestUserLookup();
						} else if (!Maintenance.isShowing
								&& tId.equals(PreferenceManager.getUserId())) {

							Message NT = new Message();
							NT.what = 2026;
							if (NewTournament.messageHandler != null) {
								NewTournament.messageHandler.sendMessage(NT);
							}
							final Message message = new Message();
							message.what = 2009;
							if (eFlag) {
								message.arg1 = 2;
							} else {
								message.arg1 = 2053;
							}

							if (DashBoard.messageHandler != null) {
								DashBoard.messageHandler.sendMessage(message);
							}
							
							finish();
							overridePendingTransition(
									R.anim.activity_transition_in,
									R.anim.activity_transition_out);
							ApiRequests.requestUserLookup();
						}
					}
					// Sent on every non-exiting bottom-seat update, including after finish()
					// above.
					final Message msg2 = new Message();
					msg2.what = 2012;
					msg2.obj = "";
					if (DashBoard.messageHandler != null) {
						DashBoard.messageHandler.sendMessage(msg2);
					}

				} else if (isExiting && isBotTurn) {
					if (DashBoard.messageHandler != null) {
						DashBoard.messageHandler.sendEmptyMessage(2099);
					}

					Intent i = new Intent(this, DashBoard.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.activity_transition_in,
							R.anim.activity_transition_out);
					finish();

					// removeCallbacksAndMessages(null) drops every pending message and runnable on
					// the handler before it is set to null.
					if (messageHandler != null) {
						messageHandler.removeCallbacksAndMessages(null);
						messageHandler = null;
					}
					if (DashBoard.messageHandler != null) {
						final Message message1 = new Message();
						message1.what = 2047;
						message1.obj = pendingMessage;
						message1.arg1 = bidOffset;
						if (DashBoard.messageHandler != null) {
							DashBoard.messageHandler.sendMessage(message1);
						}
					}
					// The exit state is reset so a repeated bottom-seat update does not start a
					// second exit or resend 2047.
					isBotTurn = false;
					isExiting = false;
					pendingMessage = "";
					bidOffset = 0;

				}
			}

			gameState.level = countOtherPlayers();

			// Any count other than 4 cancels the next-round timer and shows the waiting text.
			// Example: one player leaves a full table, the count becomes 3, and the round does not
			// start.
			if (countOtherPlayers() != 4) {
				if (newRoundTimer != null) {
					newRoundTimer.cancel();
					newRoundTimer = null;
				}
				statusText2.setText("Waiting for other players...");
				statusText2.setVisibility(View.VISIBLE);
			}
			// Runs after every update that parses fully, whatever seat or cflag it carried.
			flushPendingReport();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
