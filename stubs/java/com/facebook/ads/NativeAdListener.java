/*
 * Stand-in for com.facebook.ads.NativeAdListener of the Facebook Audience Network SDK, which cannot
 * be had here. With the stand-in SDK only onError(ad, "No fill") is ever called.
 */
package com.facebook.ads;

public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
