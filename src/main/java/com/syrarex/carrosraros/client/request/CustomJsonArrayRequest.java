/*
 * Volley request that can send a JSON object body and parses the reply as a JSON array. The reply
 * bytes are decoded with the charset named in the response headers, falling back to UTF-8, and the
 * response's cache headers go with the result. An unknown charset or malformed JSON becomes a
 * ParseError for the error listener.
 */
package com.syrarex.carrosraros.client.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonArrayRequest extends JsonRequest<JSONArray> {
    public CustomJsonArrayRequest(int method, String url, JSONObject jsonObject, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null object sends no body.
        super(method, url, (jsonObject == null) ? null : jsonObject.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
