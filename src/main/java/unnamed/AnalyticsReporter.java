/*
 * Static gateway for analytics and crash reporting. The static analyticsService and reportingLevel
 * fields decide whether a new report gets a live service or null, and the report methods build a
 * report, fill in its name, value or extras and call send. setUserProperty writes straight to
 * Firebase Analytics and Crashlytics. collectEnvironmentInfo gathers device, build and Play
 * services details into an ordered map. loadReportingLevel and applyReportingLevel read the stored
 * level from default preferences and switch the service's Analytics and Crashlytics collection to
 * match. Report gating reads the static fields when each report is created, so they must be set
 * before reports are made.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.lannora.pixolor.app.PixolorApplication;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Helper for sending events to analytics provider (Firebase plus legacy).
 */
public abstract class AnalyticsReporter {
    /**
     * Service handed to new reports; while it is null, reports are created without one and
     * setUserProperty returns early.
     */
    public static com.lannora.pixolor.app.AnalyticsReporter analyticsService = null;
    /**
     * Gate checked when a report is created: NOTHING withholds the service from every report,
     * ERROR gives it only to error reports, and USAGE gives it to both. It starts at NOTHING, so
     * reports get no service until this field is changed.
     */
    public static ReportingLevel reportingLevel = ReportingLevel.NOTHING;
    public static final WeakHashMap listeners = new WeakHashMap<>();

    /**
     * Describes a {@link Throwable} by its class name and message, adding the current thread's
     * name when not called on the main thread.
     *
     * @return human-readable description of {@code throwable}, or null if it is null
     */
    public static String describeThrowable(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        final StringBuilder stringBuilder = new StringBuilder(throwable.getClass().getName());
        stringBuilder.append(": ").append(throwable.getMessage());
        // Looper.myLooper() is null on a thread without a looper, which also fails this equality,
        // so any thread other than the main one gets its name appended, e.g. "java.io.IOException:
        // timeout [worker-1]".
        if (!Looper.getMainLooper().equals(Looper.myLooper())) { // not on UI thread
            stringBuilder.append(" [").append(Thread.currentThread().getName()).append("]");
        }
        return stringBuilder.toString();
    }

    public static ErrorReport createErrorReport(String name, Throwable throwable) {

        // Any level other than NOTHING passes the service, so both ERROR and USAGE let error
        // reports through; at NOTHING the report receives null.
        return new ErrorReport(reportingLevel != ReportingLevel.NOTHING ? analyticsService : null,
                name, throwable);
    }

    public static UsageReport createUsageReport(String name) {
        // Usage reports get the service only at USAGE; at ERROR and NOTHING they receive null.
        UsageReport report = new UsageReport(reportingLevel == ReportingLevel.USAGE ? analyticsService : null);
        report.name = name;
        return report;
    }

    /**
     * @param category legacy category identifier
     * @param action   legacy action identifier
     * @return event/error identifier
     */
    public static String legacyCategoryName(int category, String action) {
        String categoryString;
        switch (category) {
            case 0:
                categoryString = "nocategory";
                break;
            case 1:
                categoryString = "";
                break;
            case 2:
                categoryString = "STATS";
                break;
            default:
                // Any category other than 0, 1 or 2 throws a NullPointerException, since throwing
                // null raises one.
                throw null;
        }
        // Lower-casing with Locale.US keeps the result independent of the device locale; category
        // 2 with action "open" passes "legacy_stats", "_" and "open" to StringUtil.join.
        return StringUtil.join("legacy_" + categoryString.toLowerCase(Locale.US), "_", action);
    }

