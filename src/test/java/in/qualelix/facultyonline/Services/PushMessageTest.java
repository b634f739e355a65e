/*
 * Feeds pushes to the app's messaging service as intents whose extras become the message data, and
 * checks what the service does with them. An ordinary message becomes one notification that opens
 * LoginActivity. A ShowLive message goes out as a local LIVE_FOR_STUDENTS broadcast, and no
 * notification is posted.
 */
package in.qualelix.facultyonline.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.qualelix.facultyonline.Activities.LoginActivity;
import in.qualelix.facultyonline.AppTestCase;

public class PushMessageTest extends AppTestCase {

    private void push(Intent message) {
        // The action and startCommand drive the service's onStartCommand, where the extras become
        // the message's data; 0 is the flags and 1 the start id.
        Robolectric.buildService(FOFirebaseMessagingService.class, message.setAction("com.google.firebase.MESSAGING_EVENT"))
                .create().startCommand(0, 1);
    }

    @Test
    public void aDataMessagePostsANotificationThatOpensTheApp() {
        push(new Intent().putExtra("title", "Session approved").putExtra("detail", "Thermodynamics live is on today."));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Session approved", shadowOf(n).getContentTitle().toString());
        assertEquals("Thermodynamics live is on today.", shadowOf(n).getContentText().toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void showLiveIsBroadcastInsteadOfNotified() {
        // An array, so the anonymous receiver can set a value that the test reads back afterwards.
        boolean[] heard = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getBooleanExtra("ShowLive", false);
            }
        }, new IntentFilter("LIVE_FOR_STUDENTS"));
        // ShowLive is sent as the text TRUE, because pushed data is all strings. The receiver
        // reads it with getBooleanExtra, so heard turns true only if the broadcast carries a
        // boolean true.
        push(new Intent().putExtra("ShowLive", "TRUE").putExtra("title", "ignored"));
        waitFor(() -> heard[0]);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A title went along too, so an empty list shows that the ShowLive case posts no
        // notification at all.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
