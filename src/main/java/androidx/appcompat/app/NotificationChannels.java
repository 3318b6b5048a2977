package androidx.appcompat.app;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * API 26 notification-channel steps of AppUtil.showNotification, kept apart so older API levels
 * never load NotificationChannel. Both use one channel id, so the builder posts into the channel
 * that was just created (creating an existing channel again only updates its name).
 */
@TargetApi(Build.VERSION_CODES.O)
public final class NotificationChannels {

    public static final String CHANNEL_ID = "app_notifications";

    private NotificationChannels() {
    }

    /** The app's notification channel, named after the notification title. */
    public static NotificationChannel channel(String name) {
        return new NotificationChannel(CHANNEL_ID, name == null || name.isEmpty() ? CHANNEL_ID : name,
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Points the notification at the app's channel. */
    public static Notification.Builder useChannel(Notification.Builder builder) {
        return builder.setChannelId(CHANNEL_ID);
    }
}
