package unnamed;

public abstract class AttrIds {
    public static final int[] ATTRS_GROUP_A;
    public static final int[] ATTRS_GROUP_B;
    public static final int[] ATTRS_GROUP_C;
    public static final int[] ATTRS_GROUP_D;
    public static final int[] ATTRS_GROUP_E;
    public static final int[] ATTRS_GROUP_F;
    public static final int[] ATTRS_GROUP_G;
    public static final int[] ATTRS_GROUP_H;
    public static final int[] ATTRS_GROUP_I;
    public static final int[] ATTRS_GROUP_J;
    public static final int[] ATTRS_GROUP_K;
    public static final int[] ATTRS_GROUP_L;
    public static final int[] ATTRS_GROUP_M;
    public static final int[] ATTRS_GROUP_N;
    public static final int[] ATTRS_GROUP_O;
    public static final int[] ATTRS_GROUP_P;
    public static final int[] ATTRS_GROUP_Q;
    public static final int[] ATTRS_GROUP_R;

    static {
        // Because the fields are final, each one must be assigned exactly once in this block; the
        // empty arrays are still distinct objects.
        ATTRS_GROUP_A = new int[0];
        ATTRS_GROUP_B = new int[]{2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234};
        ATTRS_GROUP_C = new int[]{2130903161, 2130903162};
        ATTRS_GROUP_D = new int[]{2130903161};
        ATTRS_GROUP_E = new int[]{2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660};
        ATTRS_GROUP_F = new int[]{2130903125, 2130903126, 2130903127, 2130903128, 2130903132};
        ATTRS_GROUP_G = new int[]{16843296, 16843916, 2130903516, 2130904354, 2130904355, 2130904356, 2130904357};
        ATTRS_GROUP_H = new int[0];
        ATTRS_GROUP_I = new int[0];
        ATTRS_GROUP_J = new int[]{2130903214, 2130904286, 2130904661};
        ATTRS_GROUP_K = new int[]{2130904316, 2130904327};
        ATTRS_GROUP_L = new int[]{2130903462, 2130904415};
        ATTRS_GROUP_M = new int[]{16843958, 16844144, 16844159, 2130903672, 2130903887};
        ATTRS_GROUP_N = new int[]{16842804, 16844159, 2130903887};
        ATTRS_GROUP_O = new int[]{2130903170};
        ATTRS_GROUP_P = new int[]{2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903436, 2130903437, 2130903438, 2130903439, 2130903440};
        ATTRS_GROUP_Q = new int[0];
        ATTRS_GROUP_R = new int[]{16842804, 2130903547, 2130903548};
    }
}
