/*
 * Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK, which cannot be
 * had here. A request carries nothing: the stand-in ads are never filled.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code every stand-in load reports: the ad server had no ad for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
