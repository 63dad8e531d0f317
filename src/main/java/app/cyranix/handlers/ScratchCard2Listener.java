/*
 * Reacts to scratching on the second card. Early progress sends one result report. A full reveal
 * records the play, selects the card, locks the other four cards and checks the result when
 * rewards are already in.
 */
package app.cyranix.handlers;

import app.network.ApiRequests;
import com.welritia.cyranix.ScratchGame;
import com.cooltechworks.views.ScratchTextView;

/**
 * Reveal listener for the second scratch card: it reports index 1 and picks card 2, and otherwise
 * matches ScratchCard1Listener.
 */
public class ScratchCard2Listener implements ScratchTextView.IRevealListener {

    public final ScratchGame game;

    public ScratchCard2Listener(ScratchGame game) {
        this.game = game;
    }

    @Override
    public void onRevealed(ScratchTextView scratchTextView) {
        try {
            game.firstPlayFlag = true;
            game.resultReady = true;
            game.selectCard(2, 1);
            // Unlike the first card's listener, the other cards are locked before the result
            // check, so they stay unclickable even if the check throws.
            game.scratchView1.setClickable(false);
            game.scratchView3.setClickable(false);
            game.scratchView4.setClickable(false);
            game.scratchView5.setClickable(false);
            if (game.rewardsReady) ScratchGame.checkRevealResult(game);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView scratchTextView, float v) {
        if (v > 0f && !game.revealedFlag1) {
            game.revealedFlag1 = true;
            game.rewardIndex = 1;
            ApiRequests.sendScratchResult(1, game.scratchKey);
        }
    }
}
