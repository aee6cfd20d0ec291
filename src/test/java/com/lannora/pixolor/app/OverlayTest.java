/*
 * Robolectric tests for the screen-picker overlay. Before each test, a bitmap the size of the
 * display is painted red on the left half and blue on the right and put in ScreenStandIn.screen.
 * The tests then start PixolorService through a session and check the overlay's cursor, sampled
 * colour, gestures, collapse into a floating button, and the notification. Other tests feed frames
 * into the session's image listener directly to check cursor placement, clamping and blank-frame
 * detection. Shared static state is cleared after each test.
 */
package com.lannora.pixolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.display.DisplayManager;
import android.media.ImageReader;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;

import standin.ScreenStandIn;
import unnamed.OverlaySession;
import unnamed.ScreenRecordingSession;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {
    private final PixolorApplication app = (PixolorApplication) RuntimeEnvironment.getApplication();
    private int width;
    private int height;

    /**
     * The red rectangle ends at width / 2, so pixel column width / 2 is already blue.
     */
    @Before
    public void leftHalfRedRightHalfBlue() {
        ShadowSettings.setCanDrawOverlays(true);
        width = app.getResources().getDisplayMetrics().widthPixels;
        height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        Paint paint = new Paint();
        paint.setColor(0xFFFF0000);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(0xFF0000FF);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        // The assertions below expect the captured frames to show this bitmap.
        ScreenStandIn.screen = screen;
    }

    @After
    public void clear() {
        if (OverlaySession.current != null) {
            OverlaySession.current.stop();
        }
        app.overlaySession = null;
        ScreenStandIn.screen = null;
        ScreenStandIn.lastFrame = null;
    }

    /**
     * Idling for a second lets the service start the session and process a first frame. It returns
     * the static current session that start created.
     */
    private OverlaySession runPicker() {
        app.overlaySession = PickerStartTest.newSession(app);
        Robolectric.buildService(PixolorService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return OverlaySession.current;
    }

    /**
     * Down, move and up 10 ms apart at (100, 100) plus the offset. A zero offset makes it a short
     * tap.
     */
    private static void drag(View view, int dx, int dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void overlayShowsAndSharesTheColourUnderTheCrosshair() {
        OverlaySession overlay = runPicker();
        assertTrue(overlay.attached);
        assertEquals(View.VISIBLE, overlay.overlayView.getVisibility());
        // The cursor starts at the frame centre, column width / 2, which is blue.
        assertEquals(width / 2, overlay.frame.cursor.x);
        assertEquals(0xFF0000FF, overlay.frame.colorAtCursor());
        // The notification's content view is inflated and searched for the hex of the sampled
        // colour.
        assertTrue(PickerStartTest.texts(app.createNotification().contentView.apply(app, new FrameLayout(app)),
                new ArrayList<>()).contains("#0000FF"));
    }

    @Test
    public void aDragMovesTheSampledPixelAndATapCopiesIt() {
        OverlaySession overlay = runPicker();
        // A drag of -width / 4 moves the cursor by the same number of pixels, from width / 2 to
        // width / 4, into the red half.
        drag(overlay.overlayView.container, -width / 4, 0);
        assertEquals(width / 4, overlay.frame.cursor.x);
        assertEquals(0xFFFF0000, overlay.frame.colorAtCursor());

        // A zero-length drag is a tap. It copies the colour text and clears the tap hint.
        drag(overlay.overlayView.container, 0, 0);
        assertEquals("#FF0000", app.getSystemService(android.content.ClipboardManager.class)
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(overlay.showTapHint);
    }

    @Test
    public void aLongPressDocksTheMagnifierAndATapOnTheIconBringsItBack() {
        OverlaySession overlay = runPicker();
        View magnifier = overlay.overlayView.container;
        long time = SystemClock.uptimeMillis();
        // Down and up 1000 ms apart with no movement is a long press. It detaches the magnifier
        // and shows the floating button at the edge that computeEdgeX(false) gives.
        magnifier.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        magnifier.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(overlay.collapsed);
        assertFalse(overlay.attached);
        assertTrue(overlay.floatingButton.isShowing);
        assertEquals(overlay.floatingButton.computeEdgeX(false), overlay.floatingButton.layoutParams.x);

        View icon = overlay.floatingButton.iconView;
        // A 50 ms tap on the icon. The following one-second idle lets the restore finish before
        // the overlay is checked again.
        icon.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(time, time + 2050, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(overlay.collapsed);
        assertFalse(overlay.floatingButton.isShowing);
        assertTrue(overlay.attached);
        assertEquals(View.VISIBLE, overlay.overlayView.getVisibility());
        assertEquals(0xFF0000FF, overlay.frame.colorAtCursor());
    }

    /**
     * Drives the session's image listener directly, without the service. The test re-arms
     * recording and the virtual display before the listener is called.
     */
    @Test
    public void aNewFrameCentresOrClampsTheCursorAndTakesThePendingPosition() {
        ScreenRecordingSession session = PickerStartTest.newSession(app);
        OverlaySession overlay = new OverlaySession(session, app);
        session.recording = true;
        session.virtualDisplay = app.getSystemService(DisplayManager.class)
                .createVirtualDisplay("test", width, height, 160, null, 0);
        ScreenStandIn.lastFrame = ScreenStandIn.screen;

        // A 40 by 30 frame with no earlier cursor puts it at the centre, (20, 15).
        session.imageListener.onImageAvailable(ImageReader.newInstance(40, 30, 1, 2));
        assertEquals(20, overlay.frame.cursor.x);
        assertEquals(15, overlay.frame.cursor.y);

        // A cursor at (39, 29) no longer fits a 20 by 10 frame, so it clamps to the last pixel,
        // (19, 9).
        overlay.frame.cursor.set(39, 29);
        session.recording = true;
        session.imageListener.onImageAvailable(ImageReader.newInstance(20, 10, 1, 2));
        assertEquals(19, overlay.frame.cursor.x);
        assertEquals(9, overlay.frame.cursor.y);

        // A pending position takes priority over centring or clamping and is reset to -1 once
        // used. The overlay becomes visible.
        overlay.pendingPosition.set(3, 4);
        session.recording = true;
        session.imageListener.onImageAvailable(ImageReader.newInstance(20, 10, 1, 2));
        assertEquals(3, overlay.frame.cursor.x);
        assertEquals(4, overlay.frame.cursor.y);
        assertEquals(-1, overlay.pendingPosition.x);
        assertEquals(View.VISIBLE, overlay.overlayView.getVisibility());
    }

    @Test
    public void theNearestMaterialColourIsMeasuredOnTheSrgbCurve() {
        // Pure yellow maps to "Yellow 500".
        assertEquals("Yellow 500", new MaterialColorPalette().nearest(0xFFFFFF00).name);
    }

    @Test
    public void blackOrTransparentFramesAreBlank() {
        ScreenRecordingSession session = PickerStartTest.newSession(app);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertTrue(session.isBlankBitmap(frame, 8, 8));
        frame.eraseColor(0xFF000000);
        assertTrue(session.isBlankBitmap(frame, 8, 8));
        frame.setPixel(7, 7, 0xFF010101);
        assertTrue(session.isBlankBitmap(frame, 6, 6));
        assertFalse(session.isBlankBitmap(frame, 8, 8));
        assertFalse(session.isBlankBitmap(frame, 0, 8));
    }
}
