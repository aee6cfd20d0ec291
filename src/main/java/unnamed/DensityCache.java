package unnamed;

/**
 * The display density, read once; negative until then.
 */
public final class DensityCache {
    public static float density = -1f;
}
