/*
 * Reacts to messages for the Hi-Lo card screen, keyed by msg.what. 1006 and 1060 dismiss the game
 * timer dialog, 1053 refreshes play info with the stored coin count, 2009 closes the screen and
 * 2098 shows an out-of-coins alert. 2087 sets up a new round and 2089 applies a guess result. Both
 * JSON replies are parsed from msg.obj's string form and skipped when "err" is true; a
 * JSONException is printed and ends that case early.
 */
package app.cyranix.handlers;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.welritia.cyranix.High_Low;
import com.welritia.cyranix.R;
import com.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HighLowHandler implements Handler.Callback {
    /**
     * Screen whose views and fields each case updates; the runnables that 2089 posts with a delay
     * use it as well.
     */
    public final High_Low game;

    public HighLowHandler(High_Low game) {
        this.game = game;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1006:
                game.gameTimer.dismissDialog();
                break;

            case 1053:
                High_Low.updatePlayInfo(game, PreferenceManager.getCoins());
                break;

            case 1060:
                game.gameTimer.dismissDialog();
                break;

            case 2009:
                try {
                    // The guard makes a second close message do nothing while the screen is
                    // already finishing; any exception during teardown is printed, not thrown.
                    if (!game.isFinishing()) {
                        game.gameTimer.dismissDialog();
                        game.finish();
                        // Applied after finish to replace the default exit animation; resetCards
                        // still runs, since finish only requests the activity's end.
                        game.overridePendingTransition(R.anim.none, R.anim.activity_transition_out);
                        game.resetCards();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2087:
                game.gameTimer.dismissDialog();

                try {
                    // The reply must be a JSON object with a boolean "err"; when "err" is true,
                    // nothing below changes except the dialog dismissed above.
                    JSONObject jSontData = new JSONObject(message.obj.toString());
                    if (!jSontData.getBoolean("err")) {
                        JSONObject data = jSontData.getJSONObject("data");
                        // Chips, card, Coins and key are all required; a missing or wrongly typed
                        // value throws a JSONException, which skips everything after it.
                        long coins = data.getLong("Chips");
                        String cardFace = data.getString("card");
                        data.getLong("Coins");

                        game.roundId = data.getString("key");
                        // "dfhl" is optional; when it is absent the previous dfhlValue is
                        // kept.
                        if (data.has("dfhl")) {
                            game.screenConfig.dfhlValue = data.getInt("dfhl");
                        }
                        // Opens the board for a guess: both buttons are fully opaque and
                        // clickable, and the spinner is hidden.
                        game.mainFrame.setVisibility(View.VISIBLE);
                        game.freeCountLayout.setVisibility(View.VISIBLE);
                        game.lowButton.setAlpha(1.0F);
                        game.highButton.setAlpha(1.0F);
                        game.lowButton.setClickable(true);
                        game.highButton.setClickable(true);
                        game.progressBar.setVisibility(View.GONE);
                        game.gameTimer.dismissDialog();

                        game.chipText.setText("" + PreferenceManager.formatCompactCount(coins));
                        game.refreshPlayInfo();
                        // The back image and showingFront are set before showCardFor is given the
                        // dealt card.
                        game.closeCard.setImageResource(R.drawable.back_card);
                        game.showingFront = true;
                        game.showCardFor(cardFace);
                        // Resets the result panel to the intro text, with the chip amount, its
                        // icon and the play-again controls hidden until a result arrives.
                        game.resultWinLoseText.setText("Play Hi-Lo game and Win up to Millions of Chips!");
                        game.resultWinLoseText.setVisibility(View.VISIBLE);
                        game.resultLayout.setVisibility(View.VISIBLE);
                        game.resultChipIcon.setVisibility(View.GONE);
                        game.resultChipsText.setVisibility(View.GONE);
                        game.playAgainLayout.setVisibility(View.GONE);
                        game.playAgainButton.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2089:
                // Cleared first, so the spinner and dialog go away even when the reply is an error
                // or fails to parse.
                game.progressBar.setVisibility(View.GONE);
                game.gameTimer.dismissDialog();

                try {
                    JSONObject jSontData = new JSONObject(message.obj.toString());
                    if (!jSontData.getBoolean("err")) {
                        JSONObject data = jSontData.getJSONObject("data");
                        boolean isWin = data.getBoolean("win");
                        if (data.has("dfhl")) {
                            game.screenConfig.dfhlValue = data.getInt("dfhl");
                        }

                        // A positive dfhlValue, whether just received or kept from an earlier
                        // reply, shows the free-play count.
                        if (game.screenConfig.dfhlValue > 0) {
                            game.showFreePlayCount();
                        }

                        long coins = 0L;

                        // A missing or non-numeric Chips value leaves coins at 0 instead of ending
                        // the case.
                        try {
                            coins = data.getLong("Chips");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // When present, "uc" replaces the stored chip total shown on the next
                        // line; otherwise the stored value is kept.
                        if (data.has("uc")) {
                            long chips = data.getLong("uc");
                            PreferenceManager.setChips(chips);
                        }

                        game.myChipsText.setText("" + PreferenceManager.formatCompactCount(PreferenceManager.getChips()));
                        // nCard is required; without it, the JSONException ends the case before
                        // the card flips.
                        String newCard = data.getString("nCard");

                        game.showingFront = true;
                        game.currentCard = newCard;

                        if (game.currentCard != null) {
                            // Clearing first restarts the flip from its beginning; a failure of
                            // the deal sound is only printed.
                            game.closeCard.clearAnimation();
                            game.closeCard.setAnimation(game.toMiddleAnim);
                            game.closeCard.startAnimation(game.toMiddleAnim);

                            try {
                                game.soundManager.playDealtCard();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A win requires both reward and Chips; the "+reward" text then floats up
                        // and is hidden at the end.
                        if (isWin) {
                            long reward = data.getLong("reward");
                            long totalChips = data.getLong("Chips");
                            game.autoAnimate = "true";

                            try {
                                game.soundManager.playDealtCard();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            game.chipText.setText("" + PreferenceManager.formatCompactCount(coins));
                            game.infoText = (TextView) game.findViewById(R.id.da_hilow_animtext);
                            game.infoText.setVisibility(View.VISIBLE);
                            game.infoText.setText("+" + reward);
                            game.chipText.setText("" + PreferenceManager.formatCompactCount(totalChips));

                            // Float the reward text upwards, then hide it
                            game.slideAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, game.screenConfig.scaleToHeight(-180.0F));
                            game.slideAnim.setDuration(2000L);
                            game.infoText.setAnimation(game.slideAnim);
                            game.slideAnim.setFillAfter(false);
                            game.slideAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    game.infoText.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                        } else {
                            // A loss requires winChips, which is kept in lastTickTime for the
                            // delayed result panel.
                            game.autoAnimate = "false";
                            long score = data.getLong("winChips");
                            game.lastTickTime = score;

                            // new Handler() binds to the looper of the thread running
                            // handleMessage, so the panel is filled 150 ms later on that thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: winChips 0 shows the "Oops" text with the amount
                                    // and icon hidden; winChips 500 shows "Congratulations" with
                                    // 500 formatted and the icon visible.
                                    if (game.lastTickTime == 0L) {
                                        game.resultWinLoseText.setText("Oops! Better Luck Next Time!");
                                        game.resultChipsText.setVisibility(View.GONE);
                                        game.resultChipIcon.setVisibility(View.GONE);
                                    } else {
                                        game.resultWinLoseText.setText("Congratulations! You won  ");
                                        game.resultChipsText.setText("" + PreferenceManager.formatNumberString(String.valueOf(game.lastTickTime)) + " chips!!");
                                        game.resultChipsText.setVisibility(View.VISIBLE);
                                        game.resultWinLoseText.setVisibility(View.VISIBLE);
                                        game.resultChipIcon.setVisibility(View.VISIBLE);
                                        game.myChipsText.setText("" + (" " + PreferenceManager.formatCompactCount(PreferenceManager.getChips())));
                                    }

                                    try {
                                        // The lose sound plays in both branches; a failure is only
                                        // printed.
                                        game.soundManager.playLoseSound();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // With dfhlValue 0 the play-again price reads "1 coin"; any
                                    // other value reads "Free" and hides the chip icon.
                                    if (game.screenConfig.dfhlValue == 0) {
                                        game.playAgainChipText.setText("1 coin");
                                        game.showResultPanel();
                                    } else {
                                        game.playAgainChipText.setText("Free");
                                        game.playAgainChipIcon.setVisibility(View.GONE);
                                        game.showResultPanel();
                                    }
                                }
                            }, 150L);
                        }

                        // For a win and a loss alike, play info is refreshed with a fixed 2 100 ms
                        // after a successful result.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                High_Low.updatePlayInfo(game, 2L);
                            }
                        }, 100L);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2098:
                High_Low.showAlert(game, "Out Of Coins", "You don't have enough Coins! Buy more coins to play!", "Ok");
                break;
        }

        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
