package unnamed;

/**
 * A type that the library piece beside it names; it has only what that piece uses.
 */
public abstract class BytesHolder {
    public final byte[] prefix;

    public BytesHolder(byte[] prefix) {
        this.prefix = prefix;
    }

    public abstract byte[] toBytes();
}
