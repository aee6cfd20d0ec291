package unnamed;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

/**
 * One button of the overlay notification.
 */
public final class NotificationAction extends NotificationCompat.Action {

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        super(icon, title, intent);
    }
}
