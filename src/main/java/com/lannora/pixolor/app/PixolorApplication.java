/*
 * Holds process-wide state for the colour overlay app and the steps that tie its parts together.
 * onCreate sets up crash and analytics reporting, the unlock state flow and BackgroundTasks. The
 * static instance it publishes is how PixolorService, PixolorTileService and other code reach this
 * object. startScreenCapture asks for screen capture consent, and setScreenCaptureIntent turns the
 * returned data into the ScreenRecordingSession held in overlaySession. PixolorService then builds
 * an OverlaySession from that session, while stopOverlay and setOverlayVisible wind it down.
 * createNotification builds the foreground notification on each service start, and a set of static
 * helpers read and write overlay preferences.
 */
package com.lannora.pixolor.app;

import static unnamed.DiagnosticsUtil.logDebug;
import static unnamed.DiagnosticsUtil.logErrorWithThrowable;
import static unnamed.DiagnosticsUtil.logInfo;
import static unnamed.DiagnosticsUtil.warn;
import static unnamed.PreferenceHelper.getDefaultPreferences;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import unnamed.AnalyticsReporter;
import unnamed.AppSupport;
import unnamed.AppUtils;
import unnamed.BackgroundTasks;
import unnamed.BuildConfigLoader;
import unnamed.ColorFormats;
import unnamed.DiagnosticsUtil;
import unnamed.DensityCache;
import unnamed.ErrorReport;
import unnamed.ErrorUtil;
import unnamed.MainIntents;
import unnamed.NotificationBuilder;
import unnamed.OverlaySession;
import unnamed.ReportingLevel;
import unnamed.ScreenRecordingSession;
import unnamed.ServiceContainer;
import unnamed.StartupTask;

/**
 * The application context. One instance for the life of the application.
 */
public class PixolorApplication extends Application {

    private static final String TAG = "PixolorApplication";

    /**
     * The builder and the channel created in createNotification both use this id, so they must
     * stay equal for the notification to land in that channel.
     */
    private static final String VISIBLE_NOTIFICATION_CHANNEL_ID = "visible_channel";

    /**
     * Request code of the share PendingIntent; it differs from the 324 used for the tap intent, so
     * the system keeps the two pending intents apart.
     */
    private static final int COLOR_SHARE_PENDING_INTENT_REQUEST_CODE = 326;

    /**
     * The lower bound of the install-age window in createNotification, 7 × 86,400,000 ms;
     * TWENTY_EIGHT_DAYS_MILLIS is the upper bound.
     */
    private static final long SEVEN_DAYS_IN_MILLIS = 604800000L;

    private static final long TWENTY_EIGHT_DAYS_MILLIS = 2419200000L;

    /**
     * A Math.random() result above this skips the prompt, so about one call in five inside the
     * window goes on to record a prompt time.
     */
    private static final float PROMPT_PROBABILITY_THRESHOLD = 0.2f;

    /**
     * One day in milliseconds, the least gap between two recorded prompt times.
     */
    private static final long RATING_PROMPT_INTERVAL_MILLIS = 86400000L;

    /**
     * The constructor sets this, so it is non-null once the platform has created the application;
     * code that must avoid getInstance's error call reads it directly.
     */
    public static PixolorApplication instance;

    /**
     * Paint used to measure the label of the share action in the notification.
     */
    public static TextPaint notificationTextPaint;

    /**
     * onCreate sets this to true and unlockPremium sets it to true again; it is null until
     * onCreate runs.
     */
    public MutableStateFlow<Boolean> unlockManager;

    /**
     * The screen recording session, shared with {@link PixolorService}.
     */
    public ScreenRecordingSession overlaySession = null;

    /**
     * The first createNotification call creates this and it is kept for the process lifetime, so
     * the channel is registered only once.
     */
    public NotificationChannel visibleChannel = null;

    /**
     * Uptime in ms from the last setOverlayVisible(true); -1 means no show has happened, and the
     * hide path then logs that instead of a duration.
     */
    public long overlayShownTimeMillis = -1;

    public BackgroundTasks backgroundTasks = null;

    /**
     * Uptime in ms of the last recorded rating prompt, or -1. It is compared against
     * SystemClock.uptimeMillis, not wall-clock time.
     */
    public long lastRatingPromptMillis = -1;

    /**
     * The screen that follows the overlay's state, if one does.
     */
    public StateListener stateListener = null;

