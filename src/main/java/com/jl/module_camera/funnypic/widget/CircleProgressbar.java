/*
 * Custom view that draws a full track ring, lays a progress arc over it and centres the percentage
 * inside. setProgress clamps the value and asks for a redraw. onDraw works out all geometry from
 * the view's current size.
 */
package com.jl.module_camera.funnypic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0 to 100) and shows it as a percentage.
 */
public class CircleProgressbar extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int progress;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        // The stroke is given in dp and the text in sp, both converted to pixels. For example, 8
        // dp is 24 px at density 3.
        ring.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0, so the arc never sweeps past a full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ring.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the ring's outer edge inside the view. A view that
        // isn't square gets an oval.
        box.set(half, half, getWidth() - half, getHeight() - half);
        ring.setColor(0xFF555555);
        canvas.drawArc(box, 0, 360, false, ring);
        ring.setColor(0xFFFF4F7B);
        // -90 starts the arc at twelve o'clock. For example, 45 percent sweeps 162 degrees.
        canvas.drawArc(box, -90, 360f * progress / 100, false, ring);
        // ascent is negative, so (height - ascent - descent) / 2 places the baseline where the
        // glyphs end up centred vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - text.ascent() - text.descent()) / 2f, text);
    }
}
