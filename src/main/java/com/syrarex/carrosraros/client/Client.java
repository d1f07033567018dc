/*
 * Base class for the per-resource API clients. Subclasses build full URLs with getAbsoluteUrl and
 * call one of the package-private request methods. Each of those wraps a Volley request around the
 * listener's success and error callbacks, sets a retry policy and hands the request to the shared
 * NetworkRequestManager queue. Results arrive later through GenericListener, never as return
 * values. Every method checks Settings.isBlockConnections just before queuing, so a blocked
 * request is built but never sent.
 */
package com.syrarex.carrosraros.client;

import android.content.Context;

import com.syrarex.carrosraros.client.listener.GenericListener;
import com.syrarex.carrosraros.client.request.CustomJsonArrayRequest;
import com.syrarex.carrosraros.client.request.HighPriorityRequest;
import com.syrarex.carrosraros.client.request.NormalRetryPolicy;
import com.syrarex.carrosraros.client.request.OneRetryPolicy;
import com.syrarex.carrosraros.utility.Settings;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Client {

    // The system property "api.url" points the app at another server, e.g. a local stand-in.
    private static final String BASE_URL = System.getProperty("api.url", "https://www.api-host.example/api");
    /**
     * Header name sent with the app version string "1.1.59" by every method here except postArray,
     * whose request does not override getHeaders in this file.
     */
    private static final String APP_VERSION_HEADER = "X-App-Version";

    /**
     * Passed to NetworkRequestManager.getInstance, where only the first Context ever given is used
     * to build the queue.
     */
    protected Context context;

    public Client(Context context) {
        this.context = context;
    }

    /**
     * Static and package-private so subclasses can call it in static field initializers. It only
     * concatenates, e.g. "/car/" becomes BASE_URL + "/car/", so callers must supply the leading
     * slash.
     */
    static String getAbsoluteUrl(String url) {
        return BASE_URL + url;
    }

    void delete(String url, JSONObject requestBody, GenericListener listener) {
        // A null requestBody sends the DELETE with no JSON body, as PhotoClient.deleteUploadPhoto
        // does.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.DELETE, url, requestBody, listener.onSuccessObject(), listener.onError()) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley uses the map returned here as the request's headers, so a new map holding
                // only the version header is built on each call.
                Map<String, String> params = new HashMap<>();
                params.put(APP_VERSION_HEADER, "1.1.59");
                return params;
            }
        };
        request.setRetryPolicy(new NormalRetryPolicy());
        // When connections are blocked the request is dropped here, so neither listener callback
        // runs and the caller gets no signal.
        if (!Settings.getInstance().isBlockConnections()) {
            NetworkRequestManager.getInstance(context).addToRequestQueue(request);
        }
    }

    void getJson(String url, GenericListener listener) {
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null, listener.onSuccessObject(), listener.onError()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put(APP_VERSION_HEADER, "1.1.59");
                return params;
            }
        };
        request.setRetryPolicy(new NormalRetryPolicy());
        if (!Settings.getInstance().isBlockConnections()) {
            NetworkRequestManager.getInstance(context).addToRequestQueue(request);
        }
    }

    void getJsonArray(String url, GenericListener listener) {
        // Uses onSuccessArray rather than onSuccessObject, so the listener must handle a JSONArray
        // response.
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.GET, url, null, listener.onSuccessArray(), listener.onError()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put(APP_VERSION_HEADER, "1.1.59");
                return params;
            }
        };
        request.setRetryPolicy(new NormalRetryPolicy());
        if (!Settings.getInstance().isBlockConnections()) {
            NetworkRequestManager.getInstance(context).addToRequestQueue(request);
        }
    }

    void postArray(String url, JSONObject requestBody, GenericListener listener) {
        // CustomJsonArrayRequest sends a JSONObject body and delivers a JSONArray to
        // onSuccessArray. No getHeaders override is added here, unlike the other methods.
        Request<JSONArray> request = new CustomJsonArrayRequest(Request.Method.POST, url, requestBody, listener.onSuccessArray(), listener.onError());
        request.setRetryPolicy(new NormalRetryPolicy());
        if (!Settings.getInstance().isBlockConnections()) {
            NetworkRequestManager.getInstance(context).addToRequestQueue(request);
        }
    }

    void postJson(String url, JSONObject requestBody, GenericListener listener) {
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, requestBody, listener.onSuccessObject(), listener.onError()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put(APP_VERSION_HEADER, "1.1.59");
                return params;
            }
        };
        request.setRetryPolicy(new NormalRetryPolicy());
        if (!Settings.getInstance().isBlockConnections()) {
            NetworkRequestManager.getInstance(context).addToRequestQueue(request);
        }
    }

    void postJsonHighPriority(String url, JSONObject requestBody, GenericListener listener) {
        Request<JSONObject> request = new HighPriorityRequest(Request.Method.POST, url, requestBody, listener.onSuccessObject(), listener.onError()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put(APP_VERSION_HEADER, "1.1.59");
                return params;
            }
        };
        // The only method using HighPriorityRequest and OneRetryPolicy; every other method uses
        // NormalRetryPolicy.
        request.setRetryPolicy(new OneRetryPolicy());
        if (!Settings.getInstance().isBlockConnections()) {
            NetworkRequestManager.getInstance(context).addToRequestQueue(request);
        }
    }

    void put(String url, JSONObject requestBody, GenericListener listener) {
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.PUT, url, requestBody, listener.onSuccessObject(), listener.onError()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put(APP_VERSION_HEADER, "1.1.59");
                return params;
            }
        };
        request.setRetryPolicy(new NormalRetryPolicy());
        if (!Settings.getInstance().isBlockConnections()) {
            NetworkRequestManager.getInstance(context).addToRequestQueue(request);
        }
    }

}
