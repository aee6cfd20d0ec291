/*
 * Records at construction whether an integer is even by testing its lowest bit, so -3 counts as
 * odd and 0 as even.
 */
package unnamed;

public abstract class FlagHolder {
    public final boolean even;

    public FlagHolder(final int n) {
        this.even = ((n & 0x1) == 0x0);
    }
}
