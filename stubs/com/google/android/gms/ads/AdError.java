// Stand-in for Google Mobile Ads' AdError. The stand-in's ads never fail.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
