package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * The last screen capture and the crosshair on it, as the magnifier draws them. The colour under
 * the crosshair is what the notification's share action offers.
 */
public final class ScreenFrame {
    /**
     * Crosshair position in screen pixels; x is -1 until the first frame.
     */
    public final Point cursor = new Point(-1, -1);
    public Bitmap bitmap;
    public int width;
    public int height;
    public final float density;
    public final Paint gridPaint = new Paint();
    public final Paint gridShadowPaint = new Paint();
    public final Rect clip = new Rect();

    public ScreenFrame(float density) {
        this.density = density;
        gridPaint.setColor(0xFFFFFFFF);
        gridShadowPaint.setColor(0xFF000000);
    }

    /**
     * Moves the crosshair, kept on the frame's pixels.
     */
    public void moveCursor(int x, int y) {
        cursor.set(Math.max(0, Math.min(x, width - 1)), Math.max(0, Math.min(y, height - 1)));
    }

    /**
     * The colour under the crosshair, or 0 when there is none yet.
     */
    public int colorAtCursor() {
        Bitmap frame = bitmap;
        if (frame == null || cursor.x < 0 || cursor.x >= frame.getWidth() || cursor.y >= frame.getHeight()) {
            return 0;
        }
        return frame.getPixel(cursor.x, cursor.y);
    }
}
