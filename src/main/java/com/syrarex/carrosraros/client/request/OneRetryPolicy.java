/*
 * Waits 10000 ms, retries once with a 20000 ms timeout.
 */
package com.syrarex.carrosraros.client.request;

import com.android.volley.DefaultRetryPolicy;

public class OneRetryPolicy extends DefaultRetryPolicy {
    public OneRetryPolicy() {
        super(10000, 1, 1);
    }
}
