/*
 * Pages the card scroller one view width forward while keeping the vertical offset; with width 720
 * and scrollX 720 it smoothly scrolls to 1440.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.LuckyCards;

public class LuckyCardsNextClick implements View.OnClickListener {
    private final LuckyCards cards;

    public LuckyCardsNextClick(LuckyCards cards) {
        this.cards = cards;
    }

    @Override
    public void onClick(View v) {
        int scrollWidth = cards.myCardScroller.getWidth();
        int x = cards.myCardScroller.getScrollX();

        cards.myCardScroller.smoothScrollTo(x + scrollWidth, cards.myCardScroller.getScrollY());
    }
}
