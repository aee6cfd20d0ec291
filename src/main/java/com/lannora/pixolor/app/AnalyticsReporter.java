/*
 * Sends app errors and events to Firebase Analytics, and to Crashlytics when that is enabled.
 * recordException is the entry point for errors: it may first log an extra event when a missing
 * Android resource caused the error, writes breadcrumbs and a recorded exception to Crashlytics,
 * and then hands over to logEvent. logEvent builds the parameter Bundle and logs an analytics
 * event only while analyticsEnabled is set. sanitizeName and truncateValue keep event names and
 * string values within fixed lengths. The two enabled flags are shared state changed only through
 * the setters, and both start false.
 */
package com.lannora.pixolor.app;

import android.content.res.Resources;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.DiagnosticsUtil;

public final class AnalyticsReporter {
    public final FirebaseAnalytics analytics;
    /**
     * Fixed at construction; when false, setCrashlyticsEnabled can never turn crashlyticsEnabled
     * on.
     */
    public final boolean crashlyticsSupported;
    public boolean analyticsEnabled = false;
    public boolean crashlyticsEnabled = false;

    public AnalyticsReporter(FirebaseAnalytics analytics, boolean crashlyticsSupported) {
        this.analytics = analytics;
        this.crashlyticsSupported = crashlyticsSupported;
    }

    /**
     * Builds an analytics-safe name by inserting "_" before uppercase runs, lowercasing, then
     * stripping leading non-letters and every character outside letters, digits and "_". For
     * example "ScreenCapture" matches "nC" and becomes "screen_capture". If nothing survives, the
     * method returns "unknown_name".
     */
    public static String sanitizeName(final int maxLength, String name) {
        String sanitized = name.replaceAll("([a-z])([A-Z]+)", "$1_$2"); // camel case to snake case
        sanitized = sanitized.toLowerCase(Locale.US);
        sanitized = sanitized.replaceAll("^[^a-zA-Z]+", ""); // remove leading non-alpha characters
        sanitized = sanitized.replaceAll("[^a-zA-Z0-9_]+", ""); // remove all invalid characters
        if (sanitized.isEmpty()) {
            DiagnosticsUtil.warn("AnalyticsReporter", "unable to make valid name from: " + name);
            return "unknown_name";
        }
        // Only changes beyond letter case are logged, because lowercasing alone is expected.
        if (!name.equalsIgnoreCase(sanitized)) {
            DiagnosticsUtil.logInfo("AnalyticsReporter", "modified reporting name: " + name + " -> " + sanitized);
        }
        // Names longer than maxLength are cut, not rejected, so two long names can end up the
        // same.
        if (sanitized.length() > maxLength) {
            DiagnosticsUtil.warn("AnalyticsReporter", "truncating name: " + sanitized + " (max length is: " + maxLength + ")");
            return sanitized.substring(0, maxLength);
        }
        return sanitized;
    }

    /**
     * Values are cut to their first 100 characters; shorter values come back unchanged.
     */
    public static String truncateValue(String value) {
        if (value.length() > 100) {
            DiagnosticsUtil.warn("AnalyticsReporter", "truncating param value: " + value);
            value = value.substring(0, 100);
        }
        return value;
    }

