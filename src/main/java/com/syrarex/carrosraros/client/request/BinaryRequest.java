/*
 * Declares a Volley request whose parsed result type is a byte array, built from an HTTP method, a
 * URL and an error listener, with no success listener.
 */
package com.syrarex.carrosraros.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class BinaryRequest extends Request<byte[]> {
    public BinaryRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(byte[] response) {

    }
}
