/*
 * Reports a session's stream state to the server from a started service. onStartCommand accepts
 * only intents whose action is Values.SERVICE_ACTION_CONVEY. It turns the "Type" and "SessionID"
 * extras into a parameter map and passes it to updateStatus, which queues one POST through
 * VolleyHandler. Both the success and the error callback end the service with stopSelf.
 */
package in.qualelix.facultyonline.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.Values;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Service that updates the status of a session on the server
 * (stream started or stream ended) and stops itself afterwards.
 */

public class ActivityService extends Service {

    public ActivityService() {
    }

    /**
     * Returning null means no client can bind, so the service runs only through start requests.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent!=null && intent.getAction().equals(Values.SERVICE_ACTION_CONVEY))
        {
            // Missing extras fall back to -1, and a missing session id then goes to the server as
            // the string "-1".
            int type = intent.getIntExtra("Type",-1);
            int sessionID = intent.getIntExtra("SessionID",-1);
            HashMap<String,String> params = new HashMap<>();
            params.put("SessionId",sessionID+"");
            // STREAM_START maps to Status "O" and STREAM_END to "C". For example, Type 1 with
            // SessionID 7 sends the JSON body {"SessionId":"7","Status":"O"}.
            switch (type)
            {

                case Values.STREAM_START:
                {
                    params.put("Status","O");
                    break;
                }
                case Values.STREAM_END:
                {
                    params.put("Status","C");
                    break;
                }
            }

            updateStatus(API.UPDATE_STATUS,params);
        }

        // With redelivery, if the process dies before stopSelf runs, the system restarts the
        // service with the same intent, so the status POST is sent again.
        return START_REDELIVER_INTENT;
    }

    private void updateStatus(String url,HashMap<String,String> params)
    {
        JsonObjectRequest go_live_request = new JsonObjectRequest(
                Request.Method.POST
                , url
                , new JSONObject(params)
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FOLog","Done");

                stopSelf();
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("FOLog","Error");
                stopSelf();
            }
        }
        );

        // The policy sets a 20000 ms timeout, zero retries and a backoff multiplier of 1.0, so one
        // slow or failed attempt goes straight to the error listener.
        go_live_request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                1.0f));
        VolleyHandler.getInstance(this).addToRequestQueue(go_live_request);
        Log.d("FOLog","Hitting Server");
    }

}
