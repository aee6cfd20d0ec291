package unnamed;

import android.content.Context;

/**
 * The formatter for the colour format chosen in the settings.
 */
public final class ColorFormats {

    public static ColorFormatter get(Context context) {
        return new ColorFormatter(StateUtil.readColorFormat(context));
    }
}
