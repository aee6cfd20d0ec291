/*
 * Listener node that reports its setup, and each request it receives, to the dispatcher under the
 * listener event kind, tagging each message with a fixed code.
 */
package unnamed;

public final class ConnectionListenerComponent extends AttachableNode implements Listener {

    public Message handler;

    public ConnectionListenerComponent() {
    }

    @Override
    public final void onSetup() {
        Dispatcher2.dispatch(this, EventKind.LISTENER, new Message((byte) 25));
    }

    @Override
    public final void onEvent(Request request) {
        Dispatcher2.dispatch(this, EventKind.LISTENER, new EventMessage(request, (byte) 10));
        // Throws if the handler has not been set.
        handler.getClass();
    }
}
