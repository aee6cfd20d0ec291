/*
 * Sends the list screen's analytics through AnalyticsReporter in two ways. The static calls send
 * one report straight away: reportError marks its error report fatal, and reportNonFatal marks it
 * handled. An Event is made with event or errorEvent, then filled through chained setters, and
 * send turns it into a report. An Event with a throwable goes out as an error report, and one
 * without goes out as a usage report.
 */
package com.lannora.pixolor.app;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsReporter;
import unnamed.ErrorReport;
import unnamed.UsageReport;

/**
 * The list screen's reports, sent through the analytics facade (unnamed.AnalyticsReporter).
 */
final class Analytics {

    static void logEvent(String name, String value) {
        AnalyticsReporter.reportUsage(name, value);
    }

    /**
     * The Event returned here sends an error report. The one from event below passes a null
     * throwable, so its send makes a usage report instead.
     */
    static Event errorEvent(String name, Throwable throwable) {
        return new Event(name, throwable);
    }

    static Event event(String name) {
        return new Event(name, null);
    }

    static void reportError(String name, Throwable throwable) {
        final ErrorReport report = AnalyticsReporter.createErrorReport(name, throwable);
        // The flag is set before send, so the outgoing report is marked fatal. reportNonFatal sets
        // handled instead and leaves fatal alone.
        report.fatal = true;
        report.send();
    }

    static void reportNonFatal(String name, Throwable throwable) {
        final ErrorReport report = AnalyticsReporter.createErrorReport(name, throwable);
        report.handled = true;
        report.send();
    }

    /**
     * A report with a label and named values, sent as an error report when it has a throwable
     * and as a usage report otherwise.
     */
    static final class Event {
        final String name;
        final Throwable throwable;
        String label;
        final List<String> values = new ArrayList<>();

        Event(String name, Throwable throwable) {
            this.name = name;
            this.throwable = throwable;
        }

        Event setLabel(String label) {
            this.label = label;
            return this;
        }

        Event putString(String key, String value) {
            // Each value is stored as one "key=value" string in call order, e.g. putInt("count",
            // 3) adds "count=3". A key given twice stays as two separate entries.
            values.add(key + "=" + value);
            return this;
        }

        Event putInt(String key, int value) {
            return putString(key, String.valueOf(value));
        }

        Event putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        void send() {
            // Only the usage branch uses label. An error report carries the values but drops the
            // label.
            if (throwable != null) {
                final ErrorReport report = AnalyticsReporter.createErrorReport(name, throwable);
                report.extras.addAll(values);
                report.send();
            } else {
                final UsageReport report = AnalyticsReporter.createUsageReport(name);
                report.value = label;
                report.extras.addAll(values);
                report.send();
            }
        }
    }
}
