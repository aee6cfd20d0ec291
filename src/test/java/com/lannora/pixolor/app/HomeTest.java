/*
 * Robolectric tests for HomeActivity. They cover which Screen it opens on for a given intent and
 * how saved state and new intents change it. They also cover what its Compose buttons start or
 * store. Screens are read and tapped through ComposeScreens, and started activities are read from
 * the application's shadow.
 */
package com.lannora.pixolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.lannora.pixolor.app.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PreferenceHelper;
import unnamed.Screen;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final PixolorApplication app = (PixolorApplication) RuntimeEnvironment.getApplication();

    /**
     * setup drives the activity through create, start and resume. The extra idle runs work posted
     * to the main looper so the Compose content exists before it is read.
     */
    private ActivityController<HomeActivity> open(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Idling first lets recomposition after a click or state change finish, so the returned view
     * reflects the current screen.
     */
    private static View content(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void homeOpensOnHomeAndItsStartButtonStartsThePicker() {
        HomeActivity activity = open(new Intent(app, HomeActivity.class)).get();
        assertEquals(Screen.HOME, activity.screenState.getValue());
        assertTrue(ComposeScreens.texts(content(activity)).contains("Start colour picker"));

        // The next started activity is read from the application's shadow, since the start request
        // is recorded there.
        assertTrue(ComposeScreens.click(content(activity), "Start colour picker"));
        assertEquals(StartProjectionManagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eMailUsStartsTheFeedbackEmail() {
        HomeActivity activity = open(new Intent(app, HomeActivity.class)).get();
        assertTrue(ComposeScreens.click(content(activity), "E-mail us"));
        // A share-style intent with the rfc822 type is what is expected for the feedback mail.
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
    }

    @Test
    public void resolveScreenChecksSetupThenSettingsThenTheTileAndNotificationEntries() {
        // A null intent or a plain MAIN intent falls back to HOME.
        assertEquals(Screen.HOME, HomeActivity.resolveScreen(null));
        assertEquals(Screen.HOME, HomeActivity.resolveScreen(new Intent(Intent.ACTION_MAIN)));
        // When both setup and settings extras are set, setup wins, so setup is checked first.
        assertEquals(Screen.SETUP, HomeActivity.resolveScreen(new Intent().putExtra("setup", true).putExtra("settings", true)));
        assertEquals(Screen.SETTINGS, HomeActivity.resolveScreen(new Intent().putExtra("settings", true)));
        // The quick-settings tile preferences action and the notification preferences category
        // both lead to SETTINGS.
        assertEquals(Screen.SETTINGS, HomeActivity.resolveScreen(
                new Intent("android.service.quicksettings.action.QS_TILE_PREFERENCES")));
        assertEquals(Screen.SETTINGS, HomeActivity.resolveScreen(
                new Intent(Intent.ACTION_MAIN).addCategory("android.intent.category.NOTIFICATION_PREFERENCES")));
    }

    @Test
    public void theSavedScreenWinsOverTheIntentAndANewIntentSwitches() {
        Intent setup = new Intent(app, HomeActivity.class).putExtra("setup", true);
        ActivityController<HomeActivity> controller = open(setup);
        assertEquals(Screen.SETUP, controller.get().screenState.getValue());
        controller.get().setScreen(Screen.SETTINGS);
        Bundle saved = new Bundle();
        // The saved bundle now holds SETTINGS, changed after launch, while the intent still asks
        // for setup.
        controller.saveInstanceState(saved);

        // Recreating with the same setup intent plus the bundle gives SETTINGS, so saved state
        // takes priority over the intent.
        HomeActivity recreated = Robolectric.buildActivity(HomeActivity.class, setup).setup(saved).get();
        assertEquals(Screen.SETTINGS, recreated.screenState.getValue());

        // A plain new intent switches back to HOME. The counter reads 1 after this single
        // newIntent, so the launching intent is not counted.
        controller.newIntent(new Intent(app, HomeActivity.class));
        assertEquals(Screen.HOME, controller.get().screenState.getValue());
        assertEquals(1, controller.get().intentCounter.getIntValue());
    }

    @Test
    public void setupDoneIsStoredBySetupAndLeadsHome() {
        HomeActivity activity = open(new Intent(app, HomeActivity.class).putExtra("setup", true)).get();
        // This test never grants the overlay permission, so the setup screen reports it as not
        // allowed.
        assertTrue(ComposeScreens.texts(content(activity)).contains("Draw over other apps: not allowed"));
        assertTrue(ComposeScreens.click(content(activity), "Done"));
        // Done must both persist setupDone and move to HOME.
        assertTrue(PreferenceHelper.getDefaultPreferences(app).getBoolean("setupDone", false));
        assertEquals(Screen.HOME, activity.screenState.getValue());
    }
}
