/*
 * Runs as a started foreground service that shows the colour overlay. Each start request attaches
 * the start intent to crash reports, posts the notification from
 * PixolorApplication.createNotification and checks the draw-over-apps permission. It then creates
 * or reuses the OverlaySession for the application's current ScreenRecordingSession.
 * OverlaySession.current, guarded by its class lock, is shared with PixolorApplication and the
 * tile service, and this service keeps its own reference in overlay. Paths that cannot go on mark
 * the screen session as stopping and stop the service, and onDestroy stops the overlay and
 * destroys the screen session.
 */
package com.lannora.pixolor.app;

import static unnamed.DiagnosticsUtil.logDebug;
import static unnamed.DiagnosticsUtil.logError;
import static unnamed.DiagnosticsUtil.logInfo;
import static unnamed.DiagnosticsUtil.warn;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.AnalyticsReporter;
import unnamed.AppSupport;
import unnamed.AppUtils;
import unnamed.DelayedShowTask;
import unnamed.OverlaySession;
import unnamed.ReportingLevel;
import unnamed.ScreenRecordingSession;

/**
 * The background service driving the app.
 */
public final class PixolorService extends Service {

    private static final String TAG = "PixolorService";

    private static final int LAUNCH_OVERLAY_NOTIFICATION_ID = 99118822;

    /**
     * Set on the first start that finds a screen session; later starts only check it through
     * ensureRunning.
     */
    public OverlaySession overlay = null;

    /**
     * Marks the application's screen session as stopping, then asks the system to stop this
     * service; the teardown itself happens later in onDestroy.
     */
    public final void stopSessionAndSelf() {
        final ScreenRecordingSession overlaySession = PixolorApplication.getInstance().overlaySession;
        if (null != overlaySession) {
            overlaySession.stopping = true;
        }
        this.stopSelf();
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        // Binding is not supported; the service is only ever started.
        throw new AssertionError("Not supported.");
    }

    @Override
    public final void onDestroy() {
        logDebug(TAG, "Stopping running in foreground");

        final OverlaySession overlay = this.overlay;

        if (null != overlay)
            overlay.stop();

        final PixolorApplication appInstance = PixolorApplication.getInstance();

        final ScreenRecordingSession overlaySession = appInstance.overlaySession;
        if (null != overlaySession)
            overlaySession.destroy();

        // STOP_FOREGROUND_DETACH leaves the notification posted instead of removing it along with
        // the foreground state.
        stopForeground(STOP_FOREGROUND_DETACH);

        super.onDestroy();
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        logInfo(TAG, "Received start id " + startId + ": " + intent);

        final String intentString;
        if (null == intent) {
            intentString = null;
        } else {
            intentString = intent.toString();
        }

        // Attach the start intent to crash reports as a custom key.
        final com.lannora.pixolor.app.AnalyticsReporter analytics = AnalyticsReporter.analyticsService;
        if (analytics == null) {
            warn("AnalyticsReporter", "not setting key property because analytics null");
        } else if (AnalyticsReporter.reportingLevel == ReportingLevel.NOTHING) {
            logDebug("AnalyticsReporter", "not setting key because reporting level set to " + AnalyticsReporter.reportingLevel +
                    ": PixolorService=" + intentString);
        } else if (analytics.crashlyticsEnabled) {
            // The key is the service name passed through sanitizeName with a limit of 50. The
            // intent text is cut to 200 characters, and a null intent is stored as an empty
            // string.
            final String key = com.lannora.pixolor.app.AnalyticsReporter.sanitizeName(50, "PixolorService");
            final String value;
            if (intentString == null) {
                value = "";
            } else if (intentString.length() > 200) {
                value = intentString.substring(0, 200);
            } else {
                value = intentString;
            }
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        }

        final Notification notification = PixolorApplication.getInstance().createNotification();

        try {
            // startForeground runs before any overlay work. If it throws, the user gets a toast
            // and the service stops.
            startForeground(LAUNCH_OVERLAY_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            AnalyticsReporter.reportException(e, "startForeground", null);
            AppUtils.showToast(this, "Unable to get permission. Please email us: " + getString(R.string.pixolor_email), Toast.LENGTH_LONG);
            this.stopSessionAndSelf();
            return START_NOT_STICKY;
        }

        final OverlaySession runningOverlay = this.overlay;
        if (!Settings.canDrawOverlays(this)) {
            AppUtils.showResourceToast(this, R.string.permission_to_draw_on_top_of_other_apps_not_granted);
            logError(TAG, "calling stopSelf() because no permission to draw overlays");
            this.stopSessionAndSelf();
            return START_NOT_STICKY;
        } else if (null != runningOverlay) {
            // A repeat start with an overlay already held only asks it to keep running, and stops
            // the service if it cannot.
            if (!runningOverlay.ensureRunning()) {
                this.stopSessionAndSelf();
            }

        } else {
            logDebug(TAG, "Starting up main service...");

            final OverlaySession session;
            synchronized (OverlaySession.class) {
                final ScreenRecordingSession newScreenSession = PixolorApplication.getInstance().overlaySession;
                final OverlaySession currentOverlay = OverlaySession.current;
                // With no screen session there is nothing to show. Any leftover overlay is stopped
                // and cleared, and the null result stops the service below.
                if (null == newScreenSession) {
                    if (null != currentOverlay) {
                        currentOverlay.stop();
                        OverlaySession.current = null;
                    }
                    session = null;
                } else if (null != currentOverlay) {
                    // The existing overlay is reused only if it wraps this same screen session.
                    // Otherwise it is stopped and replaced, so only one OverlaySession is current.
                    if (currentOverlay.screenSession == newScreenSession)
                        session = currentOverlay;
                    else {
                        logInfo("Overlay", "Removing old overlaySession");
                        currentOverlay.stop();

                        OverlaySession.current = null;

                        session = new OverlaySession(newScreenSession, PixolorApplication.getInstance());
                        OverlaySession.current = session;
                    }
                } else {
                    session = new OverlaySession(newScreenSession, PixolorApplication.getInstance());
                    OverlaySession.current = session;
                }
            }

            this.overlay = session;
            if (null == overlay) {
                this.stopSessionAndSelf();
                return START_NOT_STICKY;
            } else {
                logDebug(TAG, "showing of overlay (but delaying to allow for dialog fade out)...");

                // Per the log line, showing is delayed 500 ms on the main handler so a dialog can
                // fade out first.
                AppSupport.getMainHandler().postDelayed(new DelayedShowTask(this, (byte) 14), 500L);
            }

            if (!OverlaySession.isActive(this.overlay)) {
                AnalyticsReporter.createErrorReport("notifyActiveStaleSession", null).send();
            }

            logDebug(TAG, "... finished starting up main service!");
        }

        // Every path returns START_NOT_STICKY, so the system does not recreate the service after
        // killing it.
        return START_NOT_STICKY;
    }
}
