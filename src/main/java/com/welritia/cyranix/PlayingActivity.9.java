/*
 * Holds the live state of a card-table screen: seat avatars, bid buttons, card slot views, turn
 * timers and round counters. Server messages arrive as JSON strings and reach instance methods
 * through static forwarding methods that take the activity as their first argument. resetRound
 * clears counters, texts, animations and the pending new-round timer between rounds.
 * handleTurnMessage opens bidding and starts a countdown only when the turn belongs to bottomSeat;
 * otherwise it stops a running countdown. Delayed popup dismissal runs on a main-looper Handler,
 * and auto play runs on a Timer that cancelAutoTimer stops.
 */
package com.welritia.cyranix;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.TurnTimer;
import app.ads.InterstitialAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Static, so it is shared by every instance of the screen; while it is true, handleTurnMessage
	 * never opens the bid row, even on the local seat's turn.
	 */
	public static boolean isGameFinished = false;

	public InterstitialAdManager adHelper;

	public Timer autoPlayTimer;

	public ImageView bottomAvatar;
	public ImageView topAvatar;
	public ImageView leftAvatar;
	public ImageView rightAvatar;

	public Button actionButton;

	public TextView bottomText;
	public TextView infoTextTwo;
	public TextView infoTextThree;
	public TextView bidText;

	public CountDownTimer countDownTimer;

	public String roundValue;

	public ImageView avatarTop;
	public ImageView cardFaceView;
	public ImageView avatarLeft;
	public ImageView effectView2;

	public LinearLayout containerLayout;

	public ImageView arrowView;
	public ImageView effectView3;
	public ImageView avatarBottom;
	public ImageView bottomCardTurn;

	public ImageView animatedIcon1;

	public Timer newRoundTimer;

	public ImageView animatedIcon2;

	public FrameLayout bidRowFrame;

	public ImageView animatedIcon3;

	public Button[] bidButtons;

	public ImageView animatedIcon4;

	public TextView infoText1;

	public ImageView emojiView;

	public TextView bottomBidLabel;
	public TextView infoText3;
	public TextView infoText4;

	public TextView statusText;

	public TextView[] scoreTexts;

	public RelativeLayout.LayoutParams cardLayoutParams;

	public ImageView[] cardImages;

	public Dialog magicBoxDialog;

	public Handler uiHandler;

	public ArrayList<HashMap<String, String>> playerList = new ArrayList<>();

	public boolean isPaused = false;
	public int bidValue = 0;
	public int dealtCount = 0;

	public ImageView[] cardSlots1;
	public ImageView[] cardSlots2;
	public ImageView[] cardSlots3;

	public String turnData;

	/**
	 * Not created here; parseHandCards clears it without a null check, so it must be assigned
	 * before any hand message arrives, while resetRound tolerates null.
	 */
	public ArrayList<String> handCards;

	public boolean isMyTurn;

	public int bottomSeat;

	public long elapsedTime;

	public int turnIndex;

	public String gameState;

	public HashMap<String, String> seatInfo;

	public int cardsPlayed;

	public boolean hasPlayed;

	public int bidCount;
	public int trickCounter;
	public int roundStep;

	public boolean isWaiting;

	public final void resetRound(boolean clearAllAvatars) {

		// Reset flags and data
		roundStep = 0;
		isMyTurn = false;
		bidCount = 0;

		actionButton.setEnabled(false);

		if (handCards != null) {
			handCards.clear();
		}

		roundValue = null;

		// When true, hides the arrow and the left, top and bottom avatars on top of the per-round
		// reset.
		if (clearAllAvatars) {
			arrowView.setVisibility(View.INVISIBLE);
			avatarLeft.setVisibility(View.INVISIBLE);
			avatarTop.setVisibility(View.INVISIBLE);
			avatarBottom.setVisibility(View.INVISIBLE);
		}

		trickCounter = 0;
		hasPlayed = false;
		cardsPlayed = 0;

		emojiView.setVisibility(View.INVISIBLE);
		emojiView.setBackgroundResource(0);

		clearTimerViews();
		bidText.setText("");
		infoTextTwo.setText("");
		bottomText.setText("");
		infoTextThree.setText("");
		bottomBidLabel.setVisibility(View.INVISIBLE);
		infoText1.setVisibility(View.INVISIBLE);
		infoText3.setVisibility(View.INVISIBLE);
		infoText4.setVisibility(View.INVISIBLE);

		if (animatedIcon4.getAnimation() != null) {
			animatedIcon4.clearAnimation();
		}

		if (animatedIcon2.getAnimation() != null) {
			animatedIcon2.clearAnimation();
		}

		if (animatedIcon1.getAnimation() != null) {
			animatedIcon1.clearAnimation();
		}

		if (animatedIcon3.getAnimation() != null) {
			animatedIcon3.clearAnimation();
		}

		animatedIcon4.setVisibility(View.GONE);
		animatedIcon2.setVisibility(View.GONE);
		animatedIcon1.setVisibility(View.GONE);
		animatedIcon3.setVisibility(View.GONE);

		gameState = "N";

		// Cancelled and nulled so a scheduled new-round task cannot fire after the reset; a
		// cancelled java.util.Timer accepts no new tasks, so a new one must be created later.
		if (newRoundTimer != null) {
			newRoundTimer.cancel();
			newRoundTimer = null;
		}

		// The loop is bounded by cardSlots2 only, so cardSlots1 and cardSlots3 must be at least as
		// long or indexing throws.
		for (int index = 0; index < cardSlots2.length; index++) {
			cardSlots2[index].setVisibility(View.GONE);
			cardSlots1[index].setVisibility(View.GONE);
			cardSlots3[index].setVisibility(View.GONE);
		}
	}

	// Static entry points used by the helper classes of this screen
	public static void parseHandCards(PlayingActivity activity, JSONObject object) {
		activity.parseHandCards(object);
	}

	/**
	 * The third argument is ignored; screenParam is passed on unchanged.
	 */
	public static void handleTurnMessage(PlayingActivity activity, Message message, int unused, int screenParam) {
		activity.handleTurnMessage(message, screenParam);
	}

	public void dismissPopupDelayed() {
		if (uiHandler == null) {
			uiHandler = new Handler(getMainLooper());
		}

		// Removing every callback and message on this handler restarts the 4-second window on each
		// call: calls at 0 s and 3 s close the dialog at 7 s.
		uiHandler.removeCallbacksAndMessages(null);

		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = PlayingActivity.this.magicBoxDialog;
				if (dialog != null) {
					if (dialog.isShowing()) {
						PlayingActivity.this.magicBoxDialog.dismiss();
					}
					// Cleared even if the dialog was already hidden, so later runs find nothing to
					// dismiss.
					PlayingActivity.this.magicBoxDialog = null;
				}
			}
		}, 4000L);
	}

	public static void handleServerEvent(PlayingActivity activity, int eventCode, String payload) {
		activity.handleServerEvent(eventCode, payload);
	}

	public static void refreshBoard(PlayingActivity activity, int unusedFirst, int unusedSecond) {
		activity.refreshBoard();
	}

	public final void setEffectsVisible(boolean visible) {
		// Running animations are cleared before the visibility change, so the views start from a
		// still state whether shown or hidden.
		if (bottomCardTurn.getAnimation() != null) {
			bottomCardTurn.clearAnimation();
		}
		if (effectView2.getAnimation() != null) {
			effectView2.clearAnimation();
		}
		if (cardFaceView.getAnimation() != null) {
			cardFaceView.clearAnimation();
		}

		if (effectView3.getAnimation() != null) {
			effectView3.clearAnimation();
		}

		if (visible) {
			bottomCardTurn.setVisibility(View.VISIBLE);
			effectView2.setVisibility(View.VISIBLE);
			cardFaceView.setVisibility(View.VISIBLE);
			effectView3.setVisibility(View.VISIBLE);
		} else {
			bottomCardTurn.setVisibility(View.GONE);
			effectView2.setVisibility(View.GONE);
			cardFaceView.setVisibility(View.GONE);
			effectView3.setVisibility(View.GONE);
		}
	}

	public static void handleUserUpdate(PlayingActivity activity, String first, String second, String third) {
		activity.handleUserUpdate(first, second, third);
	}

	/**
	 * Returns its argument so the caller can use the assignment inside an expression.
	 */
	public static long setElapsedTime(PlayingActivity activity, long elapsedTime) {
		activity.elapsedTime = elapsedTime;
		return elapsedTime;
	}

	/**
	 * Removes the gift icon of the user named in the message
	 */
	public final void removeGiftIcon(String giftJson) {
		String logMessage = "REMOVE GIFT : " + giftJson;
		try {
			// Parse the gift JSON to get the user ID
			JSONObject rootObj = new JSONObject(giftJson);
			JSONObject dataObj = rootObj.getJSONObject("data");
			String uid = dataObj.getString("uid");

			ImageView targetView = topAvatar; // Default target

			// Match the user ID with the seat user IDs
			if (seatInfo.containsKey("bottom_user_id") && seatInfo.get("bottom_user_id").equals(uid)) {
				targetView = bottomAvatar;
			} else if (seatInfo.containsKey("left_user_id") && seatInfo.get("left_user_id").equals(uid)) {
				targetView = leftAvatar;
			} else if (seatInfo.containsKey("top_user_id") && seatInfo.get("top_user_id").equals(uid)) {
				targetView = topAvatar;
			} else if (seatInfo.containsKey("right_user_id") && seatInfo.get("right_user_id").equals(uid)) {
				targetView = rightAvatar;
			}
			// If not matched, it defaults to topAvatar

			if (targetView != bottomAvatar) {
				targetView.setVisibility(View.INVISIBLE);
			} else {
				targetView.setImageResource(R.drawable.gift);
				targetView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Replaces the hand with the cards in the message and lays them out again
	public final void parseHandCards(JSONObject jsonObject2) {
		try {
			JSONArray cardList = jsonObject2.getJSONObject("data")
											.getJSONArray("card");
			// The clear runs only after data.card is found, so a message without it leaves the old
			// hand intact; a failure inside the loop leaves a partial hand.
			handCards.clear();

			for (int i = 0; i < cardList.length(); i++) {
				String cardId = cardList.getString(i);
				handCards.add(cardId);
			}

			// Layout runs once, after the whole list is filled.
			layoutPlayerCards();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void handleTurnMessage(Message msg, int screenParam) {
		JSONObject dataObj;
		String typeId;

		try {
			// The same raw string is parsed again by handleTurnUpdate at the end.
			JSONObject rootJson = new JSONObject(msg.obj.toString());
			dataObj = rootJson.getJSONObject("data");

			turnData = dataObj.getString("data");
			typeId = dataObj.getString("s_no");
			int duration = dataObj.getInt("t");
			// The value is unused, but a missing "mode" key throws and aborts the whole handler,
			// including handleTurnUpdate.
			dataObj.getString("mode");

			// A non-numeric s_no throws NumberFormatException, which the broad catch below
			// swallows.
			if (bottomSeat == Integer.parseInt(typeId) && !isGameFinished) {
				notifyAllScreens();
				for (int i = 0; i < bidButtons.length; i++) {
					bidButtons[i].setEnabled(true);
				}

				showHandCards(true);

				bidRowFrame.setVisibility(View.VISIBLE);
				setControlsEnabled(false);
				showHandCards(true);

				// The countdown lasts the "t" value from the message and ticks every 1000 ms.
				countDownTimer = new TurnTimer(this, duration, 1000L);
				countDownTimer.start();

			} else if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
				bidRowFrame.setVisibility(View.GONE);
				setControlsEnabled(true);
			}

			// Runs on both paths, after any bidding setup, and receives the full message rather
			// than only dataObj.
			handleTurnUpdate(msg.obj.toString(), screenParam);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void cancelAutoTimer() {
		// The null check and reset make repeat calls harmless.
		if (autoPlayTimer != null) {
			autoPlayTimer.cancel();
			autoPlayTimer = null;
		}
	}
}
