package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the device's screen, which Robolectric does not have: the picture that a screen
 * capture sees. It is the PNG that the start names (or that a test sets), else a plain grey
 * screen. Each frame drawn into a capture surface is kept for ShadowScreenImageReader.
 */
public final class ScreenStandIn {
    public static Bitmap screen;
    public static Bitmap lastFrame;

    public static void load(String pngPath) throws IOException {
        byte[] png = Files.readAllBytes(Paths.get(pngPath));
        screen = BitmapFactory.decodeByteArray(png, 0, png.length);
        if (screen == null) {
            throw new IllegalArgumentException("not a PNG: " + pngPath);
        }
    }

    /**
     * Draws the screen into a capture surface, as the system does for a mirroring virtual
     * display; posting it tells the surface's ImageReader that a frame is there.
     */
    public static void drawInto(Surface surface, int width, int height) {
        Canvas canvas = surface.lockCanvas(null);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (screen == null) {
            frame.eraseColor(0xFF808080);
        } else {
            new Canvas(frame).drawBitmap(screen, null, new Rect(0, 0, width, height), null);
        }
        lastFrame = frame;
        canvas.drawBitmap(frame, 0, 0, null);
        surface.unlockCanvasAndPost(canvas);
    }
}
