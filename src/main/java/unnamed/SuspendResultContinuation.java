/*
 * Holds the saved value, loop state and step label of a suspended FlowHelpers.collectValue call.
 */
package unnamed;

public final class SuspendResultContinuation extends ContinuationBase {
    public int label;
    public PendingValue savedValue;
    public LoopState savedState;
    public Object result;

    public SuspendResultContinuation(CoroutineContinuation v) {
        super(v);
    }

    /**
     * Stores the resumed result, sets the top bit of label while keeping its lower bits, and calls
     * collectValue again with this frame.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return FlowHelpers.collectValue(null, null, this);
    }
}
