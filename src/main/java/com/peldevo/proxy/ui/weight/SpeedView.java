/*
 * Draws a half-circle gauge: a thick upper semicircle as the track and a thinner arc over it whose
 * sweep, in degrees, is the progress field. Three ValueAnimators, chained through end listeners,
 * write progress and request a redraw on each frame. startAnim runs the chain from its first stage
 * and stopAnim cancels all three stages. mRectF is empty until onSizeChanged fills it from the
 * view size, so both arcs are sized from that call.
 */
package com.peldevo.proxy.ui.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldevo.proxy.utils.DisplayUtil;

public class SpeedView extends View {

    private Paint mBackgroundPaint;
    private int backgroundStrokeWidth;
    private Paint mProgressPaint;
    private int progressStrokeWidth;
    private RectF mRectF = new RectF();
    /**
     * Current sweep in degrees clockwise from the left end, ranging from 0 to 170 over the
     * animation. It is written by all three update listeners and read by drawProgress.
     */
    private int progress = 0;

    public SpeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        backgroundStrokeWidth = DisplayUtil.Companion.dp2px(context, 20);
        // This is integer division, so an odd track width rounds down. For example, a 41 px track
        // gives a 20 px progress stroke.
        progressStrokeWidth = backgroundStrokeWidth / 2;

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#202c35"));
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        mBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackgroundPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(Color.parseColor("#FF2BBB93"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(progressStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setAntiAlias(true);


        // Chained sweep: rise to 110, dip back to 90, then climb slowly to 170
        animator1 = ValueAnimator.ofInt(0, 110);
        animator2 = ValueAnimator.ofInt(110, 90);
        animator3 = ValueAnimator.ofInt(90, 170);

        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(2000);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                // ofInt yields Integer values, so the cast is exact. postInvalidate schedules the
                // redraw without requiring the UI thread.
                progress = (int) animator.getAnimatedValue();
                postInvalidate();
            }
        });

        // Each stage starts the next when it runs to its end: 2 s + 2 s + 12 s, 16 s in all,
        // finishing at 170°.
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (!stopping) animator2.start();
            }
        });

        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(2000);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                progress = (int) animator.getAnimatedValue();
                postInvalidate();
            }
        });

        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if (!stopping) animator3.start();
            }
        });

        // animator3 has no end listener, so the chain stops at 170 and the arc stays there until
        // the next startAnim.
        animator3.setInterpolator(new LinearInterpolator());
        // The last stage covers 80 degrees in 12 s, about 6.7 degrees per second, against 55 per
        // second in the first stage.
        animator3.setDuration(12000);

        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                progress = (int) animator.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    private ValueAnimator animator1;
    private ValueAnimator animator2;
    private ValueAnimator animator3;
    /**
     * Set while stopAnim cancels, because a cancel also ends a stage and would start the next one.
     */
    private boolean stopping;

    public void startAnim() {
        // Stopping first makes a repeat call restart the sequence from 0.
        stopAnim();
        animator1.start();
    }

    public void stopAnim() {
        stopping = true;
        // All three are cancelled because any one of them may be the stage in progress.
        animator1.cancel();
        animator2.cancel();
        animator3.cancel();
        // The flag is cleared only after the cancels, whose end callbacks run inside cancel. Later
        // natural ends then advance the chain again.
        stopping = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the chain when the view leaves the window, so no stage keeps posting redraws
        // for a view that is no longer shown.
        stopAnim();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Oval twice the view height so only its upper half is visible
        mRectF.left = progressStrokeWidth;
        mRectF.top = progressStrokeWidth;
        mRectF.right = w - progressStrokeWidth;
        mRectF.bottom = h * 2 - progressStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // Angles run clockwise from 3 o'clock. Start 0 with sweep -180 therefore goes
        // counter-clockwise over the top to 9 o'clock, which is the full upper half.
        canvas.drawArc(mRectF, 0, -180, false, mBackgroundPaint);
    }

    private void drawProgress(Canvas canvas) {
        // The arc starts at 9 o'clock and sweeps clockwise: 90 reaches the top, 110 is 20 degrees
        // past it, and 170 stops 10 degrees short of the right end.
        canvas.drawArc(mRectF, 180, progress, false, mProgressPaint);
    }
}
