/*
 * Event observer whose onEvent ignores every event it receives.
 */
package unnamed;

public final class NoOpObserver extends ObserverBase implements EventObserver {

    @Override
    public final void onEvent(ObservedEvent event) {
        // no op
    }
}
