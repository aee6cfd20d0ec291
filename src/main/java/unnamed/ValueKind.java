package unnamed;

/**
 * A type that the library piece beside it names; it has only what that piece uses.
 */
public final class ValueKind {
    public final byte kind;

    public ValueKind(byte kind) {
        this.kind = kind;
    }
}
