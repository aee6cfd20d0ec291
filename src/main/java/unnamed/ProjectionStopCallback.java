package unnamed;

import android.content.Intent;
import android.media.projection.MediaProjection;

import com.lannora.pixolor.app.StartProjectionManagerActivity;

/**
 * Notices a projection that the system ended while the session still holds it (the user revoked
 * it, or the screen locked): the session ends and the consent is asked for again.
 */
public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final ScreenRecordingSession session;

    public ProjectionStopCallback(ScreenRecordingSession session) {
        this.session = session;
    }

    @Override
    public void onStop() {
        // releaseProjection holds the session's lock while it stops the projection and clears
        // it, so a projection that the session released itself is null here.
        synchronized (session) {
            if (session.destroyed || session.stopping || session.mediaProjection == null) {
                return;
            }
            session.mediaProjection = null;
        }
        DiagnosticsUtil.warn("ScreenRecordingSession", "projection lost, so requesting new token");
        session.destroy();
        AppSupport.tryStartActivity(session.app, new Intent(session.app, StartProjectionManagerActivity.class));
    }
}
