package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's service container (ads and ad consent are not rebuilt here): it holds
 * the StatusManager, which never needs a consent prompt, and the executor its requests run on.
 */
public final class ServiceContainer {
    private static ServiceContainer instance;

    public final LazyProvider statusProvider;
    public final TaskQueue executor = new TaskQueue();

    public ServiceContainer() {
        this.statusProvider = new LazyProvider(new StatusManager(this));
    }

    public static synchronized ServiceContainer from(Context context) {
        if (instance == null) {
            instance = new ServiceContainer();
        }
        return instance;
    }
}
