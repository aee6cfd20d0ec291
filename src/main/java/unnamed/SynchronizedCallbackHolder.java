/*
 * Holds a replaceable callback whose assignment is guarded by a private lock object.
 */
package unnamed;

public final class SynchronizedCallbackHolder {
    public ResultCallback callback;
    public final Object lock = new Object();

    public final void setCallback(ResultCallback callback) {
        synchronized (this.lock) {
            this.callback = callback;
        }
    }
}
