/*
 * Robolectric tests for stopping from the notification and for the quick-settings tile.
 * NotificationSupportActivity with the STOP action marks the recording session stopping, stops
 * PixolorService and opens HomeActivity, while any other action only finishes the activity.
 * PixolorTileService shows inactive or active depending on the sessions present, and its click
 * either opens the picker or sends STOP. The static sessions are cleared after each test.
 */
package com.lannora.pixolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.service.quicksettings.Tile;

import com.lannora.pixolor.app.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.OverlaySession;
import unnamed.ScreenRecordingSession;

@RunWith(RobolectricTestRunner.class)
public class StopAndTileTest {
    /**
     * The same action string the tile's click is expected to send once an overlay is active.
     */
    private static final String STOP = "com.lannora.pixolor.app.action.STOP_SERVICE";
    private final PixolorApplication app = (PixolorApplication) RuntimeEnvironment.getApplication();

    @After
    public void clear() {
        OverlaySession.current = null;
        app.overlaySession = null;
    }

    /**
     * Built with an explicit intent and taken through setup, so whatever the activity does on
     * creation has already happened when it returns.
     */
    private NotificationSupportActivity startSupport(String action) {
        return Robolectric.buildActivity(NotificationSupportActivity.class, new Intent(app, NotificationSupportActivity.class)
                .setAction(action)).setup().get();
    }

    @Test
    public void stopActionEndsTheServiceAndOpensHome() {
        ScreenRecordingSession session = PickerStartTest.newSession(app);
        app.overlaySession = session;
        NotificationSupportActivity activity = startSupport(STOP);

        assertTrue(session.stopping);
        // The stop reaches the service only as a stopService request queued on the application.
        assertEquals(PixolorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anyOtherActionOnlyFinishes() {
        NotificationSupportActivity activity = startSupport("something.else");
        assertTrue(activity.isFinishing());
        // Both queues are empty, so no other side effect happened.
        assertNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tileStateFollowsTheOverlayAndAClickStartsOrStopsIt() {
        PixolorTileService tile = Robolectric.buildService(PixolorTileService.class).create().get();
        // The tile is refreshed before its state is read, here with no sessions present.
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertEquals(StartProjectionManagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Both sessions are set, and the tile is refreshed again so it reads the new state before
        // the check.
        app.overlaySession = PickerStartTest.newSession(app);
        OverlaySession.current = new OverlaySession(app.overlaySession, app);
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        // When active, the click does not stop anything directly; it opens
        // NotificationSupportActivity with the STOP action.
        Intent stop = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationSupportActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getAction());
    }
}
