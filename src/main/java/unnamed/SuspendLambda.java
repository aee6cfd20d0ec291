/*
 * Packs five coroutine bodies into one suspend lambda class and picks the body by the stage byte
 * given at construction. invoke calls create to get a fresh instance with the same stage that
 * holds the argument as its payload, then runs invokeSuspend on it with Unit. Stage 0 calls d on
 * its wq1 payload with sy.d, stage 1 returns whether the payload is not an en0, and stage 2
 * returns whether the Recomposer state is ShutDown. Stage 3 logs a FirebaseSessions error naming
 * the payload string, and any other stage returns whether the yn2 payload differs from START.
 */
package unnamed;

import android.util.Log;

import androidx.compose.runtime.Recomposer;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements ComposeLambda {
    /**
     * The argument captured by create; invokeSuspend casts it to the type its stage expects, so a
     * payload of another type throws ClassCastException.
     */
    public Object payload;
    public final byte stage;

    /**
     * Every instance built by create passes arity 2.
     */
    public SuspendLambda(int arity, Continuation completion, byte stage) {
        super(arity, completion);
        this.stage = stage;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        switch(this.stage) {
            case 0: {
                ((SuspendLambda)this.create(((Continuation)continuation), ((wq1)value))).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 1: {
                return ((SuspendLambda)this.create(((Continuation)continuation), ((wr2)value))).invokeSuspend(Unit.INSTANCE);
            }
            case 2: {
                return ((SuspendLambda)this.create(((Continuation)continuation), ((Recomposer.State)value))).invokeSuspend(Unit.INSTANCE);
            }
            case 3: {
                ((SuspendLambda)this.create(((Continuation)continuation), ((String)value))).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            default: {
                return ((SuspendLambda)this.create(((Continuation)continuation), ((yn2)value))).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        // Any stage other than 0 to 3 becomes 4 in the copy, which again falls to the default
        // branch.
        switch(this.stage) {
            case 0: {
                SuspendLambda lambda = new SuspendLambda(2, completion, (byte) 0);
                lambda.payload = value;
                return lambda;
            }
            case 1: {
                SuspendLambda lambda = new SuspendLambda(2, completion, (byte) 1);
                lambda.payload = value;
                return lambda;
            }
            case 2: {
                SuspendLambda lambda = new SuspendLambda(2, completion, (byte) 2);
                lambda.payload = value;
                return lambda;
            }
            case 3: {
                SuspendLambda lambda = new SuspendLambda(2, completion, (byte) 3);
                lambda.payload = value;
                return lambda;
            }
            default: {
                SuspendLambda lambda = new SuspendLambda(2, completion, (byte) 4);
                lambda.payload = value;
                return lambda;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        switch(this.stage) {
            case 0: {
                wq1 target = (wq1) this.payload;
                // throwOnFailure rethrows when the resumed result is a failure, before the body
                // runs; every branch does this first.
                ResultKt.throwOnFailure(result);
                target.d(sy.d);
                return unit;
            }
            case 1: {
                wr2 state = (wr2) this.payload;
                ResultKt.throwOnFailure(result);
                return !(state instanceof en0);
            }
            case 2: {
                Recomposer.State state = (Recomposer.State) this.payload;
                ResultKt.throwOnFailure(result);
                return state == Recomposer.State.ShutDown;
            }
            case 3: {
                ResultKt.throwOnFailure(result);
                Log.e("FirebaseSessions", "Error failed to fetch the remote configs: " + (String) this.payload);
                return unit;
            }
            default: {
                yn2 state = (yn2) this.payload;
                ResultKt.throwOnFailure(result);
                return state != yn2.START;
            }
        }
    }
}
