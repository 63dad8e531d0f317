/*
 * Listener for the third scratch card. The first non-zero scratch progress sends the card's result
 * once. Full reveal selects the card, makes the other four cards unclickable and runs the result
 * check if rewards have already arrived.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.ScratchGame;
import com.cooltechworks.views.ScratchTextView;

import app.network.ApiRequests;

public class ScratchCard3Listener implements ScratchTextView.IRevealListener {
    public final ScratchGame game;

    public ScratchCard3Listener(ScratchGame game) {
        this.game = game;
    }

    @Override
    public void onRevealed(ScratchTextView view) {
        try {
            game.firstPlayFlag = true;
            game.resultReady = true;
            game.selectCard(3, 2);
            game.scratchView2.setClickable(false);
            game.scratchView1.setClickable(false);
            game.scratchView4.setClickable(false);
            game.scratchView5.setClickable(false);
            // If rewards are not ready yet, resultReady stays set and checkRevealResult is not
            // called from here.
            if (game.rewardsReady) {
                ScratchGame.checkRevealResult(game);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView view, float percent) {
        if (percent > 0.0f) {
            // Any progress above zero sends the scratch result once; revealedFlag1 prevents repeat
            // sends.
            if (!game.revealedFlag1) {
                game.revealedFlag1 = true;
                // rewardIndex 2 matches the second argument of selectCard(3, 2) and the first
                // value sent with the scratch key.
                game.rewardIndex = 2;
                ApiRequests.sendScratchResult(2, game.scratchKey);
            }
        }
    }
}
