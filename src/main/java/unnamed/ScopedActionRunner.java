/*
 * Composable lambda that replays MiscUtils.scopedAction with its five captured values and the
 * Composer it is given.
 */
package unnamed;

public final class ScopedActionRunner implements ComposeLambda {
    public final ScopeHolder flow;
    public final Provider dispatcher;
    public final FlowSource emit;
    public final Scheduler collector;
    public final Provider emission;
    public final int flagMask;

    public ScopedActionRunner(ScopeHolder flow, Provider dispatcher, FlowSource emit, Scheduler collector, Provider emission, int flagMask) {
        this.flow = flow;
        this.dispatcher = dispatcher;
        this.emit = emit;
        this.collector = collector;
        this.emission = emission;
        this.flagMask = flagMask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only null-checked; the flags passed on are the stored flagMask
        // with bit 0 set, run through ChangedFlags.update.
        int changedFlags = ChangedFlags.update(flagMask | 1);
        MiscUtils.scopedAction(flow, dispatcher, emit, collector, emission, composer, changedFlags);
        return Unit.instance;
    }
}
