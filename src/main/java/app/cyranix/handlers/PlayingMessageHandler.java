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
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server and UI messages of the playing screen.
 */
public class PlayingMessageHandler implements Handler.Callback {

    public final PlayingActivity activity;

    public PlayingMessageHandler(PlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The chain checks codes in order and the first match wins. A second test for 2005 further
        // down never runs, because this branch takes every 2005 message first.
        if (msg.what == 2005) {
            PlayingActivity.getTableController(activity).setActive(false);
        } else if (msg.what == 2046) {
            PlayingActivity.refreshBoard(activity);
        } else if (msg.what == 2026) {
            activity.finish();
        } else if (msg.what == 2015) {
            PlayingActivity.getTableController(activity).setActive(true);
        } else if (msg.what == 2020) {
            // Cancel, purge and clear the wait timer before accepting, so a pending timeout cannot
            // fire after the board has already been accepted. The catch keeps a failure here from
            // stopping the accept requests below.
            try {
                if (PlayingActivity.getWaitTimer(activity) != null) {
                    PlayingActivity.getWaitTimer(activity).cancel();
                    PlayingActivity.getWaitTimer(activity).purge();
                    PlayingActivity.setWaitTimer(activity, (Timer) null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PlayingActivity.getAcceptButton(activity).setVisibility(View.INVISIBLE);
            // After the ability action is sent, a tournament table sends "W" with the table id,
            // and any other table sends the board value with the table id.
            ApiRequests.sendAbilityAction(PlayingActivity.getGameData(activity).acceptAction);
            if (PlayingActivity.isTournament) {
                ApiRequests.sendBidOrTournament("W", PlayingActivity.tableId);
            } else {
                ApiRequests.sendAcceptBoard(PlayingActivity.getBoardValue(activity), PlayingActivity.tableId);
            }
        } else if (msg.what == 2035) {
            activity.finish();
        } else if (msg.what == 1018) {
            // Table info marks the game as started and resets turnIndex to 0 before
            // handleTableInfo reads the payload. Both joined flags are cleared after it.
            PlayingActivity.setGameStarted(activity, true);
            activity.turnIndex = 0;
            PlayingActivity.getProgressDialog(activity).dismiss();
            activity.turnActive = true;
            PlayingActivity.handleTableInfo(activity, msg.obj.toString());
            PlayingActivity.setJoinedState(activity, false);
            PlayingActivity.setTableJoined(activity, false);
        } else if (msg.what == 1011) {
            PlayingActivity.handleBid(activity, msg.obj.toString());
            // The status text is hidden only when the table reports four seats. Smaller tables
            // keep it showing after a bid.
            if (PlayingActivity.getTableSize(activity) == 4) {
                PlayingActivity.getStatusText(activity).setVisibility(View.GONE);
            }
        } else if (msg.what == 1010) {
            PlayingActivity.handleJoinTable(activity, msg.obj.toString());
        } else if (msg.what == 2031) {
            try {
                PlayingActivity.stopTurnTimers(activity);
                // Bonus flow. With no time left and nothing ready, a fresh time bonus is
                // requested. With time still left, the countdown runs, and the timer starts only
                // if none exists and its state is 4. Otherwise the collect prompt shows. The 1048
                // branch repeats this same logic.
                if (PlayingActivity.getGameData(activity).bonusTime <= 0 && !PlayingActivity.getGameData(activity).bonusReady) {
                    ApiRequests.requestTimeBonus();
                } else if (!PlayingActivity.getGameData(activity).bonusReady) {
                    PlayingActivity.setBonusRunning(activity, true);
                    if (PlayingActivity.getBonusTimer(activity) == null && PlayingActivity.getBonusTimerState(activity) == 4) {
                        PlayingActivity.startBonusTimer(activity);
                    }
                } else {
                    PlayingActivity.showBonusCollect(activity);
                }

                // Parsing comes after the bonus handling, so a malformed payload still leaves the
                // bonus state updated. Missing "DLR" or "round" throws, and the round label and
                // dealer are then left unchanged.
                JSONObject son = new JSONObject(msg.obj.toString());
                JSONObject data = son.getJSONObject("data");
                int dlr = data.getInt("DLR");
                int round = data.getInt("round");
                PlayingActivity.getRoundLayout(activity).setVisibility(View.VISIBLE);
                PlayingActivity.getRoundText(activity).setText(" " + String.valueOf(round));
                PlayingActivity.setDealer(activity, dlr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1017) {
            try {
                // New round. "time" arrives in milliseconds and is converted to seconds below, for
                // example 5000 becomes 5.
                PlayingActivity.setCardsDealt(activity, false);
                JSONObject datas = new JSONObject(msg.obj.toString());
                JSONObject data = datas.getJSONObject("data");
                PlayingActivity.setNewRoundTime(activity, data.getInt("time"));
                Log.e("PLAYING", "NewRoundTime :: " + PlayingActivity.getNewRoundTime(activity));
                // Both played-card lists are emptied before the round views show, so nothing from
                // the last round stays on the table.
                activity.playedCards.clear();
                PlayingActivity.roundCards.clear();
                PlayingActivity.getRoundViewFirst(activity).setVisibility(View.VISIBLE);
                PlayingActivity.getRoundViewSecond(activity).setVisibility(View.VISIBLE);
                PlayingActivity.getRoundViewThird(activity).setVisibility(View.VISIBLE);
                PlayingActivity.getRoundViewFourth(activity).setVisibility(View.VISIBLE);
                // The value is divided by 1000 first and rounded afterwards. Math.round only
                // changes the result if the stored type holds a fraction.
                PlayingActivity.setNewRoundTime(activity, PlayingActivity.getNewRoundTime(activity) / 1000);
                PlayingActivity.setNewRoundTime(activity, Math.round(PlayingActivity.getNewRoundTime(activity)));
                PlayingActivity.setGameStarted(activity, true);
                // "DLR" is optional here, unlike in the 2031 branch, and the dealer is kept as it
                // was when the key is absent.
                if (data.has("DLR")) {
                    int dlr = data.getInt("DLR");
                    PlayingActivity.setDealer(activity, dlr);
                }

                Log.e("PLAYING", "NewRoundTime 1 :: " + PlayingActivity.getNewRoundTime(activity));
                PlayingActivity.setGameStatus(activity, "Game");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2034) {
            PlayingActivity.getProgressDialog(activity).dismiss();

            try {
                PlayingActivity.handleScoreBoard(activity, new JSONObject(msg.obj.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2016) {
            PlayingActivity.getTableController(activity).setActive(false);
            // msg is copied into a new Message before posting because the Looper recycles the
            // original once handleMessage returns. Reading it later from the Runnable would see
            // reused fields.
            final Message msgs = new Message();
            msgs.what = msg.what;
            msgs.obj = msg.obj;
            msgs.arg1 = msg.arg1;
            msgs.arg2 = msg.arg2;
            final int arg1 = msg.arg1;
            final int arg2 = msg.arg2;
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    PlayingActivity.handleUserCardMessage(activity, msgs, arg1, arg2);
                }

            });
        } else if (msg.what == 2017) {
            try {
                PlayingActivity.hideBidPopup(activity);
                // The sort button is enabled only in turn state 4. A sort request goes out only
                // when no sort timer already exists, which avoids a duplicate request.
                if (PlayingActivity.getTurnState(activity) == 4) {
                    PlayingActivity.getSortButton(activity).setEnabled(true);
                    if (PlayingActivity.getSortTimer(activity) == null) {
                        ApiRequests.sendSortOrder(PlayingActivity.tableId);
                    }
                }

                PlayingActivity.stopUserTimer(activity);
                // The bid popup and user timer are cleared before parsing, so they reset even if
                // the payload lacks "bid" or "s_no".
                JSONObject dataObject = (new JSONObject(msg.obj.toString())).getJSONObject("data");
                String bid = dataObject.getString("bid");
                int sno = dataObject.getInt("s_no");
                PlayingActivity.showBid(activity, sno, bid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2018) {
            PlayingActivity.handleUserTurn(activity, msg.obj.toString());
            if (PlayingActivity.getTurnState(activity) == 4) {
                PlayingActivity.getSortButton(activity).setEnabled(true);
            }
        } else if (msg.what == 1016) {
            // Deal. The cached pc data and the per-round thrown count are reset before the new
            // hand is built.
            SocketManager.pcData = "";
            PlayingActivity.getStatusText(activity).setVisibility(View.GONE);
            activity.thrownCount = 0;
            activity.turnActive = false;
            // The dashboard is told with 2100 only when the mode flag is set. The 1048 branch
            // sends the same message only when the flag is not set.
            if (PreferenceManager.isFlagSet(PreferenceManager.getModeFlag())) {
                Handler dashBoardHandler = DashBoard.messageHandler;
                if (dashBoardHandler != null) {
                    dashBoardHandler.sendEmptyMessage(2100);
                }
            }

            ApiRequests.sendAbilityAction(PlayingActivity.getGameData(activity).dealAction);

            int k;
            try {
                // Player images go back to the default color filter, which removes highlights left
                // over from the previous round.
                for (k = 0; k < PlayingActivity.getPlayerImages(activity).length; ++k) {
                    PlayingActivity.getPlayerImages(activity)[k].setColorFilter(PlayingActivity.getDefaultColorFilter(activity));
                }

                PlayingActivity.setCardsDealt(activity, false);
                JSONObject final_object = (new JSONObject(msg.obj.toString())).getJSONObject("data");
                JSONArray sort_object = final_object.getJSONArray("card");
                // Both hand lists are cleared before filling, so a repeated deal message cannot
                // append a second copy of the cards.
                PlayingActivity.getSelectedCards(activity).clear();
                PlayingActivity.getHandCards(activity).clear();

                for (int l = 0; l < sort_object.length(); ++l) {
                    String cards = sort_object.getString(l);
                    PlayingActivity.getHandCards(activity).add(cards);
                    // Any card string containing "K" is counted once by countSpecialCard, in the
                    // order it appears in the payload.
                    if (cards.contains("K")) {
                        PlayingActivity.countSpecialCard(activity);
                    }
                }

                PlayingActivity.setCardsSorted(activity, false);
                // Running animations on the trick and winner cards are cleared before those views
                // are hidden, so a fill-after animation cannot redraw them.
                if (PlayingActivity.getTrickCardFirst(activity).getAnimation() != null) {
                    PlayingActivity.getTrickCardFirst(activity).clearAnimation();
                }

                if (PlayingActivity.getTrickCardSecond(activity).getAnimation() != null) {
                    PlayingActivity.getTrickCardSecond(activity).clearAnimation();
                }

                if (PlayingActivity.getTrickCardThird(activity).getAnimation() != null) {
                    PlayingActivity.getTrickCardThird(activity).clearAnimation();
                }

                if (PlayingActivity.getTrickCardFourth(activity).getAnimation() != null) {
                    PlayingActivity.getTrickCardFourth(activity).clearAnimation();
                }

                if (PlayingActivity.getWinnerCard(activity).getAnimation() != null) {
                    PlayingActivity.getWinnerCard(activity).clearAnimation();
                }

                // a hand of 12 gets a placeholder card
                if (PlayingActivity.getHandCards(activity).size() == 12) {
                    PlayingActivity.getHandCards(activity).add("U-0-0");
                }

                PlayingActivity.getTrickCardFirst(activity).setVisibility(View.GONE);
                PlayingActivity.getTrickLayout(activity).setVisibility(View.GONE);
                PlayingActivity.getTrickCardSecond(activity).setVisibility(View.GONE);
                PlayingActivity.getTrickCardThird(activity).setVisibility(View.GONE);
                PlayingActivity.getTrickCardFourth(activity).setVisibility(View.GONE);
                PlayingActivity.getWinnerCard(activity).setVisibility(View.GONE);
                PlayingActivity.getStatusText(activity).setVisibility(View.GONE);
                // Deal animation runs on the UI thread. When shouldAnimateDeal is false, the cards
                // are shown at once without any slide.
                this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (PlayingActivity.shouldAnimateDeal(activity)) {
                            activity.setCardsEnabled(false);
                            // slides of the four dealt cards from the deck
                            float slideFirstt1 = activity.firstCardY - activity.deckY;
                            TranslateAnimation slideFirst10 = new TranslateAnimation(0.0F, 0.0F, 0.0F, slideFirstt1);
                            slideFirst10.setDuration(50L);
                            slideFirst10.setFillAfter(false);
                            float slideSecondt1 = activity.secondCardY - activity.deckY;
                            TranslateAnimation slideSecond10 = new TranslateAnimation(0.0F, 0.0F, 0.0F, slideSecondt1);
                            slideSecond10.setDuration(50L);
                            slideSecond10.setFillAfter(false);
                            AnimationSet slideThirt1 = new AnimationSet(true);
                            // Side seats also rotate ±90° around the card centre. Type 1 is
                            // RELATIVE_TO_SELF, so 0.5F means the card's own midpoint.
                            RotateAnimation slideThirt2 = new RotateAnimation(0.0F, -90.0F, 1, 0.5F, 1, 0.5F);
                            slideThirt2.setDuration(50L);
                            slideThirt1.addAnimation(slideThirt2);
                            float slideThirdt2 = activity.thirdCardX - activity.deckX;
                            float slideThirdt3 = activity.thirdCardY - activity.deckY;
                            TranslateAnimation slideThird10 = new TranslateAnimation(0.0F, slideThirdt2, 0.0F, slideThirdt3);
                            slideThird10.setDuration(50L);
                            slideThirt1.addAnimation(slideThird10);
                            slideThirt1.setFillAfter(false);
                            AnimationSet slideFourt1 = new AnimationSet(true);
                            RotateAnimation animation3 = new RotateAnimation(0.0F, 90.0F, 1, 0.5F, 1, 0.5F);
                            animation3.setDuration(50L);
                            slideFourt1.addAnimation(animation3);
                            float slideFourt2 = activity.fourthCardX - activity.deckX;
                            float slideFourt3 = activity.fourthCardY - activity.deckY;
                            TranslateAnimation translateAnimation4 = new TranslateAnimation(0.0F, slideFourt2, 0.0F, slideFourt3);
                            translateAnimation4.setDuration(50L);
                            slideFourt1.addAnimation(translateAnimation4);
                            slideFourt1.setFillAfter(false);
                            // The deal layout is raised above the table so the sliding cards draw
                            // on top of the other views.
                            activity.dealLayout.bringToFront();
                            if (activity.secondDealCard.getAnimation() != null) {
                                activity.secondDealCard.clearAnimation();
                            }

                            if (activity.fourthDealCard.getAnimation() != null) {
                                activity.fourthDealCard.clearAnimation();
                            }

                            if (activity.firstDealCard.getAnimation() != null) {
                                activity.firstDealCard.clearAnimation();
                            }

                            if (activity.thirdDealCard.getAnimation() != null) {
                                activity.thirdDealCard.clearAnimation();
                            }

                            // Clearing the old animation and forcing each card visible makes sure
                            // all four start from the deck position every time.
                            activity.thirdDealCard.setAnimation(null);
                            activity.thirdDealCard.setVisibility(View.VISIBLE);
                            activity.fourthDealCard.setAnimation(null);
                            activity.fourthDealCard.setVisibility(View.VISIBLE);
                            activity.firstDealCard.setAnimation(null);
                            activity.firstDealCard.setVisibility(View.VISIBLE);
                            activity.secondDealCard.setAnimation(null);
                            activity.secondDealCard.setVisibility(View.VISIBLE);
                            activity.secondDealCard.setVisibility(View.VISIBLE);
                            activity.firstDealCard.setVisibility(View.VISIBLE);
                            activity.fourthDealCard.setVisibility(View.VISIBLE);
                            activity.thirdDealCard.setVisibility(View.VISIBLE);
                            activity.turnActive = false;
                            // Only the order of the startAnimation calls changes with the dealing
                            // seat, and all four start in the same frame. If no dealFrom flag
                            // equals 1, no card moves and showDealtCards is not called.
                            if (1 == activity.dealFromFirst) {
                                if (activity.isAnimationOn()) {
                                    activity.soundPlayer.playDealSound();
                                    activity.firstDealCard.startAnimation(slideFirst10);
                                    activity.thirdDealCard.startAnimation(slideThirt1);
                                    activity.fourthDealCard.startAnimation(slideFourt1);
                                    activity.secondDealCard.startAnimation(slideSecond10);
                                } else {
                                    activity.showDealtCards();
                                }
                            } else if (1 == activity.dealFromThird) {
                                if (activity.isAnimationOn()) {
                                    activity.soundPlayer.playDealSound();
                                    activity.thirdDealCard.startAnimation(slideThirt1);
                                    activity.firstDealCard.startAnimation(slideFirst10);
                                    activity.fourthDealCard.startAnimation(slideFourt1);
                                    activity.secondDealCard.startAnimation(slideSecond10);
                                } else {
                                    activity.showDealtCards();
                                }
                            } else if (1 == activity.dealFromSecond) {
                                if (activity.isAnimationOn()) {
                                    activity.soundPlayer.playDealSound();
                                    activity.secondDealCard.startAnimation(slideSecond10);
                                    activity.firstDealCard.startAnimation(slideFirst10);
                                    activity.thirdDealCard.startAnimation(slideThirt1);
                                    activity.fourthDealCard.startAnimation(slideFourt1);
                                } else {
                                    activity.showDealtCards();
                                }
                            } else if (1 == activity.dealFromFourth) {
                                if (activity.isAnimationOn()) {
                                    activity.soundPlayer.playDealSound();
                                    activity.fourthDealCard.startAnimation(slideFourt1);
                                    activity.firstDealCard.startAnimation(slideFirst10);
                                    activity.thirdDealCard.startAnimation(slideThirt1);
                                    activity.secondDealCard.startAnimation(slideSecond10);
                                } else {
                                    activity.showDealtCards();
                                }
                            }

                            // Listeners are attached after startAnimation, so they fire only if
                            // they are in place before the 50 ms animations end. Each listener
                            // drives the next deal step for its seat.
                            slideFirst10.setAnimationListener(new SlideFirstListener(activity, slideFirst10));
                            slideThirt1.setAnimationListener(new SlideThirdListener(activity, slideThirt1));
                            slideSecond10.setAnimationListener(new SlideSecondListener(activity, slideSecond10));
                            slideFourt1.setAnimationListener(new SlideFourthListener(activity, slideFourt1));
                        } else {
                            activity.showDealtCards();
                        }

                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1013) {
            activity.turnActive = true;
            PlayingActivity.handleCardThrown(activity, msg.obj.toString());
        } else if (msg.what == 2052) {
            // The inbox opens after 100 ms. The id travels as the "bid" extra.
            final String bid = msg.obj.toString();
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
            PlayingActivity.stopUserTimer(activity);
            activity.turnActive = true;
            PlayingActivity.handleRoundResult(activity, msg.obj.toString());
        } else if (msg.what == 1007) {
            PlayingActivity.stopTurnTimers(activity);
            PlayingActivity.handleUserTurnStart(activity, msg.obj.toString());
        } else if (msg.what == 1009) {
            try {
                // Waiting state. The round timer is stopped so it cannot fire while the table has
                // fewer players. A payload without "msg" throws before the players are reset.
                if (PlayingActivity.getRoundTimer(activity) != null) {
                    PlayingActivity.getRoundTimer(activity).cancel();
                    PlayingActivity.setRoundTimer(activity, (Timer) null);
                }

                JSONObject data = (new JSONObject(msg.obj.toString())).getJSONObject("data");
                data.getString("msg");
                PlayingActivity.getStatusText(activity).bringToFront();
                PlayingActivity.resetPlayers(activity);
                PlayingActivity.getStatusText(activity).setVisibility(View.VISIBLE);
                PlayingActivity.getStatusText(activity).setText("Waiting for other players...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 2005) {
            PlayingActivity.getProgressDialog(activity).dismiss();
        } else if (msg.what == 1012) {
            PlayingActivity.stopTurnTimers(activity);
            activity.clearTable();
            // The table is cleared at once, and the result appears 500 ms later.
            final String bid = msg.obj.toString();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    PlayingActivity.showResult(activity, bid);
                }
            }, 500L);
        } else if (msg.what == 1048 && !PreferenceManager.isFlagSet(PreferenceManager.getModeFlag())) {
            Handler dashBoardHandler = DashBoard.messageHandler;
            if (dashBoardHandler != null) {
                dashBoardHandler.sendEmptyMessage(2100);
            }

            try {
                activity.thrownCount = 0;
                PlayingActivity.setGameStarted(activity, false);
                PlayingActivity.getStatusText(activity).setText("Collecting bet values");
                PlayingActivity.getStatusText(activity).setVisibility(View.VISIBLE);
                JSONObject data = (new JSONObject(msg.obj.toString())).getJSONObject("data");
                // The server chips value replaces the local balance before the labels read it.
                PreferenceManager.setChips(data.getLong("chips"));
                PlayingActivity.getChipsText(activity).setText("" + PreferenceManager.formatChips(PreferenceManager.getChips()));
                if (PlayingActivity.getBottomChipsText(activity) != null && !PlayingActivity.isTournament) {
                    if (PlayingActivity.getPlayerInfo(activity).containsKey("bottom_user_id")
                            && !((String) PlayingActivity.getPlayerInfo(activity).get("bottom_user_id")).equals("comp")) {
                        PlayingActivity.getBottomChipsText(activity).setText("" + PreferenceManager.formatChips(PreferenceManager.getChips()));
                    } else {
                        PlayingActivity.getBottomChipsText(activity).setText("");
                    }

                    // other players' chips minus the collected bet
                    if (PlayingActivity.getPlayerInfo(activity).containsKey("left_user_id")
                            && !((String) PlayingActivity.getPlayerInfo(activity).get("left_user_id")).equals("comp")
                            && PlayingActivity.getPlayerInfo(activity).containsKey("left_user_chips")
                            && !((String) PlayingActivity.getPlayerInfo(activity).get("left_user_chips")).equals("")) {
                        try {
                            PlayingActivity.getLeftChipsText(activity).setText(PreferenceManager.formatChips((long) (Integer.parseInt(
                                    (String) PlayingActivity.getPlayerInfo(activity).get("left_user_chips")) - PlayingActivity.getBetValue(activity))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (PlayingActivity.getPlayerInfo(activity).containsKey("right_user_id")
                            && !((String) PlayingActivity.getPlayerInfo(activity).get("right_user_id")).equals("comp")
                            && PlayingActivity.getPlayerInfo(activity).containsKey("right_user_chips")
                            && !((String) PlayingActivity.getPlayerInfo(activity).get("right_user_chips")).equals("")) {
                        try {
                            PlayingActivity.getRightChipsText(activity).setText(PreferenceManager.formatChips((long) (Integer.parseInt(
                                    (String) PlayingActivity.getPlayerInfo(activity).get("right_user_chips")) - PlayingActivity.getBetValue(activity))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (PlayingActivity.getPlayerInfo(activity).containsKey("top_user_id")
                            && !((String) PlayingActivity.getPlayerInfo(activity).get("top_user_id")).equals("comp")
                            && PlayingActivity.getPlayerInfo(activity).containsKey("top_user_chips")
                            && !((String) PlayingActivity.getPlayerInfo(activity).get("top_user_chips")).equals("")) {
                        try {
                            PlayingActivity.getTopChipsText(activity).setText(PreferenceManager.formatChips((long) (Integer.parseInt(
                                    (String) PlayingActivity.getPlayerInfo(activity).get("top_user_chips")) - PlayingActivity.getBetValue(activity))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The new bet is stored before showBetCollection reads it. tbv goes to the display
                // as a separate value.
                PlayingActivity.setBetValue(activity, data.getInt("bv"));
                int tbv = data.getInt("tbv");
                PlayingActivity.showBetCollection(activity, PlayingActivity.getBetValue(activity), tbv);
                PlayingActivity.setBetCollected(activity, true);
                if (PlayingActivity.getGameData(activity).bonusTime <= 0 && !PlayingActivity.getGameData(activity).bonusReady) {
                    ApiRequests.requestTimeBonus();
                } else if (!PlayingActivity.getGameData(activity).bonusReady) {
                    PlayingActivity.setBonusRunning(activity, true);
                    if (PlayingActivity.getBonusTimer(activity) == null && PlayingActivity.getBonusTimerState(activity) == 4) {
                        PlayingActivity.startBonusTimer(activity);
                    }
                } else {
                    PlayingActivity.showBonusCollect(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (msg.what == 2115) {
                PlayingActivity.getProgressDialog(activity).dismiss();
                String data = msg.obj.toString();

                try {
                    JSONObject son = new JSONObject(data);
                    JSONObject who = son.getJSONObject("data");
                    String sp_giver_id = who.getString("uid");
                    // "giftImage" and "sender" are optional and passed as null when absent. "uid"
                    // is required, and without it no gift is shown.
                    String gift_cost = who.optString("giftImage", null);
                    String name = who.optString("sender", null);
                    PlayingActivity.showGift(activity, sp_giver_id, gift_cost, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2116) {
                PlayingActivity.handleGiftResponse(activity, msg.obj.toString());
            } else if (msg.what == 1002) {
                activity.clearTable();
                ApiRequests.sendAcceptBoard(PlayingActivity.getBoardValue(activity), PlayingActivity.tableId);
            } else if (msg.what == 1029) {
                PlayingActivity.handleScoreUpdate(activity, msg.obj.toString());
            } else if (msg.what == 1053) {
                // Counter refresh. The message badge hides at 0, and the notification icon and
                // count hide at 0 as well.
                PlayingActivity.getMessageCountText(activity).setText(new StringBuilder("")
                        .append(PlayingActivity.getGameData(activity).messageCount).toString());
                PlayingActivity.getChipsText(activity).setText(new StringBuilder("")
                        .append(PreferenceManager.formatChips(PreferenceManager.getChips()))
                        .toString());

                if (PlayingActivity.getBottomChipsText(activity) != null && !PlayingActivity.isTournament) {
                    if (PlayingActivity.getPlayerInfo(activity).containsKey("bottom_user_id") && !PlayingActivity.getPlayerInfo(activity).get("bottom_user_id").equals("comp")) {
                        PlayingActivity.getBottomChipsText(activity).setText(new StringBuilder("")
                                .append(PreferenceManager.formatChips(PreferenceManager.getChips()))
                                .toString());
                    } else {
                        PlayingActivity.getBottomChipsText(activity).setText("");
                    }
                }

                if (PlayingActivity.getGameData(activity).notificationCount == 0) {
                    PlayingActivity.getNotificationCountText(activity).setVisibility(View.GONE);
                    PlayingActivity.getNotificationIcon(activity).setVisibility(View.GONE);
                } else {
                    PlayingActivity.getNotificationIcon(activity).setImageResource(R.drawable.notification_dash);
                    PlayingActivity.getNotificationIcon(activity).setVisibility(View.VISIBLE);
                    PlayingActivity.getNotificationCountText(activity).setVisibility(View.VISIBLE);
                    PlayingActivity.getNotificationIcon(activity).setEnabled(true);
                    PlayingActivity.getNotificationCountText(activity).setText(new StringBuilder("")
                            .append(PlayingActivity.getGameData(activity).notificationCount).toString());
                }

                if (PlayingActivity.getGameData(activity).messageCount == 0) {
                    PlayingActivity.getMessageCountText(activity).setVisibility(View.GONE);
                } else {
                    PlayingActivity.getMessageCountText(activity).setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 1055) {
                String data;
                try {
                    data = msg.obj.toString();
                    JSONObject son = new JSONObject(data);
                    JSONObject who = son.getJSONObject("data");
                    String sp_taker_name = who.getString("name");
                    // The invite keeps t_id, nid and index for the later join or dismiss. The
                    // popup hides itself after 7 s if it is still VISIBLE, which is 0.
                    String tournment_id = who.getString("t_id");
                    PlayingActivity.setInviteTableId(activity, tournment_id);
                    String tournment_name = who.getString("nid");
                    PlayingActivity.setInviteNotificationId(activity, tournment_name);
                    String tournment_index = who.getString("index");
                    PlayingActivity.setInviteIndex(activity, tournment_index);
                    PlayingActivity.getInviteText(activity).setText(PreferenceManager.formatName(sp_taker_name) + " request you to join the table");
                    PlayingActivity.getInvitePopup(activity).setVisibility(View.VISIBLE);
                    PlayingActivity.getInvitePopup(activity).startAnimation(PlayingActivity.getPopupShowAnimation(activity));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (activity.invitePopup.getVisibility() == 0) {
                                activity.invitePopup.setVisibility(View.GONE);
                                activity.invitePopup.startAnimation(activity.popupHideAnimation);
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
                    // An "err" of true leaves the chips and bonus state unchanged. A missing "err"
                    // throws and only logs.
                    if (!son.getBoolean("err")) {
                        // The previous balance is saved before it is overwritten, so the
                        // difference can still be worked out.
                        PlayingActivity.setPreviousChips(activity, PreferenceManager.getChips());
                        JSONObject data2 = son.getJSONObject("data");
                        long newAvaiablecash = data2.getLong("chips");
                        PreferenceManager.setChips(newAvaiablecash);
                        if (PlayingActivity.isBonusRequested(activity)) {
                            PlayingActivity.getProgressDialog(activity).dismiss();
                            PlayingActivity.setBonusRequested(activity, false);
                        }

                        JSONObject time = son.getJSONObject("data");
                        PlayingActivity.getGameData(activity).bonusTime = time.getInt("time");
                        PlayingActivity.getGameData(activity).bonusReady = false;
                        PlayingActivity.setBonusRunning(activity, true);
                        data2 = son.getJSONObject("data");
                        // "timeBonus" is optional. Without it the current timeBonusList stays and
                        // is used by the loops below.
                        if (data2.has("timeBonus")) {
                            Type listType = new TypeToken<ArrayList<BoxReward>>() {
                            }.getType();
                            PlayingActivity.getGameData(activity).timeBonusList = (ArrayList) (new Gson()).fromJson(data2.getJSONArray("timeBonus").toString(), listType);
                            Log.e("PLAYING", "GMBB_data_Enter" + PlayingActivity.getGameData(activity).timeBonusList.toString());
                        }

                        // bonusTimes is appended to and not cleared, so each 1035 message adds the
                        // list's times again.
                        for (int time2 = 0; time2 < PlayingActivity.getGameData(activity).timeBonusList.size(); ++time2) {
                            PlayingActivity.getGameData(activity).bonusTimes.add(String.valueOf(PlayingActivity.getGameData(activity).timeBonusList.get(time2).getTime()));
                        }

                        // bonusIndex becomes the last entry whose time equals bonusTime. If none
                        // match, it keeps its previous value.
                        for (int time21 = 0; time21 < PlayingActivity.getGameData(activity).timeBonusList.size(); ++time21) {
                            long time3 = PlayingActivity.getGameData(activity).timeBonusList.get(time21).getTime();
                            if (PlayingActivity.getGameData(activity).bonusTime == time3) {
                                PlayingActivity.getGameData(activity).bonusIndex = time21;
                            }
                        }

                        if (PlayingActivity.getBonusTimerState(activity) == 4) {
                            PlayingActivity.startBonusTimer(activity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2007) {
                // arg1 1 is a countdown tick whose text shows in the bonus label and in the slot
                // at bonusIndex. arg1 2 means ready, and the isBonusReady check lets the ready
                // animation start only once.
                if (msg.arg1 == 1) {
                    PlayingActivity.setBonusReady(activity, false);
                    PlayingActivity.getGameData(activity).bonusReady = false;
                    PlayingActivity.getBonusText(activity).setText(new StringBuilder("")
                            .append(msg.obj.toString()).toString());
                    activity.bonusTimeTexts[PlayingActivity.getGameData(activity).bonusIndex].setText(new StringBuilder("")
                            .append(msg.obj.toString()).toString());
                    Log.e("PLAYING", "MAGIC BOX ICON 2222222222 " + msg.obj.toString());
                } else if (msg.arg1 == 2) {
                    PlayingActivity.getBonusText(activity).setText("Collect");
                    if (!PlayingActivity.isBonusReady(activity)) {
                        PlayingActivity.setBonusReady(activity, true);
                        PlayingActivity.getGameData(activity).bonusReady = true;
                        PlayingActivity.getTableController(activity).showBonusReady();
                        if (PlayingActivity.getBonusIcon(activity).getAnimation() == null) {
                            PlayingActivity.getBonusIcon(activity).startAnimation(PlayingActivity.getBonusAnimation(activity));
                            PlayingActivity.getBonusIcon(activity).setBackgroundResource(R.drawable.magic_dash6);
                        }
                    }
                }
            } else if (msg.what == 1006) {
                PlayingActivity.getProgressDialog(activity).dismiss();
            } else if (msg.what == 2006) {
                // For 2006, arg1 chooses the action. 1010 leaves the screen, 1047 sets the joined
                // state, and 1054 clears it.
                if (msg.arg1 == 1010) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
                } else if (msg.arg1 == 1047) {
                    PlayingActivity.setJoinedState(activity, true);
                } else if (msg.arg1 == 1054) {
                    PlayingActivity.setJoinedState(activity, false);
                }
            } else if (msg.what == 1047) {
                PlayingActivity.getProgressDialog(activity).dismiss();
            } else if (msg.what == 1060) {
                PlayingActivity.getProgressDialog(activity).dismiss();
            } else if (msg.what == 2010) {
                PlayingActivity.getProgressDialog(activity).dismiss();
            } else if (msg.what == 1072) {
                // The invite is dismissed on the server only if the popup is still showing, so a
                // popup that already closed sends nothing.
                if (PlayingActivity.getInvitePopup(activity).getVisibility() == 0) {
                    ApiRequests.dismissNotification(PlayingActivity.getInviteNotificationId(activity));
                    PlayingActivity.getInvitePopup(activity).setVisibility(View.GONE);
                    PlayingActivity.getInvitePopup(activity).startAnimation(PlayingActivity.getPopupHideAnimation(activity));
                }
            } else if (msg.what == 2009) {
                // A new Message is built, because msg cannot be forwarded while this handler still
                // owns it.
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
                    // Only an "err" that is present and true sets joinFailed. The progress dialog
                    // closes in every case.
                    if (son.has("err")) {
                        boolean state = son.getBoolean("err");
                        if (state) {
                            PlayingActivity.joinFailed = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PlayingActivity.getProgressDialog(activity).dismiss();
            } else if (msg.what == 1076) {
                PlayingActivity.getMaintenanceText(activity).setVisibility(View.VISIBLE);
                PlayingActivity.getMaintenanceText(activity).setText(new StringBuilder("Server goes in Maintenance after ")
                        .append(msg.obj.toString()).toString());
            } else if (msg.what == 2028) {
                // arg1 0–3 clicks the matching option button. Any other value does nothing.
                switch (msg.arg1) {
                    case 0:
                        activity.onClick(PlayingActivity.getFirstOptionButton(activity));
                        break;
                    case 1:
                        activity.onClick(PlayingActivity.getSecondOptionButton(activity));
                        break;
                    case 2:
                        activity.onClick(PlayingActivity.getThirdOptionButton(activity));
                        break;
                    case 3:
                        activity.onClick(PlayingActivity.getFourthOptionButton(activity));
                }
            } else if (msg.what == 2033) {
                if (activity.joinRequested) {
                    PlayingActivity.setGameStarted(activity, true);
                }

                // The join is sent with an empty second argument and seat 0.
                ApiRequests.sendJoinTable(msg.obj.toString(), "", 0);
            } else if (msg.what == 1064) {
                PlayingActivity.setTableData(activity, msg.obj.toString());
                PlayingActivity.setSeatIndex(activity, msg.arg1);
                PlayingActivity.setJoinedState(activity, true);
                PlayingActivity.setTableJoined(activity, true);
                // On a tournament table, the tournament flag is cleared and "W" is sent. After 2 s
                // the pending table is joined, and the pending fields are reset so the join cannot
                // be sent twice.
                if (!PlayingActivity.isTournament) {
                    PlayingActivity.setAutoJoin(activity, true);
                } else {
                    PlayingActivity.setSearching(activity, false);
                    PlayingActivity.setGameStarted(activity, true);
                    PlayingActivity.isTournament = false;
                    PlayingActivity.getProgressDialog(activity).show();
                    ApiRequests.sendBidOrTournament("W", PlayingActivity.tableId);
                    Handler finalHandler = new Handler();
                    // join the pending table after a short delay
                    finalHandler.postDelayed(new Runnable() {
                        public void run() {
                            ApiRequests.sendJoinTable(activity.pendingTableId, "", activity.pendingSeatIndex);
                            activity.pendingJoin = false;
                            activity.pendingTableId = "";
                            activity.pendingSeatIndex = 0;
                        }

                    }, 2000L);
                }
            } else if (msg.what == 2038) {
                try {
                    String data = msg.obj.toString();
                    JSONObject son = new JSONObject(data);
                    JSONObject data2 = son.getJSONObject("data");
                    String type = data2.getString("status");
                    // Status is compared ignoring case. "tournament_complete" tells the tournament
                    // screen, and "complete" closes this one.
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
                PlayingActivity.handleTournamentUpdate(activity);
            }
        }

        return false;
    }

}
