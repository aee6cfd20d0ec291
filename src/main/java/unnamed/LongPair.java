/*
 * Holds two longs as an immutable value, compared component by component through
 * PackedValues.areEqual.
 */
package unnamed;

public final class LongPair
{
    public final long a;
    public final long b;
    
    public LongPair(final long a, final long b) {
        this.a = a;
        this.b = b;
    }
    
    public final boolean equals(final Object o) {
        final boolean zeroEqual = PackedValues.areEqual(0L, 0L);
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof LongPair) {
            final LongPair longPair = (LongPair)o;
            if (zeroEqual && PackedValues.areEqual(this.a, longPair.a) && zeroEqual && PackedValues.areEqual(this.b, longPair.b)) {
                return true;
            }
        }
        return false;
    }
    
    public final int hashCode() {
        // 961 is 31*31, so a=1 and b=2 give 1*961 + 2 = 963.
        return Long.hashCode(this.b) + Long.hashCode(this.a) * 961;
    }
}
