/*
 * Flushes one of the two flushers of the EventService held in owner.target: kind 0 flushes the
 * secondary and any other kind the primary; a target that is not an EventService throws
 * ClassCastException.
 */
package unnamed;

public final class DualFlushRunnable implements Runnable {

    public final byte kind;
    public final DataHolder owner;

    public DualFlushRunnable(DataHolder holder, byte kind) {
        this.kind = kind;
        this.owner = holder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((EventService) this.owner.target).secondaryFlusher.flush();
                return;
            default:
                ((EventService) this.owner.target).primaryFlusher.flush();
                return;
        }
    }
}
