// Stand-in for the Google Mobile Ads SDK: no ad is ever delivered.
package com.google.android.gms.ads;

/** Result of a full-screen ad load. onAdLoaded is never called by the stand-in. */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
