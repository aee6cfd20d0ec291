/*
 * Drives the magnifier from raw touch events. ACTION_DOWN records the start point, the crosshair
 * and the time. A second pointer starts a pinch that scales pixelSize from the zoom it had when
 * the pinch began. A drag past the touch slop moves the crosshair by the finger's offset and moves
 * the window with it. On ACTION_UP the gesture either saves the zoom, collapses the magnifier,
 * copies the colour or reports a colour change. pinchStartDistance is -1 outside a pinch and is
 * reset on every up and cancel, which is how events from the two kinds of gesture are told apart.
 */
package unnamed;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on the magnifier: a drag moves it and the crosshair with it, a tap copies the colour, a
 * pinch zooms (stored as the "zoom" preference) and a long press collapses it to the dock icon.
 */
public final class OverlayTouchListener implements View.OnTouchListener {
    /**
     * Upper bound for pixelSize during a pinch; the lower bound is 1.
     */
    public static final int MAX_ZOOM = 64;
    public final OverlaySession overlay;
    public final int touchSlop;
    public float downX, downY;
    public int downCursorX, downCursorY;
    public long downTime;
    public boolean moved;
    /**
     * -1 means no pinch. A positive value is the finger distance when the second pointer went
     * down.
     */
    public float pinchStartDistance = -1f;
    public int pinchStartZoom;

    public OverlayTouchListener(OverlaySession overlay) {
        this.overlay = overlay;
        this.touchSlop = ViewConfiguration.get(overlay.context).getScaledTouchSlop();
    }

    public static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ColorPickerOverlayView magnifier = overlay.overlayView;
        ScreenFrame frame = overlay.frame;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downCursorX = frame.cursor.x;
                downCursorY = frame.cursor.y;
                downTime = event.getEventTime();
                moved = false;
                // touchPoint tells the magnifier where the finger is. It goes back to -1 on up and
                // cancel.
                overlay.touchPoint.set((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. Setting moved means the gesture no longer
                // counts as a tap.
                if (event.getPointerCount() == 2) {
                    pinchStartDistance = distance(event);
                    pinchStartZoom = magnifier.pixelSize;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && pinchStartDistance > 0) {
                    // Zoom scales with the finger spread. For example, starting at 8 with the
                    // fingers 200 px apart and spreading to 300 px gives round(8*300/200)=12,
                    // which is then clamped to 1..64.
                    int zoom = Math.round(pinchStartZoom * distance(event) / pinchStartDistance);
                    magnifier.pixelSize = Math.max(1, Math.min(zoom, MAX_ZOOM));
                    overlay.showPinchHint = false;
                    magnifier.invalidate();
                } else if (pinchStartDistance < 0) {
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once the slop is passed, moved stays true and later small moves keep
                    // dragging. The crosshair follows the offset from the down point: a 30 px drag
                    // to the right from cursor x 100 gives 130, which moveCursor then clamps.
                    if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                        frame.moveCursor(downCursorX + Math.round(dx), downCursorY + Math.round(dy));
                        overlay.touchPoint.set((int) event.getRawX(), (int) event.getRawY());
                        magnifier.positionWindow(frame.width, frame.height, frame.cursor);
                        // The layout is pushed to the window manager only while the window is
                        // attached; after collapse() it is not.
                        if (overlay.attached) {
                            magnifier.windowManager.updateViewLayout(magnifier.container, magnifier.layoutParams);
                        }
                        magnifier.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                overlay.touchPoint.set(-1, -1);
                // On release, a pinch saves its zoom. An unmoved touch held at least the
                // long-press timeout collapses the magnifier, and a shorter one copies the colour.
                // A drag reports the new colour.
                if (pinchStartDistance > 0) {
                    PreferenceHelper.getDefaultPreferences(overlay.context).edit().putInt("zoom", magnifier.pixelSize).apply();
                } else if (!moved) {
                    if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                        overlay.collapse();
                    } else {
                        overlay.copyColor();
                    }
                } else {
                    overlay.colorChanged();
                }
                // Resetting here means the next gesture starts with no pinch in progress.
                pinchStartDistance = -1f;
                magnifier.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                overlay.touchPoint.set(-1, -1);
                pinchStartDistance = -1f;
                magnifier.invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
