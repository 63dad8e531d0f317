/*
 * Click handler that scrolls the card strip left by one visible width.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.LuckyCards;

public class LuckyCardsScrollLeftListener implements View.OnClickListener
{
    public final LuckyCards cards;

    public LuckyCardsScrollLeftListener(final LuckyCards luckyCards) {
        cards = luckyCards;
    }

    /**
     * E.g. at scrollX 900 with a width of 400 it scrolls to 500, and the vertical position stays
     * as it was.
     */
    @Override
    public void onClick(final View view) {
        // Scrolls back by one visible width.
        cards.cardScroller.smoothScrollTo((cards.cardScroller.getScrollX() - cards.cardScroller.getWidth()),
            cards.cardScroller.getScrollY());
    }
}
