/*
 * Holds a class and its MessageHandler in final fields; neither is null-checked.
 */
package unnamed;

public final class ClassHandlerPair {
    public final MessageHandler handler;
    public final Class type;
    
    public ClassHandlerPair(final Class type,
                            final MessageHandler handler) {
        this.handler = handler;
        this.type = type;
    }
}
