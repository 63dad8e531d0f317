/*
 * Runs a four-seat card table screen. It sorts the local hand by suit, raises and plays a tapped
 * card, flies the left and right players' played cards to the table, loads seat avatars, runs the
 * turn timer and returns to the dashboard. Hand state is kept in parallel structures: handCards,
 * cardImages2 and cardOffsets share one index, and animationState remembers which index is raised.
 * A first tap, passed from onCardClicked to selectCard, raises a card. A second tap on the same
 * card clears the turn flags before playCard runs, so further taps are ignored. When isActive is
 * false, the card flights are skipped and their end state is shown at once.
 */
package com.welritia.cyranix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.PlayingActivityResetRunnable;
import app.network.ApiRequests;
import app.cyranix.config.DisplayScaler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.utils.PreferenceManager;
import com.utils.SquareProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;

public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Static, so every instance shares it; once it is true, vibrate stops alerting.
	 */
	public static boolean isGameFinished = false;
	public FrameLayout cardLayer;
	public int cardXOffsetD;
	public ImageView avatarImage;
	public int cardXOffsetE;
	public int cardYOffsetG;
	public int cardYOffsetH;
	public Button buyChipsButton;
	public float cardHeight;
	public float cardWidth;
	public TextView bottomText;
	/**
	 * Only one timer runs at a time: startTurnTimer cancels and purges any existing one before it
	 * schedules a new one.
	 */
	public Timer roundTimer;
	public FrameLayout overlayLayer;
	public ImageView rightPlayedImage;
	public ImageView cardSlotG;
	public TextView infoTextThree;
	public TextView bidText;
	public ImageView cardSlotJ;
	public ImageView cardSlotK;
	public ImageView bidLabelBottom;
	public ImageView cardLabel;
	public ImageView bidLabelLeft;
	public LinearLayout actionPanel;
	public ImageView bidLabelRight;
	public ImageView matchBannerImage;
	public ImageView bidLabelTop;
	public ImageView avatarCenter;
	public FrameLayout bidRowFrame;
	public DisplayImageOptions avatarDisplayOptions;
	public Animation currentAnimation;
	public RelativeLayout rightSeatLayout;
	public RelativeLayout bottomSeatLayout;
	public RelativeLayout topSeatLayout;
	public RelativeLayout leftSeatLayout;
	public Group layoutGroup;
	public ImageView topAvatar2;
	public int leftCardMargin;
	public ImageView leftAvatar2;
	public int fourthXOffset;
	public ImageView rightAvatar2;
	public int bannerOffset;
	public ImageView bottomAvatar2;
	public int cardTopOffset;
	public TextView timerText3;
	public int bottomCardMargin;
	public ArrayList<HashMap<String, String>> playerList = new ArrayList<HashMap<String, String>>();
	/**
	 * When false, the played-card flights are skipped, and returnToDashboard takes the branch that
	 * also finishes this activity.
	 */
	public boolean isActive = true;
	public boolean isPaused = false;
	/**
	 * Indexed like handCards and cardOffsets; selectCard walks all three with one index, so this
	 * array and cardOffsets must be at least as long as handCards.
	 */
	public ImageView[] cardImages2;
	public int[] cardOffsets;
	public float animationDelay;
	public double timerProgress;
	public float accumulatedTime;
	public boolean animationPending;
	/**
	 * Index of the raised hand card. selectCard compares it with the tapped index to tell a first
	 * tap from a second one; -1 means no card is raised.
	 */
	public int animationState;
	public ArrayList<String> handCards;
	/**
	 * A tap reaches selectCard only while this, isMyTurn and the card view's enabled state are all
	 * true; selectCard clears both flags once a card is played.
	 */
	public boolean awaitingOwnTurn;
	public boolean isMyTurn;
	/**
	 * While true, a second tap on the raised card does not play it; any new selection clears it.
	 */
	public boolean isBidding;
	public int bidAmount;
	/**
	 * Length in milliseconds of a side player's card flight. The rotation starts 50 ms in and
	 * lasts 50 ms less, so the spin and the slide end together.
	 */
	public long animationDuration;
	public String gameState2;
	public int cardsPlayed;
	/**
	 * Read at index cardsPlayed whenever a card is played, so it needs an entry for each play.
	 */
	public int[] cardIds;
	public DisplayScaler displayScaler;
	/**
	 * Filled by getLocationInWindow, which writes x and y into the first two slots, so it needs at
	 * least two elements.
	 */
	public int[] screenLocation;
	public boolean returnRequested;
	/**
	 * Start of the 8-second window in which clearViewImages does any work.
	 */
	public long lastClickTime2;
	/**
	 * Time of the last accepted card tap, used for the 100 ms debounce in onCardClicked.
	 */
	public long lastCardClickTime;

	/**
	 * Flies the four bid labels from their seats to the middle of the design area and hands off to
	 * PlayingActivityResetRunnable once the 500 ms flights end.
	 */
	public final void animateCardsToCenter() {
		// Show all 4 labels and move them to the center
		bidLabelBottom.setVisibility(View.VISIBLE);
		bidLabelRight.setVisibility(View.VISIBLE);
		bidLabelLeft.setVisibility(View.VISIBLE);
		bidLabelTop.setVisibility(View.VISIBLE);

		ApiRequests.sendTutorialStep(displayScaler.slot24);

		// Create and start animations for each card
		float deltaX1 = (displayScaler.designWidth / 2) - getRelativeLeft(bidLabelBottom);
		float deltaY1 = (displayScaler.designHeight / 2) - getRelativeTop(bidLabelBottom);
		TranslateAnimation anim1 = new TranslateAnimation(0, deltaX1, 0, deltaY1);
		anim1.setDuration(500);
		// With fill-after off, each label snaps back to its seat when its flight ends.
		anim1.setFillAfter(false);

		float deltaX2 = (displayScaler.designWidth / 2) - getRelativeLeft(bidLabelRight);
		float deltaY2 = (displayScaler.designHeight / 2) - getRelativeTop(bidLabelRight);
		TranslateAnimation anim2 = new TranslateAnimation(0, deltaX2, 0, deltaY2);
		anim2.setDuration(500);
		anim2.setFillAfter(false);

		float deltaX3 = (displayScaler.designWidth / 2) - getRelativeLeft(bidLabelLeft);
		float deltaY3 = (displayScaler.designHeight / 2) - getRelativeTop(bidLabelLeft);
		TranslateAnimation anim3 = new TranslateAnimation(0, deltaX3, 0, deltaY3);
		anim3.setDuration(500);
		anim3.setFillAfter(false);

		float deltaX4 = (displayScaler.designWidth / 2) - getRelativeLeft(bidLabelTop);
		float deltaY4 = (displayScaler.designHeight / 2) - getRelativeTop(bidLabelTop);
		TranslateAnimation anim4 = new TranslateAnimation(0, deltaX4, 0, deltaY4);
		anim4.setDuration(500);
		anim4.setFillAfter(false);

		// Start all animations
		bidLabelBottom.startAnimation(anim1);
		bidLabelRight.startAnimation(anim2);
		bidLabelLeft.startAnimation(anim3);
		bidLabelTop.startAnimation(anim4);

		// The 500 ms delay matches the flight duration, so the runnable runs just as the labels
		// arrive.
		Handler handler = new Handler();
		Runnable r = new PlayingActivityResetRunnable(this);
		handler.postDelayed(r, 500);
	}

	/**
	 * Vibrates only when the keyguard is locked, the app is not in the foreground and the game is
	 * not finished; otherwise it does nothing. A missing vibrator service is ignored.
	 */
	public final void vibrate(int durationMs) {
		if (isKeyguardLocked() && !isAppInForeground() && !isGameFinished) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(durationMs);
			}
		}
	}

	/**
	 * Without forceReturn, this acts only when returnRequested is set. It clears the flag first,
	 * so a repeated call does nothing. When displayScaler.enabled is set, it stops right after
	 * clearing the flag.
	 */
	public final void returnToDashboard(boolean forceReturn) {
		if (!this.returnRequested && !forceReturn) {
			return;
		}
		returnRequested = false;
		if (PlayingActivity.this.displayScaler.enabled) {
			return;
		}

		if (this.isActive) {
			Message dashboardMsg = new Message();
			// The what and arg1 values are interpreted by the receiving handler; the message is
			// skipped when DashBoard has no handler.
			dashboardMsg.what = 2009;
			dashboardMsg.arg1 = 4;
			if (DashBoard.messageHandler != null) {
				DashBoard.messageHandler.sendMessage(dashboardMsg);
			}
			Intent intent = new Intent(PlayingActivity.this, DashBoard.class);
			// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing DashBoard is brought
			// forward and the activities above it are closed.
			intent.addFlags(67108864);
			startActivity(intent);
			PlayingActivity.this.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
		} else {
			// The inactive branch prefers the NewTournament handler, falls back to DashBoard's,
			// and unlike the active branch finishes this activity.
			Message notifyMsg = new Message();
			notifyMsg.what = 2009;
			notifyMsg.arg1 = 4;
			if (NewTournament.messageHandler != null) {
				NewTournament.messageHandler.sendMessage(notifyMsg);
			} else if (DashBoard.messageHandler != null) {
				DashBoard.messageHandler.sendMessage(notifyMsg);
			}
			Intent intent = new Intent(PlayingActivity.this, DashBoard.class);
			intent.addFlags(67108864);
			startActivity(intent);
			PlayingActivity.this.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
			finish();
		}
	}

	/**
	 * Builds a new list with the cards grouped by first letter in the fixed order S, F, L, K, each
	 * group ordered by its number. Ids starting with any other letter are dropped. The first sort
	 * also reorders the caller's list in place.
	 */
	public final ArrayList<String> sortCards(ArrayList<String> arraylist) {
		ArrayList<String> arraylist1 = new ArrayList <String>();

		try {
			Collections.sort(arraylist);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		ArrayList<Integer> arraylist3 = new ArrayList <Integer>();

		for (int i = 0; i < arraylist.size(); i++) {
			if (arraylist.get(i).startsWith("S")) {
				// Removing the dashes and the letter leaves one number; for example, "S-9-1" gives
				// 91 and "S-10-2" gives 102. Sorting numerically puts 91 first, while string order
				// would put "S-10-2" first.
				arraylist3.add(Integer.valueOf(arraylist.get(i).replace("-", "").replace("S", "")));
			}
		}

		try {
			Collections.sort(arraylist3);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		for (int i = 0; i < arraylist3.size(); i++) {
			String s = String.valueOf(arraylist3.get(i));
			String s1 = "S-";

			// The id is rebuilt by splitting off the last digit: 102 becomes "S-10-2" and 91
			// becomes "S-9-1". This round-trips only numbers with two or three digits.
			if (s.length() == 3) {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.substring(0, 2))
				.append("-")
				.append(s.charAt(2))
				.toString();
			} else {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.charAt(0))
				.append("-")
				.append(s.charAt(1))
				.toString();
			}

			arraylist1.add(s1);
		}

		ArrayList<Integer> arraylist4 = new ArrayList <Integer>();

		for (int i = 0; i < arraylist.size(); i++) {
			// The same parse, numeric sort and rebuild, repeated for the F group.
			if (arraylist.get(i).startsWith("F")) {
				arraylist4.add(Integer.valueOf(arraylist.get(i).replace("-", "").replace("F", "")));
			}
		}

		try {
			Collections.sort(arraylist4);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		for (int i = 0; i < arraylist4.size(); i++) {
			String s = String.valueOf(arraylist4.get(i));
			String s1 = "F-";

			if (s.length() == 3) {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.substring(0, 2))
				.append("-")
				.append(s.charAt(2))
				.toString();
			} else {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.charAt(0))
				.append("-")
				.append(s.charAt(1))
				.toString();
			}

			arraylist1.add(s1);
		}

		ArrayList<Integer> arraylist6 = new ArrayList<Integer>();

		for (int i = 0; i < arraylist.size(); i++) {
			// The same steps for the L group; non-L ids are skipped.
			if (!arraylist.get(i).startsWith("L")) {
				continue;
			}

			arraylist6.add(Integer.valueOf(arraylist.get(i).replace("-", "")
					.replace("L", "")));
		}

		try {
			Collections.sort(arraylist6);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		for (int i = 0; i < arraylist6.size(); i++) {
			String s = String.valueOf(arraylist6.get(i));
			String s1 = "L-";

			if (s.length() == 3) {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.substring(0, 2))
				.append("-")
				.append(s.charAt(2))
				.toString();
			} else {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.charAt(0))
				.append("-")
				.append(s.charAt(1))
				.toString();
			}

			arraylist1.add(s1);
		}

		ArrayList<Integer> arraylist7 = new ArrayList<Integer>();

		for (int i = 0; i < arraylist.size(); i++) {
			// The same steps for the K group, which always comes last in the result.
			if (!arraylist.get(i).startsWith("K")) {
				continue;
			}

			arraylist7.add(Integer.valueOf(arraylist.get(i).replace("-", "")
					.replace("K", "")));
		}

		Collections.sort(arraylist7);

		for (int i = 0; i < arraylist7.size(); i++) {
			String s = String.valueOf(arraylist7.get(i));
			String s1 = "K-";

			if (s.length() == 3) {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.substring(0, 2))
				.append("-")
				.append(s.charAt(2))
				.toString();
			} else {
				s1 = new StringBuilder()
				.append(s1)
				.append(s.charAt(0))
				.append("-")
				.append(s.charAt(1))
				.toString();
			}

			arraylist1.add(s1);
		}

		return arraylist1;
	}

	/**
	 * Shows the left player's card flying to its table spot. cardSlotJ is the moving copy and
	 * cardSlotG is the resting image that appears when the flight ends.
	 */
	public final void animateLeftPlayedCard(String cardId) {
		this.cardSlotG.setVisibility(View.GONE);

		if (this.cardSlotG.getAnimation() != null) {
			this.cardSlotG.clearAnimation();
		}

		// The first label contained in cardId wins. Ids containing "K" take the hukum drawable at
		// the same index, so cardLabels, cardDrawables and cardHukumDrawables must line up.
		for (int i = 0; i < this.cardLabels.length; i++) {
			if (cardId.contains(this.cardLabels[i])) {
				if (cardId.contains("K")) {
					this.cardSlotJ.setBackgroundResource(this.cardHukumDrawables[i]);
					this.cardSlotG.setImageResource(this.cardHukumDrawables[i]);
				} else {
					this.cardSlotJ.setBackgroundResource(this.cardDrawables[i]);
					this.cardSlotG.setImageResource(this.cardDrawables[i]);
				}

				break;
			}
		}

		final AnimationSet animationSet = new AnimationSet(true);
		// A half turn about the card's own center: type 1 is Animation.RELATIVE_TO_SELF, and 0.5
		// is the middle on each axis.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
		rotateAnimation.setStartOffset((long) 50);
		rotateAnimation.setDuration(this.animationDuration - 50);
		animationSet.addAnimation(rotateAnimation);

		// The slide distance from the seat slot to the table spot: for example, a margin of 300
		// and an offset of 100 move the card 200 px right.
		float midpointX = this.leftCardMargin - this.cardXOffsetD;
		float midpointY = this.cardTopOffset - this.cardYOffsetG;
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, midpointX, 0.0f, midpointY);
		translateAnimation.setDuration(this.animationDuration);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(false);

		// cardLayer is raised so the moving card draws above the table, and overlayLayer is raised
		// afterwards so it stays on top.
		this.cardLayer.bringToFront();
		this.cardSlotJ.setVisibility(View.VISIBLE);

		// When inactive, no animation runs, so the listener never fires; the else branch applies
		// the same end state directly.
		if (this.isActive) {
			this.cardSlotJ.startAnimation(animationSet);
		} else {
			this.cardSlotJ.setVisibility(View.GONE);
			this.cardSlotG.setVisibility(View.VISIBLE);
			bringCardsToFront();
		}

		this.overlayLayer.bringToFront();
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			// Swaps the moving copy for the resting image and restores the layer order.
			public void onAnimationEnd(Animation animation) {
				PlayingActivity.this.cardSlotJ.setVisibility(View.GONE);
				PlayingActivity.this.cardSlotG.setVisibility(View.VISIBLE);
				bringCardsToFront();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * ImageLoader loads the avatar asynchronously with avatarDisplayOptions; the bar shows while
	 * loading, and a failure falls back to the default avatar. The seat frame is then picked by
	 * comparing avatarView with the four seat avatar views by identity, and any other view gets no
	 * frame change.
	 */
	public final void loadPlayerAvatar(final ImageView avatarView, String imageUrl, final ProgressBar loadingBar) {
		// Load the player's avatar image into the given ImageView
		ImageLoader.getInstance().displayImage(imageUrl, avatarView, this.avatarDisplayOptions, new ImageLoadingListener() {
			public void onLoadingStarted(String s, View view) {
				loadingBar.setVisibility(View.VISIBLE);
			}

			public void onLoadingCancelled(String s, View view) {
				loadingBar.setVisibility(View.GONE);
			}

			public void onLoadingFailed(String url, View view, FailReason loadFail) {
				loadingBar.setVisibility(View.GONE);
				avatarView.setImageResource(R.drawable.user_default);
				String message = "onLoadingFailed:" + loadFail.toString();
			}

			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				loadingBar.setVisibility(View.GONE);
			}
		});
		// The avatar animation starts right away and does not wait for the image to finish
		// loading.
		avatarView.startAnimation(this.currentAnimation);

		if (avatarView == topAvatar2) {
			// Top and bottom seats get a green frame with black text at ordinary tables, and a red
			// frame with white text when the table code is "solo" or a tournament code.
			if (!"solo".equalsIgnoreCase(PreferenceManager.tableCode)
					&& !PreferenceManager.isTournament(PreferenceManager.tableCode)) {
				topSeatLayout.setBackgroundResource(R.drawable.user_frame_green);
				infoTextThree.setTextColor(-16777216); // black text
			} else {
				topSeatLayout.setBackgroundResource(R.drawable.user_frame_red);
				infoTextThree.setTextColor(getResources().getColor(R.color.text_white));
			}
		} else if (avatarView == leftAvatar2) {
			leftSeatLayout.setBackgroundResource(R.drawable.user_frame_red);
		} else if (avatarView == rightAvatar2) {
			rightSeatLayout.setBackgroundResource(R.drawable.user_frame_red);
			bottomText.setTextColor(getResources().getColor(R.color.text_white));
		} else if (avatarView == bottomAvatar2) {
			if (!"solo".equalsIgnoreCase(PreferenceManager.tableCode)
					&& !PreferenceManager.isTournament(PreferenceManager.tableCode)) {
				bottomSeatLayout.setBackgroundResource(R.drawable.user_frame_green);
				bidText.setTextColor(-16777216); // black text
			} else {
				bottomSeatLayout.setBackgroundResource(R.drawable.user_frame_red);
				bidText.setTextColor(getResources().getColor(R.color.text_white));
			}
		}
	}

	/**
	 * Recursively clears the image and background of every non-group view under viewGroup, and
	 * only within 8 seconds after lastClickTime2. Nested groups are walked, but their own
	 * backgrounds are kept. Each view's failure is caught on its own, so one bad view does not
	 * stop the rest.
	 */
	public void clearViewImages(ViewGroup viewGroup) {
		if (SystemClock.elapsedRealtime() - this.lastClickTime2 > 8000L) {
			return;
		}
		if (viewGroup == null) {
			return;
		}
		for (int j = viewGroup.getChildCount() - 1; j >= 0; j--) {
			View viewChild = viewGroup.getChildAt(j);
			if (viewChild instanceof ViewGroup) {
				clearViewImages((ViewGroup) viewChild);
			} else if (viewChild != null) {
				try {
					if (viewChild instanceof ImageView) {
						try {
							ImageView imageView = (ImageView) viewChild;
							imageView.setImageResource(0);
						} catch (Exception innerEx) {
							innerEx.printStackTrace();
						}
					}
					viewChild.setBackgroundResource(0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * The timestamp is updated for every tap that passes the debounce, even one that matches no
	 * card.
	 */
	public final void onCardClicked(View cardView) {
		try {
			// Ignore taps within 100 ms of the previous one
			if (SystemClock.elapsedRealtime() - this.lastCardClickTime < 100L) {
				return;
			}
			this.lastCardClickTime = SystemClock.elapsedRealtime();

			for (int i = 0; i < this.cardImages2.length; i++) {
				// A tap goes on only when the view is one of the hand card views, both turn flags
				// are set and that view is enabled.
				if ((cardView == this.cardImages2[i]) && this.awaitingOwnTurn && this.isMyTurn && this.cardImages2[i].isEnabled()) {
					selectCard(i);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void selectCard(int cardIndex) {
		// A second tap on the already raised card: unless bidding, it plays the card.
		if (this.animationState == cardIndex) {
			if (!this.isBidding) {
				// The flags are cleared before playCard, so taps arriving meanwhile are rejected
				// in onCardClicked; the tutorial step reports cardIds[cardsPlayed].
				this.animationPending = true;
				this.awaitingOwnTurn = false;
				this.isMyTurn = false;
				ApiRequests.sendTutorialStep(this.cardIds[this.cardsPlayed]);
				playCard(cardIndex);
			}
			return;
		}
		// A new selection: every face is redrawn and the card at cardIndex is raised.
		this.isBidding = false;
		this.animationState = cardIndex;
		int i2;
		for (i2 = 0; i2 < this.handCards.size(); i2++) {
			for (int j2 = 0; j2 < this.cardLabels.length; j2++) {
				if (this.handCards.get(i2).contains(this.cardLabels[j2])) {
					this.cardImages2[i2].setImageResource(this.cardDrawables[j2]);
					break;
				}
			}
		}
		// The second pass must run after the first: it overwrites the faces of cards containing
		// "K" with hukum drawables.
		for (i2 = 0; i2 < this.handCards.size(); i2++) {
			for (int j2 = 0; j2 < this.cardLabels.length; j2++) {
				if (this.handCards.get(i2).contains("K")
						&& this.handCards.get(i2).contains(this.cardLabels[j2])) {
					this.cardImages2[i2].setImageResource(this.cardHukumDrawables[j2]);
					break;
				}
			}
		}
		// With -1, the faces are reset and animationState becomes -1, but the card positions are
		// left as they are.
		if (cardIndex != -1) {
			// The raise is 20% of card height: a 150 px card sits 30 px above bannerOffset.
			int offset = (int) (this.cardHeight * 0.2F);
			// Every card returns to its baseline slot first, so at most one card is raised.
			for (i2 = 0; i2 < this.handCards.size(); i2++) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						(int) this.cardWidth,
						(int) this.cardHeight,
						Gravity.BOTTOM);
				lp.leftMargin = this.cardOffsets[i2];
				lp.bottomMargin = this.bannerOffset;
				this.cardImages2[i2].setLayoutParams(lp);
			}
			for (i2 = 0; i2 < this.cardLabels.length; i2++) {
				if (this.handCards.get(cardIndex).contains(this.cardLabels[i2])) {
					// The raised card uses the selected face, even for a "K" card. If no label
					// matches, the card stays at baseline.
					this.cardImages2[cardIndex].setImageResource(this.cardSelectDrawables[i2]);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							(int) this.cardWidth,
							(int) this.cardHeight,
							Gravity.BOTTOM);
					lp.leftMargin = this.cardOffsets[cardIndex];
					lp.bottomMargin = this.bannerOffset + offset;
					this.cardImages2[cardIndex].setLayoutParams(lp);
					break;
				}
			}
		}
	}

	/**
	 * Mirrors animateLeftPlayedCard for the right seat: cardSlotK flies, and rightPlayedImage is
	 * the resting image shown afterwards.
	 */
	public final void animateRightPlayedCard(String cardId) {
		if (this.rightPlayedImage.getAnimation() != null) {
			this.rightPlayedImage.clearAnimation();
		}
		this.rightPlayedImage.setVisibility(View.GONE);
		for (int j2 = 0; j2 < this.cardLabels.length; j2++) {
			if (cardId.contains(this.cardLabels[j2])) {
				if (cardId.contains("K")) {
					this.cardSlotK.setBackgroundResource(this.cardHukumDrawables[j2]);
					this.rightPlayedImage.setImageResource(this.cardHukumDrawables[j2]);
				} else {
					this.cardSlotK.setBackgroundResource(this.cardDrawables[j2]);
					this.rightPlayedImage.setImageResource(this.cardDrawables[j2]);
				}
				break;
			}
		}
		AnimationSet animSet = new AnimationSet(true);
		RotateAnimation rot = new RotateAnimation(0, 180, 1, 0.5F, 1, 0.5F);
		rot.setStartOffset(50L);
		rot.setDuration(this.animationDuration - 50L);
		animSet.addAnimation(rot);
		// The slide is fourthXOffset minus cardXOffsetE across and bottomCardMargin minus
		// cardYOffsetH down.
		float dx = this.fourthXOffset - this.cardXOffsetE;
		float dy = this.bottomCardMargin - this.cardYOffsetH;
		TranslateAnimation trans = new TranslateAnimation(0.0F, dx, 0.0F, dy);
		trans.setDuration(this.animationDuration);
		animSet.addAnimation(trans);
		animSet.setFillAfter(false);
		this.cardLayer.bringToFront();
		this.cardSlotK.setVisibility(View.VISIBLE);
		if (this.isActive) {
			this.cardSlotK.startAnimation(animSet);
		} else {
			this.cardSlotK.setVisibility(View.GONE);
			this.rightPlayedImage.setVisibility(View.VISIBLE);
			bringCardsToFront();
		}
		this.overlayLayer.bringToFront();
		animSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				PlayingActivity.this.cardSlotK.setVisibility(View.GONE);
				PlayingActivity.this.rightPlayedImage.setVisibility(View.VISIBLE);
				bringCardsToFront();
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Restarts the turn countdown for one seat: it records that seat's window position, replaces
	 * any running timer with a new ProgressTask and re-shows avatarCenter after 100 ms.
	 */
	public final void startTurnTimer(SquareProgressView timerView, int turnDuration, RelativeLayout areaLayout) {
		areaLayout.getLocationInWindow(this.screenLocation);
		// The duration is multiplied by five: 30 gives 150, and zero or a negative value gives 0.
		// The result seeds both ProgressTask and timerProgress.
		int millisLeft = (turnDuration > 0) ? (turnDuration * 500 / 100) : 0;
		if (this.roundTimer != null) {
			this.roundTimer.cancel();
			this.roundTimer.purge();
			this.roundTimer = null;
		}
		// runOnUiThread runs at once on the UI thread and is queued otherwise, so a call from
		// another thread may still see avatarCenter visible below.
		runOnUiThread(new Runnable() {
			public void run() {
				PlayingActivity.this.avatarCenter.setVisibility(View.INVISIBLE);
			}
		});
		// animationDelay must be at least 500: below that, intervalMs truncates to 0, which
		// Timer.scheduleAtFixedRate rejects. accumulatedTime corrects for the truncation. For
		// example, 12345 gives an interval of 24 and 12345 / 24 = 514.375 ticks, so the step is
		// 500 / 514.375 ≈ 0.972; 15000 gives exactly 1.0.
		int intervalMs = (int) (this.animationDelay / 500.0F);
		this.accumulatedTime = 500.0F / (this.animationDelay / intervalMs);
		this.timerProgress = millisLeft;
		this.roundTimer = new Timer();
		// ProgressTask runs on the Timer's own thread, first at once and then every intervalMs.
		this.roundTimer.scheduleAtFixedRate(
				new ProgressTask(this, millisLeft, timerView), 0L, intervalMs);
		if (this.avatarCenter.getVisibility() == View.GONE
				|| this.avatarCenter.getVisibility() == View.INVISIBLE) {
			// Both onCardClicked calls happen within the same moment, so the second falls inside
			// the 100 ms debounce and returns early.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					PlayingActivity.this.onCardClicked(PlayingActivity.this.avatarCenter);
					PlayingActivity.this.avatarCenter.setVisibility(View.VISIBLE);
					if ((PlayingActivity.this.avatarCenter.getVisibility() == View.GONE)
						|| (PlayingActivity.this.avatarCenter.getVisibility() == View.INVISIBLE)) {
						PlayingActivity.this.avatarCenter.setVisibility(View.VISIBLE);
					}
					PlayingActivity.this.onCardClicked(PlayingActivity.this.avatarCenter);
				}
			}, 100L);
		}
	}

	/**
	 * The button label is set 100 ms later from PreferenceManager.getChips(), formatted compactly
	 * on the UI thread, rather than from currentScore or newScore.
	 */
	public final void animateScore(final long currentScore, final long newScore) {
		ValueAnimator va = new ValueAnimator();
		va.setObjectValues(Long.valueOf(currentScore), Long.valueOf(newScore));
		va.setDuration(500L);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				PlayingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						PlayingActivity.this.buyChipsButton.setText(new StringBuilder().append(PreferenceManager.formatCompactCount(PreferenceManager.getChips())).toString());
					}
				});
			}
		}, 100L);
	}

}
