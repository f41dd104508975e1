// Stand-in for the Google Mobile Ads SDK: no ad is ever delivered.
package com.google.android.gms.ads;

/** Ad events for an AdLoader. Only the failure event ever happens. */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
