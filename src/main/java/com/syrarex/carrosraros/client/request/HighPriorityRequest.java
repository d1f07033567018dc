/*
 * A JSON object request like Volley's JsonObjectRequest except that it reports IMMEDIATE priority,
 * so the request queue dispatches it ahead of lower-priority requests waiting beside it.
 */
package com.syrarex.carrosraros.client.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class HighPriorityRequest extends JsonObjectRequest {
    public HighPriorityRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }
}
