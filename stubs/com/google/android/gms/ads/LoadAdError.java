// Stand-in for Google Mobile Ads' LoadAdError. The stand-in's ads never fail to load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    LoadAdError(String message) {
        super(message);
    }
}
