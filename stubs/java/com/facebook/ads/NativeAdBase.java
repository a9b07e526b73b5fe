/*
 * Stand-in for com.facebook.ads.NativeAdBase of the Facebook Audience Network SDK, which cannot be
 * had here. No ad is ever filled: isAdLoaded() stays false, the ad texts are null, and every
 * loadAd() ends, once and on the main thread after a short delay as a network answer would, in
 * onError(this, "No fill") of the listener set at that moment (callers set it after loadAd()).
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class NativeAdBase implements Ad {

    private static final String TAG = "NativeAd";
    private static final long NO_FILL_DELAY_MS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener adListener;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "no fill for " + placementId);
                NativeAdListener listener = adListener;
                if (listener != null) {
                    listener.onError(NativeAdBase.this, AdError.noFill());
                }
            }
        }, NO_FILL_DELAY_MS);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
