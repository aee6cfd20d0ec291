/*
 * Trampoline activity for notification actions that never stays on screen. For the stop action it
 * marks the app's current overlay session as stopping, stops the service, opens the home screen,
 * finishes and reports the usage event. A null intent or any other action just finishes.
 */
package com.lannora.pixolor.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import unnamed.AnalyticsReporter;
import unnamed.MainIntents;
import unnamed.ScreenRecordingSession;

public class NotificationSupportActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String action = intent.getAction();
        if ("com.lannora.pixolor.app.action.STOP_SERVICE".equals(action)) {
            final ScreenRecordingSession session = PixolorApplication.getInstance().overlaySession;
            // The session may be absent, in which case only the service stop and navigation
            // happen.
            if (session != null) {
                session.stopping = true;
            }
            stopService(new Intent(this, PixolorService.class));
            startActivity(MainIntents.createHomeIntent(this, false));
            finish();
            AnalyticsReporter.reportUsage("notification_stop", null);
        } else {
            finish();
        }
    }
}
