/*
 * Entry activity that starts a screen projection request or sends the user to setup. It proceeds
 * only when overlay drawing is allowed and either notifications are enabled or the "setupDone"
 * preference is set. Otherwise it opens HomeActivity on the setup screen and finishes with
 * RESULT_CANCELED. A started request keeps the activity open for projectionLauncher's result, a
 * session that is already active finishes with RESULT_OK, and a failure is reported and shown in a
 * dialog.
 */
package com.lannora.pixolor.app;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lannora.pixolor.app.home.HomeActivity;

import unnamed.AnalyticsReporter;
import unnamed.CallbackAdapter;
import unnamed.CancelClickListener;
import unnamed.DiagnosticsUtil;
import unnamed.DialogBuilder;
import unnamed.DialogParams;
import unnamed.ErrorReport;
import unnamed.PreferenceHelper;

/**
 * Activity that requests screen projection, or sends the user to setup when prerequisites are missing.
 */
public class StartProjectionManagerActivity extends AppCompatActivity {
    public static final int DEFAULT_RESULT = RESULT_CANCELED;
    /**
     * Registered as a field initializer, so the launcher exists before the activity is started, as
     * AndroidX requires for registerForActivityResult.
     */
    public final ActivityResultLauncher<Intent> projectionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(this, (byte) 15));
    /**
     * -1 means no projection request has been triggered by this instance yet.
     */
    public long lastRequestTime = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces light mode for this activity alone, no matter what the app-wide night setting is.
        getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Settings.canDrawOverlays(this)
                && (getSystemService(NotificationManager.class).areNotificationsEnabled() ||
                PreferenceHelper.getDefaultPreferences(this).getBoolean("setupDone", false))) {
            PixolorApplication app = PixolorApplication.getInstance();
            CancelClickListener cancelListener = new CancelClickListener(this);
            int result;
            try {
                // A true result means a new request was launched (1). A false result means
                // projection is already active (2).
                result = app.startScreenCapture(projectionLauncher, this) ? 1 : 2;
            } catch (Exception e) {
                // A missing target activity goes through the intent-unavailable report; any other
                // exception is sent as a fatal error report.
                if (e instanceof ActivityNotFoundException) {
                    AnalyticsReporter.reportIntentUnavailable(null, e, "requestProjectionActivityNotFound");
                } else {
                    ErrorReport report = AnalyticsReporter.createErrorReport("requestProjectionError", e);
                    report.fatal = true;
                    report.send();
                }
                DialogBuilder builder = new DialogBuilder(this);
                DialogParams params = builder.params;
                Context context = params.context;
                params.title = context.getText(R.string.app_name);
                params.iconId = R.mipmap.ic_launcher;
                params.message = context.getText(R.string.unable_to_read_screen_msg);
                params.negativeButtonText = context.getText(android.R.string.cancel);
                params.negativeButtonListener = cancelListener;
                builder.create().show();
                // The activity is neither finished nor given a result here; the dialog stays on
                // screen.
                result = 3;
            }
            DiagnosticsUtil.logDebug("com.lannora.pixolor.app.StartProjectionManagerActivity",
                    "requestProjection returned: " + (result == 1 ? "REQUEST_TRIGGERED" : result == 3 ? "ERROR" : result == 2 ? "ALREADY_ACTIVE" : "null"));
            switch (result) {
                case 1: { // REQUEST_TRIGGERED
                    // The activity stays open so that projectionLauncher can receive the
                    // projection result.
                    lastRequestTime = SystemClock.uptimeMillis();
                    break;
                }
                case 2: { // ALREADY_ACTIVE
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
                case 3: { // ERROR (already handled)
                    // do nothing; alert presented
                    break;
                }
            }
        } else {
            // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity, which then gets the
            // intent through onNewIntent.
            Intent homeIntent = new Intent(this, HomeActivity.class)
                    .putExtra("settings", false)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // "setup" true makes HomeActivity.resolveScreen choose SETUP, because that extra is
            // checked before "settings".
            startActivity(homeIntent.putExtra("setup", true));
            setResult(RESULT_CANCELED);
            finish();
        }
    }

}
