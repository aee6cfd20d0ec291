package unnamed;

/**
 * Stand-in for the ad SDK's provider of its status manager.
 */
public final class LazyProvider {
    public final Object value;

    public LazyProvider(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
