/*
 * Shows short messages through one lazily created Toast kept in currentToast and reused by every
 * call. The toast is created on the main thread, and a background caller that finds none posts a
 * ToastRunnable and waits on the class monitor until the field is set. Each show then configures
 * and displays that shared toast on the main thread, either directly or through a posted
 * ToastShowTask. showResourceToast resolves a string resource first and turns a lookup failure
 * into a reported error and a fallback message.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The app's toast helpers: one shared Toast, shown on the main thread.
 */
public abstract class AppUtils {
    /**
     * Null until first use; it is read once without a lock and checked again under the
     * AppUtils.class lock before being created.
     */
    public static Toast currentToast;

    public static void showResourceToast(Context context, int resourceId, Object... args) {
        CharSequence text;
        try {
            // With no args, getText keeps any styling in the resource; otherwise getString formats
            // the args into it.
            text = args.length == 0 ? context.getText(resourceId) : context.getString(resourceId, args);
        } catch (Exception e) {
            String resId = String.valueOf(resourceId);
            String err = resId;
            if (args.length > 0) {
                err = resId + " " + Arrays.toString(args);
            }
            ErrorReport report = AnalyticsReporter.createErrorReport("resString", e);
            report.extras.add(err);
            report.reportOnce();
            // For example, id 5 with args {"a"} gives the text "ResError: 5 [a]".
            text = "ResError: ".concat(String.valueOf(resourceId)) + " " + Arrays.toString(args);
        }
        // -1 lets showToastOn choose the duration from the text length.
        showToast(context, text, -1);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        showToastWithGravity(context, text, duration, Gravity.BOTTOM);
    }

    public static void showToastWithGravity(Context context, CharSequence text, int duration, int gravity) {
        Toast toast = currentToast;
        if (toast == null) {
            synchronized (AppUtils.class) {
                toast = currentToast;
                if (toast == null) {
                    if (context instanceof Activity) {
                        context = ((Activity) context).getApplication();
                    } else if (context instanceof Service) {
                        context = ((Service) context).getApplication();
                    }
                    // The toast is built from the application context rather than the caller's
                    // Activity or Service.
                    Context applicationContext = context.getApplicationContext();
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        Toast makeText = Toast.makeText(applicationContext, "", Toast.LENGTH_SHORT);
                        currentToast = makeText;
                        toast = makeText;
                    } else {
                        // The toast has to be created on the main thread; wait until it exists
                        synchronized (AppUtils.class) {
                            // wait() releases the class lock while blocked; the loop reads the
                            // field again after each wake-up and keeps waiting if interrupted.
                            AppSupport.getMainHandler().post(new ToastRunnable(applicationContext, (byte) 1));
                            toast = currentToast;
                            while (toast == null) {
                                try {
                                    AppUtils.class.wait();
                                } catch (InterruptedException ignored) {
                                }
                                toast = currentToast;
                            }
                        }
                    }
                }
            }
        }
        Handler handler = AppSupport.getMainHandler();
        // On the main thread the toast is shown at once; from other threads the same work is
        // posted to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastOn(text, duration, gravity, toast);
        } else {
            handler.post(new ToastShowTask(text, duration, gravity, toast));
        }
    }

    /**
     * A null text cancels the shared toast if its view is showing. A null text with a null toast
     * does nothing.
     */
    public static void showToastOn(CharSequence text, int duration, int gravity, Toast toast) {
        // A null text cancels the toast only when its view is showing and never shows anything.
        if (text == null) {
            if (toast != null) {
                try {
                    View view = toast.getView();
                    if (view != null && view.isShown()) {
                        toast.cancel();
                    }
                    return;
                } catch (Exception e) {
                    AnalyticsReporter.reportException(e, "toastCancelError", null);
                    return;
                }
            }
            return;
        }
        // Locks on the toast so duration, gravity, text and show from different callers are not
        // interleaved.
        synchronized (toast) {
            if (duration < 0) {
                // For example, a 25-character text gets LENGTH_LONG and a 12-character text gets
                // LENGTH_SHORT.
                if (text.length() > 20) {
                    toast.setDuration(Toast.LENGTH_LONG);
                } else {
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
            } else {
                toast.setDuration(duration);
            }
            // Only the gravity changes; the toast keeps its current x and y offsets.
            toast.setGravity(gravity, toast.getXOffset(), toast.getYOffset());
            toast.setText(text);
            toast.show();
        }
    }
}
