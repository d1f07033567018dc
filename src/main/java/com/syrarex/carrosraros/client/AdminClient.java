/*
 * Wraps one admin endpoint: a GET of the owner request list, returned as a JSON array through
 * Client.getJsonArray with the base URL prefixed at call time.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.client.listener.GenericListener;

public class AdminClient extends Client {

    private static final String ADMIN_OWNER_REQUESTS_URL = "/admin/owner/requests";

    public AdminClient(Context context) {
        super(context);
    }

    /**
     * Get all owner requests.
     *
     * @param listener Callback
     */
    public void getOwnerCarRequests(GenericListener listener) {
        getJsonArray(getAbsoluteUrl(ADMIN_OWNER_REQUESTS_URL), listener);
    }

}
