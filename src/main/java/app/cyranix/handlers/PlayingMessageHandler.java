/*
 * Turns each Message delivered to the playing screen's Handler into changes on the PlayingActivity
 * it was built with. handleMessage picks one branch by testing msg.what against a long if/else
 * chain. Most branches that carry a payload parse msg.obj's string form as JSON and read fields
 * from its "data" object. All shared state lives on the activity's fields, its static setters and
 * PreferenceManager's statics, and some branches pass follow-up codes on to the DashBoard or
 * NewTournament message handlers. Requests to the server go out through ApiRequests, usually after
 * the local UI has been updated.
 */
package app.cyranix.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.welritia.cyranix.DashBoard;
import com.welritia.cyranix.Inbox;
import com.welritia.cyranix.NewTournament;
import com.welritia.cyranix.PlayingActivity;
import com.welritia.cyranix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.utils.PreferenceManager;

import app.cyranix.config.BoxReward;
import app.network.ApiRequests;
import app.network.SocketManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server and UI messages of the playing screen.
 */
public class PlayingMessageHandler implements Handler.Callback {

    /**
     * Every branch reads and writes this activity's views and fields. It is set once in the
     * constructor and is never replaced.
     */
    public final PlayingActivity activity;

    /**
     * Only stores the activity; no view is touched until a message arrives, so the handler may be
     * built before the activity's views exist.
     */
    public PlayingMessageHandler(PlayingActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the first branch whose code matches runs. msg.obj is used through toString() in many
     * branches, so a message that carries a payload must have a non-null obj, or that branch
     * throws before doing its work.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 2005) {
            activity.magicBoxLayout.setEnabled(false);
        } else if (msg.what == 2046) {
            PlayingActivity.refreshBoard(activity, 0, 0);
        } else if (msg.what == 2026) {
            activity.finish();
        } else if (msg.what == 2015) {
            activity.magicBoxLayout.setEnabled(true);
        } else if (msg.what == 2020) {
            // The new-round timer is cancelled and purged, then nulled through the setter so later
            // null checks treat it as stopped. The try lets the rest of this branch run even if
            // stopping the timer throws.
            try {
                if (activity.newRoundTimer != null) {
                    activity.newRoundTimer.cancel();
                    activity.newRoundTimer.purge();
                    PlayingActivity.setNewRoundTimer(activity, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The accept button is hidden before any request goes out, so it cannot be pressed
            // twice. Tournament tables then leave with "W"; other tables accept the board for the
            // current player.
            activity.acceptButton.setVisibility(View.INVISIBLE);
            ApiRequests.sendAbilityAction(activity.gameState.tag);
            if (PreferenceManager.isTournament(PreferenceManager.tableCode)) {
                ApiRequests.sendLeaveTable("W", PlayingActivity.tableId);
            } else {
                ApiRequests.sendAcceptBoard(PreferenceManager.getPlayerId(), PlayingActivity.tableId);
            }
        } else if (msg.what == 2035) {
            activity.finish();
        } else if (msg.what == 1018) {
            // Table info marks the game as started and resets turnIndex to 0 before
            // notifyRoundEvent reads the payload. Both joined flags are cleared after it.
            PlayingActivity.setAutoStartEnabled(activity, true);
            activity.turnIndex = 0;
            activity.loadingDialog.dismissDialog();
            activity.handActive = true;
            // No try surrounds this branch, so a null msg.obj fails here after the flags above are
            // already set.
            PlayingActivity.notifyRoundEvent(activity, msg.obj.toString());
            PlayingActivity.setRejoinPending(activity, false);
            PlayingActivity.setTableReady(activity, false);
        } else if (msg.what == 1011) {
            // Once countActivePlayers() reaches exactly 4, the waiting status text is hidden.
            PlayingActivity.showPlayerMessage(activity, msg.obj.toString());
            if (activity.countActivePlayers() == 4) {
                activity.statusText.setVisibility(View.GONE);
            }
        } else if (msg.what == 1010) {
            PlayingActivity.hidePlayerMessage(activity, msg.obj.toString());
        } else if (msg.what == 2031) {
            try {
                // The bid timer is stopped first. The magic box then takes one of three paths: if
                // frameIndex <= 0 and it is not loaded, it is requested from the server; if it is
                // not loaded and frameIndex is positive, it is marked running and its timer starts
                // only when no auto-play timer exists and four players are seated; if it is
                // loaded, it is finished. The 1048 branch makes the same decision.
                PlayingActivity.cancelBidTimer(activity);
                if (activity.gameState.frameIndex <= 0 && !activity.gameState.loaded) {
                    ApiRequests.requestMagicBox();
                } else if (!activity.gameState.loaded) {
                    PlayingActivity.setMagicBoxRunning(activity, true);
                    if (activity.autoPlayTimer == null && activity.countActivePlayers() == 4) {
                        activity.startMagicBoxTimer();
                    }
                } else {
                    activity.finishMagicBox();
                }

                // DLR and round are both required, so a missing field throws after the magic box
                // steps above have already run, and the card group, round text and dealer stay
                // unchanged. For example, round 3 is shown as " 3".
                JSONObject son = new JSONObject(msg.obj.toString());
                JSONObject data = son.getJSONObject("data");
                int dlr = data.getInt("DLR");
                int round = data.getInt("round");
                activity.cardGroup.setVisibility(View.VISIBLE);
                PlayingActivity.getRoundText(activity).setText(" " + String.valueOf(round));
                PlayingActivity.showDealer(activity, dlr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1017) {
            try {
                // The remaining seconds are set three times in a row. The last call,
                // Math.round(activity.bidAmount), decides the value that holds afterwards; the
                // payload's "time" only counts until then.
                activity.hadCardDistributed = false;
                JSONObject datas = new JSONObject(msg.obj.toString());
                JSONObject data = datas.getJSONObject("data");
                PlayingActivity.setRemainingSeconds(activity, data.getInt("time"));
                Log.e("PLAYING", "NewRoundTime :: " + activity.bidAmount);
                // Played and queued cards are cleared so the new round starts with none carried
                // over.
                activity.playedCards.clear();
                activity.cardQueue.clear();
                activity.bottomBidLabel.setVisibility(View.VISIBLE);
                activity.infoText1.setVisibility(View.VISIBLE);
                activity.infoText3.setVisibility(View.VISIBLE);
                activity.infoText4.setVisibility(View.VISIBLE);
                PlayingActivity.setRemainingSeconds(activity, activity.bidAmount / 1000);
                PlayingActivity.setRemainingSeconds(activity, Math.round(activity.bidAmount));
                PlayingActivity.setAutoStartEnabled(activity, true);
                // DLR is optional here. Without it, the dealer marker keeps its previous seat.
                if (data.has("DLR")) {
                    int dlr = data.getInt("DLR");
                    PlayingActivity.showDealer(activity, dlr);
                }

                Log.e("PLAYING", "NewRoundTime 1 :: " + activity.bidAmount);
                PlayingActivity.handleRoundResult(activity, "Game");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2034) {
            // The loading dialog closes even when the hand payload fails to parse.
            activity.loadingDialog.dismissDialog();

            try {
                PlayingActivity.parseHandCards(activity, new JSONObject(msg.obj.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2016) {
            // The fields are copied into a fresh Message because the Looper recycles the original
            // once handleMessage returns. A Runnable that runs later and reads msg would then see
            // cleared fields.
            activity.magicBoxLayout.setEnabled(false);
            final Message msgs = new Message();
            msgs.what = msg.what;
            msgs.obj = msg.obj;
            msgs.arg1 = msg.arg1;
            msgs.arg2 = msg.arg2;
            final int arg1 = msg.arg1;
            final int arg2 = msg.arg2;
            // runOnUiThread runs the Runnable at once when called on the UI thread; from any other
            // thread it posts it.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    PlayingActivity.handleTurnMessage(activity, msgs, arg1, arg2);
                }

            });
        } else if (msg.what == 2017) {
            try {
                // bidCount goes up once per message. Only the message that brings it to exactly 4
                // enables the action button, and a fifth or later one does not re-enable it.
                activity.dismissCountdown();
                // The score button is enabled only in turn state 4. A score sheet request goes out
                // only when no score data exists yet, which avoids a duplicate request.
                if (++activity.bidCount == 4) {
                    activity.actionButton.setEnabled(true);
                    if (activity.scoreData == null) {
                        ApiRequests.requestScoreSheet(PlayingActivity.tableId);
                    }
                }

                // Only JSONException is caught here. Any other exception, such as one from a null
                // payload, leaves this branch uncaught.
                activity.clearTimerViews();
                JSONObject dataObject = (new JSONObject(msg.obj.toString())).getJSONObject("data");
                String bid = dataObject.getString("bid");
                int sno = dataObject.getInt("s_no");
                activity.showBid(sno, bid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2018) {
            // This works with the 2017 branch: if the score sheet arrives after the fourth bid,
            // the button is enabled here; if it arrives earlier, 2017 finds scoreData set and
            // sends no request.
            activity.scoreData = msg.obj.toString();
            if (activity.bidCount == 4) {
                activity.actionButton.setEnabled(true);
            }
        } else if (msg.what == 1016) {
            // The shared pending data is reset to an empty string and the hand is marked inactive
            // before the new cards are read.
            SocketManager.pcData = "";
            activity.statusText.setVisibility(View.GONE);
            activity.cardsPlayed = 0;
            activity.handActive = false;
            // The dashboard is told with 2100 only on tournament tables. The 1048 branch sends
            // the same message only on other tables.
            if (PreferenceManager.isTournament(PreferenceManager.tableCode)) {
                Handler dashBoardHandler = DashBoard.messageHandler;
                if (dashBoardHandler != null) {
                    dashBoardHandler.sendEmptyMessage(2100);
                }
            }

            ApiRequests.sendAbilityAction(activity.gameState.tag);

            int k;
            try {
                // Every hand card view loses its colour filter, so no card stays tinted from the
                // last hand.
                for (k = 0; k < activity.handCardViews.length; ++k) {
                    activity.handCardViews[k].setColorFilter(PlayingActivity.getClearColor(activity));
                }

                activity.hadCardDistributed = false;
                JSONObject final_object = (new JSONObject(msg.obj.toString())).getJSONObject("data");
                JSONArray sort_object = final_object.getJSONArray("card");
                // Pending and hand cards are cleared before the refill, so each 1016 replaces the
                // hand rather than adding to it. dealtCount is only incremented here and is never
                // reset, so it counts across every deal received.
                activity.pendingCards.clear();
                PlayingActivity.getHandCards(activity).clear();

                for (int l = 0; l < sort_object.length(); ++l) {
                    String cards = sort_object.getString(l);
                    PlayingActivity.getHandCards(activity).add(cards);
                    // Any card string containing "K" is counted once in dealtCount, in the
                    // order it appears in the payload.
                    if (cards.contains("K")) {
                        activity.dealtCount++;
                    }
                }

                activity.hasReceivedCardSync = false;
                // Animations on the bottom card and the four table slots are cleared first, so no
                // animation stays attached to a view that is about to be hidden.
                if (activity.bottomCard.getAnimation() != null) {
                    activity.bottomCard.clearAnimation();
                }

                if (activity.cardSlotG.getAnimation() != null) {
                    activity.cardSlotG.clearAnimation();
                }

                if (activity.cardSlotE.getAnimation() != null) {
                    activity.cardSlotE.clearAnimation();
                }

                if (activity.cardSlotF.getAnimation() != null) {
                    activity.cardSlotF.clearAnimation();
                }

                if (activity.cardSlotM.getAnimation() != null) {
                    activity.cardSlotM.clearAnimation();
                }

                // a hand of 12 gets a placeholder card
                if (PlayingActivity.getHandCards(activity).size() == 12) {
                    PlayingActivity.getHandCards(activity).add("U-0-0");
                }

                // The table card views are hidden. They reappear through the deal path, either
                // through the animation listeners or through showDealtCards.
                activity.bottomCard.setVisibility(View.GONE);
                activity.trickLayer.setVisibility(View.GONE);
                activity.cardSlotG.setVisibility(View.GONE);
                activity.cardSlotE.setVisibility(View.GONE);
                activity.cardSlotF.setVisibility(View.GONE);
                activity.cardSlotM.setVisibility(View.GONE);
                activity.statusText.setVisibility(View.GONE);
                // Deal animation runs on the UI thread. In watch mode (isWatchingMode) the cards
                // are shown at once without any slide.
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!PlayingActivity.isWatchingMode) {
                            activity.setCardsEnabled(false);
                            // slides of the four dealt cards from the deck
                            float slideFirstt1 = activity.cardSpacing - activity.cardStartY;
                            TranslateAnimation slideFirst10 = new TranslateAnimation(0.0F, 0.0F, 0.0F, slideFirstt1);
                            slideFirst10.setDuration(50L);
                            slideFirst10.setFillAfter(false);
                            float slideSecondt1 = activity.cardStartY2 - activity.cardStartY;
                            TranslateAnimation slideSecond10 = new TranslateAnimation(0.0F, 0.0F, 0.0F, slideSecondt1);
                            slideSecond10.setDuration(50L);
                            slideSecond10.setFillAfter(false);
                            // The two side cards use AnimationSet(true), which shares one
                            // interpolator. They turn -90 degrees about their own centre (pivot
                            // type 1 with 0.5F, 0.5F) while moving by the D/G offsets. The fourth
                            // card turns +90 degrees and uses the E/H offsets.
                            AnimationSet slideThirt1 = new AnimationSet(true);
                            RotateAnimation slideThirt2 = new RotateAnimation(0.0F, -90.0F, 1, 0.5F, 1, 0.5F);
                            slideThirt2.setDuration(50L);
                            slideThirt1.addAnimation(slideThirt2);
                            float slideThirdt2 = activity.cardXOffsetD - activity.bottomIndex2;
                            float slideThirdt3 = activity.cardYOffsetG - activity.cardStartY;
                            TranslateAnimation slideThird10 = new TranslateAnimation(0.0F, slideThirdt2, 0.0F, slideThirdt3);
                            slideThird10.setDuration(50L);
                            slideThirt1.addAnimation(slideThird10);
                            slideThirt1.setFillAfter(false);
                            AnimationSet slideFourt1 = new AnimationSet(true);
                            RotateAnimation animation3 = new RotateAnimation(0.0F, 90.0F, 1, 0.5F, 1, 0.5F);
                            animation3.setDuration(50L);
                            slideFourt1.addAnimation(animation3);
                            float slideFourt2 = activity.cardXOffsetE - activity.bottomIndex2;
                            float slideFourt3 = activity.cardYOffsetH - activity.cardStartY;
                            TranslateAnimation translateAnimation4 = new TranslateAnimation(0.0F, slideFourt2, 0.0F, slideFourt3);
                            translateAnimation4.setDuration(50L);
                            slideFourt1.addAnimation(translateAnimation4);
                            slideFourt1.setFillAfter(false);
                            // The card layer is brought to the front so the dealt cards draw above
                            // the other table views.
                            activity.cardLayer.bringToFront();
                            if (activity.dealCardViewTwo.getAnimation() != null) {
                                activity.dealCardViewTwo.clearAnimation();
                            }

                            if (activity.animatedIcon1.getAnimation() != null) {
                                activity.animatedIcon1.clearAnimation();
                            }

                            if (activity.dealCardView.getAnimation() != null) {
                                activity.dealCardView.clearAnimation();
                            }

                            if (activity.effectView3.getAnimation() != null) {
                                activity.effectView3.clearAnimation();
                            }

                            // Each deal view loses any leftover animation and is made visible
                            // before its slide starts from its start position.
                            activity.effectView3.setAnimation(null);
                            activity.effectView3.setVisibility(View.VISIBLE);
                            activity.animatedIcon1.setAnimation(null);
                            activity.animatedIcon1.setVisibility(View.VISIBLE);
                            activity.dealCardView.setAnimation(null);
                            activity.dealCardView.setVisibility(View.VISIBLE);
                            activity.dealCardViewTwo.setAnimation(null);
                            activity.dealCardViewTwo.setVisibility(View.VISIBLE);
                            activity.dealCardViewTwo.setVisibility(View.VISIBLE);
                            activity.dealCardView.setVisibility(View.VISIBLE);
                            activity.animatedIcon1.setVisibility(View.VISIBLE);
                            activity.effectView3.setVisibility(View.VISIBLE);
                            // handActive is set false again inside the Runnable because it may run
                            // after other messages have changed the flag.
                            activity.handActive = false;
                            // Only the order of the startAnimation calls changes with the dealing
                            // seat, and all four start in the same frame. If the dealer seat is
                            // unknown, no card moves and showDealtCards is not called.
                            if (activity.dealerIndex == activity.bottomSeat) {
                                // When the activity is not active, no sound plays and
                                // showDealtCards places the cards without movement.
                                if (activity.isActive) {
                                    activity.audioPlayer.playDealtCard();
                                    activity.dealCardView.startAnimation(slideFirst10);
                                    activity.effectView3.startAnimation(slideThirt1);
                                    activity.animatedIcon1.startAnimation(slideFourt1);
                                    activity.dealCardViewTwo.startAnimation(slideSecond10);
                                } else {
                                    activity.showDealtCards();
                                }
                            } else if (activity.dealerIndex == activity.leftSeat) {
                                if (activity.isActive) {
                                    activity.audioPlayer.playDealtCard();
                                    activity.effectView3.startAnimation(slideThirt1);
                                    activity.dealCardView.startAnimation(slideFirst10);
                                    activity.animatedIcon1.startAnimation(slideFourt1);
                                    activity.dealCardViewTwo.startAnimation(slideSecond10);
                                } else {
                                    activity.showDealtCards();
                                }
                            } else if (activity.dealerIndex == activity.topSeat) {
                                if (activity.isActive) {
                                    activity.audioPlayer.playDealtCard();
                                    activity.dealCardViewTwo.startAnimation(slideSecond10);
                                    activity.dealCardView.startAnimation(slideFirst10);
                                    activity.effectView3.startAnimation(slideThirt1);
                                    activity.animatedIcon1.startAnimation(slideFourt1);
                                } else {
                                    activity.showDealtCards();
                                }
                            } else if (activity.dealerIndex == activity.rightSeat) {
                                if (activity.isActive) {
                                    activity.audioPlayer.playDealtCard();
                                    activity.animatedIcon1.startAnimation(slideFourt1);
                                    activity.dealCardView.startAnimation(slideFirst10);
                                    activity.effectView3.startAnimation(slideThirt1);
                                    activity.dealCardViewTwo.startAnimation(slideSecond10);
                                } else {
                                    activity.showDealtCards();
                                }
                            }

                            // The listeners are attached after startAnimation. That still works
                            // because a View's animation begins on the next draw pass, which comes
                            // after this Runnable returns. Each listener gets the activity and its
                            // own animation, and the listeners are attached even when nothing was
                            // started.
                            slideFirst10.setAnimationListener(new PlayingTranslateAnimationListener(activity, slideFirst10));
                            slideThirt1.setAnimationListener(new PlayingSlotAnimationListener(activity, slideThirt1));
                            slideSecond10.setAnimationListener(new PlayingActivityAnimationListener(activity, slideSecond10));
                            slideFourt1.setAnimationListener(new PlayingSecondSlotAnimationListener(activity, slideFourt1));
                        } else {
                            activity.showDealtCards();
                        }

                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1013) {
            // Marks the hand active before the round title is shown from the payload.
            activity.handActive = true;
            PlayingActivity.showRoundTitle(activity, msg.obj.toString());
        } else if (msg.what == 2052) {
            final String bid = msg.obj.toString();
            // new Handler() binds to the looper of the thread running handleMessage. After 100 ms
            // the Inbox opens with the payload string as the "bid" extra and the scale transition.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(activity, Inbox.class);
                    intent.putExtra("bid", bid);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.dialogue_scale_anim_open2, R.anim.dialogue_scale_anim_exit1);
                }
            }, 100L);
        } else if (msg.what == 1008) {
            // Timer views are cleared and the hand is marked active before the event payload is
            // handled.
            activity.clearTimerViews();
            activity.handActive = true;
            PlayingActivity.handleGameEvent(activity, msg.obj.toString());
        } else if (msg.what == 1007) {
            // The bid timer stops before the hand result is processed, so it cannot fire during
            // the result display.
            PlayingActivity.cancelBidTimer(activity);
            PlayingActivity.onHandResult(activity, msg.obj.toString());
        } else if (msg.what == 1009) {
            try {
                // The round timer is cancelled and nulled. Then data.msg must exist: getString
                // throws when the key is absent, and the waiting text is then not shown.
                if (activity.roundTimer != null) {
                    activity.roundTimer.cancel();
                    PlayingActivity.setRoundTimer(activity, null);
                }

                JSONObject data = (new JSONObject(msg.obj.toString())).getJSONObject("data");
                data.getString("msg");
                activity.statusText.bringToFront();
                PlayingActivity.setWaitingForPlayers(activity, true);
                activity.statusText.setVisibility(View.VISIBLE);
                activity.statusText.setText("Waiting for other players...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2005) {
            activity.loadingDialog.dismissDialog();
        } else if (msg.what == 1012) {
            // The bid timer and card views are reset at once, while the score screen opens 500 ms
            // later with the payload.
            PlayingActivity.cancelBidTimer(activity);
            activity.resetCardViews();
            final String bid = msg.obj.toString();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    PlayingActivity.openScoreScreen(activity, bid);
                }
            }, 500L);
        } else if (msg.what == 1048 && !PreferenceManager.isTournament(PreferenceManager.tableCode)) {
            Handler dashBoardHandler = DashBoard.messageHandler;
            if (dashBoardHandler != null) {
                dashBoardHandler.sendEmptyMessage(2100);
            }

            try {
                activity.cardsPlayed = 0;
                // Auto start is turned off and the collecting status is shown before the payload
                // is parsed, so these hold even if parsing fails.
                PlayingActivity.setAutoStartEnabled(activity, false);
                activity.statusText.setText("Collecting bet values");
                activity.statusText.setVisibility(View.VISIBLE);
                JSONObject data = (new JSONObject(msg.obj.toString())).getJSONObject("data");
                // bv goes to setTimeBonus. The payload's chips become the stored balance and are
                // shown in compact form on the buy button.
                PlayingActivity.setTimeBonus(activity, data.getInt("bv"));
                PreferenceManager.setChips(data.getLong("chips"));
                activity.buyChipsButton.setText("" + PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
                if (activity.bottomChips != null && !PreferenceManager.isTournament(PreferenceManager.tableCode)) {
                    // A bottom seat held by "comp" gets an empty chip label; any other seat shows
                    // the stored balance.
                    if (activity.seatInfo.containsKey("bottom_user_id")
                            && !((String) activity.seatInfo.get("bottom_user_id")).equals("comp")) {
                        activity.bottomChips.setText("" + PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
                    } else {
                        activity.bottomChips.setText("");
                    }

                    // other players' chips minus the collected bet
                    if (activity.seatInfo.containsKey("left_user_id")
                            && !((String) activity.seatInfo.get("left_user_id")).equals("comp")
                            && activity.seatInfo.containsKey("left_user_chips")
                            && !((String) activity.seatInfo.get("left_user_chips")).equals("")) {
                        try {
                            activity.leftChips.setText(PreferenceManager.formatCompactCount((long) (Long.parseLong(
                                    (String) activity.seatInfo.get("left_user_chips")) - activity.bidValue)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (activity.seatInfo.containsKey("right_user_id")
                            && !((String) activity.seatInfo.get("right_user_id")).equals("comp")
                            && activity.seatInfo.containsKey("right_user_chips")
                            && !((String) activity.seatInfo.get("right_user_chips")).equals("")) {
                        try {
                            activity.rightChips.setText(PreferenceManager.formatCompactCount((long) (Long.parseLong(
                                    (String) activity.seatInfo.get("right_user_chips")) - activity.bidValue)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (activity.seatInfo.containsKey("top_user_id")
                            && !((String) activity.seatInfo.get("top_user_id")).equals("comp")
                            && activity.seatInfo.containsKey("top_user_chips")
                            && !((String) activity.seatInfo.get("top_user_chips")).equals("")) {
                        try {
                            activity.topChips.setText(PreferenceManager.formatCompactCount((long) (Long.parseLong(
                                    (String) activity.seatInfo.get("top_user_chips")) - activity.bidValue)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The new bet is stored before the collection animation reads it; the chips fly
                // to the bet label, which then shows four times the bet.
                int tbv = data.getInt("tbv");
                activity.currentBet = activity.bidValue;
                PlayingActivity.animateDealCards(activity, false);
                // readyState is set after the deal animation is started.
                activity.readyState = true;
                if (activity.gameState.frameIndex <= 0 && !activity.gameState.loaded) {
                    ApiRequests.requestMagicBox();
                } else if (!activity.gameState.loaded) {
                    PlayingActivity.setMagicBoxRunning(activity, true);
                    if (activity.autoPlayTimer == null && activity.countActivePlayers() == 4) {
                        activity.startMagicBoxTimer();
                    }
                } else {
                    activity.finishMagicBox();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (msg.what == 2115) {
                // uid is required; giftImage and sender fall back to null when absent, and all
                // three are passed on for the user update.
                activity.loadingDialog.dismissDialog();
                String data = msg.obj.toString();

                try {
                    JSONObject son = new JSONObject(data);
                    JSONObject who = son.getJSONObject("data");
                    String sp_giver_id = who.getString("uid");
                    String gift_cost = who.optString("giftImage", null);
                    String name = who.optString("sender", null);
                    PlayingActivity.handleUserUpdate(activity, sp_giver_id, gift_cost, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2116) {
                PlayingActivity.handleNewRound(activity, msg.obj.toString());
            } else if (msg.what == 1002) {
                // Card views are reset before accepting the board for the current player on the
                // current table.
                activity.resetCardViews();
                ApiRequests.sendAcceptBoard(PreferenceManager.getPlayerId(), PlayingActivity.tableId);
            } else if (msg.what == 1029) {
                PlayingActivity.showStatusText(activity, msg.obj.toString());
            } else if (msg.what == 1053) {
                // buddiesText shows offsetX and is hidden when offsetX is 0. The bid label and
                // icon show offsetY, for example "3" with the icon enabled, and both are hidden
                // when offsetY is 0.
                activity.buddiesText.setText(new StringBuilder("")
                        .append(activity.gameState.offsetX).toString());
                activity.buyChipsButton.setText(new StringBuilder("")
                        .append(PreferenceManager.formatCompactCount(PreferenceManager.getChips()))
                        .toString());

                if (activity.bottomChips != null && !PreferenceManager.isTournament(PreferenceManager.tableCode)) {
                    // Same rule as in 1048: a "comp" bottom seat gets an empty label.
                    if (activity.seatInfo.containsKey("bottom_user_id") && !activity.seatInfo.get("bottom_user_id").equals("comp")) {
                        activity.bottomChips.setText(new StringBuilder("")
                                .append(PreferenceManager.formatCompactCount(PreferenceManager.getChips()))
                                .toString());
                    } else {
                        activity.bottomChips.setText("");
                    }
                }

                if (activity.gameState.offsetY == 0) {
                    activity.bidLabel.setVisibility(View.GONE);
                    activity.bidIcon.setVisibility(View.GONE);
                } else {
                    activity.bidIcon.setImageResource(R.drawable.notification_dash);
                    activity.bidIcon.setVisibility(View.VISIBLE);
                    activity.bidLabel.setVisibility(View.VISIBLE);
                    activity.bidIcon.setEnabled(true);
                    activity.bidLabel.setText(new StringBuilder("")
                            .append(activity.gameState.offsetY).toString());
                }

                if (activity.gameState.offsetX == 0) {
                    activity.buddiesText.setVisibility(View.GONE);
                } else {
                    activity.buddiesText.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 1055) {
                String data;
                try {
                    data = msg.obj.toString();
                    JSONObject son = new JSONObject(data);
                    JSONObject who = son.getJSONObject("data");
                    String sp_taker_name = who.getString("name");
                    // The invite keeps t_id, nid and index for the later join or dismiss. The
                    // popup hides itself after 7 s if it is still VISIBLE.
                    String tournment_id = who.getString("t_id");
                    activity.inviteTableId = tournment_id;
                    String tournment_name = who.getString("nid");
                    activity.inviteNotificationId = tournment_name;
                    String tournment_index = who.getString("index");
                    activity.inviteJoinData = tournment_index;
                    // The sender's name is shortened, and the popup slides in with
                    // slideOutAnimation as it becomes visible.
                    activity.infoLabel.setText(PreferenceManager.shortenName(sp_taker_name) + " request you to join the table");
                    activity.bidLayout2.setVisibility(View.VISIBLE);
                    activity.bidLayout2.startAnimation(activity.slideOutAnimation);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // If the popup was already hidden, for example by 1072, the delayed
                            // Runnable does nothing.
                            if (activity.bidLayout2.getVisibility() == View.VISIBLE) {
                                activity.bidLayout2.setVisibility(View.GONE);
                                activity.bidLayout2.startAnimation(activity.slideInAnimation);
                            }

                        }

                    }, 7000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1035) {
                try {
                    String data = msg.obj.toString();
                    JSONObject son = new JSONObject(data);
                    // Nothing changes unless "err" is false. A missing "err" throws and is caught
                    // below.
                    if (!son.getBoolean("err")) {
                        // The old chip balance is passed to setElapsedTime before it is
                        // overwritten with the payload's chips, so this order must stay.
                        PlayingActivity.setElapsedTime(activity, PreferenceManager.getChips());
                        JSONObject data2 = son.getJSONObject("data");
                        long newAvaiablecash = data2.getLong("chips");
                        PreferenceManager.setChips(newAvaiablecash);
                        if (activity.isWaiting) {
                            activity.loadingDialog.dismissDialog();
                            activity.isWaiting = false;
                        }

                        JSONObject time = son.getJSONObject("data");
                        // frameIndex takes the payload's time, and loaded is reset so the next
                        // ticks count down rather than finish.
                        activity.gameState.frameIndex = time.getInt("time");
                        activity.gameState.loaded = false;
                        PlayingActivity.setMagicBoxRunning(activity, true);
                        data2 = son.getJSONObject("data");
                        // "timeBonus" is optional. Without it the current rewards list stays and
                        // is used by the loops below.
                        if (data2.has("timeBonus")) {
                            // The anonymous TypeToken subclass keeps the ArrayList<BoxReward>
                            // type, so Gson builds BoxReward items rather than untyped maps.
                            Type listType = new TypeToken<ArrayList<BoxReward>>() {
                            }.getType();
                            activity.gameState.rewards = (ArrayList) (new Gson()).fromJson(data2.getJSONArray("timeBonus").toString(), listType);
                            Log.e("PLAYING", "GMBB_data_Enter" + activity.gameState.rewards.toString());
                        }

                        // names is cleared and then filled with the list's times, so each 1035
                        // message holds one copy of them.
                        activity.gameState.names.clear();
                        // For example, rewards with times 60, 120 and 300 and frameIndex 120 give
                        // names "60", "120", "300" and set retries to 1.
                        for (int time2 = 0; time2 < activity.gameState.rewards.size(); ++time2) {
                            activity.gameState.names.add(String.valueOf(activity.gameState.rewards.get(time2).getTime()));
                        }

                        // retries becomes the last entry whose time equals frameIndex. If none
                        // match, it keeps its previous value.
                        for (int time21 = 0; time21 < activity.gameState.rewards.size(); ++time21) {
                            long time3 = activity.gameState.rewards.get(time21).getTime();
                            if (activity.gameState.frameIndex == time3) {
                                activity.gameState.retries = time21;
                            }
                        }

                        // The magic box timer starts only when four players are counted; otherwise
                        // the box stays marked running without a timer.
                        if (activity.countActivePlayers() == 4) {
                            activity.startMagicBoxTimer();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2007) {
                // arg1 1 is a countdown tick whose text shows in the bonus label and in the slot
                // at retries. arg1 2 means ready, and the loaded check lets the ready
                // animation start only once.
                if (msg.arg1 == 1) {
                    activity.gameState.loaded = false;
                    activity.gameState.loaded = false;
                    activity.timerText.setText(new StringBuilder("")
                            .append(msg.obj.toString()).toString());
                    // retries indexes scoreTexts directly, so it must be within that array's
                    // bounds, and no try surrounds this branch.
                    activity.scoreTexts[activity.gameState.retries].setText(new StringBuilder("")
                            .append(msg.obj.toString()).toString());
                    Log.e("PLAYING", "MAGIC BOX ICON 2222222222 " + msg.obj.toString());
                } else if (msg.arg1 == 2) {
                    activity.timerText.setText("Collect");
                    if (!activity.gameState.loaded) {
                        activity.gameState.loaded = true;
                        activity.gameState.loaded = true;
                        activity.finishMagicBox();
                        // The blink starts only when avatarTwo has no animation attached, so a
                        // repeated ready message does not restart it.
                        if (activity.avatarTwo.getAnimation() == null) {
                            activity.avatarTwo.startAnimation(PlayingActivity.getBlinkAnimation(activity));
                            activity.avatarTwo.setBackgroundResource(R.drawable.magic_dash6);
                        }
                    }
                }
            } else if (msg.what == 1006) {
                activity.loadingDialog.dismissDialog();
            } else if (msg.what == 2006) {
                // arg1 selects the action: 1010 closes the screen with the activity transition,
                // 1047 sets rejoin pending and 1054 clears it. Any other arg1 is ignored.
                if (msg.arg1 == 1010) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                } else if (msg.arg1 == 1047) {
                    PlayingActivity.setRejoinPending(activity, true);
                } else if (msg.arg1 == 1054) {
                    PlayingActivity.setRejoinPending(activity, false);
                }
            } else if (msg.what == 1047) {
                // These codes only close the loading dialog.
                activity.loadingDialog.dismissDialog();
            } else if (msg.what == 1060) {
                activity.loadingDialog.dismissDialog();
            } else if (msg.what == 2010) {
                activity.loadingDialog.dismissDialog();
            } else if (msg.what == 1072) {
                // Only a visible invite popup is dismissed: the stored notification id goes to the
                // server, and the popup hides with slideInAnimation.
                if (activity.bidLayout2.getVisibility() == View.VISIBLE) {
                    ApiRequests.dismissNotification(activity.inviteNotificationId);
                    activity.bidLayout2.setVisibility(View.GONE);
                    activity.bidLayout2.startAnimation(activity.slideInAnimation);
                }
            } else if (msg.what == 2009) {
                // The dashboard gets 2009 with arg1 2 before this screen finishes. A null
                // dashboard handler skips only the notice.
                Message progress = new Message();
                progress.what = 2009;
                progress.arg1 = 2;
                Handler dashBoardHandler = DashBoard.messageHandler;
                if (dashBoardHandler != null) {
                    dashBoardHandler.sendMessage(progress);
                }

                activity.finish();
                activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
            } else if (msg.what == 1054) {
                try {
                    String data = msg.obj.toString();
                    JSONObject son = new JSONObject(data);
                    // Only an "err" that is present and true sets isTableDeleted. The progress dialog
                    // closes in every case.
                    if (son.has("err")) {
                        boolean state = son.getBoolean("err");
                        if (state) {
                            activity.isTableDeleted = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.loadingDialog.dismissDialog();
            } else if (msg.what == 1076) {
                // The payload text is added after the fixed maintenance prefix in the toast view,
                // which is made visible first.
                PlayingActivity.getToastText(activity).setVisibility(View.VISIBLE);
                PlayingActivity.getToastText(activity).setText(new StringBuilder("Server goes in Maintenance after ")
                        .append(msg.obj.toString()).toString());
            } else if (msg.what == 2028) {
                // arg1 0 to 3 stand for the bottom, left, top and right avatars, and the matching
                // click handler runs. Any other value does nothing.
                switch (msg.arg1) {
                    case 0:
                        activity.onClick(activity.bottomAvatar);
                        break;
                    case 1:
                        activity.onClick(activity.leftAvatar);
                        break;
                    case 2:
                        activity.onClick(activity.topAvatar);
                        break;
                    case 3:
                        activity.onClick(activity.rightAvatar);
                }
            } else if (msg.what == 2033) {
                // Auto start is enabled only when the table was already joined. The join request
                // always goes out with the payload's table id, an empty string and 0.
                if (activity.isJoinedTable) {
                    PlayingActivity.setAutoStartEnabled(activity, true);
                }

                ApiRequests.sendJoinTable(msg.obj.toString(), "", 0);
            } else if (msg.what == 1064) {
                // The target table and offset are stored first. A non-tournament table only marks
                // a pending report, and the join happens elsewhere.
                activity.pendingTableId = msg.obj.toString();
                activity.bidOffset = msg.arg1;
                PlayingActivity.setRejoinPending(activity, true);
                PlayingActivity.setTableReady(activity, true);
                if (!PreferenceManager.isTournament(PreferenceManager.tableCode)) {
                    PlayingActivity.setPendingReport(activity, true);
                } else {
                    activity.isSwitching = false;
                    PlayingActivity.setAutoStartEnabled(activity, true);
                    // The tournament test above runs before the table code is cleared. The screen
                    // then shows loading, leaves with "W", and 2 s later joins the stored table
                    // and resets the pending fields.
                    PreferenceManager.setTableCode("");
                    activity.loadingDialog.show();
                    ApiRequests.sendLeaveTable("W", PlayingActivity.tableId);
                    Handler finalHandler = new Handler();
                    // join the pending table after a short delay
                    finalHandler.postDelayed(new Runnable() {
                        public void run() {
                            ApiRequests.sendJoinTable(activity.pendingTableId, "", activity.bidOffset);
                            activity.isBotTurn = false;
                            activity.pendingTableId = "";
                            activity.bidOffset = 0;
                        }

                    }, 2000L);
                }
            } else if (msg.what == 2038) {
                try {
                    String data = msg.obj.toString();
                    JSONObject son = new JSONObject(data);
                    JSONObject data2 = son.getJSONObject("data");
                    // The two status checks are separate: "tournament_complete" notifies the
                    // tournament screen with 2009, and "complete" closes this screen. The checks
                    // ignore case.
                    String type = data2.getString("status");
                    if (type.equalsIgnoreCase("tournament_complete")) {
                        NewTournament.messageHandler.sendEmptyMessage(2009);
                    }

                    if (type.equalsIgnoreCase("complete")) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2040) {
                // Marks the round inactive and nothing else.
                PlayingActivity.setRoundActive(activity, false);
            }
        }

        // Returning false means the Handler's own handleMessage also gets every message after this
        // callback.
        return false;
    }

}
