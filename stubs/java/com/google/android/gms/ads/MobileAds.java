/*
 * Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK, which cannot be
 * had here. It hands out rewarded video ads that are never filled: every loadAd() ends, once and
 * on the main thread after a short delay, in onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private static final String TAG = "MobileAds";
    private static final long NO_FILL_DELAY_MS = 300;

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call builds a new ad object here, whereas the SDK hands back one shared rewarded
        // video ad, so a listener or load set through one instance does not reach another.
        return new NoFillRewardedVideoAd();
    }

    private static final class NoFillRewardedVideoAd implements RewardedVideoAd {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(final String adUnitId, AdRequest adRequest) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "no fill for rewarded video " + adUnitId);
                    RewardedVideoAdListener current = listener;
                    if (current != null) {
                        current.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            }, NO_FILL_DELAY_MS);
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() {
            Log.d(TAG, "show() without a loaded rewarded video: nothing shown");
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            mainHandler.removeCallbacksAndMessages(null);
            listener = null;
        }
    }
}
