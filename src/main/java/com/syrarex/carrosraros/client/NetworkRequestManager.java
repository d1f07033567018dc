/*
 * Holds one process-wide Volley RequestQueue behind a lazily created singleton. The first Context
 * passed in is kept in a static field, and the queue is built from its application context rather
 * than the caller's.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkRequestManager {
    private static NetworkRequestManager mInstance;
    private RequestQueue mRequestQueue;
    private static Context mCtx;

    public NetworkRequestManager(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Synchronized so two threads cannot each create an instance on first use. Later calls ignore
     * their context argument.
     */
    public static synchronized NetworkRequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkRequestManager(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }
}
