/*
 * Continuation for a StateMachine: on resume it stores the value in result, sets the high bit of
 * label and calls resume again with null and itself.
 */
package unnamed;

public final class SuspendingLambda extends ContinuationBase {
    public Object savedState;
    public Object result;
    public int label;
    public final StateMachine stateMachine;

    public SuspendingLambda(StateMachine stateMachine, Continuation continuation) {
        super(continuation);
        this.stateMachine = stateMachine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.stateMachine.resume(null, this);
    }
}
