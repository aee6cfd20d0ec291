/*
 * Circular hue picker view: a swept rainbow ring with a draggable pointer around a filled disc
 * that shows the current color, its formatted text and its HSL text. The current color lives in
 * the hsl array; the pointer's angle on the ring selects hue, while optional saturation and
 * lightness bars show gradients built from the same array. Every path that changes the color,
 * whether a drag, setColor or a state restore, rewrites hsl and then calls updatePointerColor,
 * updateLightnessBar and updateSaturationBar so the ring pointer and both bars agree. A tap inside
 * the inner half of the disc copies the formatted color to the clipboard and shows a toast.
 */
package com.lannora.pixolor.app;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Arrays;

import androidx.core.graphics.ColorUtils;

import unnamed.AppSupport;
import unnamed.ColorFormats;
import unnamed.ColorFormatter;
import unnamed.OnColorChangedListener;

public class HueWheelPicker extends View {

    /**
     * Seven stops going red, magenta, blue, cyan, green, yellow and back to red, so the ring
     * closes without a seam and hueToColor can split a turn into six equal segments.
     */
    public static final int hueColors[] = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
    public final RectF bounds = new RectF();
    public int radius;
    public Paint ringPaint;
    public Paint haloPaint;
    public Paint pointerPaint;
    public TextPaint textPaint;
    public TextPaint smallTextPaint;
    public int ringThickness;
    public int baseRadius;
    public int pointerRadius;
    public int pointerHaloRadius;
    /**
     * Pointer angle in radians, measured from the positive x axis with y pointing down; it starts
     * at −π/2, the top of the ring.
     */
    public float angle;
    public float center;
    /**
     * Current color as hue in degrees, saturation and lightness in 0..1; it is the source for
     * getColor, the bars and saved state.
     */
    public final float[] hsl = new float[3];
    public float textBaseline;
    public float secondTextBaseline;
    /**
     * Both bars are optional; the update methods return early while they are null.
     */
    public ColorPickerControlBar saturationBar = null;
    public ColorPickerControlBar lightnessBar = null;
    public ColorFormatter colorFormatter;
    public Paint fillPaint;
    public boolean dragging = false;
    public Toast toast;

    /**
     * Turns an angle in radians into a ring color by taking the fraction of a full turn, wrapping
     * one negative turn into 0..1, and linearly mixing the two hueColors stops on either side.
     * Example: hue π/2 gives 0.25, times 6 is 1.5, so it mixes magenta and blue half-way, red
     * channel 255 + round(−127.5) = 128, giving 0xFF8000FF. Angles at or past a full turn either
     * way fall to the red end stops.
     */
    public static int hueToColor(float hue) {
        float position = (float) (hue / (Math.PI * 2.0f));

        if (position < 0.0f) {
            position += 1.0f;
        }

        if (position <= 0.0f) {
            return hueColors[0];
        } else if (position >= 1.0f) {
            return hueColors[6];
        }

        // base is 0..5 here because position is strictly between 0 and 1, so base + 1 never runs
        // past the last stop.
        position *= 6.0f;
        int base = (int) position;
        float delta = position - base;

        int start = hueColors[base];
        int end = hueColors[base + 1];
        return Color.argb(
                Color.alpha(start) + Math.round(delta * (Color.alpha(end) - Color.alpha(start))),
                Color.red(start) + Math.round(delta * (Color.red(end) - Color.red(start))),
                Color.green(start) + Math.round(delta * (Color.green(end) - Color.green(start))),
                Color.blue(start) + Math.round(delta * (Color.blue(end) - Color.blue(start))));
    }

    public HueWheelPicker(Context context) {
        super(context);
        readAttributes(null);
    }

