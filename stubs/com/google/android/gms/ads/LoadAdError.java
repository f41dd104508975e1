// Stand-in for the Google Mobile Ads SDK: no ad is ever delivered.
package com.google.android.gms.ads;

/** Why a load failed: with no ads served, always no fill. */
public final class LoadAdError {
}
