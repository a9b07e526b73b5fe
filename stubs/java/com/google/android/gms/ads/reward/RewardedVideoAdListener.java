/*
 * Stand-in for com.google.android.gms.ads.reward.RewardedVideoAdListener of the Google Mobile Ads
 * SDK, which cannot be had here. With the stand-in SDK only onRewardedVideoAdFailedToLoad is ever
 * called (no fill).
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();
}
