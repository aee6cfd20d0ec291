package common;

import android.content.Context;

import unnamed.AppUtils;

/**
 * The list screen's toasts, shown through the app's shared toast.
 */
public final class Toasts {

    public static void show(Context context, String text) {
        AppUtils.showToast(context, text, -1);
    }

    public static void showFormatted(Context context, int resId, Object[] args) {
        AppUtils.showResourceToast(context, resId, args);
    }
}
