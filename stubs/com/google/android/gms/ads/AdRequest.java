// Stand-in for the Google Mobile Ads SDK: no ad is ever delivered.
package com.google.android.gms.ads;

/** An ad request. It carries nothing: the stand-in never asks anyone for an ad. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
