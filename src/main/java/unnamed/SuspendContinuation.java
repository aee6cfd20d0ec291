/*
 * Continuation for a suspending call: invokeSuspend stores the resumed value, marks flags, and
 * calls back into the owning task with itself.
 */
package unnamed;

/**
 * Continuation that stores the result and resumes the owner's suspending call.
 */
public final class SuspendContinuation extends BaseContinuation {
    public int flags;
    public final SuspendingTask owner;
    public boolean started;
    public Object result;
    public ContinuationDelegate delegate;

    public SuspendContinuation(SuspendingTask i, BaseContinuation cont) {
        super(cont);
        owner = i;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        result = $result;
        // Sets only the sign bit, 0x80000000, and leaves the lower bits of flags as they were.
        flags = flags | Integer.MIN_VALUE;
        return owner.run(null, this);
    }
}
