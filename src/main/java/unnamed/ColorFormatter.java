package unnamed;

import java.util.Locale;

/**
 * Writes a colour as text in one format, e.g. HEX: 0xFF3366CC gives "#3366CC" (alpha only when not
 * opaque: "#803366CC").
 */
public final class ColorFormatter {
    public final ColorFormat format;

    public ColorFormatter(ColorFormat format) {
        this.format = format;
    }

    public String format(int color) {
        if (color >>> 24 == 0xFF) {
            return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
        }
        return String.format(Locale.US, "#%08X", color);
    }
}
