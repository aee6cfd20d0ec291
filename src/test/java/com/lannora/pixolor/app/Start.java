/*
 * A scripted session driven from system properties. start() sets overlay permission, the screen
 * image and the clipboard, then runs each ';'-separated step followed by pump(), and finally calls
 * report(). Steps and pump share two collections: the activities list, in launch order with its
 * last entry used as the current screen, and the services map keyed by class name. launch fills
 * both, and pump and stopService empty them. Every host action is echoed to standard output and to
 * log.txt through host().
 */
package com.lannora.pixolor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.service.quicksettings.TileService;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ScreenStandIn;
import unnamed.OverlaySession;
import standin.ShadowMediaProjectionManager;

/**
 * The start: boots the real PixolorApplication in Robolectric, starts the component that
 * -Dstart names (with -Dstart.action, -Dstart.category, -Dstart.extras), and plays the host: it
 * runs the main looper, starts what the app starts, answers the screen-capture consent, then writes
 * the log and a PNG of each window under target/start. It is not a test: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Used both to turn short step names into class names and to decide which activity intents
     * pump may launch.
     */
    private static final String PACKAGE = "com.lannora.pixolor.app";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Launch order matters: "press" and "switch" act on the last entry, and pump checks consent
     * requests only on the first.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Insertion order is kept for the report. Keying by class name lets a second start of the same
     * service reuse its controller, as a real host would.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Relative to the working directory the run starts in.
     */
    private final File out = new File("target/start");
    private PrintStream log;
    /**
     * Incremented before each startCommand, so the first start gets id 1.
     */
    private int startId;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        // Auto-flush is on, so lines already written survive even if a later step throws.
        log = new PrintStream(new FileOutputStream(new File(out, "log.txt")), true);
        // Overlays are allowed unless start.overlays is exactly "false"; an absent property
        // therefore allows them.
        ShadowSettings.setCanDrawOverlays(!"false".equals(System.getProperty("start.overlays")));
        String screen = System.getProperty("start.screen", "");
        if (!screen.isEmpty()) {
            // Only loaded when the property is given; report composes screen-with-overlays.png
            // only when ScreenStandIn.screen is set.
            ScreenStandIn.load(screen);
        }
        String clip = System.getProperty("start.clipboard", "");
        if (!clip.isEmpty()) {
            // The clip is placed before any step runs, so the app finds it from its first screen
            // onward.
            app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("start", clip));
        }
        // For example, -Dstart="StartProjectionManagerActivity; tap; drag 40 -20" runs three
        // steps, each followed by pump; empty pieces such as those from ";;" are skipped.
        for (String step : System.getProperty("start", "").split(";")) {
            if (!step.isBlank()) {
                step(step.trim());
                pump();
            }
        }
        report();
    }

    /**
     * One step: a component name, with the intent properties for the first step; or "click" (the
     * tile), "drag DX DY" / "tap" (the magnifier), "press LABEL" (a button of the last screen) or
     * "switch" (the action-bar switch of the last screen).
     */
    private void step(String step) throws Exception {
        host("step: " + step);
        // The first word picks the kind of step; any other first word is taken as a component
        // name.
        String[] words = step.split("\\s+");
        // "click" needs the tile service launched by an earlier step; otherwise services.get
        // returns null and the cast call throws.
        if (words[0].equals("click")) {
            ((TileService) services.get(PixolorTileService.class.getName()).get()).onClick();
            return;
        }
        if (words[0].equals("switch")) {
            // The last activity must be an AppCompatActivity whose support action bar has a custom
            // view; that view is what gets clicked.
            View masterSwitch = ((AppCompatActivity) activities.get(activities.size() - 1).get()).getSupportActionBar().getCustomView();
            masterSwitch.performClick();
            return;
        }
        if (words[0].equals("press")) {
            // Everything after "press" is the label, so labels with spaces work: "press Open
            // settings" presses "Open settings".
            String label = step.substring("press".length()).trim();
            View screen = activities.get(activities.size() - 1).get().getWindow().getDecorView();
            host(ComposeScreens.click(screen, label) ? "pressed " + label : "nothing to press: " + label);
            return;
        }
        if (words[0].equals("drag") || words[0].equals("tap")) {
            // Touches go to the container of OverlaySession.current, so the overlay must already
            // be showing.
            View magnifier = OverlaySession.current.overlayView.container;
            // Offsets are read only when both are given; "tap" or "drag 40" alone gives 0,0, which
            // is a plain down and up.
            int dx = words.length > 2 ? Integer.parseInt(words[1]) : 0;
            int dy = words.length > 2 ? Integer.parseInt(words[2]) : 0;
            long time = android.os.SystemClock.uptimeMillis();
            // The gesture starts at (500,500) in the container's own coordinates.
            magnifier.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, 500, 0));
            // Four moves follow, 10 ms apart, at quarter steps; "drag 40 -20" moves through
            // (510,495), (520,490), (530,485) and (540,480). The moves are skipped when both
            // offsets are zero.
            for (int i = 1; i <= 4 && (dx != 0 || dy != 0); i++) {
                magnifier.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
                        500 + dx * i / 4f, 500 + dy * i / 4f, 0));
            }
            // The up event comes at 50 ms and lands exactly on the full offset.
            magnifier.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
            return;
        }
        // Names starting with ".", names without a dot, and names starting with "home." get the
        // package prefix. For example, "home.HomeActivity" becomes
        // com.lannora.pixolor.app.home.HomeActivity, while a full name such as "com.x.Y" is kept
        // as it is.
        String name = words[0].startsWith(".") || !words[0].contains(".") || words[0].startsWith("home.")
                ? PACKAGE + "." + words[0].replaceFirst("^\\.", "") : words[0];
        Intent intent = new Intent().setClassName(PACKAGE, name);
        String action = System.getProperty("start.action", "");
        // start.action applies only while nothing has been launched yet, that is, to the first
        // step.
        if (!action.isEmpty() && activities.isEmpty() && services.isEmpty()) {
            intent.setAction(action);
        }
        // Per-step "action=X" words set or replace the action; other words with or without '=' are
        // ignored.
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            if (pair[0].equals("action")) {
                intent.setAction(pair[1]);
            }
        }
        // Category and extras, like start.action, belong to the first launch only.
        if (activities.isEmpty() && services.isEmpty()) {
            String category = System.getProperty("start.category", "");
            if (!category.isEmpty()) {
                intent.addCategory(category);
            }
            // Extras are comma-separated key=value pairs; an entry without '=' is skipped.
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                String[] pair = extra.split("=", 2);
                if (pair.length == 2) {
                    putExtra(intent, pair[0].trim(), pair[1].trim());
                }
            }
        }
        launch(intent);
    }

    /**
     * The extra's type is inferred from its text. "true" or "false" becomes a boolean, "#FF0000"
     * becomes an int colour through Color.parseColor, and "-3" becomes the int -3. Anything else
     * stays a String. Digits too large for an int make Integer.parseInt throw
     * NumberFormatException.
     */
    private static void putExtra(Intent intent, String key, String value) {
        if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if (value.startsWith("#")) {
            intent.putExtra(key, Color.parseColor(value));
        } else if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        // The class must be loadable; a mistyped name stops the run with ClassNotFoundException.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        host("start " + intent);
        if (Activity.class.isAssignableFrom(type)) {
            // Each activity launch builds a new instance, even when the class is already showing.
            activities.add(Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup());
        } else {
            // A service's first launch creates it. A TileService then only gets onStartListening
            // and no startCommand, as the system binds tiles rather than starting them. Later
            // launches reuse the controller with the new intent.
            ServiceController<? extends Service> controller = services.get(type.getName());
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) type, intent).create();
                services.put(type.getName(), controller);
                if (controller.get() instanceof TileService) {
                    ((TileService) controller.get()).onStartListening();
                    return;
                }
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * The host's part, until nothing is left to do: time passes on the main looper; activities
     * and services that the app starts or stops are started or stopped; the consent screen
     * answers -Dstart.consent (granted unless "false").
     */
    private void pump() throws Exception {
        // At most 50 rounds, each advancing the main looper by one second; the loop returns early
        // from the first round that finds nothing to do.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            boolean busy = false;
            // Only the first activity's pending request is checked, and the check removes it from
            // the queue, so a request for any other screen is dropped unanswered.
            ShadowActivity.IntentForResult forResult = activities.isEmpty() ? null
                    : shadowOf(activities.get(0).get()).getNextStartedActivityForResult();
            if (forResult != null && ShadowMediaProjectionManager.CONSENT_SCREEN.equals(forResult.intent.getComponent())) {
                boolean granted = !"false".equals(System.getProperty("start.consent"));
                host("consent screen: " + (granted ? "allowed" : "refused"));
                // The result goes through each activity's result registry until one claims the
                // request code; every activity here must be a ComponentActivity, or the cast
                // throws.
                for (ActivityController<? extends Activity> controller : activities) {
                    if (((ComponentActivity) controller.get()).getActivityResultRegistry().dispatchResult(forResult.requestCode,
                            granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                            granted ? ShadowMediaProjectionManager.grantedConsent() : null)) {
                        break;
                    }
                }
                busy = true;
            }
            // Iterates over a copy because finished activities are removed during the loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                Activity activity = controller.get();
                // Each finishing activity is logged with its result code, driven through pause,
                // stop and destroy, and dropped from the list.
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    host("finished " + activity.getClass().getSimpleName() + " with result "
                            + shadowOf(activity).getResultCode());
                    controller.pause().stop().destroy();
                    activities.remove(controller);
                    busy = true;
                }
            }
            Intent intent;
            // Only explicit intents for this package are launched; implicit intents and other
            // apps' screens are just logged.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                    launch(intent);
                } else {
                    host("not in the app, so not started: " + intent);
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                launch(intent);
            }
            // A stopService call from the app destroys that service's controller here.
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                busy = true;
                stopService(intent.getComponent().getClassName());
            }
            // Services that called stopSelf are destroyed too; tiles are exempt. The loop iterates
            // over a copy of the keys because stopService removes entries.
            for (String name : new ArrayList<>(services.keySet())) {
                Service service = services.get(name).get();
                if (!(service instanceof TileService) && shadowOf(service).isStoppedBySelf()) {
                    busy = true;
                    stopService(name);
                }
            }
            if (!busy) {
                return;
            }
        }
    }

    /**
     * remove returns null for a name not running, so a second stop of the same service does
     * nothing.
     */
    private void stopService(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) {
            host("stop " + name);
            controller.destroy();
        }
    }

    private void host(String line) {
        System.out.println("host: " + line);
        log.println("host: " + line);
    }

    /**
     * What shows: the log, the notifications, and a PNG of each window.
     */
    private void report() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Maps the log priority to a letter by subtracting 2 and clamping to 0..5: Log.VERBOSE
            // (2) gives 'V' and Log.ASSERT (7) gives 'A'.
            String line = "VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2))) + " " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable);
            log.println(line);
            System.out.println(line);
        }
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Each posted notification is logged with its title and action titles; a custom view also
        // has its texts logged and is drawn to a PNG.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            StringBuilder text = new StringBuilder("notification: ")
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" |");
            if (notification.actions != null) {
                for (Notification.Action action : notification.actions) {
                    text.append(" [").append(action.title).append("]");
                }
            }
            if (notification.contentView != null) {
                FrameLayout parent = new FrameLayout(app);
                View content = notification.contentView.apply(app, parent);
                text.append(" custom view:").append(texts(content));
                draw(content, "notification");
            }
            host(text.toString());
        }
        for (String name : services.keySet()) {
            Service service = services.get(name).get();
            // Tile states 0, 1 and 2 index the names unavailable, inactive and active; other
            // services are marked only when they hold a foreground notification.
            host("running service " + name + (service instanceof TileService
                    ? ", tile state " + new String[]{"unavailable", "inactive", "active"}[((TileService) service).getQsTile().getState()]
                    : shadowOf(service).getLastForegroundNotification() != null ? " (foreground)" : ""));
        }
        for (ActivityController<? extends Activity> controller : activities) {
            host("showing activity " + controller.get().getClass().getName());
        }
        // Reads WindowManagerGlobal's window list by reflection to reach every root view the app
        // added, overlay windows included.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        if (ScreenStandIn.screen != null) {
            screenWithOverlays(views);
        }
        // Windows are numbered from 1 in list order, which makes file names such as
        // window-2-FrameLayout.
        int index = 0;
        for (View view : views) {
            String name = "window-" + (++index) + "-" + view.getClass().getSimpleName();
            // Zero-sized windows are still logged but not drawn.
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                draw(view, name);
            }
            host("window " + name + " " + view.getWidth() + "x" + view.getHeight()
                    + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + texts(view)
                    + (ComposeScreens.texts(view).isEmpty() ? "" : " " + ComposeScreens.texts(view)));
        }
    }

    /**
     * The screen picture with the app's overlay windows drawn where they stand.
     */
    private void screenWithOverlays(List<View> views) throws IOException {
        // Works on a mutable copy, so the loaded screen image itself is left unchanged.
        Bitmap screen = ScreenStandIn.screen.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(screen);
        for (View view : views) {
            // Only visible TYPE_APPLICATION_OVERLAY windows are painted, each shifted by its
            // layout params' x and y.
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams && view.getVisibility() == View.VISIBLE
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                // save and restore keep one window's translation from adding to the next.
                canvas.save();
                canvas.translate(params.x, params.y);
                view.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File(out, "screen-with-overlays.png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        host("wrote " + file);
    }

    /**
     * The texts that show in a view, as the log gives them.
     */
    private static String texts(View view) {
        // Empty texts are dropped and the rest are quoted with a leading space each, so
        // ["Pixolor", "", "#3366CC"] gives ' "Pixolor" "#3366CC"'.
        StringBuilder texts = new StringBuilder();
        for (String text : PickerStartTest.texts(view, new ArrayList<>())) {
            if (!text.isEmpty()) {
                texts.append(" \"").append(text).append('"');
            }
        }
        return texts.toString();
    }

    private void draw(View view, String name) throws IOException {
        // A view never laid out, such as an applied notification view, is measured 360 dp wide
        // with unconstrained height; at density 2 that gives 720 pixels.
        if (view.getWidth() == 0) {
            int width = Math.round(360 * view.getResources().getDisplayMetrics().density);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Both sides are at least 1 because Bitmap.createBitmap rejects a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        host("wrote " + file);
    }
}