    /**
     * A second construction only logs a warning, and the newer object replaces the static
     * instance.
     */
    public PixolorApplication() {
        if (instance != null) {
            warn(TAG, "application already instantiated!");
        }
        instance = this;
    }

    /**
     * Factory method to return the shared instance of the application.
     */
    public static PixolorApplication getInstance() {
        // When no instance exists yet, this calls ErrorUtil.error and then returns null, so
        // callers that may run early should check instance themselves.
        if (null != instance)
            return instance;
        ErrorUtil.error("Application not yet instantiated!");
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        logDebug(TAG, "Application instance onCreate() completed: " + getClass());

        // Debug builds skip crash reporting here and, further down, get no analytics service.
        boolean debugEnabled = BuildConfigLoader.isDebugEnabled(this);

        boolean dumpOnExceptions = !debugEnabled;

        // Crash reporting is only attempted outside debug builds. If it cannot start,
        // dumpOnExceptions is cleared so the reporter is built without it.
        if (dumpOnExceptions) {
            try {
                // Initialize Crashlytics.
                FirebaseCrashlytics.getInstance();
            } catch (Throwable e) {
                logErrorWithThrowable("AnalyticsReporter", "Unable to init crashlytics: " + this, e);
                dumpOnExceptions = false;
            }
        } else {
            logInfo("AnalyticsReporter", "crashlytics not supported for this build");
        }

        com.lannora.pixolor.app.AnalyticsReporter impl;
        // Any failure while building analytics leaves impl null, which the block below treats as
        // having no provider.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            impl = new com.lannora.pixolor.app.AnalyticsReporter(firebaseAnalytics, dumpOnExceptions);
        } catch (Throwable e) {
            logErrorWithThrowable("AnalyticsReporter", "Unable to init analytics: " + this, e);
            impl = null;
        }

        // The static reporter service and reporting level are set together under the
        // AnalyticsReporter class lock.
        synchronized (AnalyticsReporter.class) {
            if (impl == null) {
                logDebug("AnalyticsReporter", "analytics provider null");
                AnalyticsReporter.analyticsService = null;
                AnalyticsReporter.reportingLevel = ReportingLevel.USAGE;
            } else if (BuildConfigLoader.isDebugEnabled(this)) {
                logDebug("AnalyticsReporter", "analytics provider not allowed for this build");
                AnalyticsReporter.analyticsService = null;
                AnalyticsReporter.reportingLevel = ReportingLevel.USAGE;
            } else {
                // With no stored level, a user who has already been asked (the request time key
                // exists) gets USAGE and one who never was gets ERROR, so a fresh install starts
                // at ERROR.
                ReportingLevel level = AnalyticsReporter.loadReportingLevel(this);
                if (level == null) {
                    if (getDefaultPreferences(this).contains("reportingLevelRequestedTimeMillis")) {
                        level = ReportingLevel.USAGE;
                    } else {
                        level = ReportingLevel.ERROR;
                    }
                }
                AnalyticsReporter.reportingLevel = level;
                AnalyticsReporter.analyticsService = impl;
                AnalyticsReporter.applyReportingLevel(impl, level);
            }
        }

        // Runs at most once per install. The alreadyClearedLoggingFileEnabled flag is written
        // before file logging is turned off, so a later re-enable by the user stays on.
        if (DiagnosticsUtil.isFileLoggingEnabled(this)) {
            SharedPreferences prefs = getDefaultPreferences(this);
            if (!prefs.getBoolean("alreadyClearedLoggingFileEnabled", false)) {
                logInfo(TAG, "no longer logging to file because that was probably not intended by user");
                prefs.edit().
                        putBoolean("alreadyClearedLoggingFileEnabled", true).
                        apply();
                DiagnosticsUtil.setFileLogging(this, false);
            }
        }

        BuildConfigLoader.getInstance(this);
        getDefaultPreferences(this).getBoolean("testing", false);

        // The unlock flow starts at true, so collectors see the unlocked state from its first
        // value.
        this.unlockManager = StateFlowKt.MutableStateFlow(true);

