/*
 * Captures a display into an ImageReader through a MediaProjection and a virtual display, and
 * checks captured bitmaps for black or transparent frames. The constructor registers for display
 * changes, starts a background handler thread, and records the display's real metrics and
 * rotation. startRecording, or startRecordingSafely, which also handles SecurityException, lazily
 * gets the projection, creates or reuses the reader and the virtual display, then marks the
 * session as recording. onDisplayChanged rescales the overlay's positions when the metrics or
 * rotation change. destroy tears the session down and releases the application's session slot only
 * if that slot still points to this session; failures while starting also call destroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.StartProjectionManagerActivity;

import java.util.ArrayList;

public final class ScreenRecordingSession implements DisplayManager.DisplayListener {
    /**
     * True until the first image has had its pixel format checked; static, so once per process.
     */
    public static boolean firstImageFormatCheck = true;
    /**
     * Static gate for reportBlankBitmap: once a black or transparent report sets it, no further
     * blank reports are sent in this process.
     */
    public static boolean reported;
    public final PixolorApplication app;
    /**
     * Cached all-black bitmap for isBlankBitmap's full comparison; it is replaced, and the old one
     * recycled, when the size or config changes.
     */
    public Bitmap blackBitmap = null;
    public final Display display;
    public final DisplayManager displayManager;
    /**
     * Set by destroy; once it is true, startRecording refuses to start.
     */
    public boolean destroyed = false;
    public final Intent intent;
    /**
     * Attached to each newly created ImageReader.
     */
    public final ImageAvailableHandler imageListener = new ImageAvailableHandler(this);
    public MediaProjection mediaProjection;
    public final DisplayMetrics metrics;
    /**
     * Last seen display rotation; onDisplayChanged compares it, together with the metrics, to skip
     * changes that alter nothing.
     */
    public int rotation;
    /**
     * Overlay whose positions onDisplayChanged rescales, and whose view is shown again if creating
     * the virtual display fails.
     */
    public OverlaySession overlay;
    public final MediaProjectionManager projectionManager;
    public Bitmap lastBitmap;
    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;
    public final Handler mainHandler;
    public final Handler backgroundHandler;
    /**
     * Becomes true only after startRecording has wired the reader to the virtual display; destroy
     * clears it.
     */
    public boolean recording;
    public boolean startRequested = false;
    /**
     * volatile, so a write from another thread is seen by startRecording's guard.
     */
    public volatile boolean stopping = false;
    /**
     * Reset to zero when recording starts, and included in blank-frame reports.
     */
    public int frameCount = 0;

    public ScreenRecordingSession(Intent intent, Display display, PixolorApplication application) {
        this.app = application;
        this.intent = intent;
        DisplayManager displayManager = (DisplayManager) application.getSystemService(Context.DISPLAY_SERVICE);
        this.displayManager = displayManager;
        // A null handler delivers display callbacks on the looper of the thread that builds this
        // session.
        displayManager.registerDisplayListener(this, null);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Background thread for projection callbacks; destroy quits it.
        HandlerThread handlerThread = new HandlerThread("ScreenRecordingSession");
        handlerThread.start();
        this.backgroundHandler = new Handler(handlerThread.getLooper());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.metrics = displayMetrics;
        this.display = display;
        // Real metrics give the full display size; they become both the capture size in
        // startRecording and the baseline that onDisplayChanged compares against.
        display.getRealMetrics(displayMetrics);
        this.rotation = display.getRotation();
        this.projectionManager = (MediaProjectionManager) this.app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * width and height bound the region checked, which may be smaller than the bitmap; a
     * non-positive size counts as not blank.
     */
    public final boolean isBlankBitmap(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        // Alpha zero in the top-left pixel counts as a transparent frame right away, without
        // further checks.
        if (bitmap.getPixel(0, 0) >>> 24 == 0) {
            reportBlankBitmap(2, bitmap, width, height);
            return true;
        }
        // Quick check along the diagonal from the top-right corner: any non-black pixel means not blank
        int y = 0;
        // It visits min(width, height) pixels, for example (4,0), (3,1) and (2,2) for a 5x3
        // region; Color.BLACK is opaque, so any other value, including transparent black, ends the
        // check.
        for (int x = width - 1; x >= 0 && y < height; x--, y++) {
            if (bitmap.getPixel(x, y) != Color.BLACK) {
                return false;
            }
        }
        DiagnosticsUtil.logDebug("ScreenRecordingSession", "looks like it might be a black screenshot, so performing more rigorous check...");
        Bitmap cachedBlack = this.blackBitmap;
        // Rebuilt when absent or when the size or config differs, because sameAs only matches
        // bitmaps of identical dimensions and config.
        if (cachedBlack == null || cachedBlack.getWidth() != width || this.blackBitmap.getHeight() != height || this.blackBitmap.getConfig() != bitmap.getConfig()) {
            Bitmap oldBlack = this.blackBitmap;
            if (oldBlack != null) {
                oldBlack.recycle();
            }
            DiagnosticsUtil.logDebug("ScreenRecordingSession", StringUtil.concat("creating black bitmap: ", width, "x", height, ":").append(bitmap.getConfig()).toString());
            this.blackBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
            this.blackBitmap.eraseColor(Color.BLACK);
            DiagnosticsUtil.logDebug("ScreenRecordingSession", "finished creating black bitmap");
        }
        // Cropping makes the dimensions match the black bitmap; a bitmap already of the region's
        // size is used without a copy.
        Bitmap cropped = bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, width, height);
        long uptimeMillis = SystemClock.uptimeMillis();
        boolean sameAs = this.blackBitmap.sameAs(cropped);
        DiagnosticsUtil.logDebug("ScreenRecordingSession", "sameAsBlackBitmap: " + sameAs + " (took: " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms)");
        // Only this full-compare path reports type 1; the diagonal shortcut returns false without
        // reporting.
        if (sameAs) {
            reportBlankBitmap(1, bitmap, width, height);
        }
        return sameAs;
    }

    // blankType: 1 = black, 2 = transparent
    public final void reportBlankBitmap(int blankType, Bitmap bitmap, int width, int height) {
        // Because reported is static, at most one report with a nonzero type is sent per process;
        // type 0 sends with a null type name and does not set the gate.
        if (!reported) {
            if (blankType != 0) {
                reported = true;
            }
            String typeName = null;
            ErrorReport report = AnalyticsReporter.createErrorReport("blankBitmapCheck", null);
            ArrayList values = report.extras;
            report.addValue(this.frameCount);
            if (blankType != 0) {
                if (blankType == 1) {
                    typeName = "BLACK";
                } else if (blankType == 2) {
                    typeName = "TRANSPARENT";
                } else {
                    throw null;
                }
            }
            values.add(typeName);
            values.add(width + "x" + height);
            values.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            values.add(String.valueOf(bitmap.getConfig()));
            // These are the bitmap's bottom-right pixel and the region's bottom-right pixel, for
            // example (1079,2399) and (1079,2339) for a 1080x2400 bitmap checked as 1080x2340.
            report.addValue(bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1));
            report.addValue(bitmap.getPixel(width - 1, height - 1));
            report.send();
        }
    }

    public final void destroy() {
        DiagnosticsUtil.logInfo("ScreenRecordingSession", "Destroying projectionSession: " + this);
        // The flags are set before any teardown, so startRecording refuses to restart this session
        // afterwards.
        this.destroyed = true;
        this.recording = false;
        this.displayManager.unregisterDisplayListener(this);
        // The virtual display is released here before the reader is closed below, so it no longer
        // writes into the reader's surface.
        releaseProjection();
        // quitSafely lets messages already due run before the background looper stops.
        this.backgroundHandler.getLooper().quitSafely();
        ImageReader imageReader = this.imageReader;
        if (imageReader != null) {
            imageReader.close();
            this.imageReader = null;
        }
        PixolorApplication application = PixolorApplication.getInstance();
        // The check runs under the application's lock, so a newer session stored there meanwhile
        // is not cleared by this older one.
        synchronized (application) {
            if (application.overlaySession == this) {
                DiagnosticsUtil.logInfo("PixolorApplication", "releasing projection session");
                application.overlaySession = null;
            } else {
                DiagnosticsUtil.logInfo("PixolorApplication", "not releasing projection session because not latest session");
            }
        }
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayAdded(int displayId) {
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayChanged(int displayId) {
        // Changes to any other display, including the virtual display this session creates, are
        // ignored.
        if (this.display.getDisplayId() != displayId) {
            DiagnosticsUtil.logDebug("ScreenRecordingSession", "ignoring onDisplayChanged for other display: " + displayId);
            return;
        }
        DisplayMetrics oldMetrics = new DisplayMetrics();
        // A copy of the old metrics is kept because getRealMetrics overwrites this.metrics in
        // place, and the old size is needed for scaling.
        oldMetrics.setTo(this.metrics);
        this.display.getRealMetrics(this.metrics);
        int rotation = this.display.getRotation();
        // Nothing is rescaled unless the metrics or the rotation actually differ.
        if (oldMetrics.equals(this.metrics) && rotation == this.rotation) {
            DiagnosticsUtil.warn("ScreenRecordingSession", "onDisplayChanged but displayMetrics unchanged so ignoring");
            return;
        }
        this.rotation = rotation;
        OverlaySession pickerOverlay = this.overlay;
        if (pickerOverlay != null) {
            int oldWidth = oldMetrics.widthPixels;
            int oldHeight = oldMetrics.heightPixels;
            DisplayMetrics currentMetrics = pickerOverlay.screenSession.metrics;
            if (pickerOverlay.collapsed) {
                Point point = pickerOverlay.collapsedPosition;
                // Positions scale by the ratio of new to old size with integer division; for
                // example, x 300 with width going from 1080 to 2400 gives 300*2400/1080 = 666.
                int scaledX = (point.x * currentMetrics.widthPixels) / oldWidth;
                int scaledY = (point.y * currentMetrics.heightPixels) / oldHeight;
                point.set(scaledX, scaledY);
                DockIconController button = pickerOverlay.floatingButton;
                int iconSize = button.iconSize;
                // The button snaps to whichever side edge it was nearer, and its vertical centre
                // is scaled rather than its top; for example, icon 100, top 950 and height going
                // from 2000 to 1000 give centre 500, so the new top is 450.
                boolean onRightEdge = button.layoutParams.x > oldWidth / 2;
                int top = button.layoutParams.y;
                int newCenterY = (((iconSize / 2) + top) * button.owner.screenSession.metrics.heightPixels) / oldHeight;
                button.moveTo(button.computeEdgeX(onRightEdge), newCenterY - (iconSize / 2));
                // Returning here skips the picker branch, so a collapsed overlay only has its
                // point and button moved.
                return;
            }
            if (pickerOverlay.pickerVisible) {
                // The frame's cursor is copied so it stays untouched; the scaled copy is stored in
                // pendingPosition.
                Point scaledCursor = new Point(pickerOverlay.frame.cursor);
                scaledCursor.set((scaledCursor.x * currentMetrics.widthPixels) / oldWidth, (scaledCursor.y * currentMetrics.heightPixels) / oldHeight);
                pickerOverlay.pendingPosition.set(scaledCursor.x, scaledCursor.y);
                // The view is hidden now, and an OverlayTask is queued on the overlay's handler to
                // run 500 ms later.
                pickerOverlay.overlayView.setVisibility(View.INVISIBLE);
                pickerOverlay.handler.postDelayed(new OverlayTask(pickerOverlay, (byte) 2), 500L);
            }
        }
    }

    @Override // android.hardware.display.DisplayManager.DisplayListener
    public final void onDisplayRemoved(int displayId) {
    }

    public final void startRecording() {
        // The guards make repeated calls do nothing while recording and stop a destroyed or
        // stopping session from restarting.
        if (this.recording) {
            DiagnosticsUtil.logDebug("ScreenRecordingSession", "not starting recording because already mRecording");
        } else if (this.destroyed || this.stopping) {
            DiagnosticsUtil.warn("ScreenRecordingSession", "not starting recording because projection session stopping or destroyed");
        } else {
            boolean readerCreated = true;
            DiagnosticsUtil.logDebug("ScreenRecordingSession", "Starting screen recording...");
            this.frameCount = 0;
            // The projection is obtained once and reused across restarts until releaseProjection
            // clears it.
            if (this.mediaProjection == null) {
                try {
                    // RESULT_OK with the stored permission intent; the intent can only be used for
                    // a new projection while still valid.
                    MediaProjection mediaProjection = this.projectionManager.getMediaProjection(Activity.RESULT_OK, this.intent);
                    this.mediaProjection = mediaProjection;
                    if (mediaProjection == null) {
                        throw new IllegalStateException("MediaProjection null");
                    }
                } catch (IllegalStateException e) {
                    AnalyticsReporter.reportException(e, "getMediaProjection", null);
                    DiagnosticsUtil.logErrorWithThrowable("ScreenRecordingSession", "Unable to create projection, so requesting new token", e);
                    destroy();
                    AppSupport.tryStartActivity(this.app, new Intent(this.app, StartProjectionManagerActivity.class));
                    return;
                }
            }
            DisplayMetrics displayMetrics = this.metrics;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            int densityDpi = displayMetrics.densityDpi;
            PixolorApplication application = PixolorApplication.getInstance();
            // The pixel format comes from the default preferences, falling back to RGBA_8888.
            int pixelFormat = PreferenceHelper.getDefaultPreferences(application).getInt("pixelFormat", PixelFormat.RGBA_8888);
            ImageReader imageReader = this.imageReader;
            // An existing reader is kept only while its size and format still match; for example,
            // a rotation from 1080x2400 to 2400x1080 forces it to be closed and rebuilt.
            if (imageReader != null && (imageReader.getWidth() != width || this.imageReader.getHeight() != height || this.imageReader.getImageFormat() != pixelFormat)) {
                DiagnosticsUtil.logInfo("ScreenRecordingSession", "closing imageReader because incorrect dimensions or format");
                this.imageReader.close();
                this.imageReader = null;
            }
            if (this.imageReader == null) {
                DiagnosticsUtil.logInfo("ScreenRecordingSession", "creating imageReader: " + pixelFormat);
                // A non-default format is reported only once per format value, tracked by a
                // preference key ending in that value.
                if (pixelFormat != PixelFormat.RGBA_8888 && !PreferenceHelper.getDefaultPreferences(this.app).getBoolean("alreadyReportedAltPixelFormat" + pixelFormat, false)) {
                    AnalyticsReporter.reportException(null, "settingAltOutputFormat", String.valueOf(pixelFormat));
                    PreferenceHelper.getDefaultPreferences(this.app).edit().putBoolean("alreadyReportedAltPixelFormat" + pixelFormat, true).apply();
                }
                ImageReader newReader;
                try {
                    // The reader holds at most two images at a time.
                    newReader = ImageReader.newInstance(width, height, pixelFormat, 2);
                } catch (UnsupportedOperationException e) {
                    AnalyticsReporter.reportException(null, "imageReaderNewInstance", String.valueOf(pixelFormat));
                    throw e;
                }
                this.imageReader = newReader;
                newReader.setOnImageAvailableListener(this.imageListener, null);
            } else {
                // No new reader means the display may already be wired to the current reader's
                // surface.
                readerCreated = false;
            }
            VirtualDisplay virtualDisplay = this.virtualDisplay;
            // On the first start, the stop callback is registered on the background handler before
            // the virtual display is created.
            if (virtualDisplay == null) {
                try {
                    ProjectionStopCallback stopCallback = new ProjectionStopCallback(this);
                    this.mediaProjection.registerCallback(stopCallback, this.backgroundHandler);
                    // A screen-capture projection replaces own-content-only with auto-mirror, so the display
                    // shows the main screen.
                    this.virtualDisplay = this.mediaProjection.createVirtualDisplay(this.app.getPackageName(), width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, this.imageReader.getSurface(), null, null);
                    DiagnosticsUtil.logInfo("ScreenRecordingSession", "created virtual display: " + this.virtualDisplay.getDisplay().getDisplayId() + " (" + width + "x" + height + ")");
                } catch (Exception e) {
                    AnalyticsReporter.reportException(e, "createVirtualDisplay", null);
                    destroy();
                    OverlaySession pickerOverlay = this.overlay;
                    if (pickerOverlay != null) {
                        pickerOverlay.overlayView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            } else if (readerCreated) {
                virtualDisplay.resize(width, height, densityDpi);
                DiagnosticsUtil.logInfo("ScreenRecordingSession", "setting surface for reused virtual display");
                this.virtualDisplay.setSurface(this.imageReader.getSurface());
            } else if (virtualDisplay.getSurface() == null) {
                DiagnosticsUtil.logInfo("ScreenRecordingSession", "setting surface for reused virtual display");
                this.virtualDisplay.setSurface(this.imageReader.getSurface());
            }
            // This is reached only after a surface is wired up; every early return above leaves
            // recording false.
            this.recording = true;
            DiagnosticsUtil.logDebug("ScreenRecordingSession", "Screen recording started.");
        }
    }

    public final void startRecordingSafely() {
        // startRequested is set even if startRecording then fails or is skipped by its guards.
        this.startRequested = true;
        try {
            startRecording();
        } catch (SecurityException e) {
            ErrorReport report = AnalyticsReporter.createErrorReport("startRecordingSecurityError", e);
            report.important = true;
            report.send();
            destroy();
            AppSupport.tryStartActivity(this.app, new Intent(this.app, StartProjectionManagerActivity.class));
        }
    }

    /**
     * Each reference is cleared after use, so later calls do nothing; the surface is detached
     * before the display is released, and the display goes before the projection is stopped.
     */
    public final synchronized void releaseProjection() {
        if (this.virtualDisplay != null) {
            DiagnosticsUtil.logInfo("ScreenRecordingSession", "releasing virtual display: " + this.virtualDisplay.getDisplay().getDisplayId());
            this.virtualDisplay.setSurface(null);
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }
        if (this.mediaProjection != null) {
            DiagnosticsUtil.logInfo("ScreenRecordingSession", "stopping projection");
            this.mediaProjection.stop();
            this.mediaProjection = null;
        }
    }
}
