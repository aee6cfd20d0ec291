package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the ad consent status: no consent prompt is ever needed, as no ad is shown.
 */
public final class StatusManager {
    public final Object lock = new Object();
    public final ServiceContainer services;
    public final RequestHistory history = new RequestHistory();
    public boolean requestPending;
    public ErrorCallback errorCallback;

    public StatusManager(ServiceContainer services) {
        this.services = services;
    }

    public Boolean shouldPrompt() {
        return Boolean.FALSE;
    }

    /**
     * When status requests were made.
     */
    public static final class RequestHistory {
        public final AtomicReference<Queue<Long>> timestamps = new AtomicReference<>(new ArrayDeque<>());
    }
}
