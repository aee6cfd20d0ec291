package unnamed;

import com.lannora.pixolor.app.home.HomeActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Stand-in for the job that shows the ad consent form. No form exists here: it clears the
 * activity's prompt flag.
 */
public final class PromptJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final HomeActivity activity;
    public final byte kind;

    public PromptJob(HomeActivity activity, Continuation<?> continuation, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        activity.promptFlag.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
