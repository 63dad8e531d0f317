/*
 * Listens to one scratch card of ScratchGame, which it passes to the game as card 4 with index 3.
 * The first scratch while revealedFlag1 is unset stores rewardIndex 3 and sends it with scratchKey
 * through ApiRequests. A full reveal selects card 4, makes scratch views 1, 2, 3 and 5
 * unclickable, and checks the result if rewards are ready.
 */
package app.cyranix.handlers;

import com.welritia.cyranix.ScratchGame;
import com.cooltechworks.views.ScratchTextView;

import app.network.ApiRequests;

public class ScratchCard4Listener implements ScratchTextView.IRevealListener {

    public final ScratchGame game;

    public ScratchCard4Listener(ScratchGame game) {
        this.game = game;
    }

    @Override
    public void onRevealed(ScratchTextView scratchTextView) {
        try {
            game.firstPlayFlag = true;
            game.resultReady = true;

            game.selectCard(4, 3);

            game.scratchView2.setClickable(false);
            game.scratchView3.setClickable(false);
            game.scratchView1.setClickable(false);
            game.scratchView5.setClickable(false);

            if (game.rewardsReady) {
                ScratchGame.checkRevealResult(game);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRevealPercentChangedListener(ScratchTextView scratchTextView, float revealPercent) {

        // revealedFlag1 is kept on the game, so once it is set this listener sends nothing more.
        if (revealPercent > 0.0F && !game.revealedFlag1) {
            game.revealedFlag1 = true;
            game.rewardIndex = 3;

            ApiRequests.sendScratchResult(3, game.scratchKey);
        }

    }
}
