package unnamed;

import com.lannora.pixolor.app.PixolorService;

/**
 * Shows the service's overlay once the consent dialog has faded out.
 */
public final class DelayedShowTask implements Runnable {
    public final PixolorService service;
    public final byte kind;

    public DelayedShowTask(PixolorService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        OverlaySession overlay = service.overlay;
        if (OverlaySession.isActive(overlay)) {
            overlay.show();
        }
    }
}
