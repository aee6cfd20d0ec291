/*
 * Robolectric tests for MainActivity's settings list and action-bar switch. They check the row
 * titles, that the switch shows whether a picker session is running, and that only a user toggle
 * starts or stops the picker. They check the palette row's capture colours and image sharing, the
 * seven-tap debug toggle, and the layer-type choice dialog. The palette test reuses OverlayTest's
 * painted screen and PixolorService to produce a real capture.
 */
package com.lannora.pixolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import common.ListItem;
import common.TextItem;
import unnamed.OverlaySession;
import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final PixolorApplication app = (PixolorApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceHelper.getDefaultPreferences(app);

    /**
     * Grants the overlay permission and marks the overlay confirmation as already given, so no
     * test is held up by that prompt.
     */
    @Before
    public void allowOverlays() {
        ShadowSettings.setCanDrawOverlays(true);
        // commit writes at once, so the value is stored before any activity reads it.
        prefs.edit().putBoolean("userAlreadyConfirmedOverlayVisible", true).commit();
    }

    /**
     * OverlaySession.current is static, so any session a test left running is stopped here. The
     * application's reference is dropped as well, so the next test starts clean.
     */
    @After
    public void clear() {
        if (OverlaySession.current != null) {
            OverlaySession.current.stop();
        }
        app.overlaySession = null;
    }

    /**
     * The switch is the action bar's custom view, not an item in the list.
     */
    private static SwitchCompat masterSwitch(MainActivity activity) {
        return (SwitchCompat) activity.getSupportActionBar().getCustomView();
    }

    /**
     * Builds the row through the adapter with a throwaway parent and reads its title text view.
     */
    private static String title(ListAdapter adapter, int position) {
        View row = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) row.findViewById(android.R.id.title)).getText().toString();
    }

    @Test
    public void screenOpensWithItsRowsAndTheSwitchMirrorsThePicker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter adapter = activity.getListView().getAdapter();
        assertEquals("Force fullscreen overlay", title(adapter, 0));
        assertEquals("Colour picker", title(adapter, 1));
        assertEquals("Dominant colours", title(adapter, 2));
        assertFalse(masterSwitch(activity).isChecked());

        // With a session attached to the application and set as current, a newly opened screen
        // must show the switch on.
        app.overlaySession = PickerStartTest.newSession(app);
        OverlaySession.current = new OverlaySession(app.overlaySession, app);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(masterSwitch(second).isChecked());
        // Turning the switch on to match a running session must not start the projection request.
        assertNull(shadowOf(second).getNextStartedActivityForResult());
    }

    @Test
    public void theSwitchStartsThePickerOnlyWhenTheUserTurnsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A user toggle on starts an activity for result, the screen-capture request. Toggling off
        // stops PixolorService.
        masterSwitch(activity).setChecked(true);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        masterSwitch(activity).setChecked(false);
        assertEquals(PixolorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void thePaletteRowIsDisabledWithoutACapture() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.getListView().getAdapter().isEnabled(2));
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so posted
     * UI work can run. A supplier that throws ends the wait early, and timing out returns null.
     */
    private static <T> T await(java.util.function.Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void thePaletteRowGivesTheCapturesColoursAndSharesItsImage() throws Exception {
        // Calls OverlayTest's setup directly to paint the left half red and the right half blue.
        new OverlayTest().leftHalfRedRightHalfBlue();
        app.overlaySession = PickerStartTest.newSession(app);
        // startCommand(0, 1) passes no flags and start id 1; idling for a second lets the first
        // capture be processed.
        Robolectric.buildService(PixolorService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.getListView();
        assertTrue(list.getAdapter().isEnabled(2));

        View row = list.getAdapter().getView(2, null, list);
        // Clicking the enabled palette row opens a dialog whose list is filled asynchronously,
        // hence the two waits.
        list.performItemClick(row, 2, 2);
        AlertDialog dialog = await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        ListAdapter colours = await(() -> ComposeScreens.find(dialog.getWindow().getDecorView(), ListView.class).getAdapter());
        java.util.List<Integer> found = new java.util.ArrayList<>();
        for (int i = 0; i < colours.getCount(); i++) {
            // Alpha is forced to opaque because only the RGB channels are compared.
            found.add(((palette.ColorPalette.Swatch) colours.getItem(i)).getColor() | 0xFF000000);
        }
        // the palette quantizes: red and blue come back as near-red and near-blue
        assertTrue(found.toString(), found.stream().anyMatch(c -> android.graphics.Color.red(c) > 240 && android.graphics.Color.blue(c) < 16));
        assertTrue(found.toString(), found.stream().anyMatch(c -> android.graphics.Color.blue(c) > 240 && android.graphics.Color.red(c) < 16));

        // A long press on the row's screenshot shares it, and a chooser is the next started
        // activity.
        row.findViewById(R.id.iv_screen).performLongClick();
        android.content.Intent chooser = await(() -> shadowOf(app).getNextStartedActivity());
        // The share intent sits inside the chooser's EXTRA_INTENT, and the image travels as its
        // EXTRA_STREAM uri.
        android.net.Uri image = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent.class)
                .getParcelableExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.class);
        assertEquals("com.lannora.pixolor.app.fileprovider", image.getAuthority());
        // The borrowed setup set ScreenStandIn.screen, but this class's @After does not clear it,
        // so it is reset here.
        standin.ScreenStandIn.screen = null;
    }

    @Test
    public void sevenQuickTapsFlipTheDebugSwitch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] unlocked = {0};
        // The callback counts unlocks, so the test can check it fires once per flip on.
        ListItem item = MainActivity.createDebugItem(() -> unlocked[0]++, activity);
        // Advancing the clock 4 s before each burst keeps earlier timing from affecting the taps
        // that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int tap = 0; tap < 6; tap++) {
            item.onClick(null);
        }
        // Six taps are not enough. The seventh flips debug on and runs the callback once.
        assertFalse(PixolorApplication.isDebugEnabled(prefs));
        item.onClick(null);
        assertTrue(PixolorApplication.isDebugEnabled(prefs));
        assertEquals(1, unlocked[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A second burst of seven flips the setting back off.
        for (int tap = 0; tap < 7; tap++) {
            item.onClick(null);
        }
        assertFalse(PixolorApplication.isDebugEnabled(prefs));
    }

    @Test
    public void theLayerTypeChoiceIsStoredAndShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The item is built straight from the factory and inflated into a throwaway parent so its
        // summary can be read.
        TextItem item = (TextItem) MainActivity.createLayerTypeItem(activity, null);
        View row = item.getView(null, new FrameLayout(activity));
        item.onClick(row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // Picking index 2 stores 2, updates the summary to "HARDWARE" and dismisses the dialog.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        assertEquals(2, PixolorApplication.getLayerType(prefs));
        assertEquals("HARDWARE", ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
        assertFalse(((Dialog) dialog).isShowing());
    }
}
