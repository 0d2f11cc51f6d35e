/*
 * Draws a circular progress indicator: the constructor sets up three paints with a density-scaled
 * stroke, setProgress stores a percentage and invalidates, and onDraw draws the track, the arc and
 * the centred label from that value.
 */
package com.jaltavik.instagramsaver.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.video.insta.downloader.R;

/**
 * A round progress ring: a faint full circle with the done part drawn over it clockwise from the
 * top, and the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels in screen pixels; at density 2 the ring is 6 px wide.
        float ringWidth = 3 * getResources().getDisplayMetrics().density;
        int color = context.getColor(R.color.accent);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(0x33000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(color);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the progress in percent. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the ring stays inside the view: a 6 px stroke on a 100 px
        // view gives an oval from 3 to 97.
        float inset = progressPaint.getStrokeWidth() / 2f;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, trackPaint);
        // The sweep grows clockwise from the top; progress 25 gives 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
        textPaint.setTextSize(oval.width() / 3.5f);
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", oval.centerX(), baseline, textPaint);
    }
}
