package com.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A seat's turn timer: traces the view's square outline clockwise from the top centre, as far as
 * the progress (0 to 500) has gone. offsetX/offsetY hold the tip of the traced line in view
 * coordinates, so the playing screen can move an icon along it; they are shared, so the last
 * updated view wins.
 */
public class SquareProgressView extends View {

    public static float offsetX, offsetY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;

    public SquareProgressView(Context context) {
        this(context, null);
    }

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(80, 220, 60));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(500f, progress));
        trace();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trace();
    }

    private void trace() {
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 16f);
        paint.setStrokeWidth(stroke);
        float l = stroke / 2, t = stroke / 2, r = getWidth() - stroke / 2, b = getHeight() - stroke / 2;
        float[] xs = {(l + r) / 2, r, r, l, l, (l + r) / 2};
        float[] ys = {t, t, b, b, t, t};
        float left = 2 * ((r - l) + (b - t)) * progress / 500f;
        float x = xs[0], y = ys[0];
        path.reset();
        path.moveTo(x, y);
        for (int i = 1; i < xs.length && left > 0; i++) {
            float segment = Math.abs(xs[i] - x) + Math.abs(ys[i] - y);
            float part = segment <= left ? 1f : left / segment;
            left -= segment;
            x += (xs[i] - x) * part;
            y += (ys[i] - y) * part;
            path.lineTo(x, y);
        }
        offsetX = x;
        offsetY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) canvas.drawPath(path, paint);
    }
}
