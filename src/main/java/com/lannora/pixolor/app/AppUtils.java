package com.lannora.pixolor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import unnamed.AppSupport;
import unnamed.ColorFormat;
import unnamed.ColorFormatter;

/**
 * The list screen's helpers; clipboard, main handler and e-mail are AppSupport's.
 */
final class AppUtils {

    /**
     * E.g. 0xFF3366CC gives "#3366CC", or "3366CC" without the hash.
     */
    static String formatColor(int color, boolean hash) {
        final String text = new ColorFormatter(ColorFormat.HEX).format(color);
        return hash ? text : text.substring(1);
    }

    static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A spacer row keeps the list clear of an ad banner; no ad is shown in this build.
     */
    static boolean needsSpacerItem(Context context) {
        return false;
    }

    static void openUrl(String url, Activity activity) {
        AppSupport.tryStartActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    static String getAppPageUrl(String packageName) {
        return "http://play.google.com/store/apps/details?id=" + packageName;
    }

    static String getVersionName(String packageName, PackageManager packageManager) {
        final PackageInfo info = AppSupport.getPackageInfoCompat(packageManager, packageName);
        return info == null ? "" : info.versionName;
    }

    static void copyToClipboard(String text, String label, Context context) {
        AppSupport.copyToClipboard(context, text, label);
    }

    static Handler getMainHandler() {
        return AppSupport.getMainHandler();
    }

    static void contactDeveloper(Activity activity, String subject) {
        AppSupport.sendFeedbackEmail(activity, subject);
    }
}
