/*
 * Robolectric tests for the screen-capture start flow. StartProjectionManagerActivity asks for
 * consent through a system UI activity, and the tests answer that request. They then check the
 * activity's result code, the application's overlaySession, the PixolorService start request and
 * the service's foreground notification. Overlays are allowed before each test. After each test
 * the static OverlaySession.current, app.overlaySession and ScreenStandIn.lastFrame are cleared,
 * because that shared state would otherwise carry into the next test. The package-visible helpers
 * newSession and texts are also used by StopAndTileTest and Start.
 */
package com.lannora.pixolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannora.pixolor.app.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import standin.ScreenStandIn;
import standin.ShadowMediaProjectionManager;
import unnamed.OverlaySession;
import unnamed.PreferenceHelper;
import unnamed.ScreenRecordingSession;

@RunWith(RobolectricTestRunner.class)
public class PickerStartTest {
    /**
     * The cast requires the Robolectric application to be a PixolorApplication; any other class
     * fails here with ClassCastException when the test class is constructed.
     */
    private final PixolorApplication app = (PixolorApplication) RuntimeEnvironment.getApplication();

    @Before
    public void allowOverlays() {
        // Each test starts with overlay permission granted; the setup test turns it off itself for
        // its first phase.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void clearSessions() {
        // These are static or application-wide fields that outlive a single test, so they are
        // reset here rather than left for the next test.
        OverlaySession.current = null;
        app.overlaySession = null;
        ScreenStandIn.lastFrame = null;
    }

    private ActivityController<StartProjectionManagerActivity> startPicker() {
        // setup() takes the activity through create, start and resume, so by the time it returns,
        // the start requests the tests inspect have already been made.
        return Robolectric.buildActivity(StartProjectionManagerActivity.class).setup();
    }

    private static void answerConsent(Activity activity, boolean granted) {
        // Pops the pending start-for-result request; if the activity asked for nothing, request is
        // null and the next line throws NullPointerException.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.systemui", request.intent.getComponent().getPackageName());
        // A grant delivers RESULT_OK with the consent data from ShadowMediaProjectionManager; a
        // refusal delivers RESULT_CANCELED with null data.
        shadowOf(activity).receiveResult(request.intent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                granted ? ShadowMediaProjectionManager.grantedConsent() : null);
    }

    /**
     * Builds a recording session on the default display from the granted consent data, as if the
     * user had already allowed capture.
     */
    static ScreenRecordingSession newSession(PixolorApplication app) {
        Display display = app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        return new ScreenRecordingSession(ShadowMediaProjectionManager.grantedConsent(), display, app);
    }

    /**
     * Walks the tree depth-first and appends the text of each visible TextView to the given list,
     * which it also returns so callers can pass a new list inline. For example, a visible
     * FrameLayout holding a visible "Pixolor" TextView and a GONE TextView yields ["Pixolor"].
     */
    static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A group that is not VISIBLE contributes none of its children, so hidden subtrees
                // never add text.
                if (group.getVisibility() == View.VISIBLE) {
                    texts(group.getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    /**
     * The consent is granted, so the activity finishes with RESULT_OK, sets overlaySession and
     * queues a PixolorService start. The service is then really created from that queued intent so
     * that its foreground notification can be checked.
     */
    @Test
    public void consentGivenRunsTheServiceInTheForegroundWithItsNotification() {
        StartProjectionManagerActivity activity = startPicker().get();
        answerConsent(activity, true);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(app.overlaySession);
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(PixolorService.class.getName(), serviceIntent.getComponent().getClassName());

        // Flags 0 and startId 1, the values of a first start.
        PixolorService service = Robolectric.buildService(PixolorService.class, serviceIntent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("visible_channel", notification.getChannelId());
        // The Settings and Stop actions are expected in that order.
        assertEquals(2, notification.actions.length);
        assertEquals("Settings", notification.actions[0].title.toString());
        assertEquals("Stop", notification.actions[1].title.toString());
        // The Stop action's PendingIntent opens NotificationSupportActivity, whose STOP handling
        // StopAndTileTest checks.
        assertEquals(NotificationSupportActivity.class.getName(),
                shadowOf(notification.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("visible_channel"));
        assertTrue(OverlaySession.isActive(service.overlay));
    }

    /**
     * Three phases share one test. Without overlay permission, HomeActivity opens with setup=true
     * and the activity finishes cancelled. With overlays allowed but notifications off, setup
     * opens again. Once setupDone is stored, consent is asked and the activity stays open.
     */
    @Test
    public void setupIsOpenedWithoutOverlaysOrWithNotificationsOffBeforeSetup() {
        ShadowSettings.setCanDrawOverlays(false);
        StartProjectionManagerActivity activity = startPicker().get();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("setup", false));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        startPicker();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("setup", false));

        // commit() rather than apply() so the flag is written before the next activity reads it.
        PreferenceHelper.getDefaultPreferences(app).edit().putBoolean("setupDone", true).commit();
        StartProjectionManagerActivity asked = startPicker().get();
        assertNotNull(shadowOf(asked).getNextStartedActivityForResult());
        assertFalse(asked.isFinishing());
    }

    @Test
    public void consentRefusedEndsCancelledWithoutASession() {
        StartProjectionManagerActivity activity = startPicker().get();
        answerConsent(activity, false);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(app.overlaySession);
        // Null means the application queued no service start at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * With a recording session and a current overlay already present, the activity returns
     * RESULT_OK and opens HomeActivity without asking consent. After the overlay alone is stopped,
     * a new start restarts PixolorService on the existing session.
     */
    @Test
    public void alreadyActiveGivesResultOkAndOpensHomeOrRestartsTheOverlay() {
        app.overlaySession = newSession(app);
        OverlaySession.current = new OverlaySession(app.overlaySession, app);

        StartProjectionManagerActivity activity = startPicker().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        OverlaySession.current.stop();
        startPicker();
        assertEquals(PixolorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * The notification's custom view shows only the app name until the overlay frame holds a
     * picture, and then adds the colour under the cursor.
     */
    @Test
    public void shareActionIsInTheNotificationOnlyWithAColourToShare() {
        app.overlaySession = newSession(app);
        OverlaySession overlay = new OverlaySession(app.overlaySession, app);
        OverlaySession.current = overlay;
        // apply() inflates the RemoteViews into a throwaway FrameLayout parent so texts can read
        // the result.
        List<String> none = texts(app.createNotification().contentView.apply(app, new FrameLayout(app)), new ArrayList<>());
        assertEquals(List.of("Pixolor"), none);

        overlay.frame.bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        overlay.frame.bitmap.eraseColor(0xFF3366CC);
        // Width and height are set to match the 4x4 bitmap, so the cursor at (1,1) falls inside
        // it.
        overlay.frame.width = 4;
        overlay.frame.height = 4;
        overlay.frame.moveCursor(1, 1);
        Notification notification = app.createNotification();
        // Every pixel is 0xFF3366CC, so the picked colour reads as #3366CC, the alpha byte
        // dropped.
        assertEquals(List.of("Pixolor", "#3366CC"), texts(notification.contentView.apply(app, new FrameLayout(app)), new ArrayList<>()));
    }
}
