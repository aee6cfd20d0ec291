/*
 * Holds one shared ValueKind built from the byte 15.
 */
package unnamed;

public final class Constants {
    public static final ValueKind DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = new ValueKind((byte)15);
    }
}
