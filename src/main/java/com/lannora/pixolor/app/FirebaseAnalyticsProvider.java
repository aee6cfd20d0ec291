/*
 * Holds an Exception subclass carrying only a reason message.
 */
package com.lannora.pixolor.app;

final class FirebaseAnalyticsProvider {

static class PixolorErrorReport extends Exception {
    public PixolorErrorReport(String reason) {
        super(reason);
    }
}
}
