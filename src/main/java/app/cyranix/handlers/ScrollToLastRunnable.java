/*
 * Scrolls the level list horizontally so the current level's entry starts at the left edge, by
 * adding up the widths of all earlier entries in the row inside the scroll view.
 */
package app.cyranix.handlers;

import android.widget.LinearLayout;

import com.welritia.cyranix.LevelInfo;
import com.utils.PreferenceManager;

public class ScrollToLastRunnable implements Runnable {
    public final LevelInfo levelInfo;

    public ScrollToLastRunnable(LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    @Override
    public void run() {
        if (PreferenceManager.getLevel() != 0) {
            int totalWidth = 0;
            // Level 1 runs the loop zero times and scrolls to 0, while level 4 sums the widths of
            // entries 0 to 2. The row must hold at least level - 1 children, because getChildAt
            // returns null past the end.
            for (int i = 0; i < PreferenceManager.getLevel() - 1; i++) {
                totalWidth += ((LinearLayout) levelInfo.scrollView.getChildAt(0)).getChildAt(i).getWidth();
            }
            levelInfo.scrollView.scrollTo(totalWidth, 0);
        }
    }
}
