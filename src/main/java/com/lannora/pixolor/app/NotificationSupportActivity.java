package com.lannora.pixolor.app;

import android.content.Intent;
import android.os.Bundle;

import unnamed.AnalyticsReporter;
import unnamed.BaseActivity;
import unnamed.LaunchIntents;
import unnamed.ScreenRecordingSession;

public class NotificationSupportActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String action = intent.getAction();
        // The notification stop marks the overlay session as stopping before stopping the service,
        // then opens the launch screen. Any other action just closes.
        if ("com.lannora.pixolor.app.action.STOP_SERVICE".equals(action)) {
            final int instance = PixolorService.INSTANCE;
            final ScreenRecordingSession session = PixolorApplication.getInstance().overlaySession;
            if (session != null) {
                session.stopping = true;
            }
            stopService(new Intent(this, PixolorService.class));
            startActivity(LaunchIntents.create(this, false));
            finish();
            AnalyticsReporter.reportUsage("notification_stop", null);
        } else {
            finish();
        }
    }
}
