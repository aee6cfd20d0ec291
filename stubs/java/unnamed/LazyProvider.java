package unnamed;

/**
 * Stand-in for the ad SDK's provider of its status manager.
 */
public final class LazyProvider {
    public final StatusManager value;

    public LazyProvider(StatusManager value) {
        this.value = value;
    }

    public StatusManager get() {
        return value;
    }
}
