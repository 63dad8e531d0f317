/*
 * Smoothly scrolls the card strip right by one visible width while keeping its vertical offset.
 * Example: a scrollX of 300 and a width of 720 give a target of 1020.
 */
package app.cyranix.handlers;

import android.view.View;

import com.welritia.cyranix.LuckyCards;

public class ScrollRightClickListener implements View.OnClickListener {

    public final LuckyCards cards;

    public ScrollRightClickListener(LuckyCards cards) {
        this.cards = cards;
    }

    @Override
    public void onClick(View view) {
        int left = cards.cardScroller.getScrollX();
        cards.cardScroller.smoothScrollTo(left + cards.cardScroller.getWidth(), cards.cardScroller.getScrollY());
    }
}