    /**
     * Crashlytics output is written only while crashlyticsEnabled is set. The return value is
     * whatever logEvent returns, so it is true only when analytics is enabled.
     */
    public final boolean recordException(boolean isUserEvent, String eventErrorType, String eventErrorName, Throwable err, Bundle params) {

        if (err != null) {

            // add diagnostics to resource not found errors
            {
                String resourceName = null;

                // extract resource name from resource not found error
                {
                    // Only the top exception, or else the deepest cause reached, is checked;
                    // causes between the two are not.
                    Throwable e = err;
                    // Look at the top exception first, otherwise at the root cause (at most 9 levels down).
                    if (!(e instanceof Resources.NotFoundException)) {
                        // The walk stops when there is no cause, when an exception is its own
                        // cause, or after 9 steps.
                        for (int depth = 0; e.getCause() != null && e != e.getCause() && depth < 9; depth++) {
                            e = e.getCause();
                        }
                    }
                    if (e instanceof Resources.NotFoundException) {
                        String message = ((Resources.NotFoundException) e).getMessage();
                        int start;
                        // The name runs from "res/" up to the next space, so "...
                        // res/layout/main.xml from ..." gives "res/layout/main.xml".
                        if (message != null && (start = message.indexOf("res/")) >= 0) {
                            int end = message.indexOf(' ', start);
                            resourceName = end < 0 ? message.substring(start) : message.substring(start, end);
                        }
                    }
                }

                if (!DiagnosticsUtil.isBlankText(resourceName)) {
                    // sanitize so the name is a valid event name
                    String aName = sanitizeName(40, "missing_res_" + resourceName);
                    // This event is logged without checking analyticsEnabled.
                    analytics.logEvent(aName, null);
                    if (crashlyticsEnabled) {
                        FirebaseCrashlytics.getInstance().log(aName);
                    }
                }
            }
        }


        if (isUserEvent) {
            // The "#" is kept in the Crashlytics label and the synthetic frame, but logEvent
            // receives it as the summary.
            eventErrorName = "#" + eventErrorName;
        }
        if (crashlyticsEnabled) {
            String eventLabel = eventErrorType + "_" + eventErrorName;
            FirebaseCrashlytics core = FirebaseCrashlytics.getInstance();
            if (err == null) {
                String message = eventLabel + ": " + params;
                core.log(message);
            } else {
                String message = eventLabel + ":" + unnamed.AnalyticsReporter.describeThrowable(err) + ": " + params;
                core.log(message);
                StringWriter writer = new StringWriter();
                err.printStackTrace(new PrintWriter(writer));
                String trace = writer.toString();
                if (!DiagnosticsUtil.isBlankText(trace)) {
                    // log the stack trace in chunks of up to 3500 chars, at most 4 chunks
                    int offset = 0;
                    // A 15000-character trace is logged as four chunks of 3500 characters, and
                    // then "stacktrace_truncated: 1000 chars".
                    for (int chunk = 1; offset < trace.length() && chunk <= 4; chunk++) {
                        int end = Math.min(offset + 3500, trace.length());
                        String chunkMessage = "stacktrace_" + chunk + ":\n" + trace.substring(offset, end);
                        core.log(chunkMessage);
                        offset = end;
                    }
                    if (offset < trace.length()) {
                        String truncatedMessage = "stacktrace_truncated: " + (trace.length() - offset) + " chars";
                        core.log(truncatedMessage);
                    }
                }
            }
            String reportMessage = err != null ? eventLabel + ": " + unnamed.AnalyticsReporter.describeThrowable(err) : eventLabel;
            Throwable report = new FirebaseAnalyticsProvider.PixolorErrorReport(reportMessage);
            // Without a cause, the report's own trace is used, which was captured here in
            // recordException.
            StackTraceElement[] stackTrace = (err == null ? report : err).getStackTrace();
            StackTraceElement[] elements = new StackTraceElement[stackTrace.length + 1];
            // prepend a synthetic frame naming the error type and name
            elements[0] = new StackTraceElement("com.lannora.pixolor.app.error." + eventErrorType, eventErrorName,
                    "PixolorError.java", 1);
            // The original frames move down one place so that the synthetic frame comes first.
            System.arraycopy(stackTrace, 0, elements, 1, stackTrace.length);
            report.setStackTrace(elements);
            core.recordException(report);
        }
        return logEvent(eventErrorType, eventErrorName, err, params);
    }


    /**
     * Returns true only when analyticsEnabled is set and the event was passed to Firebase
     * Analytics; otherwise the Bundle is built and dropped.
     */
    public final boolean logEvent(final String eventCategory, final String eventName, final Throwable err, final Bundle initialParams) {
        final Bundle params = new Bundle();
        String summary;
        if ((summary = eventName) != null) {
            summary = truncateValue(summary);
            params.putString("summary", summary);
        }
        if (err != null) {
            // The throwable description goes under its own "exception" key; the summary already
            // stored is kept.
            summary = unnamed.AnalyticsReporter.describeThrowable(err);
            if (summary != null) {
                summary = truncateValue(summary);
                params.putString("exception", summary);
            }
        }

        if (!initialParams.isEmpty()) {
            // total per-event parameter limit is 25
            int ambientParamCount = params.size();
            // The caller's parameters are added all together or not at all: with 2 built-in keys,
            // up to 23 extra are accepted, and 24 cause all of them to be dropped with a warning.
            if ((initialParams.size() + ambientParamCount) <= 25) {
                params.putAll(initialParams);
            } else {
                DiagnosticsUtil.warn("AnalyticsReporter", "too many params to add them individually: " + initialParams);
            }
        }

        final String aName;
        if (analyticsEnabled) {
            // The category, not eventName, becomes the event name, cut to 40 characters.
            aName = sanitizeName(40, eventCategory);
            analytics.logEvent(aName, params);
            return true;
        }
        return false;
    }

    public final void setAnalyticsEnabled(final boolean isEnabled) {
        DiagnosticsUtil.logDebug("AnalyticsReporter", "analytics collection enabled: " + isEnabled);
        // The collection setting is sent to analytics before the local flag changes, so logEvent
        // follows the new state.
        analytics.setAnalyticsCollectionEnabled(isEnabled);
        analyticsEnabled = isEnabled;
    }

    public final void setCrashlyticsEnabled(final boolean isEnabled) {
        // On an unsupported build the flag stays false; only a request to enable produces the
        // warning.
        if (!crashlyticsSupported) {
            if (isEnabled) {
                DiagnosticsUtil.warn("AnalyticsReporter", "not enabling crashlytics because not supported for this build");
            }
            return;
        }
        DiagnosticsUtil.logDebug("AnalyticsReporter", "crashlytics enabled: " + isEnabled);
        crashlyticsEnabled = isEnabled;
    }

}
