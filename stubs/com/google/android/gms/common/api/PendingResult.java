// Stand-in for Google Play services' PendingResult. The stand-in's results are known at once; the
// callback still gets them on the main looper, like the real one. (The real class is abstract and
// has no public constructor.)
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
