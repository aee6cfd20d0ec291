/*
 * Read-only snapshot that counts the users of its snapshot id. The count starts at 1 for the
 * snapshot itself, rises with each nested activation, and closes and releases pinning when it
 * reaches zero. dispose drops that first reference only once, and then releases pinned snapshots
 * under the global lock. Nested snapshots share the id and invalid set and merge read observers,
 * while any write throws.
 */
package unnamed;

public final class ReadonlySnapshot extends StateSnapshot {
    public final ComposeCallback readObserver;
    public int refCount;

    public ReadonlySnapshot(long id, InvalidIdSet invalid, ComposeCallback readObserver) {
        super(id, invalid);
        this.readObserver = readObserver;
        refCount = 1;
    }

    @Override
    public final void dispose() {
        // The disposed flag makes a second dispose a no-op, so the count is never decremented
        // twice for the same snapshot.
        if (!disposed) {
            nestedDeactivated();
            disposed = true;
            synchronized (SnapshotGlobals.lock) {
                releasePinnedSnapshotsLocked();
            }
        }
    }

    @Override
    public final ComposeCallback getReadObserver() {
        return this.readObserver;
    }

    @Override
    public final boolean isReadOnly() {
        return true;
    }

    @Override
    public final ComposeCallback getWriteObserver() {
        return null;
    }

    @Override
    public final void nestedActivated() {
        ++this.refCount;
    }

    @Override
    public final void nestedDeactivated() {
        if (--this.refCount == 0) {
            closeAndReleasePinning();
        }
    }

    @Override
    public final void notifyObjectsInitialized() {
    }

    @Override
    public final void recordModified(StateObjectHolder state) {
        SharedSnapshotState sharedState = SnapshotGlobals.sharedState;
        // Every modification attempt throws, whatever the state object is.
        throw new IllegalStateException("Cannot modify a state object in a read-only snapshot");
    }

    @Override
    public final StateSnapshot takeNestedSnapshot(ComposeCallback observer) {
        // The snapshot is validated as open before a child is created that refers back to it as
        // parent.
        SnapshotGlobals.validateOpen(this);
        return new ChildReadOnlySnapshot(this.snapshotId, this.invalidIds, SnapshotGlobals.mergeReadObservers(observer, this.readObserver, true), this);
    }
}
