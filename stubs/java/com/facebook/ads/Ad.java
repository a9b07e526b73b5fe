/*
 * Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK, which cannot be had here.
 * The ad passed to NativeAdListener callbacks; the stand-in ads are never filled.
 */
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