    /**
     * Collects app, Play services, build and device details as key/value pairs.
     *
     * @param context any context
     * @return environment info key/values
     */
    public static LinkedHashMap<String, String> collectEnvironmentInfo(
            Context context) {
        final LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        // PackageInfo.getLongVersionCode exists only from API 28 on.
        extras.put("versionCode", String.valueOf(AppSupport.getOwnPackageInfo(context).getLongVersionCode()));
        PackageInfo packageInfo = AppSupport.getPackageInfoCompat(context.getPackageManager(),
                "com.google.android.gms");
        // -1 is stored when AppSupport.getPackageInfoCompat returns no info for the Play services
        // package.
        extras.put("gpsDeviceVersionCode", String.valueOf(packageInfo != null ? packageInfo.getLongVersionCode() : -1));
        GoogleApiAvailabilityLight availability = GoogleApiAvailabilityLight.getInstance();
        int apkVersionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        // The availability result code is stored as its integer text, checked against the client
        // library's GOOGLE_PLAY_SERVICES_VERSION_CODE, which is also recorded below.
        extras.put("gpsAvailability", String.valueOf(availability.isGooglePlayServicesAvailable(context,
                apkVersionCode)));
        // String.valueOf turns a missing installer into the text "null".
        extras.put("installer", String.valueOf(context.getPackageManager()
                .getInstallerPackageName(context.getPackageName())));
        extras.put("gpsApkVersionCode", String.valueOf(apkVersionCode));
        extras.put("envBuild", "" +
                Build.VERSION.SDK_INT + "|" +
                Build.MODEL + "|" +
                Build.DISPLAY + "|" +
                Build.BRAND + "|" +
                Build.MANUFACTURER + "|" +
                Build.DEVICE + "|" +
                Build.HOST);
        extras.put("base_os", Build.VERSION.BASE_OS);
        String envCpuAbi;
        // Null becomes the text "null", an empty array stores no ABI text, and otherwise the
        // entries are joined with '|' in array order, e.g. {arm64-v8a, armeabi-v7a} gives
        // "arm64-v8a|armeabi-v7a".
        final String[] supportedAbis = Build.SUPPORTED_ABIS;
        if (supportedAbis == null) {
            envCpuAbi = "null";
        } else if (supportedAbis.length == 0) {
            envCpuAbi = "";
        } else if (supportedAbis.length == 1) {
            envCpuAbi = supportedAbis[0];
            if (DiagnosticsUtil.isBlankText(envCpuAbi)) {
                envCpuAbi = "";
            }
        } else {
            StringBuilder stringBuilder = null;
            // A separator goes before every entry after the first even when that entry is blank,
            // so a blank middle entry still shows its position, e.g. "x86||armeabi".
            for (String cpuAbi : supportedAbis) {
                if (stringBuilder == null) {
                    stringBuilder = new StringBuilder();
                } else {
                    stringBuilder.append('|');
                }
                if (!DiagnosticsUtil.isBlankText(cpuAbi)) {
                    stringBuilder.append(cpuAbi);
                }
            }
            envCpuAbi = stringBuilder.toString();
        }
        extras.put("envCpuAbi", envCpuAbi);
        extras.put("envLocale", String.valueOf(Locale.getDefault()));
        // Records whether the application instance reports premium as unlocked.
        extras.put("", String.valueOf(PixolorApplication.getInstance().isPremiumUnlocked()));
        // Only a device whose manufacturer is exactly "chromium" gets the
        // org.chromium.arc.device_management system feature check.
        if ("chromium".equals(Build.MANUFACTURER)) {
            extras.put("hasChromiumFeature", String.valueOf(context.getPackageManager()
                    .hasSystemFeature("org.chromium.arc.device_management")));
        }
        if (AppSupport.isMiui()) {
            // Falls back to the build fingerprint when the incremental version is blank.
            extras.put("miuiVersion", DiagnosticsUtil.isBlankText(Build.VERSION.INCREMENTAL) ? Build
                    .FINGERPRINT : Build.VERSION.INCREMENTAL);
            // Both SYSTEM_ALERT_WINDOW checks are recorded, one through the context's
            // calling-or-self check and one through PackageManager for this package. Any Throwable
            // is logged and swallowed, so the map is still returned, missing whichever keys were
            // not reached.
            try {
                extras.put("alertWindowCallingOrSelfPermission", Boolean.toString
                        (context.checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) ==
                                PackageManager.PERMISSION_GRANTED));
                extras.put("alertWindowCheckPermission", Boolean.toString
                        (context.getPackageManager().checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, context.getPackageName()) ==
                                PackageManager.PERMISSION_GRANTED));
            } catch (Throwable pThrowable) {
                // The stack trace goes to the diagnostics log file only when one exists, and
                // always to logcat at debug level.
                if (DiagnosticsUtil.getLogFile() != null) {
                    DiagnosticsUtil.appendToLogFile('D', "", "\n" + Log.getStackTraceString(pThrowable));
                }
                Log.d("", "", pThrowable);
            }
        }
        return extras;
    }

    public static ReportingLevel loadReportingLevel(Context context) {
        // The level is stored as the enum constant's name under "reportingLevel" in the default
        // preferences.
        final String rawValue = PreferenceHelper.getDefaultPreferences(context).getString("reportingLevel", null);
        if (!DiagnosticsUtil.isBlankText(rawValue)) {
            try {
                return ReportingLevel.valueOf(rawValue);
            } catch (Exception pException) {
                DiagnosticsUtil.logError("", "Unable to get reporting level: " + rawValue);
            }
        }
        // Null covers a missing, blank or unrecognised value, so callers need their own default;
        // only the unrecognised case is logged.
        return null;
    }

    public static void applyReportingLevel(com.lannora.pixolor.app.AnalyticsReporter receiver,
                                           ReportingLevel reportingLevel) {
        // Switching on a null level throws NullPointerException, so a null from loadReportingLevel
        // must be replaced first. Only the receiver's flags change here; the static reportingLevel
        // that gates report creation is left as it is.
        switch (reportingLevel) {
            case USAGE:
                receiver.setAnalyticsEnabled(true);
                receiver.setCrashlyticsEnabled(true);
                break;
            case ERROR:
                receiver.setAnalyticsEnabled(false);
                receiver.setCrashlyticsEnabled(true);
                break;
            case NOTHING:
                DiagnosticsUtil.logInfo("", "Analytics & Crashlytics disabled");
                receiver.setAnalyticsEnabled(false);
                receiver.setCrashlyticsEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Report usage only
     *
     * @param name        name of usage event
     * @param reportValue optional detail of event
     */
    public static void reportUsage(String name, String reportValue) {
        final Report report = createUsageReport(name);
        // A null detail leaves the report's own default value in place.
        if (reportValue != null) {
            report.value = reportValue;
        }
        report.send();
    }

    /**
     * Report a broken intent.
     */
    public static void reportIntentUnavailable(Intent intent,
                                               Exception pException,
                                               String optSrcPkgName) {
        final Report report = createErrorReport("intentUnavailable", pException);
        // The extras are positional: a null placeholder, then the intent's string form, then the
        // source package, which may itself be null.
        final ArrayList extras = report.extras;
        extras.add(null);
        extras.add(String.valueOf(intent));
        extras.add(optSrcPkgName);
        report.send();
    }

    /**
     * Report an {@link Exception}
     *
     * @param exception       exception that occurred
     * @param action          legacy action identifier
     * @param reportableError optional detail added to the report extras
     */
    public static void reportException(Exception exception, String action, String reportableError) {
        // Category 0 gives the name prefix "legacy_nocategory"; the report is marked fatal, and
        // reportableError is added even when it is null.
        final ErrorReport report = createErrorReport(
                legacyCategoryName(0, action), exception);
        report.fatal = true;
        report.extras.add(reportableError);
        report.send();
    }

    /**
     * Sets a user property on analytics and, when Crashlytics is enabled, also as a custom key.
     * Skipped when no analytics service is set or the reporting level is
     * {@link ReportingLevel#NOTHING}.
     *
     * @param key   property name, per {@link FirebaseAnalytics#setUserProperty}
     * @param value property value, per {@link FirebaseAnalytics#setUserProperty}
     */
    public static void setUserProperty(final String key, final String value) {
        // Reading the field once into a local keeps the same service for the null check and for
        // the writes, even if the static field changes during the call.
        final com.lannora.pixolor.app.AnalyticsReporter receiver = analyticsService;
        if (receiver == null) {
            DiagnosticsUtil.warn("", "not setting user property because analytics " +
                    "null");
            return;
        }
        if (reportingLevel == ReportingLevel.NOTHING) {
            DiagnosticsUtil.logDebug("", "not setting user property because reporting level " +
                    "set to " + reportingLevel + ": " + key + '=' + value);
            return;
        }
        FirebaseAnalytics analytics = receiver.analytics;
        // Analytics gets the key after sanitizeName with 24, while Crashlytics below gets the raw
        // key.
        analytics.setUserProperty(
                com.lannora.pixolor.app.AnalyticsReporter.sanitizeName(
                        24, key), value);
        if (receiver.crashlyticsEnabled) {
            // Crashlytics receives an empty string for a null value, whereas Analytics receives
            // the null as given.
            String customValue = value == null ? "" : value;
            FirebaseCrashlytics.getInstance().setCustomKey(key, customValue);
        }
    }
}
