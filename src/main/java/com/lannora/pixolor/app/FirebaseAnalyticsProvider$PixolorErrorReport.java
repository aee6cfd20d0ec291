package com.lannora.pixolor.app;

/**
 * Exception carrying only a message, built from the given reason.
 */
class FirebaseAnalyticsProvider$PixolorErrorReport extends Exception {
    public FirebaseAnalyticsProvider$PixolorErrorReport(String reason) {
        super(reason);
    }
}
