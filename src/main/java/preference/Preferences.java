package preference;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.PreferenceHelper;

/**
 * The list screen's name for the app's default preferences.
 */
public final class Preferences {

    public static SharedPreferences getDefault(Context context) {
        return PreferenceHelper.getDefaultPreferences(context);
    }
}
