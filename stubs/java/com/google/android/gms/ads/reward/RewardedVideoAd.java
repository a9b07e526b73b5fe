/*
 * Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd of the Google Mobile Ads SDK,
 * which cannot be had here. Obtained from MobileAds.getRewardedVideoAdInstance(Context); the
 * stand-in is never filled (see MobileAds).
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
