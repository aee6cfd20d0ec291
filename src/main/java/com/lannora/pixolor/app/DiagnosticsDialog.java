/*
 * Shows AnalyticsReporter's environment info as one "key=value" line per entry, followed by the
 * log file status, in an alert titled with the app name. The OK button has no listener, so it only
 * dismisses the dialog.
 */
package com.lannora.pixolor.app;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import unnamed.AnalyticsReporter;
import unnamed.DiagnosticsUtil;

/**
 * The details of the app's setup and its file logging, as the e-mail to the developer holds them.
 */
final class DiagnosticsDialog {

    /**
     * The first argument is ignored.
     */
    static void show(Object unused, Activity activity) {
        final StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : AnalyticsReporter.collectEnvironmentInfo(activity).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        text.append("log file: ").append(DiagnosticsUtil.getLogStatusText(activity));
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_name);
        builder.setMessage(text);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
