/*
 * The needle value lives in speed, and only speedTo changes it, through a ValueAnimator that
 * redraws on each frame. onDraw maps 0 to 100 onto a 270-degree arc starting at 135 degrees, so 50
 * points the needle at 270 degrees, straight up.
 */
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the speedview library's PointerSpeedometer, which is not served: a dial from 0 to
 * 100 whose needle is animated by speedTo. Only the members the app calls.
 */
public class PointerSpeedometer extends View {
    private static final float MAX_SPEED = 100f, START_ANGLE = 135f, SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int backgroundCircleColor, pointerColor, centerCircleColor, speedometerColor, indicatorColor, markColor,
            textColor, speedTextColor, unitTextColor, indicatorLightColor;
    private String unit = "";
    private float speed;
    private ValueAnimator animator;

    /**
     * Reads none of the library's XML attributes, such as the unit or colors, so every color here
     * starts at 0, transparent, until its setter runs.
     */
    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getSpeed() {
        return speed;
    }

    /** Animates the needle from where it stands to speed, kept within 0 to 100, over duration ms. */
    public void speedTo(float speed, long duration) {
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofFloat(this.speed, Math.max(0f, Math.min(MAX_SPEED, speed)));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointerSpeedometer.this.speed = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** This stand-in never trembles, so the needle always stands still between animations. */
    public void setWithTremble(boolean withTremble) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = size / 2f, stroke = size / 20f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        arc.set(cx - radius + stroke, cy - radius + stroke, cx + radius - stroke, cy + radius - stroke);
        float angle = START_ANGLE + SWEEP * speed / MAX_SPEED;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(speedometerColor);
        canvas.drawArc(arc, START_ANGLE, SWEEP, false, paint);
        paint.setColor(indicatorLightColor);
        canvas.drawArc(arc, START_ANGLE, angle - START_ANGLE, false, paint);

        paint.setStrokeWidth(stroke / 4f);
        paint.setColor(markColor);
        for (int mark = 0; mark <= 10; mark++) {
            canvas.save();
            canvas.rotate(START_ANGLE + SWEEP * mark / 10f, cx, cy);
            canvas.drawLine(cx + radius - 3 * stroke, cy, cx + radius - 2 * stroke, cy, paint);
            canvas.restore();
        }

        canvas.save();
        canvas.rotate(angle, cx, cy);
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(stroke / 2f);
        canvas.drawLine(cx, cy, cx + radius - 3 * stroke, cy, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointerColor);
        canvas.drawCircle(cx + radius - stroke, cy, stroke, paint);
        canvas.restore();
        paint.setColor(centerCircleColor);
        canvas.drawCircle(cx, cy, stroke, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(stroke * 1.5f);
        paint.setColor(textColor);
        canvas.drawText("0", cx - radius / 2f, cy + radius * 0.8f, paint);
        canvas.drawText(String.valueOf((int) MAX_SPEED), cx + radius / 2f, cy + radius * 0.8f, paint);
        paint.setColor(speedTextColor);
        paint.setTextSize(stroke * 2.5f);
        canvas.drawText(String.format("%.1f", speed), cx, cy + radius * 0.55f, paint);
        paint.setColor(unitTextColor);
        paint.setTextSize(stroke * 1.5f);
        canvas.drawText(unit, cx, cy + radius * 0.75f, paint);
    }

    /**
     * These setters only store the value without redrawing, so a change shows at the next frame,
     * as during speedTo.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setBackgroundCircleColor(int color) {
        backgroundCircleColor = color;
    }

    public void setPointerColor(int color) {
        pointerColor = color;
    }

    public void setCenterCircleColor(int color) {
        centerCircleColor = color;
    }

    public void setSpeedometerColor(int color) {
        speedometerColor = color;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    public void setMarkColor(int color) {
        markColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setSpeedTextColor(int color) {
        speedTextColor = color;
    }

    public void setUnitTextColor(int color) {
        unitTextColor = color;
    }

    public void setIndicatorLightColor(int color) {
        indicatorLightColor = color;
    }
}
