package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.core.app.NotificationManagerCompat;

import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.R;
import com.lannora.pixolor.app.home.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable body of the home activity: the HOME, SETUP or SETTINGS screen, from the activity's
 * screen state. Built of the pieces in ComposeParts.kt.
 */
public final class HomeContent implements Function2<Composer, Integer, Unit> {
    public final PixolorApplication app;
    public final HomeActivity activity;
    public final boolean showStoreEntryPoint;
    public final AppActionHandler action;

    public HomeContent(PixolorApplication app, HomeActivity activity, boolean showStoreEntryPoint, AppActionHandler action) {
        this.app = app;
        this.activity = activity;
        this.showStoreEntryPoint = showStoreEntryPoint;
        this.action = action;
    }

    public static Function0<Unit> run(Runnable runnable) {
        return () -> {
            runnable.run();
            return Unit.INSTANCE;
        };
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        Function2<Composer, Integer, Unit> body = (inner, innerChanged) -> {
            // The screen and the intent counter are read here, so a change of either recomposes.
            Screen screen = (Screen) activity.screenState.getValue();
            activity.intentCounter.getIntValue();
            inner.startReplaceGroup(screen.ordinal());
            switch (screen) {
                case SETUP:
                    setup(inner);
                    break;
                case SETTINGS:
                    settings(inner);
                    break;
                default:
                    home(inner);
                    break;
            }
            inner.endReplaceGroup();
            return Unit.INSTANCE;
        };
        ComposeParts.ScreenColumn((Function2) new ComposableLambdaImpl(1986004717, true, body), composer, 6);
        return Unit.INSTANCE;
    }

    /**
     * Start the picker; the colour under the running picker's crosshair, to share, and the
     * restart of that picker.
     */
    public void home(Composer composer) {
        ComposeParts.Title(activity.getString(R.string.app_name), composer, 0);
        ComposeParts.ActionButton(activity.getString(R.string.start_color_picker), action, composer, 0);
        int color = 0;
        synchronized (OverlaySession.class) {
            if (OverlaySession.isActive(OverlaySession.current)) {
                color = OverlaySession.current.frame.colorAtCursor();
            }
        }
        if (color == 0) {
            ComposeParts.Label(activity.getString(R.string.no_colors_yet_msg), composer, 0);
        } else {
            String text = ColorFormats.get(activity).format(color);
            ComposeParts.ColorSwatch(color, text, composer, 0);
            ComposeParts.ActionButton(activity.getString(R.string.share), run(() -> {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                AppSupport.tryStartActivity(activity, Intent.createChooser(send, null));
            }), composer, 0);
            ComposeParts.ActionButton(activity.getString(R.string.title_restart_overlay), run(new DispatchingLambda(0, activity,
                    HomeActivity.class, "restartOverlayIfActive", "restartOverlayIfActive()V", 0, (byte) 6)::invoke), composer, 0);
        }
        ComposeParts.ActionButton(activity.getString(R.string.settings), run(() -> activity.setScreen(Screen.SETTINGS)), composer, 0);
        ComposeParts.ActionButton(activity.getString(R.string.email_us), run(() -> new ActivityAction(activity, (byte) 0).invoke()), composer, 0);
    }

    /**
     * The overlay permission and notifications, each with its grant button, then done.
     */
    public void setup(Composer composer) {
        ComposeParts.Title(activity.getString(R.string.setup), composer, 0);
        boolean overlays = Settings.canDrawOverlays(activity);
        ComposeParts.Label(activity.getString(R.string.setup_overlay_permission,
                activity.getString(overlays ? R.string.granted : R.string.not_granted)), composer, 0);
        ComposeParts.ActionButton(activity.getString(R.string.grant), run(() -> AppSupport.tryStartActivity(activity,
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())))),
                composer, 0);
        boolean notifications = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        ComposeParts.Label(activity.getString(R.string.setup_notifications,
                activity.getString(notifications ? R.string.granted : R.string.not_granted)), composer, 0);
        ComposeParts.ActionButton(activity.getString(R.string.grant), run(() -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !Api33Compat.requestNotifications(activity)) {
                new ActivityAction(activity, (byte) 6).invoke();
            }
        }), composer, 0);
        ComposeParts.ActionButton(activity.getString(R.string.done), run(() -> {
            PreferenceHelper.getDefaultPreferences(activity).edit().putBoolean("setupDone", true).apply();
            activity.setScreen(Screen.HOME);
        }), composer, 0);
    }

    /**
     * The colour format, the reporting level, the store entry and the version.
     */
    public void settings(Composer composer) {
        SharedPreferences prefs = PreferenceHelper.getDefaultPreferences(activity);
        ComposeParts.Title(activity.getString(R.string.settings), composer, 0);
        ComposeParts.Label(activity.getString(R.string.color_format), composer, 0);
        ColorFormat format = (ColorFormat) activity.colorFormat.getValue();
        for (ColorFormat each : ColorFormat.values()) {
            ComposeParts.Choice(each.name(), each == format, run(() -> {
                prefs.edit().putString("colorFormat", each.name()).apply();
                activity.colorFormat.setValue(each);
            }), composer, 0);
        }
        ComposeParts.Label(activity.getString(R.string.reporting_level), composer, 0);
        String[] names = activity.getResources().getStringArray(R.array.reporting_levels);
        ReportingLevel level = AnalyticsReporter.reportingLevel;
        for (ReportingLevel each : ReportingLevel.values()) {
            ComposeParts.Choice(names[each.ordinal()], each == level, run(() -> {
                prefs.edit().putString("reportingLevel", each.name())
                        .putLong("reportingLevelRequestedTimeMillis", System.currentTimeMillis()).apply();
                synchronized (AnalyticsReporter.class) {
                    AnalyticsReporter.reportingLevel = each;
                    if (AnalyticsReporter.analyticsService != null) {
                        AnalyticsReporter.applyReportingLevel(AnalyticsReporter.analyticsService, each);
                    }
                }
                activity.intentCounter.setIntValue(activity.intentCounter.getIntValue() + 1);
            }), composer, 0);
        }
        if (showStoreEntryPoint) {
            ComposeParts.ActionButton(activity.getString(R.string.rate_pixolor), run(() -> AppSupport.tryStartActivity(activity,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())))), composer, 0);
        }
        ComposeParts.Label(activity.getString(R.string.about_version, activity.versionName.getValue()), composer, 0);
        ComposeParts.ActionButton(activity.getString(R.string.done), run(() -> activity.setScreen(Screen.HOME)), composer, 0);
    }
}
