/*
 * Provides a quick settings tile that starts or stops the overlay. The tile's state follows
 * whether OverlaySession.current is active. A tap opens the activity that stops the service when
 * the overlay is active, or the one that starts screen projection when it is not. Both checks take
 * the OverlaySession class lock, and both treat a null PixolorApplication.instance as inactive.
 */
package com.lannora.pixolor.app;

import static unnamed.DiagnosticsUtil.logDebug;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import unnamed.AnalyticsReporter;
import unnamed.AppUtils;
import unnamed.ErrorReport;
import unnamed.MainIntents;
import unnamed.OverlaySession;

public class PixolorTileService extends TileService {

    private static final String TAG = "PixolorTileService";

    /**
     * True between onStartListening and onStopListening; it is only read as extra data in bind
     * error reports.
     */
    public boolean listening = false;

    @Override
    public final IBinder onBind(Intent intent) {
        try {
            // A RuntimeException from the base bind is sent as a fatal report carrying the
            // listening flag, and null is returned.
            return super.onBind(intent);
        } catch (RuntimeException e) {
            final ErrorReport report = AnalyticsReporter.createErrorReport("onBind", e);
            report.fatal = true;
            report.extras.add(String.valueOf(listening));
            report.send();
        }
        return null;
    }

    @Override
    public final void onClick() {
        final Intent activityIntent;
        if (!PixolorApplication.getInstance().isPremiumUnlocked()) {
            AppUtils.showToast(PixolorApplication.getInstance(), getString(R.string.please_remove_ads_to_unlock_this_feature), Toast.LENGTH_LONG);
            activityIntent = MainIntents.createHomeIntent(this, false);
        } else {
            boolean overlayActive = false;
            // Reads the static field instead of calling getInstance, so a missing application
            // counts as inactive without triggering the error call.
            if (PixolorApplication.instance != null) {
                synchronized (OverlaySession.class) {
                    overlayActive = OverlaySession.isActive(OverlaySession.current);
                }
            }
            if (overlayActive) {
                activityIntent = new Intent(PixolorTileService.this, NotificationSupportActivity.class);
                activityIntent.setAction("com.lannora.pixolor.app.action.STOP_SERVICE");
            } else {
                activityIntent = new Intent(PixolorTileService.this, StartProjectionManagerActivity.class);
            }
        }

        // Required to start Activity from outside of an Activity context
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 14 on, startActivityAndCollapse is given an immutable PendingIntent; older
        // versions pass the Intent directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int reqCode = 2341;
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pi = PendingIntent.getActivity(this, reqCode, activityIntent, flags | PendingIntent.FLAG_IMMUTABLE);
            startActivityAndCollapse(pi);
        } else {
            startActivityAndCollapse(activityIntent);
        }
    }

    @Override
    public final void onStartListening() {
        logDebug(TAG, "onStartListening");
        listening = true;
        // running stays null until the overlay state is known, so a failure before that point
        // reports null as its extra.
        Boolean running = null;
        try {
            final Tile qsTile = getQsTile();
            // Without a tile object there is nothing to update.
            if (qsTile == null)
                return;
            boolean overlayActive = false;
            if (PixolorApplication.instance != null) {
                synchronized (OverlaySession.class) {
                    overlayActive = OverlaySession.isActive(OverlaySession.current);
                }
            }
            running = overlayActive;
            qsTile.setState(overlayActive ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            qsTile.updateTile();
        } catch (Throwable t) {
            final ErrorReport report = AnalyticsReporter.createErrorReport("refresh", t);
            report.fatal = true;
            report.extras.add(null != running ? String.valueOf(running) : null);
            report.send();
        }
    }

    @Override
    public final void onStopListening() {
        logDebug(TAG, "onStopListening");
        listening = false;
    }

}
