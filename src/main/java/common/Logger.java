/*
 * Static forwarders from the common log calls to DiagnosticsUtil. warn goes to
 * DiagnosticsUtil.warn, while warnException and error both go to logErrorWithThrowable, so those
 * two produce identical entries.
 */
package common;

import unnamed.DiagnosticsUtil;

/**
 * The list screen's log calls, written through the app's logging (logcat and the log file).
 */
public final class Logger {

    public static void debug(String tag, String message) {
        DiagnosticsUtil.logDebug(tag, message);
    }

    public static void info(String tag, String message) {
        DiagnosticsUtil.logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        DiagnosticsUtil.warn(tag, message);
    }

    public static void warnException(String tag, String message, Throwable throwable) {
        DiagnosticsUtil.logErrorWithThrowable(tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        DiagnosticsUtil.logErrorWithThrowable(tag, message, throwable);
    }
}
