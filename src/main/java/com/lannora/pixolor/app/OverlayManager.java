package com.lannora.pixolor.app;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.OverlaySession;

/**
 * The list screen's view of the running picker (OverlaySession) and its last screen capture.
 */
public final class OverlayManager {
    static final List<CaptureListener> listeners = new ArrayList<>();
    final OverlaySession overlay;

    OverlayManager(OverlaySession overlay) {
        this.overlay = overlay;
    }

    public interface CaptureListener {
        void onCaptureCleared();

        void onCaptureUpdated(Bitmap bitmap);
    }

    /**
     * The running picker, or null.
     */
    static OverlayManager getInstance() {
        synchronized (OverlaySession.class) {
            return OverlaySession.isActive(OverlaySession.current) ? new OverlayManager(OverlaySession.current) : null;
        }
    }

    static boolean isRunning() {
        synchronized (OverlaySession.class) {
            return OverlaySession.isActive(OverlaySession.current);
        }
    }

    static void addListener(CaptureListener listener) {
        listeners.add(listener);
    }

    static void removeListener(CaptureListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called by the application when the picker shows a new capture (bitmap) or goes (null).
     */
    public static void notifyCapture(Bitmap bitmap) {
        for (CaptureListener listener : new ArrayList<>(listeners)) {
            if (bitmap == null) {
                listener.onCaptureCleared();
            } else {
                listener.onCaptureUpdated(bitmap);
            }
        }
    }

    CaptureData getCaptureData() {
        return new CaptureData(overlay.frame);
    }

    /**
     * The part of the screen under the magnifier.
     */
    Rect getDragRect() {
        final WindowManager.LayoutParams params = overlay.overlayView.layoutParams;
        final int size = overlay.overlayView.size;
        return new Rect(params.x, params.y, params.x + size, params.y + size);
    }

    int getCircleSize() {
        return overlay.overlayView.size;
    }

    CircleView getCircleView() {
        return new CircleView(overlay.overlayView);
    }
}
