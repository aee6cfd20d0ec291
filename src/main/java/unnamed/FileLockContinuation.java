/*
 * Holds the locals of a suspended FileLockManager.withLock call (the lock mode, locked file,
 * stream and FileLock) so they survive between resumptions.
 */
package unnamed;

import java.io.FileInputStream;
import java.nio.channels.FileLock;

public final class FileLockContinuation extends ContinuationBase {
    public boolean exclusive;
    public Object result;
    public final FileLockManager manager;
    public int label;
    public LockedFile lockedFile;
    public FileInputStream inputStream;
    public FileLock fileLock;

    public FileLockContinuation(FileLockManager manager, CoroutineContinuation continuation) {
        super(continuation);
        this.manager = manager;
    }

    /**
     * Stores the resumed result, sets the top bit of label without touching its lower bits, and
     * re-enters withLock with a null first argument and this frame.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.withLock(null, this);
    }
}
