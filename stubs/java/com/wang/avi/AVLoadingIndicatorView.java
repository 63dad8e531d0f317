// Stands in for AVLoadingIndicatorView's com.wang.avi.AVLoadingIndicatorView: one spinner of fading bars, whatever indicator is named.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int BARS = 12, FRAME_MS = 80;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating = true;

    public AVLoadingIndicatorView(Context context) { this(context, null); }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /**
     * The colour is always white, and the attributes are ignored, unlike the library.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The name is ignored, so every indicator draws as the same spinner of twelve fading bars. The
     * library builds the indicator it names.
     */
    public void setIndicator(String indicatorName) { invalidate(); }

    /**
     * Showing and hiding take effect at once, with none of the library's minimum delay or minimum
     * display time.
     */
    public void show() {
        animating = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        animating = false;
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.9f;
        paint.setStrokeWidth(radius / 6);
        int head = (int) (SystemClock.uptimeMillis() / FRAME_MS % BARS);
        for (int i = 0; i < BARS; i++) {
            double angle = 2 * Math.PI * i / BARS;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            paint.setAlpha(255 * ((i - head + BARS) % BARS + 1) / BARS);
            canvas.drawLine(cx + cos * radius / 2, cy + sin * radius / 2, cx + cos * radius, cy + sin * radius, paint);
        }
        if (animating) postInvalidateDelayed(FRAME_MS);
    }
}
