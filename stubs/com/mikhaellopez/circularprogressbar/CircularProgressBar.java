// Stand-in for CircularProgressBar (com.mikhaellopez): a ring whose arc shows progress out of a maximum.
package com.mikhaellopez.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private float progressMax = 100;
    private ValueAnimator animator;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads its styling attributes from XML, this stub ignores them
     * here.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressMax(float progressMax) {
        this.progressMax = progressMax;
        invalidate();
    }

    /** Animates the arc from the current progress to progress over duration ms. */
    public void setProgressWithAnimation(float progress, int duration) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            this.progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub always makes the stroke a tenth of the smaller side, where the library uses a
        // width you can set.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float inset = stroke / 2;
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0, 360, false, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        float sweep = progressMax > 0 ? 360 * Math.max(0, Math.min(progress, progressMax)) / progressMax : 0;
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, sweep, false, paint);
    }
}
