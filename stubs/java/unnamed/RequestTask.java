package unnamed;

import com.lannora.pixolor.app.home.HomeActivity;

/**
 * Stand-in for the ad SDK's consent status request. With no ad service it answers at once that no
 * consent is required.
 */
public final class RequestTask implements Runnable {
    public final ServiceContainer services;
    public final HomeActivity activity;
    public final ErrorCallback errorCallback;
    public final CallbackListener listener;
    public final CallbackAdapter adapter;
    public final byte kind;

    public RequestTask(ServiceContainer services, HomeActivity activity, ErrorCallback errorCallback,
                       CallbackListener listener, CallbackAdapter adapter, byte kind) {
        this.services = services;
        this.activity = activity;
        this.errorCallback = errorCallback;
        this.listener = listener;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void run() {
        StatusManager statusManager = services.statusProvider.get();
        synchronized (statusManager.lock) {
            statusManager.requestPending = false;
        }
        listener.onSuccess();
    }
}
