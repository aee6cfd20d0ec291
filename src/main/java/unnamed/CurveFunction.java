/*
 * Two-argument lambda that passes a CurveScope and a Float to CurveMath.evaluate along with its
 * stored segments. Variant 0 passes false as the flag; any other variant passes true.
 */
package unnamed;

public final class CurveFunction implements ComposeLambda {
    public final byte variant;
    public final CurveSegment[] segments;

    public CurveFunction(CurveSegment[] segments, byte variant) {
        this.variant = variant;
        this.segments = segments;
    }

    @Override
    public final Object apply(Object p0, Object p1) {
        switch (this.variant) {
            case 0:
                return CurveMath.evaluate((CurveScope) p0, false, this.segments, (Float) p1);
            default:
                return CurveMath.evaluate((CurveScope) p0, true, this.segments, (Float) p1);
        }
    }
}
