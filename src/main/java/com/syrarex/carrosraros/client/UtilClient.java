/*
 * Fetches the server's date with a GET to the date endpoint and passes the response to the given
 * listener.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.client.listener.GenericListener;

public class UtilClient extends Client {
    private static final String DATE_URL = Client.getAbsoluteUrl("/date");

    public UtilClient(Context context) {
        super(context);
    }

    public void getServerDate(GenericListener listener) {
        getJson(DATE_URL, listener);
    }
}
