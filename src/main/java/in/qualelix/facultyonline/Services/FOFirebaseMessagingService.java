/*
 * Turns incoming Firebase data messages into either a local broadcast or a user notification.
 * onMessageReceived passes each non-null message with a data map to sendNotification. That method
 * checks the "ShowLive" key first and then "EndStream", broadcasting the matching flag on the
 * "LIVE_FOR_STUDENTS" action. Otherwise it hands the "title" and "detail" values to
 * MessageNotification.notify.
 */
package in.qualelix.facultyonline.Services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Service class to create notifications from FireBase cloud messaging system.
 *
 *
 */

public class FOFirebaseMessagingService extends FirebaseMessagingService {

    public FOFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage != null && remoteMessage.getData() != null ){

            sendNotification(remoteMessage);

        }

    }

    private void sendNotification(RemoteMessage remote_not){

        // Any exception while handling the data is printed and dropped, so a malformed message
        // never propagates out of onMessageReceived.
        try{

            //don't show notifications if showLive is true
            if (remote_not.getData().containsKey("ShowLive")
                    && remote_not.getData().get("ShowLive").equalsIgnoreCase("true")) {
                sendBroadCast(true, false);
            } else if (remote_not.getData().containsKey("EndStream")
                    && remote_not.getData().get("EndStream").equalsIgnoreCase("true")) {
                sendBroadCast(false, true);
            } else {
                String title = remote_not.getData().get("title");
                String body = remote_not.getData().get("detail");

                MessageNotification.notify(this, title, body);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only receivers registered with LocalBroadcastManager inside this app's process get the
     * intent. When called from sendNotification, exactly one of the two boolean extras is true.
     */
    public void sendBroadCast(boolean showLive,boolean endStream)
    {
        Intent resultIntent = new Intent("LIVE_FOR_STUDENTS");
        resultIntent.putExtra("ShowLive",showLive);
        resultIntent.putExtra("EndStream",endStream);
        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
    }

}
