/*
 * Continuation that saves the resumed value in result, sets the high bit of label and calls the
 * collector's collect again with null, 0.0F, null and itself.
 */
package unnamed;

public final class SuspendingCollector extends ContinuationBase {
    public Object result;
    public int label;
    public final FlowCollector collector;

    public SuspendingCollector(FlowCollector flowCollector, ContinuationBase continuationBase) {
        super(continuationBase);
        this.collector = flowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.collector.collect(null, 0.0F, null, this);
    }
}
