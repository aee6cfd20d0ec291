package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.lannora.pixolor.app.MaterialColorPalette;
import com.lannora.pixolor.app.OverlayManager;
import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.PixolorService;
import com.lannora.pixolor.app.R;

/**
 * The colour picker overlay over one screen recording session: the magnifier window
 * (ColorPickerOverlayView) on the last frame, and the dock icon (DockIconController) it collapses
 * to. At most one is current; current is read and written under the class lock.
 */
public final class OverlaySession {
    public static OverlaySession current;

    public final ScreenRecordingSession screenSession;
    public final PixolorApplication app;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ScreenFrame frame;
    public final ColorPickerOverlayView overlayView;
    public final DockIconController floatingButton;
    /**
     * Where the crosshair goes on the next frame; x is -1 when it stays.
     */
    public final Point pendingPosition = new Point(-1, -1);
    /**
     * The finger on the magnifier; x is -1 when none is down.
     */
    public final Point touchPoint = new Point(-1, -1);
    public final Point collapsedPosition = new Point();
    public boolean active = true;
    public boolean attached;
    public boolean pickerVisible;
    public boolean collapsed;
    /**
     * The hints shown in the ring until the user has copied once and zoomed once.
     */
    public boolean showTapHint = true;
    public boolean showPinchHint = true;
    /**
     * Coordinates in px rather than dp, from the "coordinatesInPx" preference.
     */
    public final boolean coordinatesInPx;
    /**
     * Set when hiding the magnifier should put the surface back on the image reader.
     */
    public boolean reattachSurface;

    public OverlaySession(ScreenRecordingSession screenSession, PixolorApplication app) {
        this.screenSession = screenSession;
        this.app = app;
        this.context = app;
        this.frame = new ScreenFrame(screenSession.metrics.density);
        this.coordinatesInPx = PreferenceHelper.getDefaultPreferences(app).getBoolean("coordinatesInPx", false);
        int size = Math.round(160 * screenSession.metrics.density);
        this.overlayView = new ColorPickerOverlayView(this, size, app.getZoomLevel(), screenSession.metrics, frame,
                new MaterialColorPalette(), app, touchPoint);
        this.floatingButton = new DockIconController(this);
        overlayView.setOnTouchListener(new OverlayTouchListener(this));
        screenSession.overlay = this;
    }

    public static boolean isActive(OverlaySession session) {
        return session != null && session.active;
    }

    /**
     * Adds the magnifier window, hidden until the first frame arrives.
     */
    public void show() {
        if (!active || attached) {
            return;
        }
        DiagnosticsUtil.logDebug("Overlay", "showing overlay");
        requestCapture();
        WindowManager.LayoutParams params = overlayView.positionWindow(
                screenSession.metrics.widthPixels, screenSession.metrics.heightPixels, frame.cursor);
        overlayView.windowManager.addView(overlayView.container, params);
        attached = true;
        pickerVisible = true;
        app.setOverlayVisible(true);
    }

    /**
     * Hides the magnifier so that the next capture shows the screen without it.
     */
    public void requestCapture() {
        reattachSurface = true;
        overlayView.setVisibility(View.INVISIBLE);
    }

    public boolean ensureRunning() {
        if (!active || screenSession.destroyed) {
            return false;
        }
        show();
        return true;
    }

    /**
     * Swaps the magnifier for the dock icon at the crosshair's edge of the screen.
     */
    public void collapse() {
        if (!attached || collapsed) {
            return;
        }
        collapsed = true;
        pickerVisible = false;
        collapsedPosition.set(frame.cursor.x, frame.cursor.y);
        overlayView.windowManager.removeViewImmediate(overlayView.container);
        attached = false;
        boolean onRight = frame.cursor.x > screenSession.metrics.widthPixels / 2;
        floatingButton.moveTo(floatingButton.computeEdgeX(onRight), frame.cursor.y - floatingButton.iconSize / 2);
        floatingButton.windowManager.addView(floatingButton.iconView, floatingButton.layoutParams);
        floatingButton.isShowing = true;
        app.setOverlayVisible(false);
    }

    /**
     * Back from the dock icon to the magnifier, on a new capture at the place it left.
     */
    public void expand() {
        if (!collapsed) {
            return;
        }
        collapsed = false;
        floatingButton.hide();
        pendingPosition.set(collapsedPosition.x, collapsedPosition.y);
        show();
    }

    /**
     * Copies the colour under the crosshair, as text in the chosen format.
     */
    public void copyColor() {
        int color = frame.colorAtCursor();
        if (color == 0) {
            return;
        }
        String text = ColorFormats.get(context).format(color);
        AppSupport.copyToClipboard(context, text, context.getString(R.string.app_name));
        AppUtils.showResourceToast(context, R.string.copied_to_clipboard_X, text);
        showTapHint = false;
    }

    /**
     * Logs the colour under the crosshair, tells the list screen of the capture, and has the
     * service rebuild its notification, whose share action offers that colour.
     */
    public void colorChanged() {
        int color = frame.colorAtCursor();
        if (color == 0 || !active) {
            return;
        }
        DiagnosticsUtil.logInfo("Overlay", "colour under crosshair: " + ColorFormats.get(context).format(color)
                + " at " + frame.cursor.x + "," + frame.cursor.y);
        OverlayManager.notifyCapture(frame.bitmap);
        context.startForegroundService(new Intent(context, PixolorService.class));
    }

    public void stop() {
        synchronized (OverlaySession.class) {
            active = false;
            if (current == this) {
                current = null;
            }
        }
        DiagnosticsUtil.logDebug("Overlay", "stopping overlay");
        if (attached) {
            try {
                overlayView.windowManager.removeViewImmediate(overlayView.container);
            } catch (Exception e) {
                DiagnosticsUtil.warnWithException("Unable to remove overlay", e);
            }
            attached = false;
        }
        floatingButton.hide();
        handler.removeCallbacksAndMessages(null);
        if (screenSession.overlay == this) {
            screenSession.overlay = null;
        }
        OverlayManager.notifyCapture(null);
        app.setOverlayVisible(false);
    }
}
