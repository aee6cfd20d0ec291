/*
 * Protocol buffer message with five private fields. It registers a shared default instance when
 * the class loads and answers the runtime's dynamicMethod requests by kind.
 */
package unnamed;

public final class ProtoSettings extends GeneratedMessage2 {
    private static final ProtoSettings DEFAULT_INSTANCE;
    private int flags;
    private int count;
    private int state;
    private long timestampMs;
    private long durationMs;

    static {
        DEFAULT_INSTANCE = new ProtoSettings();
        GeneratedMessage2.registerDefaultInstance(ProtoSettings.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessage2 generatedMessage) {
        // Kind 2 builds message info from the default instance and schema objects, 3 makes a new
        // empty message, and 4 wraps the default instance; any other kind returns null.
        switch (MethodKind.kindOf(method)) {
            case 2:
                Object[] object = new Object[] { "", "", SchemaKeys.KEY, "", "", "" };
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", object);
            case 3:
                return new ProtoSettings();
            case 4:
                return new DefaultInstance(DEFAULT_INSTANCE);
        }
        return null;
    }
}
