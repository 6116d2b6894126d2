package com.pribevia.bible.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an open ring with the part done in colour over the rest in grey, and the percentage in
 * its middle.
 */
public class ArcProgress extends View
{
    // The ring opens at the bottom: it starts at 135 degrees and spans 270.
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int progress = 0;
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();

    public ArcProgress(Context context)
    {
        super(context);
        this.initialize();
    }

    public ArcProgress(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.initialize();
    }

    private void initialize()
    {
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setColor(Color.argb(138, 0, 0, 0));
    }

    /**
     * Takes a percentage from 0 to 100.
     */
    public void setProgress(int progress)
    {
        this.progress = progress;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Stroke and text scale with the smaller side, so any layout size works.
        float size = Math.min(this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(), this.getHeight() - this.getPaddingTop() - this.getPaddingBottom());
        if (size <= 0)
            return;

        float strokeWidth = size / 10f;
        float left = this.getPaddingLeft() + (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() - size) / 2f;
        float top = this.getPaddingTop() + (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - size) / 2f;
        this.arcRect.set(left + strokeWidth / 2f, top + strokeWidth / 2f, left + size - strokeWidth / 2f, top + size - strokeWidth / 2f);

        this.arcPaint.setStrokeWidth(strokeWidth);
        this.arcPaint.setColor(Color.argb(40, 0, 0, 0));
        canvas.drawArc(this.arcRect, START_ANGLE, SWEEP_ANGLE, false, this.arcPaint);

        if (this.progress > 0)
        {
            this.arcPaint.setColor(Color.argb(255, 99, 34, 31));
            canvas.drawArc(this.arcRect, START_ANGLE, SWEEP_ANGLE * this.progress / 100f, false, this.arcPaint);
        }

        // The text is centred on the ring's middle, its baseline moved down by half its height.
        this.textPaint.setTextSize(size / 4f);
        float textY = this.arcRect.centerY() - (this.textPaint.descent() + this.textPaint.ascent()) / 2f;
        canvas.drawText(this.progress + "%", this.arcRect.centerX(), textY, this.textPaint);
    }
}
