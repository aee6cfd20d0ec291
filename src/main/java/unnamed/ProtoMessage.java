/*
 * Message type whose newMessage dispatches on a method code, and whose static block registers the
 * shared default instance with GeneratedMessage.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessage {
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
    private int bitField0;
    private int offset;
    private int length;
    private int count;
    private Object payload;
    private int memoizedHashCode;

    public ProtoMessage() {
        this.memoizedHashCode = 0;
    }

    @Override
    public final Object newMessage(int methodToInvoke) {
        // Codes are shifted down by one: 1 returns byte 1, 3 returns schema info over the default
        // instance, 4 a new message, 5 a builder on the default instance and 6 the default
        // instance itself; 2 and any other code throw NullPointerException.
        switch(methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                Object[] objects = new Object[]{"", "", "", "", "", KindEnum.VERIFIER, "", StateEnum.VERIFIER, FirstPayload.class, SecondPayload.class, ThirdPayload.class, FourthPayload.class, FifthPayload.class};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        // DEFAULT_INSTANCE is already set here because the static field initialiser above runs
        // before this block.
        GeneratedMessage.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }
}
