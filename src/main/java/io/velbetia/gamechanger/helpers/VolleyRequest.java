/*
 * Lazily creates and then keeps a single Volley RequestQueue, built from the application context
 * so that it does not hold on to the Activity that first asked for it. Callers either fetch the
 * queue or hand requests to addToRequestQueue.
 */
package io.velbetia.gamechanger.helpers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, built on the application context.
 */
public class VolleyRequest {

    private static VolleyRequest mInstance;
    private final RequestQueue mRequestQueue;

    private VolleyRequest(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so that two threads calling at the same moment cannot build two queues. The
     * context given on any later call is ignored.
     */
    public static synchronized VolleyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyRequest(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Volley sends the request and delivers its result asynchronously, so this returns at
        // once.
        mRequestQueue.add(request);
    }
}
