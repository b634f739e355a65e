/*
 * Shows a pushed title and body as a status-bar notification; tapping it launches the app's
 * launcher activity and dismisses it. The single static method creates the channel when needed,
 * wraps the launch intent in an immutable pending intent, and posts under an id taken from the
 * clock.
 */
package in.qualelix.facultyonline.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import in.qualelix.facultyonline.R;

/**
 * Posts a pushed message as a notification that opens the app at its launcher screen.
 */
public class MessageNotification {

    /**
     * The same id is used to create the channel and to build the notification. On Android 8 and
     * later the two must match.
     */
    private static final String CHANNEL_ID = "messages";

    public static void notify(Context context, String title, String body) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later post only through a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not replace it, so repeating this on
            // every call is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.circle)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pi);
        // The current time cast to int gives a new id almost every time. Each message therefore
        // gets its own notification instead of replacing the last one.
        nm.notify((int) System.currentTimeMillis(), builder.build());
    }
}
