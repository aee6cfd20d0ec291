/*
 * Function-reference object describing MutexLocking.lockWithoutOwner with arity 2. apply casts its
 * first argument to a CoroutineMutex and its second to a ContinuationHandle, then returns the
 * result of acquire unchanged.
 */
package unnamed;

public final class LockWithoutOwnerFunction extends FunctionReferenceBase implements ComposeLambda {
    public static final LockWithoutOwnerFunction LOCK_WITHOUT_OWNER = new LockWithoutOwnerFunction(2, MutexLocking.class, "lockWithoutOwner", "lockWithoutOwner(Lkotlinx/coroutines/sync/Mutex;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1);

    public LockWithoutOwnerFunction(int arity, Class owner, String name, String signature, int stackFrameAdjustment) {
        super(arity, owner, name, signature, stackFrameAdjustment);
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        return ((CoroutineMutex) p0).acquire((ContinuationHandle) p1);
    }
}
