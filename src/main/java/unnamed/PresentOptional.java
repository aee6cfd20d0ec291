/*
 * Optional that always holds a value; equality, hashing and text all delegate to that value, so it
 * must not be null.
 */
package unnamed;

public final class PresentOptional extends OptionalValue {
    public final Object reference;

    public PresentOptional(Object reference) {
        this.reference = reference;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof PresentOptional) {
            PresentOptional other = (PresentOptional)object;
            // Only another PresentOptional can be equal, and only when the held values are equal.
            return this.reference.equals(other.reference);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return 1502476572 + this.reference.hashCode();
    }

    @Override
    public final String toString() {
        String text = this.reference.toString();
        // 13 is the length of "Optional.of(" plus ")", so the builder is sized for the whole
        // result up front.
        return (new StringBuilder(13 + String.valueOf(text).length())).append("Optional.of(").append(text).append(")").toString();
    }

    @Override
    public final Object get() {
        return this.reference;
    }

    @Override
    public final OptionalValue transform(ValueFunction function) {
        // The function must return non-null; Checks.checkNotNull rejects null with the given
        // message.
        Object result = function.apply(this.reference);
        Checks.checkNotNull(result, "the Function passed to Optional.transform() must not return null.");
        return new PresentOptional(result);
    }
}
