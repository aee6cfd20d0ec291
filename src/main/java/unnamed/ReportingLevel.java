package unnamed;

/**
 * How much the app reports: USAGE (analytics and crash reports), ERROR (crash reports only) or
 * NOTHING. The order matters: AnalyticsReporter.applyReportingLevel switches on the ordinal.
 */
public enum ReportingLevel {
    USAGE,
    ERROR,
    NOTHING
}
