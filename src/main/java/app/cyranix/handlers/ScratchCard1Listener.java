/*
 * Handles reveal events for the first scratch card of a ScratchGame. The first scratch progress
 * above zero reports index 0 with the game's scratchKey, once, guarded by revealedFlag1. A full
 * reveal marks the game as played and selects card 1. It then checks the result if rewards have
 * already arrived and makes the other cards unclickable.
 */
package app.cyranix.handlers;

import app.network.ApiRequests;
import com.welritia.cyranix.ScratchGame;
import com.cooltechworks.views.ScratchTextView;

public class ScratchCard1Listener implements ScratchTextView.IRevealListener {

    public final ScratchGame game;

    public ScratchCard1Listener(ScratchGame game) {
        this.game = game;
    }

    @Override
    public void onRevealed(ScratchTextView scratchTextView) {
        try {
            game.firstPlayFlag = true;
            game.resultReady = true;
            game.selectCard(1, 0);
            if (game.rewardsReady) ScratchGame.checkRevealResult(game);
            game.scratchView2.setClickable(false);
            game.scratchView3.setClickable(false);
            game.scratchView4.setClickable(false);
            game.scratchView5.setClickable(false);
            game.scratchView5.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView scratchTextView, float v) {
        // The flag makes sure only the first callback with progress above zero sends a result.
        if (v > 0f && !game.revealedFlag1) {
            game.revealedFlag1 = true;
            game.rewardIndex = 0;
            ApiRequests.sendScratchResult(0, game.scratchKey);
        }
    }
}