        backgroundTasks = new BackgroundTasks(this, new StartupTask(this, (byte) 13));
    }

    /*
     * Build the notification shown while the overlay service runs.
     */
    public final Notification createNotification() {
        // Tapping the notification, and the settings action where it is shown, open the home
        // screen through this. FLAG_CANCEL_CURRENT discards any earlier pending intent with
        // request code 324, so the newest intent is always used.
        Intent homeIntent = MainIntents.createHomeIntent(this, true);
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent tapIntent = PendingIntent.getActivity(this, 324, homeIntent, flags);

        final OverlaySession session;
        // OverlaySession.current is read under its class lock, the same lock used elsewhere in
        // these files when it is replaced or stopped.
        synchronized (OverlaySession.class) {
            session = OverlaySession.current;
        }
        final Pair<String, PendingIntent> shareAction;
        if (null == session) {
            shareAction = null;
        } else {
            final int color = session.frame.colorAtCursor();
            // A colour of 0 means there is nothing to share, so no share action is added.
            if (color == 0) {
                shareAction = null;
            } else {
                // The colour is formatted by ColorFormats for this context, and the same string
                // becomes the share action's label.
                final String shareText = ColorFormats.get(this).format(color);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // The send intent is wrapped in a chooser with no title, so the user picks the
                // target app.
                final Intent intent = Intent.createChooser(sendIntent, null);

                // FLAG_UPDATE_CURRENT keeps the pending intent for request code 326 but swaps in
                // the new extras, so the shared text follows the latest colour.
                int viewFlags = PendingIntent.FLAG_IMMUTABLE |
                        PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent tapPendingIntent = PendingIntent.getActivity(this,
                        COLOR_SHARE_PENDING_INTENT_REQUEST_CODE, intent, viewFlags);

                shareAction = Pair.create(shareText, tapPendingIntent);
            }
        }

        NotificationBuilder builder = new NotificationBuilder(this, VISIBLE_NOTIFICATION_CHANNEL_ID);
        try {
            // A missing accent colour is only reported, and the notification is built without a
            // colour.
            builder.color = this.getColor(R.color.accent);
        } catch (Resources.NotFoundException e) {
            AnalyticsReporter.reportException(e, "Unable to get/set accent color", null);
        }

        // This is cleared only on the isMiui path, and only when a share action was added there.
        boolean showSettingsAction = true;
        if (AppSupport.isMiui()) {
            final CharSequence miuiTitleStyled = NotificationBuilder.styleText(getString(R.string.app_name));
            final CharSequence miuiContentTextStyled;

            // The MIUI version is read from the build fingerprint, e.g. ".../V12.0.3..."
            final String fingerprint = Build.FINGERPRINT;
            final String miuiVersion;
            if (fingerprint != null) {
                // The pattern needs one to three dotted groups after the major number: '/V12.0.3'
                // captures '12.0.3'. A match therefore always contains a dot for the substring
                // below.
                Matcher matcher = Pattern.compile("/V(\\d+(?:[.]\\d+){1,3})").matcher(fingerprint);
                if (matcher.find()) {
                    miuiVersion = matcher.group(1);
                } else {
                    if (AppSupport.isMiui()) {
                        AnalyticsReporter.reportException(null, "unknownMiuiVersion", fingerprint);
                    }
                    miuiVersion = null;
                }
            } else {
                miuiVersion = null;
            }
            // The major version is the text before the first dot, so '12.0.3' gives 12. With no
            // version it is -1, which selects the two-finger hint.
            final int mainVersion = miuiVersion == null ? -1
                    : Integer.parseInt(miuiVersion.substring(0, miuiVersion.indexOf('.')));

            if (mainVersion < 10) {
                miuiContentTextStyled = NotificationBuilder.styleText("Drag down with two fingers to reveal buttons");
            } else {
                miuiContentTextStyled = NotificationBuilder.styleText("Long-press to reveal buttons");
            }
            builder.contentTitle = miuiTitleStyled;
            builder.contentText = miuiContentTextStyled;
            if (shareAction != null) {
                builder.actions.add(new NotificationCompat.Action(R.drawable.ic_share_white_24dp, shareAction.first, shareAction.second));
                // On MIUI the share action takes the place of the settings action.
                showSettingsAction = false;
            }

        } else {
            // On this path the share button sits in a custom view inside the decorated style,
            // while settings and stop still go through builder.actions.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

            RemoteViews expandedView = new RemoteViews(
                    getPackageName(),
                    R.layout.pixolor_notification_actions
            );
            builder.customContentView = expandedView;
            if (null == shareAction) {
                // With no colour to share, the whole action row is hidden.
                expandedView.setViewVisibility(R.id.actions, View.GONE);
            } else {
                expandedView.setViewVisibility(R.id.actions, View.VISIBLE);
                // The row is emptied first so it holds only the single action added below.
                expandedView.removeAllViews(R.id.actions);

                final CharSequence title;
                RemoteViews action;
                action = new RemoteViews(getPackageName(), R.layout.pixolor_notification_action);
                action.setImageViewResource(android.R.id.icon, R.drawable.ic_share_white_24dp);
                title = shareAction.first;
                // A blank label hides the text view and leaves only the icon.
                if (DiagnosticsUtil.isBlankText(title)) {
                    action.setViewVisibility(android.R.id.text1, View.GONE);
                } else {
                    // -1 keeps the layout's text size; only the fitting step below sets a
                    // non-negative pixel size.
                    float maybeUpdatedTextSize = -1;
                    action.setViewVisibility(android.R.id.text1, View.VISIBLE);
                    action.setTextViewText(android.R.id.text1, title);

                    // Labels of four characters or fewer keep the default size.
                    if (title.length() > 4) {
                        // try to fit the text
                        if (notificationTextPaint == null) {
                            // The paint is built once and cached in the static field. If the
                            // dimension resource is absent (id 0), it stays null and the lookup is
                            // retried on the next call.
                            int textSizeId = getResources().getIdentifier("notification_action_text_size", "dimen", getPackageName());

                            if (textSizeId == 0) {
                                warn(TAG, "Unable to get notification text size resource dimension");
                            } else {
                                float textSize = getResources().getDimension(textSizeId);
                                notificationTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                                notificationTextPaint.setTextSize(textSize);
                            }
                        }
                        if (notificationTextPaint != null) {
                            float textWidth = notificationTextPaint.measureText(title.toString());

                            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                            Point dimensions = new Point();
                            display.getSize(dimensions);

                            final DisplayMetrics metrics = new DisplayMetrics();
                            display.getMetrics(metrics);
                            final float actualDensity = metrics.density;
                            // This converts the display size from pixels to dp so it can be
                            // compared with the dp constant below.
                            dimensions.set((int) (dimensions.x / actualDensity), (int) (dimensions.y / actualDensity));

                            // Two actions share the width that is left beside the notification's fixed parts.
                            float actionWidth = (Math.min(dimensions.x, dimensions.y) - 232) / 2;

                            final Resources resources = getResources();
                            // A value below zero means the density has not been read yet; the
                            // first read stores the resource density for later calls.
                            float density = DensityCache.density;
                            if (density < 0) {
                                density = resources.getDisplayMetrics().density;
                                DensityCache.density = density;
                            }

                            // Converts back to pixels. For example, a 360 dp short side gives (360
                            // - 232) / 2 = 64 dp by integer division, and at density 3 the target
                            // becomes 192 px.
                            int targetTextWidth = Math.round(density * actionWidth);
                            // Text wider than the target shrinks in proportion: 240 px of text at
                            // size 36 px gives (int)(192 / 240 × 36) = 28 px. Text that already
                            // fits keeps its size.
                            if (!(textWidth <= targetTextWidth)) {
                                // Alter text size.
                                int smallerTextSize = (int) (targetTextWidth * 1.0 / textWidth * notificationTextPaint.getTextSize());
                                logDebug(TAG, "Using smaller text size: " + smallerTextSize + " instead of: " + notificationTextPaint.getTextSize());
                                maybeUpdatedTextSize = smallerTextSize;
                            }
                        }
                    }
                    if (maybeUpdatedTextSize >= 0) {
                        // The computed size is in pixels, hence COMPLEX_UNIT_PX.
                        action.setTextViewTextSize(android.R.id.text1, TypedValue.COMPLEX_UNIT_PX, maybeUpdatedTextSize);
                    }
                }
                // The share pending intent is attached to button1 of the action layout, so tapping
                // that button opens the chooser.
                action.setOnClickPendingIntent(android.R.id.button1, shareAction.second);
                expandedView.addView(R.id.actions, action);
            }
        }

        // Settings reuses tapIntent, so it opens the same home screen as tapping the notification
        // body.
        if (showSettingsAction) {
            String settingsTitle = this.getString(R.string.settings);
            builder.actions.add(new NotificationCompat.Action(R.drawable.ic_settings_white_24dp, settingsTitle, tapIntent));
        }

        final PendingIntent stopPendingIntent;
        {
            // The stop action goes through NotificationSupportActivity with the STOP_SERVICE
            // action, the same intent the tile sends while the overlay is active.
            final Intent stopIntent = new Intent(this, NotificationSupportActivity.class);
            stopIntent.setAction("com.lannora.pixolor.app.action.STOP_SERVICE");
            int f = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            stopPendingIntent = PendingIntent.getActivity(this, 0, stopIntent, f);
        }

        String stopTitle = this.getString(R.string.stop);
        builder.actions.add(new NotificationCompat.Action(R.drawable.ic_clear_grey600_24dp, stopTitle, stopPendingIntent));

        // Draw the launcher icon into a bitmap for the large icon.
        final Drawable drawable = getDrawable(R.mipmap.ic_launcher);
        final Bitmap bitmap;
        if (drawable == null) {
            bitmap = null;
        } else {
            // Drawables without an intrinsic size report zero or less. Those sides fall back to 1
            // px because Bitmap.createBitmap rejects sizes that are not positive.
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int width = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
            int intrinsicHeight = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(width, intrinsicHeight <= 0 ? 1 : intrinsicHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        if (null != bitmap)
            builder.largeIcon = IconCompat.createWithBitmap(bitmap);

        builder.category = Notification.CATEGORY_SERVICE;

        builder.contentIntent = tapIntent;

        builder.notification.icon = R.drawable.ic_stat_circle_grid_24dp;

        builder.ongoing = false;

        builder.flag(Notification.FLAG_ONGOING_EVENT);
        builder.priority = Notification.PRIORITY_MAX;

        // The channel is made on first use with no sound, no badge and hidden on the lock screen.
        if (visibleChannel == null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            visibleChannel = new NotificationChannel(VISIBLE_NOTIFICATION_CHANNEL_ID, "When Overlay Shown", NotificationManager.IMPORTANCE_DEFAULT);
            visibleChannel.setSound(null, null);
            visibleChannel.setShowBadge(false);
            visibleChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            notificationManager.createNotificationChannel(visibleChannel);
        }

        Notification notification = builder.build();

        try {
            // Install-age window: an app installed 10 days ago (ageMillis 864,000,000) falls
            // between 7 and 28 days and may record a prompt. An install time of 0 or one in the
            // future skips the whole block.
            long packageInstallTime = AppSupport.getOwnPackageInfo(this).firstInstallTime;
            if (packageInstallTime > 0 && packageInstallTime <= System.currentTimeMillis()) {
                long ageMillis = System.currentTimeMillis() - packageInstallTime;
                if (ageMillis >= SEVEN_DAYS_IN_MILLIS && ageMillis <= TWENTY_EIGHT_DAYS_MILLIS) {
                    boolean skipPrompt = Math.random() > PROMPT_PROBABILITY_THRESHOLD;
                    if (!skipPrompt) {
                        long currentTimeMillis = SystemClock.uptimeMillis();
                        long lastPrompt = lastRatingPromptMillis;
                        // A prompt time is recorded when none exists yet, when the stored uptime
                        // is ahead of the current one, or when at least a day has passed. For
                        // example, a stored 1,000 with a current 90,000,000 passes because 1,000 ≤
                        // 3,600,000.
                        if (lastPrompt <= 0 ||
                                lastPrompt > currentTimeMillis ||
                                lastPrompt <= (currentTimeMillis - RATING_PROMPT_INTERVAL_MILLIS)) {
                            lastRatingPromptMillis = currentTimeMillis;
                        }
                    }
                } else {
                    // Outside the window, the unlock state is sent as the 'pd' user property
                    // instead.
                    String lbl = String.valueOf(isPremiumUnlocked());
                    AnalyticsReporter.setUserProperty("pd", lbl);
                }
            }
        } catch (Throwable e) {
            // The installation time is optional here.
        }
        return notification;
    }

    /**
     * Returns true in every case.
     */
    public final boolean isPremiumUnlocked() {
        return true;
    }

    /*
     * Return the zoom level.
     */
    public final int getZoomLevel() {
        /*
         * By default, show at 4x scaled by the display density.
         */
        SharedPreferences prefs = getDefaultPreferences(this);
        int storedLevel = prefs.getInt("zoom", -1);

        // Values of zero or less mean no zoom is stored, including the -1 returned when the key is
        // absent. The default is 4 × density rounded, e.g. 11 at density 2.75.
        if (storedLevel <= 0) {

            logDebug(TAG, "Using default zoom");
            final Resources resources = this.getResources();
            final float density = resources.getDisplayMetrics().density;
            storedLevel = Math.round(4.0f * density);
        }
        return storedLevel;
    }

    /*
     * Records when the overlay is shown; when hidden, logs how long it was visible and releases the projection.
     */
    public final void setOverlayVisible(final boolean visible) {
        // The listener is copied into a local, so a concurrent setStateListener cannot change it
        // between the null check and the call. It is told before the timing is updated.
        final StateListener listener = stateListener;
        if (null != listener)
            listener.onStateChanged(visible);
        if (visible) {
            overlayShownTimeMillis = SystemClock.uptimeMillis();
        } else {
            // A hide with no earlier show leaves the field at -1 and only logs.
            if (overlayShownTimeMillis < 0) {
                logDebug(TAG, "overlay hidden but timing not set");
            } else {
                long overlayTime = SystemClock.uptimeMillis() - overlayShownTimeMillis;
                logDebug(TAG, "overlay was visible for: " + overlayTime + "ms");
            }
            // Hiding releases the projection but keeps the session object in overlaySession.
            final ScreenRecordingSession session = overlaySession;
            if (null != session)
                session.releaseProjection();
        }
    }

    /**
     * Returns true only when the consent activity was launched. Every other path returns false,
     * including the handled failures.
     */
    public final boolean startScreenCapture(final ActivityResultLauncher<Intent> launcher, final Activity activity) {
        final boolean sessionNotActive;
        // overlaySession is read under the application lock, the same lock setScreenCaptureIntent
        // writes it under.
        synchronized (this) {
            sessionNotActive = null == overlaySession;
        }
        if (sessionNotActive) {
            logDebug(TAG, "projection not active");
        } else {
            final boolean overlaySessionNotActive;
            synchronized (OverlaySession.class) {
                overlaySessionNotActive = !OverlaySession.isActive(OverlaySession.current);
            }
            // A session exists but no overlay is live. Starting PixolorService in the foreground
            // lets it build an OverlaySession from the existing session without asking for consent
            // again.
            if (overlaySessionNotActive) {
                logDebug(TAG, "overlay not active");
                final Intent recreateIntent = new Intent(activity, PixolorService.class);
                activity.startForegroundService(recreateIntent);
                return false;
            }

            // The overlay is already running, so only the home screen is brought up.
            final Intent intent = MainIntents.createHomeIntent(activity, false);
            activity.startActivity(intent);

            return false;
        }

        final MediaProjectionManager projectionManager;
        try {
            projectionManager =
                    (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        } catch (Throwable e) {
            // A failure getting the projection service is shown to the user and sent as a fatal
            // error report.
            AppUtils.showToast(this, "Unable to read screen :(", -1);
            final ErrorReport report = AnalyticsReporter.createErrorReport("requestProjectionActivityNotFound", e);
            report.fatal = true;
            report.send();
            return false;
        }
        if (null != projectionManager) {
            Intent intent = null;
            try {
                // From Android 14 on, the consent intent is built with a config for the default
                // display, the same display setScreenCaptureIntent binds the session to.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    final MediaProjectionConfig config;

                    config = MediaProjectionConfig.createConfigForDefaultDisplay();
                    intent = projectionManager.createScreenCaptureIntent(config);
                } else {
                    intent = projectionManager.createScreenCaptureIntent();
                }
                // The result comes back through the caller's launcher. setScreenCaptureIntent is
                // the method here that turns returned data into a session.
                launcher.launch(intent, null);
                return true;
            } catch (ActivityNotFoundException e) {
                // When no activity handles the consent intent, the intent and event are reported
                // and a toast tells the user.
                final String event = "screenCaptureIntentNotSupported";
                AnalyticsReporter.reportIntentUnavailable(intent, e, event);
                AppUtils.showToast(this, "Sorry, your device does not support screen recording :(", -1);
                return false;
            }
        } else {
            ErrorUtil.error("projectionManager null");
        }
        return false;
    }

    /**
     * The pd property is set on every call. The toast, the stored testing flag and the flow update
     * happen only while testing is still false, so only on the first unlock.
     */
    public final void unlockPremium(boolean restored) {
        AnalyticsReporter.setUserProperty("pd", String.valueOf(true));
        SharedPreferences prefs = getDefaultPreferences(this);
        if (prefs.getBoolean("testing", false)) {
            return;
        }
        AppUtils.showResourceToast(this, R.string.thank_you_for_your_support);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("testing", true);
        editor.apply();
        Boolean unlocked = true;
        unlockManager.setValue(unlocked);
    }


    /**
     * Told when the overlay shows or goes, and when the purchase state changes.
     */
    public interface StateListener {
        /**
         * Called from setOverlayVisible with the new visibility and from refresh with
         * OverlayManager.isRunning().
         */
        void onStateChanged(boolean serviceRunning);

        void onPurchaseStateChanged(boolean priceAvailable);
    }

    /**
     * What a start request did: the consent was asked for, the picker was already there, or it
     * failed.
     */
    public enum StartResult {
        REQUEST_TRIGGERED,
        ALREADY_ACTIVE,
        ERROR
    }

    /**
     * startScreenCapture for the list screen, with its outcome as a StartResult.
     */
    public final StartResult requestStart(final ActivityResultLauncher<Intent> launcher, final Object options, final Activity activity) {
        try {
            // Any false from startScreenCapture maps to ALREADY_ACTIVE, including the paths that
            // showed an error toast. Only an exception escaping it gives ERROR, and it sends a
            // fatal report first.
            return startScreenCapture(launcher, activity) ? StartResult.REQUEST_TRIGGERED : StartResult.ALREADY_ACTIVE;
        } catch (Exception e) {
            final ErrorReport report = AnalyticsReporter.createErrorReport("requestStartError", e);
            report.fatal = true;
            report.send();
            return StartResult.ERROR;
        }
    }

    /**
     * The consent's result becomes the screen recording session that the service's overlay uses.
     */
    public final void setScreenCaptureIntent(final Intent data) {
        // The session is bound to the default display and published under the application lock,
        // where startScreenCapture reads it.
        final Display display = getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        final ScreenRecordingSession session = new ScreenRecordingSession(data, display, this);
        synchronized (this) {
            overlaySession = session;
        }
    }

    /**
     * Ends the overlay and its session; with restart, the picker is then started again.
     */
    public final void stopOverlay(final Context context, final boolean restart) {
        // The session is marked as stopping before the overlay is stopped. OverlaySession.current
        // itself is not cleared here.
        final ScreenRecordingSession session = overlaySession;
        if (null != session)
            session.stopping = true;
        synchronized (OverlaySession.class) {
            if (null != OverlaySession.current)
                OverlaySession.current.stop();
        }
        // FLAG_ACTIVITY_NEW_TASK lets context be something other than an activity, such as a
        // service.
        if (restart)
            context.startActivity(new Intent(context, StartProjectionManagerActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public final boolean shouldPrompt() {
        return ServiceContainer.from(this).statusProvider.get().shouldPrompt();
    }

    public final boolean canShowOverlay() {
        return Settings.canDrawOverlays(this);
    }

    /**
     * Tells the state listener the overlay's current state.
     */
    public final void refresh() {
        // Reports OverlayManager.isRunning() rather than reading OverlaySession state.
        final StateListener listener = stateListener;
        if (null != listener)
            listener.onStateChanged(OverlayManager.isRunning());
    }

    public final void setStateListener(final StateListener listener) {
        stateListener = listener;
    }

    public static boolean isDebugEnabled(final SharedPreferences prefs) {
        return prefs.getBoolean("debugEnabled", false);
    }

    public static void setDebugEnabled(final boolean enabled, final SharedPreferences prefs) {
        prefs.edit().putBoolean("debugEnabled", enabled).apply();
    }

    /**
     * The overlay's View layer type: 0 none, 1 software, 2 hardware.
     */
    public static int getLayerType(final SharedPreferences prefs) {
        return prefs.getInt("overlayLayerType", View.LAYER_TYPE_NONE);
    }

    public static void setLayerType(final SharedPreferences prefs, final int layerType) {
        prefs.edit().putInt("overlayLayerType", layerType).apply();
    }

    public static boolean isForceFullscreenOverlay(final SharedPreferences prefs) {
        return prefs.getBoolean("forceFullscreenOverlay", false);
    }

    public static void setForceFullscreenOverlay(final boolean force, final SharedPreferences prefs) {
        prefs.edit().putBoolean("forceFullscreenOverlay", force).apply();
    }
}
