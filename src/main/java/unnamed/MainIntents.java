package unnamed;

import android.content.Context;
import android.content.Intent;

import com.lannora.pixolor.app.home.HomeActivity;

/**
 * The intent that opens the home screen, on its settings screen when asked.
 */
public final class MainIntents {

    public static Intent createHomeIntent(Context context, boolean settings) {
        return new Intent(context, HomeActivity.class)
                .putExtra("settings", settings)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
