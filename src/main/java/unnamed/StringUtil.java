/*
 * Glues pieces in the given order; only join puts a separator between them.
 */
package unnamed;

/**
 * String joining helpers for log and report texts.
 */
public final class StringUtil {

    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    /**
     * Returns the builder rather than a String so callers can keep appending; a null part is
     * appended as "null".
     */
    public static StringBuilder concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
