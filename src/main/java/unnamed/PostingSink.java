/*
 * Wraps a callback and handler so that post queues each message on the handler as a
 * DispatchRunnable. Without a handler, messages are dropped.
 */
package unnamed;

import android.os.Handler;

import java.util.Objects;

/** Sink that posts callback calls to {@code handler}. */
@SuppressWarnings("unused")
public final class PostingSink {

    public final SinkCallback callback;
    public final Handler handler;

    public PostingSink(Handler handler, SinkCallback callback, byte mode) {
        switch (mode) {
            // Mode 1 stores both values as given, even if they are null.
            case 1:
                this.handler = handler;
                this.callback = callback;
                return;
            default:
                // Without a callback no handler is kept.
                this.handler = callback != null ? Objects.requireNonNull(handler) : null;
                this.callback = callback;
                return;
        }
    }

    public final void post(CallbackMessage message) {
        // With no handler, the message is discarded without any error.
        if (handler != null) {
            handler.post(new DispatchRunnable(this, message, (byte) 10));
        }
    }

}
