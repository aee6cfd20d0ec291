package unnamed;

/**
 * Takes one screen capture for the overlay: the surface goes back on the image reader while the
 * magnifier is hidden, and ImageAvailableHandler shows it again with the new frame.
 */
public final class OverlayTask implements Runnable {
    public final OverlaySession overlay;
    public final byte kind;

    public OverlayTask(OverlaySession overlay, byte kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (OverlaySession.isActive(overlay)) {
            overlay.screenSession.startRecordingSafely();
        }
    }
}
