package unnamed;

import android.Manifest;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lannora.pixolor.app.home.HomeActivity;

import java.util.WeakHashMap;

/**
 * API 33 set-up of the home activity: the request for the notification permission, which API 33
 * introduced, has to be registered while the activity is created.
 */
public final class Api33Compat {
    public static final WeakHashMap<HomeActivity, ActivityResultLauncher<String>> launchers = new WeakHashMap<>();

    public static void apply(HomeActivity activity) {
        launchers.put(activity, activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                granted -> DiagnosticsUtil.logInfo("HomeActivity", "notification permission granted: " + granted)));
    }

    /**
     * Asks for the notification permission; false when the activity has no request registered.
     */
    public static boolean requestNotifications(HomeActivity activity) {
        ActivityResultLauncher<String> launcher = launchers.get(activity);
        if (launcher == null) {
            return false;
        }
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        return true;
    }
}
