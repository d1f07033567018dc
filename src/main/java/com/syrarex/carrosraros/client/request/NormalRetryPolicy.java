/*
 * Waits 60000 ms, retries twice, with timeouts growing to 180000, then 540000 ms.
 */
package com.syrarex.carrosraros.client.request;

import com.android.volley.DefaultRetryPolicy;

public class NormalRetryPolicy extends DefaultRetryPolicy {
    public NormalRetryPolicy() {
        super(60000, 2, 2);
    }
}
