// Stand-in for the Google Mobile Ads SDK: no ad is ever delivered.
package com.google.android.gms.ads;

/** Events of a full-screen ad. Since no such ad ever exists, none of them is ever called. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
