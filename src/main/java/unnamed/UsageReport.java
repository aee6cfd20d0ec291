package unnamed;

/**
 * A report of a user action, sent as an analytics event when the reporting level is USAGE.
 */
public final class UsageReport extends Report {

    public UsageReport(com.lannora.pixolor.app.AnalyticsReporter receiver) {
        super(receiver);
    }

    @Override
    public void send() {
        DiagnosticsUtil.logDebug("UsageReport", "usage: " + name + " " + category + " " + value + " " + extras);
        if (receiver != null) {
            receiver.logEvent(category == null ? name : category, name, null, params());
        }
    }
}
