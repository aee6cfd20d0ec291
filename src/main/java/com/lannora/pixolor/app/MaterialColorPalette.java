/*
 * Holds a fixed table of named colours and finds the entry closest to a given colour. nearest
 * converts the colour and each candidate to Lab with AppSupport.toLab. It keeps the candidate with
 * the smallest squared Euclidean distance.
 */
package com.lannora.pixolor.app;

import unnamed.AppSupport;

/**
 * The Material Design colour palette (the 500 shade of each hue, black and white) and the entry
 * nearest to a colour, by distance in Lab space.
 */
public final class MaterialColorPalette {
    /**
     * The table has 21 entries, all with full alpha 0xFF. Their order decides ties in nearest.
     */
    public static final MaterialColor[] COLORS = {
            new MaterialColor("Red 500", 0xFFF44336),
            new MaterialColor("Pink 500", 0xFFE91E63),
            new MaterialColor("Purple 500", 0xFF9C27B0),
            new MaterialColor("Deep Purple 500", 0xFF673AB7),
            new MaterialColor("Indigo 500", 0xFF3F51B5),
            new MaterialColor("Blue 500", 0xFF2196F3),
            new MaterialColor("Light Blue 500", 0xFF03A9F4),
            new MaterialColor("Cyan 500", 0xFF00BCD4),
            new MaterialColor("Teal 500", 0xFF009688),
            new MaterialColor("Green 500", 0xFF4CAF50),
            new MaterialColor("Light Green 500", 0xFF8BC34A),
            new MaterialColor("Lime 500", 0xFFCDDC39),
            new MaterialColor("Yellow 500", 0xFFFFEB3B),
            new MaterialColor("Amber 500", 0xFFFFC107),
            new MaterialColor("Orange 500", 0xFFFF9800),
            new MaterialColor("Deep Orange 500", 0xFFFF5722),
            new MaterialColor("Brown 500", 0xFF795548),
            new MaterialColor("Grey 500", 0xFF9E9E9E),
            new MaterialColor("Blue Grey 500", 0xFF607D8B),
            new MaterialColor("Black", 0xFF000000),
            new MaterialColor("White", 0xFFFFFFFF),
    };

    public MaterialColor nearest(int color) {
        // These two arrays are reused for every candidate, so the loop allocates no new arrays.
        double[] lab = new double[3];
        double[] other = new double[3];
        AppSupport.toLab(color, lab);
        MaterialColor nearest = null;
        double best = Double.MAX_VALUE;
        for (MaterialColor candidate : COLORS) {
            AppSupport.toLab(candidate.color, other);
            double dl = lab[0] - other[0];
            double da = lab[1] - other[1];
            double db = lab[2] - other[2];
            // The square root is skipped because it does not change which distance is smallest.
            double distance = dl * dl + da * da + db * db;
            // Strict less-than keeps the earlier entry on a tie. With finite Lab values the first
            // candidate always beats Double.MAX_VALUE, so the result is then non-null.
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    public static final class MaterialColor {
        public final String name;
        public final int color;

        public MaterialColor(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }
}
