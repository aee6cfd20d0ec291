/*
 * Gathers a notification's parts in public fields that callers set. build() then copies them into
 * a NotificationCompat.Builder in one pass and returns the result. The small icon is read from the
 * icon field of the held Notification object. Flag bits collected through flag() are ORed onto the
 * built notification after the builder has set its own.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

/**
 * Collects the parts of a notification in plain fields and builds it with
 * NotificationCompat.Builder.
 */
public final class NotificationBuilder {
    /**
     * Texts longer than this are cut, as the system does.
     */
    public static final int MAX_TEXT_LENGTH = 5120;

    public final Context context;
    public final String channelId;
    public int color;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public final ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
    public RemoteViews customContentView;
    public IconCompat largeIcon;
    public String category;
    public PendingIntent contentIntent;
    /**
     * Holds the small icon, in its icon field.
     */
    public final Notification notification = new Notification();
    public boolean ongoing;
    public int priority;
    public int flags;
    public NotificationCompat.Style style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * A null text is returned as null. A 6000-character text comes back as its first 5120
     * characters, and a text of exactly 5120 is returned unchanged.
     */
    public static CharSequence styleText(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public void setStyle(NotificationCompat.Style style) {
        this.style = style;
    }

    /**
     * Bits only accumulate here and are never cleared, so adding the same bit twice changes
     * nothing.
     */
    public void flag(int flag) {
        flags |= flag;
    }

    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setColor(color)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setCustomContentView(customContentView)
                .setCategory(category)
                .setContentIntent(contentIntent)
                .setSmallIcon(notification.icon)
                .setOngoing(ongoing)
                .setPriority(priority)
                .setStyle(style);
        // The large icon is converted with the context only when one was set. Actions are then
        // added in list order.
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon.toIcon(context));
        }
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        Notification built = builder.build();
        // ORing after build() keeps the flags the builder set itself, such as the one for ongoing,
        // and adds the collected ones.
        built.flags |= flags;
        return built;
    }
}
