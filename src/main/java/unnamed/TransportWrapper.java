/*
 * Passes its ws6 source to the MessageBuilder2 constructor and adds nothing else.
 */
package unnamed;

public final class TransportWrapper extends MessageBuilder2 {
    public TransportWrapper(ws6 source) {
        super(source);
    }
}
