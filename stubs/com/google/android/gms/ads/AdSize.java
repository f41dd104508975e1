// Stand-in for the Google Mobile Ads SDK: no ad is ever delivered.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size. No size is worked out, since no ad is shown. */
public final class AdSize {

    private AdSize() {
    }

    /** An anchored adaptive banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Unlike the SDK, no width or height is computed.
        return new AdSize();
    }
}
