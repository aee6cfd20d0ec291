/*
 * Exposes a Delegate through the DelegateApi interface by holding it in a final field.
 */
package unnamed;

public final class DelegatingWrapper implements DelegateApi {
    public final Delegate delegate;

    public DelegatingWrapper(Delegate delegate) {
        this.delegate = delegate;
    }
}
