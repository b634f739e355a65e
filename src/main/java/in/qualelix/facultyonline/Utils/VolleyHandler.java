/*
 * A lazy singleton for the whole process, wrapping one Volley RequestQueue so every request shares
 * its cache and worker threads.
 */
package in.qualelix.facultyonline.Utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue every screen and service sends its requests through.
 */
public class VolleyHandler {

    private static VolleyHandler instance;
    private RequestQueue requestQueue;

    private VolleyHandler(Context context) {
        // The application context keeps the queue from holding on to the first screen that asked.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads arriving first cannot build two queues. Every later call
     * ignores the context it passes.
     */
    public static synchronized VolleyHandler getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHandler(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
