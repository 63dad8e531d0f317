// Stands in for ViewPagerIndicator's com.viewpagerindicator.CirclePageIndicator: one dot a page of an androidx ViewPager, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) { this(context, null); }

    public CirclePageIndicator(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * Unlike the library, the attributes and style are ignored. The radius, colours and
     * orientation can't be set: dots are always 3dp, white when filled and light grey when
     * outlined, in one row.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        fill.setColor(Color.WHITE);
        stroke.setColor(Color.LTGRAY);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(density);
    }

    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
        viewPager = view;
        // Only page selection moves the filled dot. Unlike the library, it doesn't slide with the
        // scroll offset, and touching the indicator doesn't change pages.
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) throw new IllegalStateException("ViewPager has not been bound.");
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    private int count() { return viewPager == null ? 0 : viewPager.getAdapter().getCount(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, 3 * count() - 1) * radius + 2 * stroke.getStrokeWidth());
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2 * stroke.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float distance = 3 * radius;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * distance) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++, x += distance) canvas.drawCircle(x, y, radius, i == currentPage ? fill : stroke);
    }
}
