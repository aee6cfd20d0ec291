/*
 * Two-argument function object returning the smaller of two numbers as an Integer; the shared MIN
 * instance carries the metadata of a two-int min method.
 */
package unnamed;

public final class MinFunction extends MethodReference implements ComposeLambda {
    public static final MinFunction MIN = new MinFunction(2, IntMath.class, "min", "min(II)I", 1);

    public MinFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override // unnamed.ComposeLambda
    public final Object invoke(Object first, Object second) {
        // Each argument is truncated through intValue first, so invoke(2.7, 5) compares 2 with 5
        // and returns 2.
        return Integer.valueOf(Math.min(((Number) first).intValue(), ((Number) second).intValue()));
    }
}
