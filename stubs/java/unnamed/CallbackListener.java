package unnamed;

import com.lannora.pixolor.app.home.HomeActivity;

/**
 * Stand-in for the ad SDK's success listener of a status request: it hands the answer to the
 * activity's status callback.
 */
public final class CallbackListener {
    public final HomeActivity activity;
    public final HomeAction callback;
    public final byte kind;

    public CallbackListener(HomeActivity activity, HomeAction callback, byte kind) {
        this.activity = activity;
        this.callback = callback;
        this.kind = kind;
    }

    public void onSuccess() {
        callback.invoke();
    }
}
