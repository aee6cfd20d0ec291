package unnamed;

import java.util.HashSet;

/**
 * A report of an error, sent to the crash reporter and analytics through
 * com.lannora.pixolor.app.AnalyticsReporter.recordException.
 */
public final class ErrorReport extends Report {
    /**
     * Names already sent by reportOnce in this process.
     */
    public static final HashSet<String> sentOnce = new HashSet<>();
    public final Throwable throwable;
    public boolean fatal;
    public boolean important;
    public boolean handled;
    /**
     * When set, eventName replaces name as the reported event.
     */
    public boolean custom;
    public String eventName;

    public ErrorReport(com.lannora.pixolor.app.AnalyticsReporter receiver, String name, Throwable throwable) {
        super(receiver);
        this.name = name;
        this.throwable = throwable;
    }

    @Override
    public void send() {
        String reportName = custom ? eventName : name;
        String message = "error report: " + reportName + " " + extras + (fatal ? " (fatal)" : "");
        if (fatal || important) {
            DiagnosticsUtil.logError("ErrorReport", message + ": " + AnalyticsReporter.describeThrowable(throwable));
        } else {
            DiagnosticsUtil.warn("ErrorReport", message + ": " + AnalyticsReporter.describeThrowable(throwable));
        }
        if (receiver != null) {
            receiver.recordException(false, category == null ? "error" : category, reportName, throwable, params());
        }
    }

    /**
     * Sends the report the first time its name is seen in this process only.
     */
    public void reportOnce() {
        synchronized (sentOnce) {
            if (!sentOnce.add(name)) {
                return;
            }
        }
        send();
    }
}
