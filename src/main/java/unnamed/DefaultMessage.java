package unnamed;

public final class DefaultMessage extends GeneratedMessage {
    private static final DefaultMessage DEFAULT_INSTANCE =
        new DefaultMessage();
    
    static {
        GeneratedMessage.registerDefaultInstance(
            DefaultMessage.class, DEFAULT_INSTANCE);
    }
    
    @Override
    public final Object dispatchMethod(int methodToInvoke) {
        switch(methodToInvoke){
            case 1:
                return (byte) 1;
            case 3:
                return new RawMessageInfo(
                    DEFAULT_INSTANCE, "\u0004\0", null);
            case 4:
                return new DefaultMessage();
            case 5:
                return new MessageWrapper(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
