/*
 * Turns each ListenerEvents call into an action object and passes it to the dispatch method
 * inherited from ListenerSet, which is built from the given listener set.
 */
package unnamed;

import java.util.Set;

public final class ActionDispatcher extends ListenerSet implements ListenerEvents {
    public ActionDispatcher(Set listeners) {
        super(listeners);
    }

    @Override // unnamed.ListenerEvents
    public final void dispatchPrimary() {
        dispatch(PrimaryAction.INSTANCE);
    }

    @Override // unnamed.ListenerEvents
    public final void dispatchEvent(ListenerEvent event) {
        // Each event gets a new EventAction wrapper, while the primary and secondary calls reuse
        // shared singleton actions.
        dispatch(new EventAction(event, (byte) 24));
    }

    @Override // unnamed.ListenerEvents
    public final synchronized void dispatchSecondary() {
        dispatch(SecondaryAction.INSTANCE);
    }
}
