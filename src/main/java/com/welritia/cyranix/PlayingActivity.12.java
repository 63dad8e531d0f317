/*
 * Runs the table screen of a four-seat card game. It sweeps the four centre-table cards toward the
 * seat that takes them, then calls resetTable. It sends the cardImages views between avatarTwo, a
 * drop point, the screen centre and the bet label, shows gifts on seat avatars, and opens the
 * score screen from a JSON message. Seats are plain int fields that are compared with cardsDealt
 * or a passed seat value, and user ids map to seats through "bottom_user_id"-style keys in
 * seatInfo. All on-screen positions come from summing view offsets up to the root, so every
 * animation delta is in root-relative pixels. The many offset fields must hold measured positions
 * before any animation runs.
 */
package com.welritia.cyranix;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.cyranix.handlers.BaseActivity;
import app.cyranix.handlers.PlayingActivityAnimEndListener;
import app.cyranix.handlers.PlayingActivityAnimListener;
import app.cyranix.handlers.PlayingActivityRunnable;
import app.cyranix.config.DisplayScaler;
import app.cyranix.config.SoundManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import com.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Activity for the playing table; it registers itself as both click and checked-change listener,
 * and most of its state is public fields that other classes can read and set.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public FrameLayout boardLayout;

    public ImageView buddiesButton;
    public ImageView avatarImage;
    public ImageView cardSlotC;
    public ImageView extraControlIcon;


    public ImageView bottomAvatar;
    public ImageView leftAvatar;
    public ImageView topAvatar;
    public ImageView rightAvatar;

    public ImageView bottomAvatar2;
    public ImageView leftAvatar2;
    public ImageView topAvatar2;
    public ImageView rightAvatar2;
    public ImageView bidIcon;
    public LinearLayout actionPanel;
    public ImageView arrowView;
    public FrameLayout bidRowFrame;
    /**
     * Holds an Animation object for the table; none of the methods below read or write it.
     */
    public Animation currentAnimation;
    public String gameState2;


    public Button buyChipsButton;
    public int bidAmount;

    public ImageView cardSlotD;
    public ImageView cardSlotE;
    public ImageView cardSlotG;
    public ImageView bottomCard;


    /**
     * A seat value, not a count: bringCardsToFront compares it against the four seat fields, and
     * animateSeatCards sets it back to 0.
     */
    public int cardsDealt;
    /**
     * Set to -1 whenever animateSeatCards starts a sweep.
     */
    public int animationState;
    /**
     * The views moved by animateDealCards; its second mode always uses indexes 0 to 6, so this
     * array needs at least seven entries.
     */
    public ImageView[] cardImages;
    public ImageView[] cardSlots1;
    public TextView betText;
    public TextView timerText;
    public ImageView avatarTwo;
    public ImageView backBtn;
    /**
     * The four seat fields are only compared for equality. If two held the same value, the branch
     * tested first in each method would always win.
     */
    public int bottomSeat;
    public int rightSeat;
    public int topSeat;
    public int leftSeat;
    public int currentRound;
    public FrameLayout giftLayout;
    /**
     * Length in milliseconds of each card translation in animateSeatCards; the rotations start 50
     * ms later and run for animationDuration minus 50, so turning and moving end together.
     */
    public long animationDuration;
    /**
     * Start Y of cardSlotD. Each of the four table cards has a start X/Y pair, subtracted from a
     * seat's target point to get its travel: bottomCard (cardStartOffsetX, cardTargetY), cardSlotG
     * (leftCardMargin, cardTopOffset), cardSlotE (cardTargetX, cardBottomOffset), cardSlotD
     * (fourthXOffset, bottomCardMargin).
     */
    public int bottomCardMargin;
    public int leftCardMargin;
    public int fourthXOffset;
    public int cardTopOffset;
    public int cardBottomOffset;
    public int cardStartOffsetX;
    public int cardTargetX;
    /**
     * Together with cardStartY2, the target point for the top seat, despite the "start" in its
     * name.
     */
    public int cardStartX;
    public int cardTargetY;
    public int cardStartY2;
    public ArrayList<String> handCards;
    /**
     * Target X for the bottom seat; the target Y there is measured live from bottomSeatLayout.
     */
    public int bidButtonsXOffset;
    /**
     * cardXOffsetD with cardYOffsetG is the left-seat target, and cardXOffsetE with cardYOffsetH
     * is the right-seat target.
     */
    public int cardXOffsetD;
    public int cardXOffsetE;
    public int cardYOffsetG;
    public int cardYOffsetH;
    /**
     * Supplies designWidth and designHeight for dealing and the frameIndex counter and loaded flag
     * that updateTimerText formats and clears.
     */
    public DisplayScaler gameState;
    public SoundManager audioPlayer;
    public ImageView emojiView;
    /**
     * Root-relative drop point that the first mode of animateDealCards moves every card to.
     */
    public int dropMarginX;
    public int dropMarginY;
    /**
     * Maps "bottom_user_id", "left_user_id", "top_user_id" and "right_user_id" to the user id
     * seated there; gift display and seat lookup both search it in that order.
     */
    public HashMap<String, String> seatInfo;
    public boolean stateFlag;
    public boolean optionFlag;
    /**
     * Static so the static animateDealCards can reach it; when it is null the delayed follow-up
     * step is skipped.
     */
    public static Handler messageHandler;
    public TextView statusText2;
    public RelativeLayout bottomSeatLayout;
    /**
     * Starts as an empty list so it can be read before anything fills it.
     */
    public ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    public boolean isActive = true;
    public boolean isPaused = false;
    /**
     * Gates the PlayingActivityRunnable that animateDealCards schedules after its second mode.
     */
    public boolean isPaused2 = false;

    /**
     * Bringing all cards to front in seat order.
     */


    public final void bringCardsToFront() {

        // Each later bringToFront call draws above the earlier ones, so the last card named ends
        // on top. The four branches shift the same cycle (bottomCard, cardSlotG, cardSlotE,
        // cardSlotD) by one: with the bottom seat cardSlotD is topmost, left gives bottomCard, top
        // gives cardSlotG and right gives cardSlotE. If cardsDealt matches no seat, the order is
        // left as it was.
        if (cardsDealt == bottomSeat) {
            bottomCard.bringToFront();
            cardSlotG.bringToFront();
            cardSlotE.bringToFront();
            cardSlotD.bringToFront();
        } else if (cardsDealt == leftSeat) {
            cardSlotG.bringToFront();
            cardSlotE.bringToFront();
            cardSlotD.bringToFront();
            bottomCard.bringToFront();
        } else if (cardsDealt == topSeat) {
            cardSlotE.bringToFront();
            cardSlotD.bringToFront();
            bottomCard.bringToFront();
            cardSlotG.bringToFront();
        } else if (cardsDealt == rightSeat) {
            cardSlotD.bringToFront();
            bottomCard.bringToFront();
            cardSlotG.bringToFront();
            cardSlotE.bringToFront();
        }

        // Raising the cards would hide a showing emoji, so it is raised again afterward, posted
        // through runOnUiThread.
        if (emojiView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emojiView.bringToFront();
                }
            });
        }
    }

    /**
     * The payload must be a JSON object whose "data" object holds a "type" string. Bad JSON or a
     * missing key throws before startActivity, and the catch only prints the trace, so no score
     * screen opens and nothing else reports it.
     */
    public void openScoreScreen(String data, boolean winner) {
        boolean show_ads = false;

        String screen_type = "";

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject responseData = jsonObject.getJSONObject("data");
            screen_type = responseData.getString("type");

            // The same "type" value goes out under both "mode" and "type", the raw payload under
            // "data", showAds is always false here, and the winner flag travels as "clicked".
            Intent mIntent = new Intent(PlayingActivity.this, ScoreScreenSolo.class);
            mIntent.putExtra("mode", screen_type);
            mIntent.putExtra("type", screen_type);
            mIntent.putExtra("data", data);
            mIntent.putExtra("showAds", show_ads);
            mIntent.putExtra("clicked", winner);
            startActivity(mIntent);
            // Must come right after startActivity so the custom enter and exit animations apply to
            // this switch.
            overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches by substring, not equality. If gameState2 is "12", an entry such as "A12B" counts as
     * found. The loop stops at the first hit, and an empty handCards list gives false.
     */
    public final boolean containsTargetUser() {
        boolean found = false;

        for (int i = 0; i < handCards.size(); i++) {
            String entry = handCards.get(i);
            if (entry.contains(gameState2)) {
                found = true;
                break;
            }
        }

        return found;
    }





    /**
     * Update the Timer Text.
     */

    public final void updateTimerText(String text) {

        // The text shown comes from the frame counter, read as seconds. For example, frameIndex
        // 125 gives 125 / 60 = 2 and 125 % 60 = 5, shown as "02:05"; beyond 5999 the minutes part
        // simply grows past two digits.
        int min = gameState.frameIndex / 60;
        int sec = gameState.frameIndex % 60;
        String timerText = String.format("%02d:%02d", min, sec);
        this.timerText.setText("" + timerText);
        // Cleared after every write of the label, so the flag never stays set once the timer has
        // been drawn.
        gameState.loaded = false;

    }

    /**
     * Show the Gift Animation to players.
     */


    public final void showGiftAnimation(String receiver, String giftId, String sender) {

        String logupdate = "SET GIFT : " + giftId + " FROM USER : " + sender +
                " TO USER : " + receiver;


        // Falls back to the top avatar when the receiver sits in no known seat, so the gift is
        // always drawn somewhere.
        ImageView avatar = topAvatar;

        // Determine ImageView for the receiver
        if (seatInfo.containsKey("bottom_user_id") && seatInfo.get("bottom_user_id").equals(receiver)) {
            avatar = bottomAvatar;
        } else if (seatInfo.containsKey("left_user_id") && seatInfo.get("left_user_id").equals(receiver)) {
            avatar = leftAvatar;
        } else if (seatInfo.containsKey("top_user_id") && seatInfo.get("top_user_id").equals(receiver)) {
            avatar = topAvatar;
        } else if (seatInfo.containsKey("right_user_id") && seatInfo.get("right_user_id").equals(receiver)) {
            avatar = rightAvatar;
        }

        // A non-empty gift id is loaded from a URL; a null or empty one resets the avatar to the
        // default gift picture instead.
        if (giftId != null && giftId.length() != 0) {

            // The slide runs only when a sender is given and differs from the receiver; gifting
            // oneself just shows the image in place.
            if (sender != null && sender.length() > 0 && !receiver.equals(sender)) {

                ImageView source = null;

                // Determine ImageView for the sender
                if (seatInfo.containsKey("bottom_user_id") && seatInfo.get("bottom_user_id").equals(sender)) {
                    source = bottomAvatar;
                } else if (seatInfo.containsKey("left_user_id") && seatInfo.get("left_user_id").equals(sender)) {
                    source = leftAvatar;
                } else if (seatInfo.containsKey("top_user_id") && seatInfo.get("top_user_id").equals(sender)) {
                    source = topAvatar;
                } else if (seatInfo.containsKey("right_user_id") && seatInfo.get("right_user_id").equals(sender)) {
                    source = rightAvatar;
                }

                // A sender found in no seat gets no slide, but the gift image below still loads.
                if (source != null) {
                    int sourceX = this.getRelativeLeft(source);
                    int sourceY = this.getRelativeTop(source);
                    int destX = this.getRelativeLeft(avatar);
                    int destY = this.getRelativeTop(avatar);

                    // The avatar is drawn offset by (source minus destination) and moves to 0, so
                    // it appears to travel from the sender's seat to its own. For example, sender
                    // at (100, 400) and receiver at (600, 50) give a start offset of (-500, 350),
                    // covered in 1000 ms.
                    TranslateAnimation anim = new TranslateAnimation(sourceX - destX, 0.0F, sourceY - destY, 0.0F);
                    anim.setDuration(1000L);
                    anim.setFillAfter(false);
                    avatar.startAnimation(anim);
                }
            }

            // Any id containing "gif" goes through the animated-GIF pipeline; both branches
            // otherwise apply the same placeholder, options, disk cache choice and timeout, and
            // both disable clicks for the receiver afterward.
            if (giftId.contains("gif")) {
                avatar.setVisibility(View.VISIBLE);

                RequestBuilder<GifDrawable> gifRequest = Glide.with(this).asGif();

                gifRequest = gifRequest.load(PreferenceManager.buildUrl(giftId));
                gifRequest = gifRequest.apply(RequestOptions.b(R.drawable.progress_loader_anim));
                gifRequest = gifRequest.apply(RequestOptions.f());
                gifRequest = gifRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.a));
                // Sets a 20000 ms network timeout on Glide's HTTP loader for this request.
                gifRequest = gifRequest.apply(new RequestOptions().set(HttpGlideUrlLoader.TIMEOUT, 20000));
                gifRequest.into(avatar);
                disableClickForUser(receiver);
            } else {
                avatar.setVisibility(View.VISIBLE);

                RequestBuilder<Drawable> imageRequest = Glide.with(this).load(PreferenceManager.buildUrl(giftId));

                imageRequest = imageRequest.apply(RequestOptions.b(R.drawable.progress_loader_anim));
                imageRequest = imageRequest.apply(RequestOptions.f());
                imageRequest = imageRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.a));
                imageRequest = imageRequest.apply(new RequestOptions().set(HttpGlideUrlLoader.TIMEOUT, 20000));
                imageRequest.into(avatar);
                disableClickForUser(receiver);
            }
        } else {
            // The old bitmap is cleared before the drawable is set, so a previous gift cannot
            // linger. Re-enabling the view makes it clickable again after disableClickForUser.
            avatar.setImageBitmap(null);
            avatar.setImageResource(R.drawable.gift);
            avatar.setVisibility(View.VISIBLE);
            avatar.setEnabled(true);
        }
    }


    /**
     * Adds this view's top to each ancestor's top until reaching the child of the root view. For
     * example, a view at top 20 inside a container at top 100 that sits directly under the root
     * gives 120.
     */
    public final int getRelativeTop(View view) {
        return view.getParent() == view.getRootView() ? view.getTop() : view.getTop() + this.getRelativeTop((View) view.getParent());
    }

    /**
     * Animates the given ImageView with a pulsating effect.
     */

    public final void startPulseAnimation(ImageView pulseImage) {
        // Scales from 1.0 to 1.8 around the view's centre every 500 ms; repeat count -1 repeats
        // forever and mode 2 is Animation.REVERSE, so the view grows and shrinks until its
        // animation is cleared.
        ScaleAnimation pulseAnimation = new ScaleAnimation(1.0F, 1.8F, 1.0F, 1.8F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        pulseAnimation.setDuration(500L);
        pulseAnimation.setRepeatCount(-1);
        pulseAnimation.setRepeatMode(2);
        pulseImage.setVisibility(View.VISIBLE);
        pulseImage.startAnimation(pulseAnimation);
    }

    /**
     * Turns all sixteen table controls on or off together.
     */
    public final void setControlsEnabled(boolean enabled) {
        this.buddiesButton.setEnabled(enabled);
        this.buyChipsButton.setEnabled(enabled);
        this.avatarImage.setEnabled(enabled);
        this.cardSlotC.setEnabled(enabled);
        this.bidIcon.setEnabled(enabled);
        this.extraControlIcon.setEnabled(enabled);
        this.avatarTwo.setEnabled(enabled);
        this.timerText.setEnabled(enabled);
        this.bottomAvatar2.setEnabled(enabled);
        this.bottomAvatar.setEnabled(enabled);
        this.leftAvatar2.setEnabled(enabled);
        this.leftAvatar.setEnabled(enabled);
        this.topAvatar2.setEnabled(enabled);
        this.topAvatar.setEnabled(enabled);
        this.rightAvatar2.setEnabled(enabled);
        this.rightAvatar.setEnabled(enabled);
    }


    /**
     * Same walk as getRelativeTop but summing left offsets, giving X relative to the root view's
     * first child layer.
     */
    public final int getRelativeLeft(View view) {
        return view.getParent() == view.getRootView() ? view.getLeft() :
                view.getLeft() + this.getRelativeLeft((View) view.getParent());
    }

    /**
     * Animates the four table cards towards the given seat.
     *
     * @param sptype : seat the cards move to
     */


    public final void animateSeatCards(int sptype) {
        // Both are reset even when sptype matches no seat; in that case no card moves and
        // resetTable is not scheduled.
        animationState = -1;
        cardsDealt = 0;
        long setDuration;
        // Bottom seat: bottomCard turns 180, cardSlotG 90, cardSlotE only slides, cardSlotD turns
        // -90. Each delta is target minus that card's start.
        if (sptype == bottomSeat) {
            AnimationSet animationSetS0C0 = new AnimationSet(true);
            RotateAnimation rotateAnimationS0C0 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS0C0.setStartOffset(50);
            // The rotation waits 50 ms and then lasts animationDuration minus 50, so with 600 ms
            // it spins from 50 ms to 600 ms and ends with the move.
            setDuration = animationDuration - 50;
            rotateAnimationS0C0.setDuration(setDuration);
            animationSetS0C0.addAnimation(rotateAnimationS0C0);
            // For example, bidButtonsXOffset 500 and cardStartOffsetX 300 move bottomCard 200 px
            // to the right.
            float animationXS0C0 = (bidButtonsXOffset - cardStartOffsetX);
            // The bottom seat's target Y is read from bottomSeatLayout at call time, not from a
            // stored field.
            float animationYS0C0 = getRelativeTop(bottomSeatLayout) - cardTargetY;
            TranslateAnimation moveAnimationS0C0 = new TranslateAnimation(0, animationXS0C0, 0, animationYS0C0);
            moveAnimationS0C0.setDuration(animationDuration);
            animationSetS0C0.addAnimation(moveAnimationS0C0);
            // With fill-after off, every card drops back to its laid-out spot when its animation
            // ends, so the table's look afterward depends on resetTable.
            animationSetS0C0.setFillAfter(false);

            AnimationSet animationSetS0C1 = new AnimationSet(true);
            RotateAnimation rotateAnimationS0C1 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS0C1.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS0C1.setDuration(setDuration);
            animationSetS0C1.addAnimation(rotateAnimationS0C1);
            float animationXS0C1 = (bidButtonsXOffset - leftCardMargin);
            float animationYS0C1 = getRelativeTop(bottomSeatLayout) - cardTopOffset;
            TranslateAnimation moveAnimationS0C1 = new TranslateAnimation(0, animationXS0C1, 0, animationYS0C1);
            moveAnimationS0C1.setDuration(animationDuration);
            animationSetS0C1.addAnimation(moveAnimationS0C1);
            animationSetS0C1.setFillAfter(false);


            // Third card in this branch only slides, so its TranslateAnimation is started directly
            // with no set.
            float animationXS0C2 = (bidButtonsXOffset - cardTargetX);
            float animationYS0C2 = getRelativeTop(bottomSeatLayout) - cardBottomOffset;
            TranslateAnimation moveAnimationS0C2 = new TranslateAnimation(0, animationXS0C2, 0, animationYS0C2);
            moveAnimationS0C2.setDuration(animationDuration);
            moveAnimationS0C2.setFillAfter(false);

            AnimationSet animationSetS0C3 = new AnimationSet(true);
            RotateAnimation rotateAnimationS0C3 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS0C3.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS0C3.setDuration(setDuration);
            animationSetS0C3.addAnimation(rotateAnimationS0C3);
            float animationXS0C3 = (bidButtonsXOffset - fourthXOffset);
            float animationYS0C3 = getRelativeTop(bottomSeatLayout) - bottomCardMargin;
            TranslateAnimation moveAnimationS0C3 = new TranslateAnimation(0, animationXS0C3, 0, animationYS0C3);
            moveAnimationS0C3.setDuration(animationDuration);
            animationSetS0C3.addAnimation(moveAnimationS0C3);
            animationSetS0C3.setFillAfter(false);

            // Each view gets its own animation; sharing one object between views would tie their
            // timing together.
            bottomCard.startAnimation(animationSetS0C0);
            cardSlotG.startAnimation(animationSetS0C1);
            cardSlotE.startAnimation(moveAnimationS0C2);
            cardSlotD.startAnimation(animationSetS0C3);

            // Fires after animationDuration, when the translations end. The new Handler uses the
            // calling thread's looper, and runOnUiThread makes sure resetTable runs on the UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetTable(PlayingActivity.this);
                        }
                    });
                }
            }, animationDuration);
        } else if (sptype == leftSeat) {
            // Left seat: bottomCard turns -90, cardSlotG -180, cardSlotE 90, and cardSlotD only
            // slides toward (cardXOffsetD, cardYOffsetG).
            AnimationSet animationSetS1C0 = new AnimationSet(true);
            RotateAnimation rotateAnimationS1C0 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS1C0.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS1C0.setDuration(setDuration);
            animationSetS1C0.addAnimation(rotateAnimationS1C0);
            float animationXS1C0 = (cardXOffsetD - cardStartOffsetX);
            float animationYS1C0 = (cardYOffsetG - cardTargetY);
            TranslateAnimation moveAnimationS1C0 = new TranslateAnimation(0, animationXS1C0, 0, animationYS1C0);
            moveAnimationS1C0.setDuration(animationDuration);
            animationSetS1C0.addAnimation(moveAnimationS1C0);
            animationSetS1C0.setFillAfter(false);

            AnimationSet animationSetS1C1 = new AnimationSet(true);
            RotateAnimation rotateAnimationS1C1 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS1C1.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS1C1.setDuration(setDuration);
            animationSetS1C1.addAnimation(rotateAnimationS1C1);
            float animationXS1C1 = (cardXOffsetD - leftCardMargin);
            float animationYS1C1 = (cardYOffsetG - cardTopOffset);
            TranslateAnimation moveAnimationS1C1 = new TranslateAnimation(0, animationXS1C1, 0, animationYS1C1);
            moveAnimationS1C1.setDuration(animationDuration);
            animationSetS1C1.addAnimation(moveAnimationS1C1);
            animationSetS1C1.setFillAfter(false);


            AnimationSet animationSetS1C2 = new AnimationSet(true);
            RotateAnimation rotateAnimationS1C2 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS1C2.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS1C2.setDuration(setDuration);
            animationSetS1C2.addAnimation(rotateAnimationS1C2);
            float animationXS1C2 = (cardXOffsetD - cardTargetX);
            float animationYS1C2 = cardYOffsetG - cardBottomOffset;
            TranslateAnimation moveAnimationS1C2 = new TranslateAnimation(0, animationXS1C2, 0, animationYS1C2);
            moveAnimationS1C2.setDuration(animationDuration);
            moveAnimationS1C2.setFillAfter(false);
            animationSetS1C2.addAnimation(moveAnimationS1C2);
            animationSetS1C2.setFillAfter(false);

            float animationXS1C3 = (cardXOffsetD - fourthXOffset);
            float animationYS1C3 = (cardYOffsetG - bottomCardMargin);
            TranslateAnimation moveAnimationS1C3 = new TranslateAnimation(0, animationXS1C3, 0, animationYS1C3);
            moveAnimationS1C3.setDuration(animationDuration);
            moveAnimationS1C3.setFillAfter(false);

            bottomCard.startAnimation(animationSetS1C0);
            cardSlotG.startAnimation(animationSetS1C1);
            cardSlotE.startAnimation(animationSetS1C2);
            cardSlotD.startAnimation(moveAnimationS1C3);

            // Same delayed reset as the bottom branch, timed to the end of the moves.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetTable(PlayingActivity.this);
                        }
                    });
                }
            }, animationDuration);
        } else if (sptype == topSeat) {
            // Top seat: bottomCard only slides, the others turn 90, -180 and -90 on their way to
            // (cardStartX, cardStartY2).
            float animationXS2C0 = cardStartX - cardStartOffsetX;
            float animationYS2C0 = cardStartY2 - cardTargetY;
            TranslateAnimation moveAnimationS2C0 = new TranslateAnimation(0, animationXS2C0, 0, animationYS2C0);
            moveAnimationS2C0.setDuration(animationDuration);
            moveAnimationS2C0.setFillAfter(false);

            AnimationSet animationSetS2C1 = new AnimationSet(true);
            RotateAnimation rotateAnimationS2C1 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS2C1.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS2C1.setDuration(setDuration);
            animationSetS2C1.addAnimation(rotateAnimationS2C1);
            float animationXS2C1 = cardStartX - leftCardMargin;
            float animationYS2C1 = cardStartY2 - cardTopOffset;
            TranslateAnimation moveAnimationS2C1 = new TranslateAnimation(0, animationXS2C1, 0, animationYS2C1);
            moveAnimationS2C1.setDuration(animationDuration);
            animationSetS2C1.addAnimation(moveAnimationS2C1);
            animationSetS2C1.setFillAfter(false);

            AnimationSet animationSetS2C2 = new AnimationSet(true);
            RotateAnimation rotateAnimationS2C2 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS2C2.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS2C2.setDuration(setDuration);
            animationSetS2C2.addAnimation(rotateAnimationS2C2);
            float animationXS2C2 = cardStartX - cardTargetX;
            float animationYS2C2 = cardStartY2 - cardBottomOffset;
            TranslateAnimation moveAnimationS2C2 = new TranslateAnimation(0, animationXS2C2, 0, animationYS2C2);
            moveAnimationS2C2.setDuration(animationDuration);
            moveAnimationS2C2.setFillAfter(false);
            animationSetS2C2.addAnimation(moveAnimationS2C2);
            animationSetS2C2.setFillAfter(false);


            AnimationSet animationSetS2C3 = new AnimationSet(true);
            RotateAnimation rotateAnimationS2C3 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS2C3.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS2C3.setDuration(setDuration);
            animationSetS2C3.addAnimation(rotateAnimationS2C3);
            float animationXS2C3 = (cardStartX - fourthXOffset);
            float animationYS2C3 = (cardStartY2 - bottomCardMargin);
            TranslateAnimation moveAnimationS2C3 = new TranslateAnimation(0, animationXS2C3, 0, animationYS2C3);
            moveAnimationS2C3.setDuration(animationDuration);
            moveAnimationS2C3.setFillAfter(false);
            animationSetS2C3.addAnimation(moveAnimationS2C3);

            bottomCard.startAnimation(moveAnimationS2C0);
            cardSlotG.startAnimation(animationSetS2C1);
            cardSlotE.startAnimation(animationSetS2C2);
            cardSlotD.startAnimation(animationSetS2C3);

            // Same delayed reset, timed to the end of the moves.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetTable(PlayingActivity.this);
                        }
                    });
                }
            }, animationDuration);
        } else if (sptype == rightSeat) {
            // Right seat: bottomCard turns 90, cardSlotG only slides, cardSlotE turns -90 and
            // cardSlotD -180, all toward (cardXOffsetE, cardYOffsetH).
            AnimationSet animationSetS3C0 = new AnimationSet(true);
            RotateAnimation rotateAnimationS3C0 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS3C0.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS3C0.setDuration(setDuration);
            animationSetS3C0.addAnimation(rotateAnimationS3C0);
            float animationXS3C0 = cardXOffsetE - cardStartOffsetX;
            float animationYS3C0 = cardYOffsetH - cardTargetY;
            TranslateAnimation moveAnimationS3C0 = new TranslateAnimation(0, animationXS3C0, 0, animationYS3C0);
            moveAnimationS3C0.setDuration(animationDuration);
            moveAnimationS3C0.setFillAfter(false);
            animationSetS3C0.addAnimation(moveAnimationS3C0);
            animationSetS3C0.setFillAfter(false);

            float animationXS3C1 = (cardXOffsetE - leftCardMargin);
            float animationYS3C1 = (cardYOffsetH - cardTopOffset);
            TranslateAnimation moveAnimationS3C1 = new TranslateAnimation(0, animationXS3C1, 0, animationYS3C1);
            moveAnimationS3C1.setDuration(animationDuration);
            moveAnimationS3C1.setFillAfter(false);

            AnimationSet animationSetS3C2 = new AnimationSet(true);
            RotateAnimation rotateAnimationS3C2 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS3C2.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS3C2.setDuration(setDuration);
            animationSetS3C2.addAnimation(rotateAnimationS3C2);
            float animationXS3C2 = (cardXOffsetE - cardTargetX);
            float animationYS3C2 = cardYOffsetH - cardBottomOffset;
            TranslateAnimation moveAnimationS3C2 = new TranslateAnimation(0, animationXS3C2, 0, animationYS3C2);
            moveAnimationS3C2.setDuration(animationDuration);
            moveAnimationS3C2.setFillAfter(false);

            animationSetS3C2.addAnimation(moveAnimationS3C2);
            animationSetS3C2.setFillAfter(false);

            AnimationSet animationSetS3C3 = new AnimationSet(true);
            RotateAnimation rotateAnimationS3C3 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationS3C3.setStartOffset(50);
            setDuration = animationDuration - 50;
            rotateAnimationS3C3.setDuration(setDuration);
            animationSetS3C3.addAnimation(rotateAnimationS3C3);
            float animationXS3C3 = (cardXOffsetE - fourthXOffset);
            float animationYS3C3 = (cardYOffsetH - bottomCardMargin);
            TranslateAnimation moveAnimationS3C3 = new TranslateAnimation(0, animationXS3C3, 0, animationYS3C3);
            moveAnimationS3C3.setDuration(animationDuration);
            moveAnimationS3C3.setFillAfter(false);
            animationSetS3C3.addAnimation(moveAnimationS3C3);


            bottomCard.startAnimation(animationSetS3C0);
            cardSlotG.startAnimation(moveAnimationS3C1);
            cardSlotE.startAnimation(animationSetS3C2);
            cardSlotD.startAnimation(animationSetS3C3);

            // Same delayed reset, timed to the end of the moves.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetTable(PlayingActivity.this);
                        }
                    });
                }
            }, animationDuration);
        }
    }

    /**
     * Animates the cardImages views from one point of the table to another.
     *
     * @param playingActivity : object of PlayingActivity
     * @param isFirst         : true to move from avatarTwo to the drop margins, false to move from the centre to betText
     */


    public static void animateDealCards(PlayingActivity playingActivity, boolean isFirst) {
        // The gift layer is raised and the board redrawn before the cards start; the collect sound
        // plays at once, while the first card waits 400 ms.
        playingActivity.giftLayout.bringToFront();
        playingActivity.boardLayout.invalidate();
        playingActivity.audioPlayer.playMagicCollect();

        // The first card starts after 400 ms and each next one 40 ms later, giving a staggered
        // stream.
        int animationStartOffset = 400;
        TranslateAnimation[] translateAnimationArr;

        if (isFirst) {
            translateAnimationArr = new TranslateAnimation[playingActivity.cardImages.length];
            // Card size scales with design width against a 1280 base; 1920 gives 1920 * 48 / 1280
            // = 72 px, and integer division truncates any fraction.
            int dynamicCardSize = playingActivity.gameState.designWidth * 48 / 1280;
            // One LayoutParams object is set on every card, so all of them begin stacked on
            // avatarTwo's root-relative position.
            FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(dynamicCardSize, dynamicCardSize);
            cardLayoutParams.leftMargin = playingActivity.getRelativeLeft(playingActivity.avatarTwo);
            cardLayoutParams.topMargin = playingActivity.getRelativeTop(playingActivity.avatarTwo);

            // Set layout params for each card image
            for (int i = 0; i < playingActivity.cardImages.length; i++) {
                playingActivity.cardImages[i].setLayoutParams(cardLayoutParams);
            }

            String logUpdate = "DMX:";
            logUpdate += playingActivity.dropMarginX + "   DMY::" + playingActivity.dropMarginY;

            logUpdate = "getRelativeLeft:::";
            logUpdate += playingActivity.getRelativeLeft(playingActivity.avatarTwo) + "   getRelativeTop::"
                    + playingActivity.getRelativeTop(playingActivity.avatarTwo);

            // The path is computed once, so every card travels the same delta and only the start
            // offset differs. With eight cards the offsets run 400 to 680 ms and the last one
            // lands at 1180 ms.
            float fromX = playingActivity.getRelativeLeft(playingActivity.avatarTwo);
            float toX = playingActivity.dropMarginX;
            float fromY = playingActivity.getRelativeTop(playingActivity.avatarTwo);
            float toY = playingActivity.dropMarginY;

            // Setup animations
            for (int j = 0; j < translateAnimationArr.length; j++) {
                translateAnimationArr[j] = new TranslateAnimation(0.0F, toX - fromX, 0.0F, toY - fromY);
                translateAnimationArr[j].setFillAfter(false);
                translateAnimationArr[j].setDuration(500L);
                translateAnimationArr[j].setStartOffset(animationStartOffset);
                animationStartOffset += 40;
            }

            // The layer holding the cards must be visible or the animations would not show.
            playingActivity.giftLayout.setVisibility(View.VISIBLE);

            // Apply animations and listeners
            for (int j = 0; j < playingActivity.cardImages.length; j++) {
                playingActivity.cardImages[j].setVisibility(View.VISIBLE);
                // Each listener gets the card's index so that card's own finish can be handled
                // separately.
                translateAnimationArr[j].setAnimationListener(new PlayingActivityAnimListener(playingActivity, j));
                playingActivity.cardImages[j].startAnimation(translateAnimationArr[j]);
            }
            // Ends the first mode so the centre-to-bet code below never runs with it.
            return;
        }

        // Second mode: always exactly seven cards, from the screen centre to the bet label.
        translateAnimationArr = new TranslateAnimation[7];
        int dynamicCardSize = playingActivity.gameState.designWidth * 48 / 1280;
        FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(dynamicCardSize, dynamicCardSize);
        // Centre is found by integer division, so an odd width of 1281 gives 640.
        cardLayoutParams.leftMargin = playingActivity.gameState.designWidth / 2;
        cardLayoutParams.topMargin = playingActivity.gameState.designHeight / 2;

        // Set layout params for first 7 card images
        for (int k = 0; k < 7; k++) {
            playingActivity.cardImages[k].setLayoutParams(cardLayoutParams);
        }

        // Start and end points use the same root-relative frame as getRelativeLeft, so the delta
        // lands on betText.
        float fromX = playingActivity.gameState.designWidth / 2;
        float toX = playingActivity.getRelativeLeft(playingActivity.betText);
        float fromY = playingActivity.gameState.designHeight / 2;
        float toY = playingActivity.getRelativeTop(playingActivity.betText);

        // Setup animations
        for (int l = 0; l < 7; l++) {
            translateAnimationArr[l] = new TranslateAnimation(0.0F, toX - fromX, 0.0F, toY - fromY);
            translateAnimationArr[l].setFillAfter(false);
            translateAnimationArr[l].setDuration(500L);
            translateAnimationArr[l].setStartOffset(animationStartOffset);
            animationStartOffset += 40;
        }

        // Apply animations and listeners
        for (int l = 0; l < 7; l++) {
            playingActivity.cardImages[l].setVisibility(View.VISIBLE);
            playingActivity.cardImages[l].startAnimation(translateAnimationArr[l]);
            translateAnimationArr[l].setAnimationListener(new PlayingActivityAnimEndListener(playingActivity, l));
        }

        // The last of the seven cards starts at 400 + 6 * 40 = 640 ms and lands at 1140 ms, so the
        // 1200 ms delay runs the follow-up step just after all cards arrive.
        if (playingActivity.isPaused2 && messageHandler != null) {
            messageHandler.postDelayed(new PlayingActivityRunnable(playingActivity), 1200L);
        }
    }

    /**
     * Checks seats in the order bottom, left, top, right; a missing key gives null, which never
     * equals userId. An id found in no seat returns 1 rather than any seat field.
     */
    public final int getSeatForUserId(String userId) {
        return userId.equals(seatInfo.get("bottom_user_id")) ? bottomSeat
                : userId.equals(seatInfo.get("left_user_id")) ? leftSeat
                : userId.equals(seatInfo.get("top_user_id")) ? topSeat
                : userId.equals(seatInfo.get("right_user_id")) ? rightSeat : 1;
    }

}
