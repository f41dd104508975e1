// Stand-in for the Google Mobile Ads SDK: no ad is ever delivered.
package com.google.android.gms.ads.initialization;

/** Handed to OnInitializationCompleteListener. It has nothing to report. */
public interface InitializationStatus {
}
