package unnamed;

import android.content.Context;

/**
 * The stored colour format.
 */
public final class StateUtil {

    /**
     * The "colorFormat" preference; HEX when unset or unknown.
     */
    public static ColorFormat readColorFormat(Context context) {
        String name = PreferenceHelper.getDefaultPreferences(context).getString("colorFormat", null);
        if (name != null) {
            try {
                return ColorFormat.valueOf(name);
            } catch (IllegalArgumentException e) {
                DiagnosticsUtil.warn("StateUtil", "unknown colour format: " + name);
            }
        }
        return ColorFormat.HEX;
    }
}
