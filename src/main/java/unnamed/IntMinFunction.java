/*
 * Function-reference object for NumberChecks.min with arity 2. apply unboxes both Numbers to int
 * and returns the smaller one, boxed.
 */
package unnamed;

public final class IntMinFunction extends FunctionReferenceBase implements ComposeLambda {
    public static final IntMinFunction MIN = new IntMinFunction(2, NumberChecks.class, "min", "min(II)I", 1);

    public IntMinFunction(int arity, Class owner, String name, String signature, int id) {
        super(arity, owner, name, signature, id);
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        return Math.min(((Number) p0).intValue(), ((Number) p1).intValue());
    }
}
