// Stands in for ScratchView's com.cooltechworks.views.ScratchTextView: a grey overlay the finger erases; reports the erased share of the view and reveals past half.
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ScratchTextView extends TextView {
    public interface IRevealListener {
        void onRevealed(ScratchTextView tv);

        void onRevealPercentChangedListener(ScratchTextView stv, float percent);
    }

    private static final float REVEAL_SHARE = 0.5f;
    private final Paint overlay = new Paint();
    private final float cell, brush;
    private boolean[] erased;
    private int columns, rows, erasedCount;
    private float lastX, lastY, reportedShare;
    private boolean revealed;
    private IRevealListener revealListener;

    public ScratchTextView(Context context) { this(context, null); }

    public ScratchTextView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ScratchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        cell = 6 * density;
        brush = 14 * density;
        overlay.setColor(Color.GRAY);
    }

    public void setRevealListener(IRevealListener listener) { revealListener = listener; }

    public boolean isRevealed() { return revealed; }

    public void reveal() {
        report(1f);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        columns = Math.max(1, (int) Math.ceil(w / cell));
        rows = Math.max(1, (int) Math.ceil(h / cell));
        erased = new boolean[columns * rows];
        erasedCount = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                scratch(lastX, lastY, x, y);
                // The share is counted in erased grid cells and reported only when the finger
                // lifts; the library measures the transparent pixels of its overlay bitmap
                // instead.
                if (erased != null) report((float) erasedCount / erased.length);
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Erases the cells within the brush of the stroke from (x0,y0) to (x1,y1). */
    private void scratch(float x0, float y0, float x1, float y1) {
        if (erased == null || revealed) return;
        int steps = 1 + (int) (Math.hypot(x1 - x0, y1 - y0) / cell);
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps, py = y0 + (y1 - y0) * s / steps;
            for (int r = Math.max(0, (int) ((py - brush) / cell)); r < rows && r * cell <= py + brush; r++) {
                for (int c = Math.max(0, (int) ((px - brush) / cell)); c < columns && c * cell <= px + brush; c++) {
                    if (!erased[r * columns + c] && Math.hypot((c + 0.5f) * cell - px, (r + 0.5f) * cell - py) <= brush) {
                        erased[r * columns + c] = true;
                        erasedCount++;
                    }
                }
            }
        }
        invalidate();
    }

    private void report(float share) {
        if (share != reportedShare && revealListener != null) revealListener.onRevealPercentChangedListener(this, share);
        reportedShare = share;
        if (share >= REVEAL_SHARE && !revealed) {
            revealed = true;
            if (revealListener != null) revealListener.onRevealed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (erased == null || revealed) return;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (!erased[r * columns + c]) canvas.drawRect(c * cell, r * cell, (c + 1) * cell, (r + 1) * cell, overlay);
            }
        }
    }
}
