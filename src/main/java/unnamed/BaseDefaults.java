/*
 * Abstract message base whose constructor always passes null to BaseMessage.
 */
package unnamed;

public abstract class BaseDefaults extends BaseMessage implements MessageOrBuilder {
    
    public static final int DEFAULT_VALUE = 0;
    
    protected BaseDefaults() {
        super(null);
    }
}
