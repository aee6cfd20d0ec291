package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.PixolorService;
import com.lannora.pixolor.app.StartProjectionManagerActivity;

/**
 * Result callbacks, chosen by kind: 15 is the answer of the screen capture consent for
 * StartProjectionManagerActivity; 2 passes a status answer on to its HomeAction.
 */
public final class CallbackAdapter implements ActivityResultCallback<ActivityResult> {
    public final Object target;
    public final byte kind;

    public CallbackAdapter(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        switch (kind) {
            case 15:
                onProjectionResult((StartProjectionManagerActivity) target, result);
                break;
            case 2:
                ((HomeAction) target).invoke();
                break;
            default:
                break;
        }
    }

    /**
     * With consent, the session of the new projection becomes the application's and the service
     * starts the overlay on it; without, the activity ends cancelled.
     */
    public static void onProjectionResult(StartProjectionManagerActivity activity, ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            DiagnosticsUtil.logInfo("StartProjectionManagerActivity", "screen capture allowed");
            PixolorApplication.getInstance().setScreenCaptureIntent(data);
            activity.startForegroundService(new Intent(activity, PixolorService.class));
            activity.setResult(Activity.RESULT_OK);
        } else {
            DiagnosticsUtil.logInfo("StartProjectionManagerActivity", "screen capture refused: " + result.getResultCode());
            AnalyticsReporter.reportUsage("projection_refused", null);
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
