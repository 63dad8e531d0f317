/*
 * Pages the card scroller one view width back while keeping the vertical offset; with width 720
 * and scrollX 1440 it smoothly scrolls to 720.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.LuckyCards;

public class LuckyCardsPrevClick implements View.OnClickListener {
    private final LuckyCards cards;

    public LuckyCardsPrevClick(LuckyCards cards) {
        this.cards = cards;
    }

    @Override
    public void onClick(View v) {
        int scrollWidth = cards.myCardScroller.getWidth();
        int x = cards.myCardScroller.getScrollX();

        cards.myCardScroller.smoothScrollTo(x - scrollWidth, cards.myCardScroller.getScrollY());
    }
}
