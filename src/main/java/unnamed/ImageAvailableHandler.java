/*
 * Turns each frame from a screen-capture ImageReader into a reused Bitmap and hands it to the
 * color-picker overlay of the owning ScreenRecordingSession. A frame is dropped when the reader's
 * format differs from the stored pixelFormat preference, when no image is ready, or when the
 * session is not recording or has no virtual display. Up to five blank frames are skipped while
 * the session's frameCount grows, with analytics sent about the outcome. After a frame is
 * accepted, a pending start request stops recording by detaching the virtual display's surface.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.view.View;

import com.lannora.pixolor.app.PixolorApplication;

import java.nio.ByteBuffer;

public final class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {
    public final ScreenRecordingSession owner;

    public ImageAvailableHandler(ScreenRecordingSession screenRecordingSession) {
        this.owner = screenRecordingSession;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        Bitmap bitmap;
        DiagnosticsUtil.logDebug("ScreenRecordingSession", "onImageAvailable");
        // A reader whose format no longer matches the pixelFormat preference belongs to an earlier
        // setup, so it is ignored before any image is acquired.
        if (imageReader.getImageFormat() != PreferenceHelper.getDefaultPreferences(PixolorApplication.getInstance()).getInt("pixelFormat", PixelFormat.RGBA_8888)) {
            DiagnosticsUtil.warn("ScreenRecordingSession", "already moved on from format: " + imageReader.getImageFormat());
            return;
        }
        // acquireLatestImage skips older queued frames; null means none is ready.
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            DiagnosticsUtil.logDebug("ScreenRecordingSession", "image null");
            return;
        }
        int imageFormat = imageReader.getImageFormat();
        // The static flag limits this check to the first frame seen while it is still true. A
        // non-RGBA_8888 format is then reported once per format value, remembered through a
        // per-format preference key.
        if (ScreenRecordingSession.firstImageFormatCheck) {
            ScreenRecordingSession.firstImageFormatCheck = false;
            if (imageFormat != PixelFormat.RGBA_8888) {
                SharedPreferences sharedPreferences = PreferenceHelper.getDefaultPreferences(this.owner.app);
                String key = "alreadyReportedAltPixelFormat" + imageFormat;
                if (!sharedPreferences.getBoolean(key, false)) {
                    sharedPreferences.edit().putBoolean(key, true).apply();
                    ErrorReport errorReport = AnalyticsReporter.createErrorReport("acquireLatestImageUsingAltPixelFormat", null);
                    errorReport.addValue(imageFormat);
                    errorReport.send();
                }
            }
        }
        DiagnosticsUtil.logDebug("ScreenRecordingSession", "timestamp: " + image.getTimestamp());
        // Each rejected image is closed so that its buffer goes back to the reader.
        if (!this.owner.recording) {
            DiagnosticsUtil.logDebug("ScreenRecordingSession", "rejecting image because not recording");
            image.close();
            return;
        }
        if (this.owner.virtualDisplay == null) {
            DiagnosticsUtil.logDebug("ScreenRecordingSession", "rejecting image because virtualDisplay null");
            image.close();
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        try {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer byteBuffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            // Row stride can exceed width times pixel stride, so the bitmap is widened to cover
            // the padding. For example, width 1080, pixel stride 4 and row stride 4352 give 32
            // bytes of padding and a bitmap width of 1088.
            int rowPadding = planes[0].getRowStride() - image.getWidth() * pixelStride;
            int bitmapWidth = image.getWidth() + rowPadding / pixelStride;
            int bitmapHeight = image.getHeight();
            Bitmap previousBitmap = this.owner.lastBitmap;
            // The session's bitmap is reused while its size matches; otherwise it is recycled and
            // replaced.
            if (previousBitmap != null && (previousBitmap.getWidth() != bitmapWidth || this.owner.lastBitmap.getHeight() != bitmapHeight)) {
                this.owner.lastBitmap.recycle();
                this.owner.lastBitmap = null;
            }
            if ((bitmap = this.owner.lastBitmap) == null) {
                // RGB_565 is used when that is the preferred format; every other value uses
                // ARGB_8888.
                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, PreferenceHelper.getDefaultPreferences(PixolorApplication.getInstance()).getInt("pixelFormat", PixelFormat.RGBA_8888) == PixelFormat.RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
                this.owner.lastBitmap = bitmap;
            }
            bitmap.copyPixelsFromBuffer(byteBuffer);
            // While fewer than five frames have been skipped, a blank frame bumps frameCount and
            // returns. The finally block still closes the image, and both the overlay update and
            // the stop handling are skipped.
            if (this.owner.frameCount < 5) {
                if (this.owner.isBlankBitmap(bitmap, image.getWidth(), image.getHeight())) {
                    ++this.owner.frameCount;
                    return;
                }
                // A non-blank frame that came after at least one blank frame reports how many
                // frames were waited for.
                if (this.owner.frameCount > 0) {
                    ErrorReport report = AnalyticsReporter.createErrorReport("generic", null);
                    report.custom = true;
                    report.eventName = "successfullyWaitedForNonBlankScreenshot";
                    report.addValue(this.owner.frameCount);
                    report.send();
                }
            } else {
                // Once frameCount reaches five, the frame is used whether blank or not. The report
                // includes the pixel at the padded bitmap's corner and the one at the image's real
                // corner.
                ErrorReport report = AnalyticsReporter.createErrorReport("generic", null);
                report.custom = true;
                report.eventName = "receivedMaxBlankScreenshots";
                report.addValue(image.getWidth());
                report.addValue(image.getHeight());
                report.addValue(this.owner.frameCount);
                report.addValue(bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1));
                report.addValue(bitmap.getPixel(width - 1, height - 1));
                report.send();
            }
        } finally {
            // The pixels are already copied into the bitmap, so the image can be closed on every
            // path.
            image.close();
        }
        // The request flag is read and cleared before the overlay work, so it decides the stop
        // handling below.
        boolean wasRequested = this.owner.startRequested;
        this.owner.startRequested = false;
        if (this.owner.overlay != null) {
            OverlaySession overlay = this.owner.overlay;
            ScreenFrame frame = overlay.frame;
            ColorPickerOverlayView overlayView = overlay.overlayView;
            Point pendingPosition = overlay.pendingPosition;
            Bitmap oldBitmap = frame.bitmap;
            Point cursor = frame.cursor;
            // When the frame already holds this bitmap, only its size changes. A different old
            // bitmap is recycled before the new one is installed.
            if (bitmap == oldBitmap) {
                frame.width = width;
                frame.height = height;
            } else {
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                    frame.bitmap = null;
                }
                frame.bitmap = bitmap;
                frame.width = width;
                frame.height = height;
                // A negative cursor x means no position yet, so the cursor is centered; 1080x2400
                // gives (540, 1200). Otherwise the cursor is clamped to the last pixel of each
                // axis.
                if (cursor.x < 0) {
                    cursor.set(width / 2, height / 2);
                } else {
                    if (cursor.x >= width) {
                        cursor.x = width - 1;
                    }
                    if (cursor.y >= height) {
                        cursor.y = height - 1;
                    }
                }
            }
            // A pending position with x >= 0 is applied once and then reset to (-1, -1). The
            // overlay window is repositioned around the cursor.
            if (pendingPosition.x >= 0) {
                frame.moveCursor(pendingPosition.x, pendingPosition.y);
                overlayView.invalidate();
                pendingPosition.set(-1, -1);
                overlayView.positionWindow(width, height, cursor);
                // The window layout is updated only while the overlay is attached to the window
                // manager.
                if (overlay.attached) {
                    overlayView.windowManager.updateViewLayout(overlayView.container, overlayView.layoutParams);
                }
            }
            overlayView.setVisibility(View.VISIBLE);
        }
        // With a request pending, recording stops by clearing the flag and setting the virtual
        // display's surface to null, so no further frames arrive.
        if (wasRequested) {
            if (this.owner.recording) {
                DiagnosticsUtil.logDebug("ScreenRecordingSession", "Stopping screen recording...");
                this.owner.recording = false;
                if (this.owner.virtualDisplay != null) {
                    DiagnosticsUtil.logInfo("ScreenRecordingSession", "setting surface null");
                    this.owner.virtualDisplay.setSurface(null);
                }
            } else if (this.owner.startRequested) {
                DiagnosticsUtil.warn("ScreenRecordingSession", "we are waiting for a screenshot, so not stopping now");
            } else {
                DiagnosticsUtil.logDebug("ScreenRecordingSession", "not stopping because not running anyway");
            }
        }
    }
}
