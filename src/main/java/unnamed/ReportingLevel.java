package unnamed;

/**
 * How much the app reports: USAGE (analytics and crash reports), ERROR (crash reports only) or
 * NOTHING.
 */
public enum ReportingLevel {
    USAGE,
    ERROR,
    NOTHING
}
