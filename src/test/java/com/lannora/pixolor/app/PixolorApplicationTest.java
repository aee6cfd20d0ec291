/*
 * Robolectric tests of PixolorApplication start-up. The first test reads the state left by the
 * onCreate call Robolectric makes itself. The other tests change default preferences or
 * BuildConfigLoader.debugCache and call onCreate again, checking AnalyticsReporter's static level
 * and service flags. The debug cache is cleared after each test so that a forced DEBUG value never
 * reaches the next test.
 */
package com.lannora.pixolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AnalyticsReporter;
import unnamed.BuildConfigLoader;
import unnamed.PreferenceHelper;
import unnamed.ReportingLevel;

@RunWith(RobolectricTestRunner.class)
public class PixolorApplicationTest {

    private final PixolorApplication app = (PixolorApplication) RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the application reads in onCreate, so values written here steer
     * the next onCreate call.
     */
    private final SharedPreferences prefs = PreferenceHelper.getDefaultPreferences(app);

    @After
    public void clearDebugFlag() {
        BuildConfigLoader.debugCache.clear();
    }

    @Test
    public void appStartsThroughItsOwnOnCreate() {
        // Nothing here calls onCreate; the values come from the application Robolectric already
        // created.
        assertSame(app, PixolorApplication.getInstance());
        assertTrue(app.unlockManager.getValue());
        assertNotNull(app.backgroundTasks);
        assertNotNull(AnalyticsReporter.analyticsService);
        assertEquals(ReportingLevel.ERROR, AnalyticsReporter.reportingLevel);
    }

    @Test
    public void reportingLevelIsTheStoredOneOrTheDefaultForAskedAndNotAskedUsers() {
        prefs.edit().putString("reportingLevel", "NOTHING").commit();
        app.onCreate();
        assertEquals(ReportingLevel.NOTHING, AnalyticsReporter.reportingLevel);
        assertFalse(AnalyticsReporter.analyticsService.analyticsEnabled);
        assertFalse(AnalyticsReporter.analyticsService.crashlyticsEnabled);

        // The level is removed so that only the request time decides the result; the value 1L just
        // has to be present.
        prefs.edit().remove("reportingLevel").putLong("reportingLevelRequestedTimeMillis", 1L).commit();
        app.onCreate();
        assertEquals(ReportingLevel.USAGE, AnalyticsReporter.reportingLevel);
        assertTrue(AnalyticsReporter.analyticsService.analyticsEnabled);

        prefs.edit().remove("reportingLevelRequestedTimeMillis").putString("reportingLevel", "garbage").commit();
        app.onCreate();
        assertEquals(ReportingLevel.ERROR, AnalyticsReporter.reportingLevel);
        assertFalse(AnalyticsReporter.analyticsService.analyticsEnabled);
        assertTrue(AnalyticsReporter.analyticsService.crashlyticsEnabled);
    }

    @Test
    public void debugBuildGetsNoAnalytics() {
        // Forcing DEBUG makes onCreate leave analyticsService null while the level reads USAGE.
        BuildConfigLoader.debugCache.put("DEBUG", true);
        app.onCreate();
        assertNull(AnalyticsReporter.analyticsService);
        assertEquals(ReportingLevel.USAGE, AnalyticsReporter.reportingLevel);
    }

    @Test
    public void fileLoggingIsSwitchedOffOnceOnly() {
        // One minute in the future, so the stored logging deadline has not yet passed when
        // onCreate runs.
        long later = System.currentTimeMillis() + 60_000L;
        prefs.edit().putLong("loggingToFileUntilMillis", later).commit();
        app.onCreate();
        assertFalse(prefs.contains("loggingToFileUntilMillis"));
        assertTrue(prefs.getBoolean("alreadyClearedLoggingFileEnabled", false));

        // With alreadyClearedLoggingFileEnabled now stored, the second onCreate keeps the deadline
        // exactly as written.
        prefs.edit().putLong("loggingToFileUntilMillis", later).commit();
        app.onCreate();
        assertEquals(later, prefs.getLong("loggingToFileUntilMillis", -1L));
    }
}
