/*
 * Reacts to Firebase token refreshes by reading the current instance token and logging only
 * whether one was received, never its value.
 */
package in.qualelix.facultyonline.Services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FOFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FOLog", "Refreshed token: " + (refreshedToken != null ? "received" : "null"));


    }
}
