/*
 * Horizontal slider view that draws a gradient bar with a circular pointer and reports the
 * pointer's place as a fraction from 0 to 1. The track starts pointerHaloRadius pixels in from the
 * left edge and runs for length pixels, so the halo has room at both ends. onMeasure and
 * onSizeChanged both derive length from the view width, and onSizeChanged also rebuilds the bar
 * rectangle, the gradient and the pixel/unit factors. Callers push colors, pointer color and
 * position in through setColors. Touches change position only when a listener is registered, and
 * then report the new fraction to it.
 */
package com.lannora.pixolor.app;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.OnPositionChangeListener;

public class ColorPickerControlBar extends View {
    public final RectF bounds = new RectF();
    public Paint barPaint;
    public Paint haloPaint;
    public Paint pointerPaint;
    public int thickness;
    public int length;
    /**
     * Single-stop default, replaced by setColors; onSizeChanged builds its gradient from whatever
     * array is here at that moment.
     */
    public int colors[] = new int[] { 0xFF000000 };
    public int pointerRadius;
    public int pointerHaloRadius;
    public int preferredLength;
    /**
     * Fraction along the track, 0 at the left end and 1 at the right; onDraw turns it into pixels
     * with pixelsPerUnit.
     */
    public float position;
    public LinearGradient gradient;
    /**
     * Reciprocal pair for converting between track pixels and the 0..1 fraction; with length 200
     * these are 0.005 and 200. They are recomputed whenever length changes.
     */
    public float unitsPerPixel;
    public float pixelsPerUnit;
    public boolean dragging;
    public OnPositionChangeListener listener = null;

    public ColorPickerControlBar(Context context) {
        super(context);
        readAttributes(null);
    }

    public ColorPickerControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Each dimension falls back to the matching dimen resource when the attribute is absent, and
     * attrs is null for the code-only constructor.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPickerControlBar, 0, 0);
        Resources res = getContext().getResources();
        thickness = a.getDimensionPixelSize(R.styleable.ColorPickerControlBar_bar_thickness, res.getDimensionPixelSize(R.dimen.bar_thickness));
        // length starts equal to the preferred length and is overwritten once the view is
        // measured; preferredLength keeps the requested value for onMeasure.
        preferredLength = length = a.getDimensionPixelSize(R.styleable.ColorPickerControlBar_bar_length, res.getDimensionPixelSize(R.dimen.bar_length));
        pointerRadius = a.getDimensionPixelSize(R.styleable.ColorPickerControlBar_bar_pointer_radius, res.getDimensionPixelSize(R.dimen.bar_pointer_radius));
        pointerHaloRadius = a.getDimensionPixelSize(R.styleable.ColorPickerControlBar_bar_pointer_halo_radius, res.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));
        a.recycle();

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setShader(gradient);

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setColor(0xff000000);
        haloPaint.setAlpha(0x50);

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(0xff81ff00);

        // Initial factors use the preferred length, so touches and drawing before the first size
        // change still map sensibly.
        unitsPerPixel = 1.0f / length;
        pixelsPerUnit = length / 1.0f;
    }

    /**
     * Rebuilds the gradient over the current track span, from x = pointerHaloRadius to
     * pointerHaloRadius + length, and repaints with the given pointer color and 0..1 position.
     */
    public final void setColors(int[] colors, int pointerColor, float position) {
        this.colors = colors;
        gradient = new LinearGradient(pointerHaloRadius, 0, pointerHaloRadius + length, thickness, colors, null, Shader.TileMode.CLAMP);
        barPaint.setShader(gradient);

        this.position = position;
        pointerPaint.setColor(pointerColor);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Pointer x is the track start plus the scaled fraction; with halo radius 20, length 200
        // and position 0.25 it sits at 20 + 50 = 70.
        int pointerPosition = pointerHaloRadius + Math.round(position * pixelsPerUnit);
        canvas.drawRect(bounds, barPaint);
        // Both circles are centred at y = pointerHaloRadius, the vertical middle of the view, and
        // the halo is drawn first so the pointer sits on top.
        canvas.drawCircle(pointerPosition, pointerHaloRadius, pointerHaloRadius, haloPaint);
        canvas.drawCircle(pointerPosition, pointerHaloRadius, pointerRadius, pointerPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width adds a halo radius on each side of the preferred track, for example 2 ×
        // 20 + 200 = 240.
        int desiredWidth = (pointerHaloRadius << 1) + preferredLength;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        // Height is always two halo radii whatever the height spec asks, so the bar and pointer
        // are centred vertically.
        setMeasuredDimension(width, pointerHaloRadius << 1);
        length = width - (pointerHaloRadius << 1);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Track length is the width minus a halo radius at each end; a 240-pixel-wide view with
        // halo 20 gives 200.
        length = w - (pointerHaloRadius << 1);

        int halfThickness = thickness / 2;
        // The bar is thickness pixels tall, centred on the pointer line; with halo 20 and
        // thickness 10 it spans y 15 to 25.
        bounds.set(pointerHaloRadius, pointerHaloRadius - halfThickness, pointerHaloRadius + length, pointerHaloRadius + halfThickness);
        gradient = new LinearGradient(pointerHaloRadius, 0, pointerHaloRadius + length, thickness, colors, null, Shader.TileMode.CLAMP);
        barPaint.setShader(gradient);

        unitsPerPixel = 1.0f / length;
        pixelsPerUnit = length / 1.0f;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Keeps scrolling parents from stealing the gesture while the bar is touched; the method
        // returns true for every event, so the whole gesture stays here.
        getParent().requestDisallowInterceptTouchEvent(true);
        float xVal = event.getX();
        int newPos;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // While dragging, x outside the track is clamped to its nearest end so the
                    // pointer can reach exactly 0 or 1; -1 means no change.
                    if (xVal >= pointerHaloRadius && xVal <= pointerHaloRadius + length) {
                        newPos = Math.round(xVal);
                    } else if (xVal < pointerHaloRadius) {
                        newPos = pointerHaloRadius;
                    } else if (xVal > pointerHaloRadius + length) {
                        newPos = pointerHaloRadius + length;
                    } else {
                        newPos = -1;
                    }
                } else {
                    newPos = -1;
                }
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                newPos = -1;
                break;

            // A press only moves the pointer when it lands on the track itself, but it starts
            // dragging either way, so a later move can still pull the pointer.
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (xVal >= pointerHaloRadius && xVal <= pointerHaloRadius + length) {
                    newPos = Math.round(xVal);
                } else {
                    newPos = -1;
                }
                break;

            default:
                newPos = -1;
        }

        // Without a listener the pointer does not move even on the screen, because position is
        // only updated in this branch.
        if (newPos >= 0 && listener != null) {
            // Example with halo 20 and length 200: x = 120 gives (120 − 20) × 0.005 = 0.5; the
            // clamp below covers rounding at the ends.
            float position = (newPos - pointerHaloRadius) * unitsPerPixel;

            if (position < 0.0f) {
                position = 0.0f;
            } else if (position >= 1.0f) {
                position = 1.0f;
            }
            this.position = position;

            invalidate();
            listener.onPositionChanged(this.position);
        }
        return true;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the pointer's paint; position and gradient stay as they were.
     */
    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidate();
    }
}
