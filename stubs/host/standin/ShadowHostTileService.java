package standin;

import android.app.PendingIntent;
import android.service.quicksettings.TileService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTileService;

/**
 * Stand-in for the system UI's part of a tile click on API 34 and up: the activity's pending
 * intent is sent (Robolectric handles only the older Intent form).
 */
@Implements(TileService.class)
public class ShadowHostTileService extends ShadowTileService {

    @Implementation
    protected void startActivityAndCollapse(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
