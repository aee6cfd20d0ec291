/*
 * Static helpers shared across the app: colour conversion and formatting (HSL, CIE Lab, a
 * contrasting colour), context and package lookups, a lazily created main-thread Handler, MIUI
 * detection, clipboard copying and activity launching. sendFeedbackEmail ties several of them
 * together. It writes environment details to a cache file and builds an email intent with that
 * file attached, or a plain-text fallback. It then hands the intent to tryStartActivity, which
 * calls startActivitySafely and reports any launch failure. The static fields miuiWarned and
 * mainHandler are process-wide state shared by all callers.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.graphics.ColorUtils;

import com.lannora.pixolor.app.R;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class AppSupport
{
    public static boolean miuiWarned;
    public static Handler mainHandler;
    public static final Pattern HEX_PATTERN;
    
    /**
     * Fills hsl in place with hue in degrees and saturation and lightness as fractions, taken from
     * the red, green and blue channels; the alpha channel is ignored.
     */
    public static void toHsl(final int color, final float[] hsl) {
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl);
    }
    
    /**
     * Returns the angle of the point (x, y) from the positive x axis in degrees, counterclockwise,
     * from 0 up to below 360. The axis cases are handled first so that atan never divides by a
     * zero x, and the origin returns 0.
     */
    public static double angleDegrees(final double x, final double y) {
        if (x >= 0.0 && y == 0.0) {
            return 0.0;
        }
        if (x < 0.0 && y == 0.0) {
            return 180.0;
        }
        if (x == 0.0 && y > 0.0) {
            return 90.0;
        }
        if (x == 0.0 && y < 0.0) {
            return 270.0;
        }
        // atan only covers -90 to 90, so an offset moves the angle into its quadrant. x=-1, y=1
        // gives -45+180=135; x=-1, y=-1 gives 45+180=225; x=1, y=-1 gives -45+360=315; x=1, y=1
        // gives 45+0=45.
        int offset;
        if (x > 0.0 && y < 0.0) {
            offset = 360;
        }
        else if (x < 0.0) {
            offset = 180;
        }
        else {
            offset = 0;
        }
        return Math.toDegrees(Math.atan(y / x)) + offset;
    }
    
    /**
     * Converts a colour to CIE L*a*b* in place: lab must have at least three slots and ends up
     * holding L, a and b. Alpha is ignored.
     */
    public static void toLab(final int color, final double[] lab) {
        // sRGB to XYZ on a 0 to 100 scale like the white point; lab holds XYZ until the end.
        ColorUtils.RGBToXYZ(Color.red(color), Color.green(color), Color.blue(color), lab);
        final double x = lab[0];
        final double y = lab[1];
        final double z = lab[2];
        // Each channel is divided by its reference white value. The ratio then goes through a cube
        // root above the 0.008856 threshold, or through a linear segment below it, where
        // 0.13793... is 16/116. For black every ratio is 0, so f is 16/116 and L = 116*(16/116) -
        // 16 = 0; for Y=100, fy is 1 and L is 100.
        double xRatio = x / 95.047;
        double fx;
        if (xRatio > 0.008856) {
            fx = Math.cbrt(xRatio);
        }
        else {
            xRatio = xRatio * 7.787 + 0.13793103448275862;
            fx = xRatio;
        }
        double yRatio = y / 100.0;
        double fy;
        if (yRatio > 0.008856) {
            fy = Math.pow(yRatio, 0.3333333333333333);
        }
        else {
            yRatio = yRatio * 7.787 + 0.13793103448275862;
            fy = yRatio;
        }
        final double zRatio = z / 108.883;
        double fz;
        if (zRatio > 0.008856) {
            fz = Math.cbrt(zRatio);
        }
        else {
            fz = zRatio * 7.787 + 0.13793103448275862;
        }
        // L depends only on Y, a on the x-minus-y difference and b on the y-minus-z difference, so
        // a neutral grey, whose three ratios are about equal, gets a and b near 0.
        lab[0] = fy * 116.0 - 16.0;
        lab[1] = (fx - fy) * 500.0;
        lab[2] = (fy - fz) * 200.0;
    }
    
    /**
     * Picks white or black as a colour that reaches a contrast ratio of at least 3 against the
     * given colour made opaque. calculateMinimumAlpha returns a negative value when no alpha
     * reaches that ratio, so white is tried first, then black, and white is the last resort.
     */
    public static int contrastingColor(final int color) {
        final int opaque = 0xFF000000 | color;
        final int alpha = ColorUtils.calculateMinimumAlpha(Color.WHITE, opaque, 3.0f);
        int result;
        if (alpha >= 0) {
            result = ColorUtils.setAlphaComponent(Color.WHITE, alpha);
        }
        else {
            final int blackAlpha = ColorUtils.calculateMinimumAlpha(Color.BLACK, opaque, 3.0f);
            if (blackAlpha >= 0) {
                result = ColorUtils.setAlphaComponent(Color.BLACK, blackAlpha);
            }
            else {
                result = Color.WHITE;
            }
        }
        // The final OR forces full alpha, so the result is opaque white or opaque black, whatever
        // alpha was found.
        return 0xFF000000 | result;
    }
    
    /**
     * Walks the ContextWrapper chain until it finds an Activity. It returns null for a context
     * that is not a wrapper, or for a wrapper whose base is itself, which also stops the
     * recursion.
     */
    public static Activity findActivity(final Context context) {
        if (context instanceof Activity) {
            return (Activity)context;
        }
        if (context instanceof ContextWrapper) {
            final Context baseContext = ((ContextWrapper)context).getBaseContext();
            if (baseContext == context) {
                return null;
            }
            return findActivity(baseContext);
        }
        return null;
    }
    
    /**
     * Builds an intent for the system app-details screen of packageName, naming the Settings
     * component explicitly and passing the package as a package: URI.
     */
    public static Intent appSettingsIntent(final String packageName) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    
    /**
     * Creates the main-looper Handler on first use. The second null check, inside the lock, stops
     * two threads that both saw null from creating two handlers.
     */
    public static Handler getMainHandler() {
        final Handler handler = AppSupport.mainHandler;
        if (handler == null) {
            synchronized (AppSupport.class) {
                if (AppSupport.mainHandler == null) {
                    AppSupport.mainHandler = new Handler(Looper.getMainLooper());
                }
                return AppSupport.mainHandler;
            }
        }
        return handler;
    }
    
    /**
     * Returns the PackageInfo of the running app, or reports an error through ErrorUtil and
     * returns null when the lookup fails.
     */
    public static PackageInfo getOwnPackageInfo(final Context context) {
        final String packageName = context.getPackageName();
        final PackageInfo packageInfoCompat = getPackageInfoCompat(context.getPackageManager(), packageName);
        if (packageInfoCompat != null) {
            return packageInfoCompat;
        }
        ErrorUtil.error("Could not find our own package!");
        return null;
    }
    
    /**
     * Uses the PackageInfoFlags overload on API 33 and later and the int overload below that; any
     * exception, such as an unknown package, gives null instead of propagating.
     */
    public static PackageInfo getPackageInfoCompat(final PackageManager packageManager, final String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
            }
            return packageManager.getPackageInfo(packageName, 0);
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Formats three right-aligned numbers: hue in degrees, then saturation and lightness as
     * percents. Adding 360 and taking %360 maps a hue that rounds to 360 back to 0, so {359.6,
     * 0.5, 0.25} gives "  0°  50%  25%".
     */
    public static String formatHsl(final float[] hsl) {
        return String.format("%3d", (Math.round(hsl[0]) + 360) % 360) + "\u00b0 " + String.format("%3d", Math.round(hsl[1] * 100.0f)) + "% " + String.format("%3d", Math.round(hsl[2] * 100.0f)) + "%";
    }
    
    /**
     * Detects MIUI by a Xiaomi manufacturer (in any case) plus a build host that contains "miui"
     * (case-sensitive). Only the first positive detection is logged, tracked through miuiWarned.
     */
    public static boolean isMiui() {
        final String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            final String host = Build.HOST;
            if (host != null && host.contains("miui")) {
                if (!AppSupport.miuiWarned) {
                    final String s = "This looks like an MIUI device: ";
                    AppSupport.miuiWarned = true;
                    DiagnosticsUtil.logDebug("AppSupport", s + manufacturer + " (" + host + ")");
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Opens an email app for feedback; a blank subject is replaced by the app name.
     */
    public static void sendFeedbackEmail(final Context context, String subject) {
        if (DiagnosticsUtil.isBlankText(subject)) {
            subject = context.getString(R.string.app_name);
        }
        final com.lannora.pixolor.app.AnalyticsReporter analyticsService = AnalyticsReporter.analyticsService;
        File environmentInfoAsFile;
        try {
            // Writes the environment info to a file in the cache directory, one key=value line per
            // entry. With no cache directory, or on an IOException, no file is used and the info
            // goes into the body instead.
            final File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                cacheDir.mkdirs();
                final File file = new File(cacheDir, "Information-about-your-setup.txt");
                final LinkedHashMap<String, String> environmentInfo = AnalyticsReporter.collectEnvironmentInfo(context);
                environmentInfoAsFile = file;
                final PrintStream printStream = new PrintStream(file);
                for (final Map.Entry<String, String> entry : environmentInfo.entrySet()) {
                    printStream.print(entry.getKey() + "=" + entry.getValue());
                    printStream.println();
                }
                printStream.close();
            }
            else {
                environmentInfoAsFile = null;
            }
        }
        catch (IOException ex) {
            // The write failure is reported as a handled error before falling back.
            final ErrorReport errorReport = AnalyticsReporter.createErrorReport("getEnvAsExternalFile", ex);
            errorReport.handled = true;
            errorReport.send();
            environmentInfoAsFile = null;
        }
        Intent intent;
        if (environmentInfoAsFile != null) {
            intent = EmailIntents.withAttachment(subject, "Please enter comments/bugs here:\n\n", environmentInfoAsFile, context);
        }
        else {
            intent = null;
        }
        // Reached when no file was written or the attachment intent came back null; the
        // environment map is then appended to the body as text.
        if (intent == null) {
            final String body = "Please enter comments/bugs here:\n\n\n\nInformation about your setup (feel free to remove items you do not wish to include):\n\n" + AnalyticsReporter.collectEnvironmentInfo(context);
            final String email = context.getString(R.string.pixolor_email);
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            // With no handler for SENDTO, the fallback builder intent is used.
            if (!context.getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                intent = Intent.createChooser(emailIntent, context.getString(R.string.choose_email_app));
            }
            else {
                intent = EmailIntents.builder(context, subject, body).createChooserIntent();
            }
        }
        // A null intent or a failed launch ends in a toast.
        if (!tryStartActivity(context, intent)) {
            AppUtils.showToast(context, "No app to send email", -1);
        }
    }
    
    /**
     * Puts text on the primary clip as plain text under label. A missing clipboard service, or any
     * Throwable, is only logged and never thrown.
     */
    public static void copyToClipboard(final Context context, final String text, final String label) {
        try {
            final ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                DiagnosticsUtil.logError("AppSupport", "Unable to get clipboard manager");
                return;
            }
            clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
        catch (Throwable t) {
            DiagnosticsUtil.logErrorWithThrowable("AppSupport", "Failed to copy to clipboard", t);
        }
    }
    
    /**
     * Returns whether the launch succeeded. A null intent returns false without a report. An
     * exception from startActivitySafely is caught and reported along with the intent and the text
     * of an empty list.
     */
    public static boolean tryStartActivity(final Context context, final Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean started = false;
        Exception error;
        try {
            startActivitySafely(context, intent);
            error = null;
            started = true;
        }
        catch (Exception ex) {
            error = ex;
        }
        if (!started) {
            AnalyticsReporter.reportIntentUnavailable(intent, error, new ArrayList<>().toString());
        }
        return started;
    }
    
    /**
     * When an Activity sits behind context, the launch goes through it with the intent's flags
     * unchanged; otherwise the launch goes through context itself.
     */
    public static void startActivitySafely(final Context context, final Intent intent) {
        final Activity activity = findActivity(context);
        if (activity == null) {
            final int flags = intent.getFlags();
            final int multipleTaskDocument = Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                // Only when both MULTIPLE_TASK and NEW_DOCUMENT are set is a launch first tried
                // without NEW_TASK; otherwise NEW_TASK is added.
                if ((flags & multipleTaskDocument) != multipleTaskDocument) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                else {
                    try {
                        context.startActivity(intent);
                        return;
                    }
                    catch (RuntimeException ex) {
                        DiagnosticsUtil.logDebug("AppSupport", "retrying intent (but forcing new task flag): " + intent);
                        // The retry works on a copy so the caller's intent keeps its flags. Both
                        // MULTIPLE_TASK and NEW_DOCUMENT are cleared and NEW_TASK is added.
                        final Intent retryIntent = new Intent(intent);
                        final int retryFlags = retryIntent.getFlags() & ~multipleTaskDocument;
                        retryIntent.setFlags(retryFlags);
                        retryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(retryIntent);
                            // A retry that works is sent as a usage report carrying the flags, the
                            // context class and the intent.
                            final StringBuilder sb = new StringBuilder();
                            sb.append("flags: ");
                            sb.append(retryFlags);
                            sb.append(", contextClass: ");
                            sb.append(context.getClass());
                            sb.append(", intent: ");
                            sb.append(retryIntent);
                            UsageReport report = AnalyticsReporter.createUsageReport("legacy");
                            report.category = AnalyticsReporter.legacyCategoryName(0, "startActivitySuccessForNewTaskFlag");
                            report.extras.add(sb.toString());
                            report.send();
                            DiagnosticsUtil.logDebug("AppSupport", "successfully launched intent by switching to NEW_TASK flags");
                            return;
                        }
                        catch (RuntimeException ex2) {
                            DiagnosticsUtil.logDebug("AppSupport", "forcing the NEW_TASK flags didn't help");
                            // If the retry also fails, the first exception is rethrown, not the
                            // second.
                            throw ex;
                        }
                    }
                }
            }
            context.startActivity(intent);
        }
        else {
            activity.startActivity(intent);
        }
    }
    
    static {
        AppSupport.miuiWarned = false;
        AppSupport.mainHandler = null;
        // 3 to 8 hex digits with an optional leading hash.
        HEX_PATTERN = Pattern.compile("#?([0-9a-f]{3,8})", Pattern.CASE_INSENSITIVE);
    }
}
