package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * Compose state holders for the screens, and the stored colour format.
 */
public final class StateUtil {

    public static MutableState mutableState(Object value) {
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }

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
