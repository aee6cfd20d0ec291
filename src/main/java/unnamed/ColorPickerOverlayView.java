/*
 * Draws a round magnifier that floats as an overlay window. The constructor builds paints sized
 * from a 12sp text size, wraps the view in a FrameLayout with overlay window parameters, and
 * centres the window on the display. onSizeChanged works out the centre and ring radii that onDraw
 * reads, so drawing relies on it having run. onDraw paints the ScreenFrame bitmap enlarged by
 * pixelSize around its cursor, a pixel grid, a two-tone ring in the sampled colour, and text laid
 * around the ring. positionWindow recomputes the window offsets for a point, and visibility
 * changes call back into the OverlaySession.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lannora.pixolor.app.MaterialColorPalette;
import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.R;

import java.util.Locale;

public final class ColorPickerOverlayView extends View {
    public final OverlaySession controller;
    public final float density;
    public final Paint backgroundPaint;
    public final int borderWidth;
    /**
     * The centre and both radii are derived in onSizeChanged from the view's size and stay 0 until
     * the first layout.
     */
    public int centerX;
    public int centerY;
    public final ColorFormatter colorNamer;
    public final Paint crosshairPaint;
    public final Paint hairlinePaint;
    public int innerRadius;
    public final ScreenFrame sample;
    public final boolean showNearestMaterial;
    public final int size;
    public final float textSize;
    public final Paint ringPaint;
    public final TextPaint textPaint;
    public final int textOffset;
    public final Paint bitmapPaint;
    public int outerRadius;
    public final FrameLayout container;
    public final WindowManager.LayoutParams layoutParams;
    /**
     * Screen pixels per sampled pixel: onDraw scales the bitmap by it, spaces grid lines by it and
     * sizes the crosshair from it.
     */
    public int pixelSize;
    public final WindowManager windowManager;
    /**
     * One Path is reused for every text-on-circle layout so drawing does not allocate a new Path
     * each frame; it is rewound before each use.
     */
    public final Path textPath;
    public final MaterialColorPalette materialLookup;
    public final Point touchPoint;

    public ColorPickerOverlayView(OverlaySession controller, int size, int pixelSize, DisplayMetrics metrics, ScreenFrame sample, MaterialColorPalette materialLookup, PixolorApplication application, Point touchPoint) {
        super(application);
        this.controller = controller;
        this.touchPoint = touchPoint;
        this.textPath = new Path();
        SharedPreferences preferences = PreferenceHelper.getDefaultPreferences(this.getContext());
        // Layer type comes from preferences (none by default) and is logged only when it is not the
        // default.
        int layerType = preferences.getInt("overlayLayerType", View.LAYER_TYPE_NONE);
        if(layerType != View.LAYER_TYPE_NONE) {
            DiagnosticsUtil.logInfo("ColorPickerOverlayView", "overlay layer type: " + layerType);
        }

        this.setLayerType(layerType, null);
        this.windowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.density = metrics.density;
        this.size = size;
        this.pixelSize = pixelSize;
        this.sample = sample;
        this.materialLookup = materialLookup;
        this.colorNamer = ColorFormats.get(application);
        this.showNearestMaterial = PreferenceHelper.getDefaultPreferences(application).getBoolean("showNearestMaterialColor", false);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, displayMetrics);
        // When font scaling is active, cap the text size at 18dp
        if(displayMetrics.scaledDensity != displayMetrics.density) {
            int maxTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, displayMetrics);
            if(textSizePx > maxTextSizePx) {
                textSizePx = maxTextSizePx;
            }
        }

        // Rounds an odd pixel size up to even, e.g. 33 becomes 34 and 32 stays 32, so half the
        // ring width in onSizeChanged comes out exact.
        float evenTextSize = textSizePx % 2 + textSizePx;
        this.textSize = evenTextSize;
        this.borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, displayMetrics);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(Color.BLACK);
        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setColor(Color.LTGRAY);
        Paint.Style strokeStyle = Paint.Style.STROKE;
        this.ringPaint.setStyle(strokeStyle);
        // The ring stroke is as wide as the text, so text laid along the ring's radius fits inside
        // the band.
        this.ringPaint.setStrokeWidth(evenTextSize);
        this.hairlinePaint = new Paint(this.ringPaint);
        this.hairlinePaint.setStrokeWidth(1f);
        this.hairlinePaint.setColor(Color.DKGRAY);
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(evenTextSize);
        // The text path is moved off the ring radius by half the font ascent minus a twelfth of
        // the text size, so the glyphs sit across the ring band rather than standing on its middle
        // line.
        this.textOffset = ((int)((-this.textPaint.getFontMetrics().ascent / 2f) - (evenTextSize / 12f)));
        this.bitmapPaint = new Paint();
        // With filtering off, each enlarged sample pixel stays a hard-edged square.
        this.bitmapPaint.setFilterBitmap(false);
        // SRC_IN keeps bitmap pixels only where the destination already has alpha, which limits
        // the enlarged image to the black disc that onDraw paints first.
        this.bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.crosshairPaint = new Paint();
        this.crosshairPaint.setColor(Color.DKGRAY);
        this.crosshairPaint.setStyle(strokeStyle);
        this.crosshairPaint.setStrokeWidth(this.borderWidth);
        // The window is the magnifier's size, never takes key focus and is laid out against the
        // whole screen; TRANSLUCENT lets the area outside the circle show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // Top-start gravity makes params.x and params.y offsets from the top-left corner, which
        // the arithmetic in positionWindow assumes.
        params.gravity = Gravity.TOP | Gravity.START;
        this.layoutParams = params;
        this.container = new FrameLayout(application);
        this.container.setLayoutParams(this.layoutParams);
        // With no position given, the window starts centred on the display.
        this.positionWindow(metrics.widthPixels, metrics.heightPixels, null);
        this.container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Lays text along a circle around the centre. With inside set it runs clockwise at outerRadius
     * minus textOffset; otherwise it runs counter-clockwise at outerRadius plus textOffset, and
     * the reversed direction flips which side of the path the glyphs stand on. A null text draws
     * nothing.
     */
    public final void drawTextOnCircle(Canvas canvas, String text, boolean inside) {
        if(text == null) {
            return;
        }

        int radius = inside ? this.outerRadius - this.textOffset : this.outerRadius + this.textOffset;
        Path path = this.textPath;
        path.rewind();
        float x = this.centerX;
        float y = this.centerY;
        float circleRadius = radius;
        path.addCircle(x, y, circleRadius, (inside ? Path.Direction.CW : Path.Direction.CCW));
        // An hOffset of r·π/2 is a quarter of the circumference from the path's start, and with
        // centred alignment the middle of the text lands there.
        canvas.drawTextOnPath(text, path, circleRadius * 1.5707964f, 0f, this.textPaint);
    }

    /**
     * Sets the window offsets so the window's centre sits at position, or at the middle of width
     * by height when position is null or its x is negative. An x or y at or beyond its limit is
     * pulled back to the last pixel: with size 200 and width 1080, an x of 1200 gives 1079 - 100 =
     * 979, and no position gives 540 - 100 = 440. It changes the shared layoutParams in place and
     * returns that object.
     */
    public final WindowManager.LayoutParams positionWindow(int width, int height, Point position) {
        Point center = new Point();
        int half = this.size / 2;
        center.set(half, half);
        WindowManager.LayoutParams params = this.layoutParams;
        if(position != null && position.x >= 0) {
            if(position.x < width) {
                params.x = position.x - center.x;
            }
            else {
                params.x = width - 1 - center.x;
            }

            if(position.y < height) {
                params.y = position.y - center.y;
            }
            else {
                params.y = height - 1 - center.y;
            }
        }
        else {
            params.x = width / 2 - center.x;
            params.y = height / 2 - center.y;
        }

        return params;
    }

    @Override  // android.view.View
    public final void onDraw(Canvas canvas) {
        canvas.save();
        // The disc, bitmap and grid are drawn relative to the view centre, which is where the
        // centre of the cursor pixel ends up.
        canvas.translate(this.centerX, this.centerY);
        // The disc must come before the bitmap, because SRC_IN in bitmapPaint keeps bitmap pixels
        // only over it.
        canvas.drawCircle(0f, 0f, this.innerRadius, this.backgroundPaint);
        int zoom = this.pixelSize;
        ScreenFrame magnified = this.sample;
        Point offset = magnified.cursor;
        Rect clip = magnified.clip;
        Paint gridPaint = magnified.gridPaint;
        Paint gridShadowPaint = magnified.gridShadowPaint;
        if(magnified.bitmap != null) {
            // After the translate the clip bounds are relative to the centre, so left and top are
            // negative.
            canvas.getClipBounds(clip);
            int left = clip.left;
            int offsetX = offset.x;
            // The bitmap's left edge lands at -offsetX·zoom, so a clip reaching further left is
            // trimmed to that edge; the other three sides below are trimmed the same way to keep
            // the grid over the image.
            int leftOverflow = zoom * offsetX + left;
            if(leftOverflow < 0) {
                left -= leftOverflow;
            }

            // Java's % keeps the sign of left, so this rounds toward zero to a multiple of zoom: a
            // left of -105 with zoom 10 gives -105 - (-5) = -100.
            int gridLeft = left - left % zoom;
            int top = clip.top;
            int offsetY = offset.y;
            int topOverflow = zoom * offsetY + top;
            if(topOverflow < 0) {
                top -= topOverflow;
            }

            int gridTop = top - top % zoom;
            int right = clip.right;
            // The image ends (width - offsetX)·zoom to the right of the centre, and a clip
            // reaching past that is pulled back to it.
            int rightOverflow = (magnified.width - offsetX) * zoom - right;
            if(rightOverflow < 0) {
                right += rightOverflow;
            }

            int gridRight = right % zoom + right;
            int bottom = clip.bottom;
            int bottomOverflow = (magnified.height - offsetY) * zoom - bottom;
            if(bottomOverflow < 0) {
                bottom += bottomOverflow;
            }

            int gridBottom = bottom % zoom + bottom;
            float scale = zoom;
            float halfCell = scale / 2f;
            if(zoom > 0) {
                canvas.save();
                if(rightOverflow < 0) {
                    canvas.clipRect(gridLeft - halfCell, gridTop - halfCell, gridRight - halfCell, gridBottom - halfCell);
                }

                canvas.scale(scale, scale);
                // Under the zoom scale, shifting by the cursor plus half a pixel puts the centre
                // of the cursor pixel at the origin, so that pixel spans -zoom/2 to zoom/2 on
                // screen.
                canvas.drawBitmap(magnified.bitmap, -offset.x - 0.5f, -offset.y - 0.5f, this.bitmapPaint);
                canvas.restore();
            }
            else {
                DiagnosticsUtil.warn("ColorPickerOverlayView", "zoom not positive: " + zoom);
            }

            canvas.save();
            float gridShift = -zoom / 2f;
            // Pixel edges lie at odd multiples of zoom/2, so shifting by half a cell puts grid
            // lines drawn at multiples of zoom onto those edges.
            canvas.translate(gridShift, gridShift);
            // The grid only shows at a zoom of 4 or more. Its alpha grows with zoom relative to
            // magnified.density and is capped at 255.
            if(zoom >= 4) {
                // For example, zoom 20 with density 3 gives 240, and zoom 24 with density 2 gives
                // 432, which is cut to 255.
                int alpha = Math.min((int)(zoom * 36 / magnified.density), 0xFF);
                gridShadowPaint.setAlpha(alpha);
                gridPaint.setAlpha(alpha);
                for(int lineX = gridLeft; lineX <= gridRight; lineX += zoom) {
                    float shadowX = lineX - 1;
                    float lineTop = gridTop;
                    float lineBottom = gridBottom;
                    // Each grid line is preceded by a shadow line one pixel to its left, or one
                    // pixel above it for horizontal lines.
                    canvas.drawLine(shadowX, lineTop, shadowX, lineBottom, gridShadowPaint);
                    canvas.drawLine(lineX, lineTop, lineX, lineBottom, gridPaint);
                }

                for(int lineY = gridTop; lineY <= gridBottom; lineY += zoom) {
                    float lineLeft = gridLeft;
                    float shadowY = lineY - 1;
                    float lineRight = gridRight;
                    canvas.drawLine(lineLeft, shadowY, lineRight, shadowY, gridShadowPaint);
                    canvas.drawLine(lineLeft, lineY, lineRight, lineY, gridPaint);
                }
            }

            canvas.restore();
        }

        canvas.restore();
        // A colour of 0 counts as no sample: the ring becomes a dark grey full circle, with no
        // colour text and no crosshair.
        int color = magnified.colorAtCursor();
        boolean showMaterial = this.showNearestMaterial;
        int ringColor;
        MaterialColorPalette.MaterialColor material;
        if(color == 0) {
            ringColor = Color.DKGRAY;
            material = null;
        }
        else {
            if(showMaterial) {
                // With the preference on, the upper half of the ring shows the nearest palette
                // colour, and it falls back to the sampled colour when none is found.
                material = this.materialLookup.nearest(color);
            }
            else {
                material = null;
            }

            if(material == null) {
                ringColor = color;
            }
            else {
                ringColor = material.color;
            }
        }

        // The text colour is chosen to contrast with ringColor; the outline is light grey when the
        // text is white and dark grey otherwise.
        int textColor = AppSupport.contrastingColor(ringColor);
        int outlineColor = textColor == Color.WHITE ? Color.LTGRAY : Color.DKGRAY;
        this.hairlinePaint.setColor(outlineColor);
        this.textPaint.setColor(textColor);
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.hairlinePaint);
        this.ringPaint.setColor(ringColor);
        String colorText;
        if(color == 0) {
            canvas.drawCircle(this.centerX, this.centerY, this.outerRadius, this.ringPaint);
            colorText = null;
        }
        else {
            // Angles start at 3 o'clock and grow clockwise, so a start of 0 with a sweep of -180
            // draws the upper half in ringColor. The lower half runs from -1 over 181 degrees in
            // the sampled colour, overlapping the first arc by one degree.
            canvas.drawArc(this.centerX - this.outerRadius, this.centerY - this.outerRadius, this.centerX + this.outerRadius, this.centerY + this.outerRadius, 0f, -180f, false, this.ringPaint);
            this.ringPaint.setColor(color);
            canvas.drawArc(this.centerX - this.outerRadius, this.centerY - this.outerRadius, this.centerX + this.outerRadius, this.centerY + this.outerRadius, -1f, 181f, false, this.ringPaint);
            this.crosshairPaint.setColor(outlineColor);
            // The crosshair stroke is borderWidth wide and centred on the square's edge, so its
            // inner edge lies (pixelSize - 2)/2 from the centre, just inside the cursor cell. With
            // pixelSize 20 and borderWidth 6 this half-side is 12, the inner edge is at 9 and the
            // cell's half-width is 10.
            int halfCrosshair = (this.pixelSize - 2 + this.borderWidth) / 2;
            canvas.drawRect(this.centerX - halfCrosshair, this.centerY - halfCrosshair, this.centerX + halfCrosshair, this.centerY + halfCrosshair, this.crosshairPaint);
            colorText = this.colorNamer.format(color).toUpperCase(Locale.US);
        }

        String infoText;
        // There is no info text while the frame cursor's x is negative.
        if(magnified.cursor.x >= 0) {
            OverlaySession owner = this.controller;
            // Hints show only while no touch is in progress (touchPoint.x below 0). Otherwise the
            // coordinates are shown, in raw pixels when owner.coordinatesInPx is set and in dp otherwise.
            if(this.touchPoint.x < 0 && owner.showTapHint) {
                infoText = owner.context.getString(R.string.tap_to_copy).toUpperCase(Locale.getDefault());
            }
            else if(this.touchPoint.x < 0 && owner.showPinchHint) {
                infoText = owner.context.getString(R.string.pinch_to_zoom).toUpperCase(Locale.getDefault());
            }
            else {
                Point position = owner.frame.cursor;
                float divisor = owner.coordinatesInPx ? 1f : this.density;
                // For example, an x of 540 shown in dp at density 3 reads 180.
                infoText = (int) (position.x / divisor) + " , " + (int) (position.y / divisor);
            }
        }
        else {
            infoText = null;
        }

        // With palette naming on, the layout changes. The inside circle carries the palette name
        // and its formatted colour. The outside circle carries the sample's colour text at an
        // eighth of the circumference (r·π/4) and the info text at three eighths (0.75·πr), so the
        // two sit at separate spots on one path.
        if(showMaterial) {
            int innerTextRadius = this.outerRadius - this.textOffset;
            Path path = this.textPath;
            path.rewind();
            float x = this.centerX;
            float y = this.centerY;
            float radius = innerTextRadius;
            path.addCircle(x, y, radius, Path.Direction.CW);
            if(material != null) {
                canvas.drawTextOnPath((material.name + "  " + this.colorNamer.format(material.color)).toUpperCase(Locale.US), path, 1.5707964f * radius, 0f, this.textPaint);
            }

            path.rewind();
            int outerTextRadius = this.outerRadius + this.textOffset;
            x = this.centerX;
            y = this.centerY;
            radius = outerTextRadius;
            path.addCircle(x, y, radius, Path.Direction.CCW);
            if(colorText != null) {
                canvas.drawTextOnPath(colorText, path, radius * 0.7853982f, 0f, this.textPaint);
            }

            if(infoText != null) {
                canvas.drawTextOnPath(infoText, path, ((float)(outerTextRadius * Math.PI)) * 0.75f, 0f, this.textPaint);
            }

            // Returning here keeps the default one-text-per-circle layout below from drawing on
            // top.
            return;
        }

        // Without palette naming, the colour text goes inside the ring and the info text outside,
        // each a quarter turn from its path's start.
        this.drawTextOnCircle(canvas, colorText, true);
        this.drawTextOnCircle(canvas, infoText, false);
    }

    @Override  // android.view.View
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The integer division happens before the float conversion, so an odd size loses its half
        // pixel.
        float halfSize = Math.min(width, height) / 2;
        float ringWidth = this.textSize;
        // The ring stroke is textSize wide and centred on outerRadius, so it spans innerRadius to
        // innerRadius + textSize = halfSize and reaches the view edge; a 300 px view with textSize
        // 36 gives inner 114, outer 132 and a ring from 114 to 150.
        this.innerRadius = ((int)(halfSize - ringWidth));
        this.outerRadius = this.innerRadius + ((int)(ringWidth / 2f));
        this.centerX = width / 2;
        this.centerY = height / 2;
    }

    @Override  // android.view.View
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the view is hidden, the surface is attached to the image
        // reader after 40 ms, at most once per owner.reattachSurface flag.
        if(visibility == View.INVISIBLE) {
            OverlaySession owner = this.controller;
            if(owner.reattachSurface) {
                owner.reattachSurface = false;
                DiagnosticsUtil.logDebug("Overlay", "Setting surface on image reader");
                owner.handler.postDelayed(new OverlayTask(owner, ((byte)0)), 40);
            }
        }
        else if(visibility == View.VISIBLE) {
            this.controller.colorChanged();
        }
    }

    @Override  // android.view.View
    public final void setOnTouchListener(View.OnTouchListener listener) {
        this.container.setOnTouchListener(listener);
    }
}
