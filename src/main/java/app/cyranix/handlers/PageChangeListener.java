/*
 * Keeps the help screen's page indicator on the page the ViewPager has just selected, passing the
 * selected index straight through.
 */
package app.cyranix.handlers;

import androidx.viewpager.widget.ViewPager;

import com.welritia.cyranix.HelpInfo;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final HelpInfo info;

    public PageChangeListener(HelpInfo info) {
        this.info = info;
    }

    @Override
    public void onPageSelected(int index) {
        info.pageIndicator.setCurrentItem(index);

    }
}
