/*
 * Suspend lambda over the native counter of a CounterHolder. Variant 0 reads the current value;
 * any other variant increments it and returns the new value. invoke creates a fresh instance for
 * the given continuation and runs it at once with Unit.
 */
package unnamed;

public final class CounterAccessor extends SuspendLambdaBase implements ComposeLambda {
    /**
     * create keeps only 0 or 1, so any non-zero variant becomes 1 in the copies it makes.
     */
    public final byte variant;
    public final CounterHolder counterHolder;

    public CounterAccessor(CounterHolder counterHolder, Continuation continuation, byte variant) {
        super(2, continuation);
        this.variant = variant;
        this.counterHolder = counterHolder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte variant = this.variant;
        Unit unit = Unit.instance;
        LambdaScope scope = (LambdaScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (variant) {
            case 0:
                // Both branches do the same thing; the variant is carried by create, not by this
                // switch.
                return ((CounterAccessor) create(continuation, scope)).invokeSuspend(unit);
            default:
                return ((CounterAccessor) create(continuation, scope)).invokeSuspend(unit);
        }
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        byte variant = this.variant;
        CounterHolder counterHolder = this.counterHolder;
        switch (variant) {
            case 0:
                return new CounterAccessor(counterHolder, continuation, (byte) 0);
            default:
                return new CounterAccessor(counterHolder, continuation, (byte) 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        byte variant = this.variant;
        CounterHolder counterHolder = this.counterHolder;
        switch (variant) {
            case 0:
                {
                    // Rethrows when the resumed value is a failure result, before the native
                    // handle is touched.
                    ResultKt.throwOnFailure(obj);
                    CounterValueImpl value = (CounterValueImpl) (CounterValue) counterHolder.handle.getValue();
                    // The native call takes the handle stored in the counter value; the int result
                    // is boxed because invokeSuspend returns Object.
                    int nativeGetCounterValue = value.counterApi.nativeGetCounterValue(value.nativeHandle);
                    return new Integer(nativeGetCounterValue);
                }
            default:
                {
                    ResultKt.throwOnFailure(obj);
                    CounterValueImpl value = (CounterValueImpl) (CounterValue) counterHolder.handle.getValue();
                    // Increments and reads in one native call, so the returned number already
                    // includes this increment.
                    int nativeIncrementAndGetCounterValue = value.counterApi.nativeIncrementAndGetCounterValue(value.nativeHandle);
                    return new Integer(nativeIncrementAndGetCounterValue);
                }
        }
    }
}
