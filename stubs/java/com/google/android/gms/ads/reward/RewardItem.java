/*
 * Stand-in for com.google.android.gms.ads.reward.RewardItem of the Google Mobile Ads SDK, which
 * cannot be had here. The app only receives it in onRewarded and reads nothing from it; since no
 * rewarded ad is ever filled, none is ever created.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
