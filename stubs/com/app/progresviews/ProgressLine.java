// Stand-in for ProgressLine (com.app.progresviews): a horizontal bar filled to a percentage.
package com.app.progresviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressLine extends View {

    private final Paint paint = new Paint();
    private int percentage;

    public ProgressLine(Context context) {
        this(context, null);
    }

    public ProgressLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the filled share, 0 to 100 (values outside are clamped). */
    public void setmPercentage(int percentage) {
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawRect(0, 0, getWidth() * percentage / 100f, getHeight(), paint);
    }
}
