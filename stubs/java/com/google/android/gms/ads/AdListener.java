/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK, which cannot be
 * had here. Callers override the events they need; each does nothing by default. With the
 * stand-in SDK only onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) is ever delivered.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
