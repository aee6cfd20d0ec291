package unnamed;

import androidx.core.app.NotificationCompat;

/**
 * The system notification frame around the app's own content view.
 */
public final class CustomViewStyle extends NotificationCompat.DecoratedCustomViewStyle {
}
