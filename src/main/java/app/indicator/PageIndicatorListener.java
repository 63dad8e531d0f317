/*
 * Marker interface that adds nothing to ViewPager's page-change listener callbacks.
 */
package app.indicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicatorListener extends ViewPager.OnPageChangeListener {
}