    public HueWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        colorFormatter = ColorFormats.get(getContext());
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HueWheelPicker);
        Resources res = getContext().getResources();
        ringThickness = a.getDimensionPixelSize(R.styleable.HueWheelPicker_color_wheel_thickness, res.getDimensionPixelSize(R.dimen.color_wheel_thickness));
        // radius starts at the configured size and is recomputed in onMeasure; baseRadius keeps
        // the configured value for the wanted size.
        baseRadius = radius = a.getDimensionPixelSize(R.styleable.HueWheelPicker_color_wheel_radius, res.getDimensionPixelSize(R.dimen.color_wheel_radius));
        pointerRadius = a.getDimensionPixelSize(R.styleable.HueWheelPicker_color_pointer_radius, res.getDimensionPixelSize(R.dimen.color_pointer_radius));
        pointerHaloRadius = a.getDimensionPixelSize(R.styleable.HueWheelPicker_color_pointer_halo_radius, res.getDimensionPixelSize(R.dimen.color_pointer_halo_radius));
        a.recycle();

        angle = (float) (-0.5f * Math.PI);
        SweepGradient sweepGradient = new SweepGradient(0.0f, 0.0f, hueColors, null);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(sweepGradient);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringThickness);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setColor(0xff000000);
        haloPaint.setAlpha(0x50);

        // The start angle −π/2 maps to 0xFF80FF00, about 90° of hue, which seeds hsl so the first
        // draw already shows a color.
        int pointerColor = hueToColor(angle);
        AppSupport.toHsl(pointerColor, hsl);

        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(pointerColor);

        // Font size comes from the configured radius using integer division, so it does not change
        // when onMeasure later shrinks the radius.
        float fontSize = radius / 4;

        this.textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextSize(fontSize);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // ascent is negative, so this baseline puts the middle of the text on y = 0, the disc
        // centre after onDraw translates the canvas.
        textBaseline = -(metrics.ascent + metrics.descent) / 2;

        float smallFontSize = fontSize / 2.5f;
        this.smallTextPaint = new TextPaint(textPaint);
        smallTextPaint.setTextSize(smallFontSize);
        // The second line is pushed down by half the sum of the two font sizes so it clears the
        // main text.
        secondTextBaseline = textBaseline + (fontSize + smallFontSize) / 2.0f;
    }

    /**
     * The pointer shows the pure hue at lightness 0.5, made more see-through as the color nears
     * gray, black or white. Alpha is the distance of lightness from the nearer extreme times
     * saturation times 512, capped at 255. For example, s = 1 and l = 0.5 gives 256, capped to
     * 255; s = 0.5 and l = 0.25 gives 64; any s = 0 gives a fully transparent pointer.
     */
    public final void updatePointerColor() {
        final int maxBlackValue = 255;
        float normalizedLightness = 0.5f - Math.abs(0.5f - hsl[2]);
        int blackValue = (int) (normalizedLightness * (hsl[1] * 256.0f * 2.0f));
        if (blackValue > maxBlackValue) {
            blackValue = maxBlackValue;
        }
        float[] hslClone = new float[]{hsl[0], 1.0f, 0.5f};
        int maxSaturationColor = ColorUtils.HSLToColor(hslClone);
        int color = ColorUtils.setAlphaComponent(maxSaturationColor, blackValue);
        pointerPaint.setColor(color);
        invalidate();
    }

    /**
     * Builds a three-stop gradient from black through the pure color to white at the current hue
     * and saturation; it works on a copy so the field keeps its lightness.
     */
    public final void updateLightnessBar() {
        if (lightnessBar == null) {
            return;
        }
        int[] colors = new int[3];
        float[] hsl = Arrays.copyOf(this.hsl, this.hsl.length);
        hsl[2] = 0.0f;
        colors[0] = ColorUtils.HSLToColor(hsl);
        hsl[2] = 0.5f;
        colors[1] = ColorUtils.HSLToColor(hsl);
        hsl[2] = 1.0f;
        colors[2] = ColorUtils.HSLToColor(hsl);
        int color = ColorUtils.HSLToColor(this.hsl);
        lightnessBar.setColors(colors, color, this.hsl[2]);
        invalidate();
    }

    /**
     * Two stops, gray to fully saturated at the current hue and lightness; the bar's pointer sits
     * at the current saturation.
     */
    public final void updateSaturationBar() {
        if (saturationBar == null) {
            return;
        }
        int[] colors = new int[2];
        float saturation = hsl[1];
        float[] hsl = Arrays.copyOf(this.hsl, this.hsl.length);
        hsl[1] = 0.0f;
        colors[0] = ColorUtils.HSLToColor(hsl);
        hsl[1] = 1.0f;
        colors[1] = ColorUtils.HSLToColor(hsl);
        int color = ColorUtils.HSLToColor(this.hsl);
        saturationBar.setColors(colors, color, saturation);
        invalidate();
    }

    public int getColor() {
        return ColorUtils.HSLToColor(hsl);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Moving the origin to the view centre lets the ring, the pointer and the text use
        // coordinates around (0, 0).
        canvas.translate(center, center);

        int color = getColor();
        if (color != 0) {

            fillPaint.setColor(color);
            canvas.drawCircle(0, 0, radius, fillPaint);
            int textColor = AppSupport.contrastingColor(color);
            textPaint.setColor(textColor);
            String hex = colorFormatter.format(color);
            canvas.drawText(hex, 0, hex.length(), 0.0f, textBaseline, textPaint);
            smallTextPaint.setColor(textColor);

            // Shared static scratch buffer; the hsl text is derived from the drawn color rather
            // than read from the field.
            float[] hsl = scratchHsl;
            AppSupport.toHsl(color, hsl);
            String hslString = AppSupport.formatHsl(hsl);
            canvas.drawText(hslString, 0, hslString.length(), 0.0f, secondTextBaseline, smallTextPaint);
        }

        canvas.drawCircle(0, 0, radius, ringPaint);

        // Pointer centre on the ring at the current angle; the same formula is used for hit
        // testing in onTouchEvent.
        float[] point = {
                (float) (Math.cos(angle) * radius),
                (float) (Math.sin(angle) * radius)
        };

        canvas.drawCircle(point[0], point[1], pointerHaloRadius, haloPaint);
        canvas.drawCircle(point[0], point[1], pointerRadius, pointerPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted size fits the configured ring radius plus the halo on every side, for example (24
        // + 160) × 2 = 368.
        int desiredWidth = (pointerHaloRadius + baseRadius) << 1;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredWidth, heightSize);
        } else {
            height = desiredWidth;
        }

        // The view is always square, sized by the smaller side, so the ring fits both ways.
        int chosenDimension = Math.min(width, height);
        setMeasuredDimension(chosenDimension, chosenDimension);
        center = chosenDimension * 0.5f;
        // The ring sits inside the square with room for its stroke and the halo; a 400-pixel
        // square with thickness 16 and halo 24 gives a radius of 200 − 16 − 24 = 160.
        radius = chosenDimension / 2 - ringThickness - pointerHaloRadius;
        bounds.set(-radius, -radius, radius, radius);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for state produced by onSaveInstanceState below, which keeps the
        // parent's state under "parent".
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("parent"));
        angle = bundle.getFloat("angle");
        float[] savedHsl = bundle.getFloatArray("hsl");
        if (savedHsl != null) {
            System.arraycopy(savedHsl, 0, hsl, 0, hsl.length);
        }
        // After hsl and angle are restored, the pointer and bars are refreshed from them.
        updatePointerColor();
        updateLightnessBar();
        updateSaturationBar();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parent", parcelable);
        bundle.putFloat("angle", angle);
        bundle.putFloatArray("hsl", hsl);
        return bundle;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        // Touch coordinates are shifted to the wheel centre to match the drawing coordinates.
        float x = event.getX() - center;
        float y = event.getY() - center;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] point = {
                        (float) (Math.cos(angle) * radius),
                        (float) (Math.sin(angle) * radius)
                };
                // The pointer hit test uses a square box of two halo radii around the pointer
                // centre rather than a circle.
                if (x >= point[0] - pointerHaloRadius && x <= point[0] + pointerHaloRadius &&
                        y >= point[1] - pointerHaloRadius && y <= point[1] + pointerHaloRadius) {
                    dragging = true;
                    invalidate();
                    break;
                }

                // a tap in the inner circle copies the current color
                if (Math.hypot(x, y) < radius / 2) {
                    String hex = colorFormatter.format(getColor());
                    AppSupport.copyToClipboard(getContext(), hex, null);
                    // Any earlier toast is cancelled so rapid taps do not queue up messages.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(getContext(), getContext().getString(R.string.copied_to_clipboard_X, hex), Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                } else {
                    // Declining the down event hands the gesture back to the parent; under
                    // Android's touch dispatch the rest of that gesture is not delivered to this
                    // view.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // atan2 gives −π..π; hueToColor wraps negative angles, so every direction maps
                    // to a ring color.
                    angle = (float) Math.atan2(y, x);
                    int color = hueToColor(angle);
                    pointerPaint.setColor(color);
                    float[] pointerHsl = new float[3];
                    AppSupport.toHsl(color, pointerHsl);
                    // Keeps the hue in 0..360 before it replaces only the hue of the current
                    // color.
                    pointerHsl[0] = (pointerHsl[0] + 360) % 360;
                    this.hsl[0] = pointerHsl[0];

                    // Near-gray or near-black/white colors would hide a hue change, so saturation
                    // at or below 0.1 is raised to 1 and lightness at or below 0.1 or at or above
                    // 0.9 is set to 0.5; for example l = 0.95 becomes 0.5.
                    if (this.hsl[1] <= 0.1f)
                        this.hsl[1] = 1.0f;

                    if (this.hsl[2] <= 0.1f)
                        this.hsl[2] = 0.5f;
                    else if (this.hsl[2] >= 0.9f)
                        this.hsl[2] = 0.5f;

                    updatePointerColor();
                    updateLightnessBar();
                    updateSaturationBar();
                    ColorUtils.HSLToColor(this.hsl);
                    break;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                break;
        }

        return true;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
    }

    /**
     * Reads the color into hsl and places the pointer at minus the hue, matching hueToColor's
     * direction: hue 90° gives −π/2, where hueToColor yields 0xFF80FF00 at about 90° of hue.
     */
    public void setColor(int color) {
        AppSupport.toHsl(color, hsl);
        angle = (float) Math.toRadians(-hsl[0]);
        updatePointerColor();
        updateLightnessBar();
        updateSaturationBar();
    }

    /**
     * Helper float array to store each hsl value instead of allocating a new array
     * every time.
     */
    public static final float[] scratchHsl = new float[3];
}
