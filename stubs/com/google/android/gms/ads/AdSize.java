// Stand-in for Google Mobile Ads' AdSize (AdView ignores it).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize FULL_BANNER = new AdSize();

    private AdSize() {
    }
}
