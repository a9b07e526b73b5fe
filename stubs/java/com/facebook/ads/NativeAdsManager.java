/*
 * Stand-in for com.facebook.ads.NativeAdsManager of the Facebook Audience Network SDK, which cannot
 * be had here. No ad is ever filled: every loadAds() ends, once and on the main thread after a
 * short delay, in Listener.onAdError("No fill") of the listener set at that moment (callers set it
 * after loadAds()), and nextNativeAd() has no ad to hand out (null).
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NativeAdsManager {

    private static final String TAG = "NativeAdsManager";
    private static final long NO_FILL_DELAY_MS = 300;

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final int numAdsRequested;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "no fill for " + numAdsRequested + " ads of " + placementId);
                Listener current = listener;
                if (current != null) {
                    current.onAdError(AdError.noFill());
                }
            }
        }, NO_FILL_DELAY_MS);
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
