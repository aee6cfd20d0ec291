/*
 * Wraps a ScreenFrame so the list screen can read the captured bitmap and the colour at the
 * cursor, and build two new images from it. One is a round crop centred on the cursor and the
 * other is a scaled thumbnail of the frame. Both create methods return null when the frame has no
 * bitmap.
 */
package com.lannora.pixolor.app;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import unnamed.ScreenFrame;

/**
 * The picker's last screen capture and the colour under its crosshair.
 */
final class CaptureData {
    final ScreenFrame frame;

    CaptureData(ScreenFrame frame) {
        this.frame = frame;
    }

    Bitmap getBitmap() {
        return frame.bitmap;
    }

    int getColor() {
        return frame.colorAtCursor();
    }

    /**
     * The round piece of the capture around the crosshair, size pixels across.
     */
    Bitmap createCircleBitmap(int size) {
        final Bitmap bitmap = frame.bitmap;
        // A size of zero or less returns null because createBitmap needs positive dimensions.
        if (bitmap == null || size <= 0) {
            return null;
        }
        final Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the shader so the cursor pixel lands at the circle's centre, e.g. size 100 with
        // the cursor at (300, 40) translates by (-250, 10). CLAMP repeats the edge pixels wherever
        // the circle reaches past the capture.
        matrix.setTranslate(size / 2f - frame.cursor.x, size / 2f - frame.cursor.y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return circle;
    }

    /**
     * The whole capture scaled so that its long edge is size pixels.
     */
    Bitmap createThumbnail(int size) {
        final Bitmap bitmap = frame.bitmap;
        if (bitmap == null) {
            return null;
        }
        // The ratio comes from the frame's width and height, e.g. size 200 on a 1080x2400 frame
        // gives about 0.0833 and a 90x200 thumbnail.
        final float ratio = size * 1.0f / Math.max(frame.width, frame.height);
        // Keeps only the frame's width by height from the top-left corner before scaling.
        final Bitmap visible = Bitmap.createBitmap(bitmap, 0, 0, frame.width, frame.height);
        // Math.max keeps each side at least 1 pixel, as createScaledBitmap needs positive sizes.
        return Bitmap.createScaledBitmap(visible, Math.max(1, Math.round(frame.width * ratio)),
                Math.max(1, Math.round(frame.height * ratio)), true);
    }
}
