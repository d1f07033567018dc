package com.syrarex.carrosraros.client;

import android.content.Context;

import e.a.b.n;
import e.a.b.o;
import e.a.b.x.q;

/**
 * Process-wide holder of the single request queue.
 */
public class NetworkRequestManager {
    private static NetworkRequestManager mInstance;
    private o mRequestQueue;
    /**
     * Static, so each new instance replaces the context used by all instances.
     */
    private static Context mCtx;

    public NetworkRequestManager(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    /**
     * Synchronized so concurrent first calls make only one instance. The context passed on later
     * calls is ignored.
     */
    public static synchronized NetworkRequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkRequestManager(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(n<T> req) {
        getRequestQueue().a(req);
    }

    public o getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue does not hold on to a short-lived
            // Activity.
            mRequestQueue = q.a(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }
}
