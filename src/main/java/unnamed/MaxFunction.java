/*
 * Two-argument function object returning the larger of two numbers as an Integer; the shared MAX
 * instance carries the metadata of a two-int max method.
 */
package unnamed;

public final class MaxFunction extends MethodReference implements ComposeLambda {
    public static final MaxFunction MAX = new MaxFunction(2, IntMath.class, "max", "max(II)I", 1);

    public MaxFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override // unnamed.ComposeLambda
    public final Object invoke(Object first, Object second) {
        // Each argument is truncated through intValue first, so invoke(3.9, 2) compares 3 with 2
        // and returns 3.
        return Integer.valueOf(Math.max(((Number) first).intValue(), ((Number) second).intValue()));
    }
}
