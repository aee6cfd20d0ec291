package standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the system's screen-capture service (Robolectric has none): it gives the consent
 * intent, and a MediaProjection for a consent that the host granted.
 */
@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {
    public static final String CONSENT_EXTRA = "standin.projection.consent";
    /**
     * The system's consent screen, which the screen-capture intent starts.
     */
    public static final ComponentName CONSENT_SCREEN = new ComponentName("com.android.systemui",
            "com.android.systemui.mediaprojection.permission.MediaProjectionPermissionActivity");

    /**
     * What the consent screen returns when the user allows the capture.
     */
    public static Intent grantedConsent() {
        return new Intent().putExtra(CONSENT_EXTRA, true);
    }

    @Implementation
    protected Intent createScreenCaptureIntent() {
        return new Intent().setComponent(CONSENT_SCREEN);
    }

    @Implementation
    protected Intent createScreenCaptureIntent(MediaProjectionConfig config) {
        return createScreenCaptureIntent();
    }

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        if (resultCode != Activity.RESULT_OK || resultData == null || !resultData.getBooleanExtra(CONSENT_EXTRA, false)) {
            return null;
        }
        return Shadow.newInstanceOf(MediaProjection.class);
    }
}
