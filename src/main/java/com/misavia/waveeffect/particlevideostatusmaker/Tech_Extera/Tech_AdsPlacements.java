package com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_Activity.Tech_SplashScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad placements the screens share: one preloaded interstitial, one preloaded native ad, and
 * native ads filled into a given NativeAdLayout.
 */
public class Tech_AdsPlacements {

    private static final String TAG = "AdsPlacements";

    /**
     * The shared interstitial. Callers set their own listener on it before showing it.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Native ad preloaded by loadNativeFB, used up by loadNativeFB1.
     */
    private static NativeAd mNativeAd;

    /**
     * Starts loading a new interstitial, unless the current one is loaded and not yet shown.
     */
    public static void preloadFullScreenAds(Activity activity) {
        try {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                return;
            }
            mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
            mInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.full_interstial));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared interstitial, loaded or not. A load is started first if there is none,
     * so the result is null only if creating it failed.
     */
    public static InterstitialAd getpreloadFullAds(Activity activity) {
        if (mInterstitialAd == null) {
            preloadFullScreenAds(activity);
        }
        return mInterstitialAd;
    }

    /**
     * Shows the interstitial if one is loaded, and preloads the next one once it is closed.
     * Otherwise nothing is shown and a load is started for later.
     */
    public static void showFullscreenAds(final Activity activity) {
        final InterstitialAd interstitialAd = getpreloadFullAds(activity);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    preloadFullScreenAds(activity);
                }
            });
            interstitialAd.show();
        } else {
            preloadFullScreenAds(activity);
        }
    }

    /**
     * The launch interstitial of the main screen. Like showFullscreenAds, but when the ad
     * preloaded by the splash screen is still loading, it is shown as soon as it arrives, unless
     * the activity is finishing by then.
     */
    public static void showFullscreenAds1(final Activity activity) {
        final InterstitialAd interstitialAd = getpreloadFullAds(activity);
        if (interstitialAd == null) {
            return;
        }
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!activity.isFinishing()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                preloadFullScreenAds(activity);
            }
        };
        interstitialAd.setAdListener(adListener);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Preloads a native ad for loadNativeFB1. Nothing happens offline or when one is already
     * loaded.
     */
    public static void loadNativeFB(Context context) {
        try {
            if (!isOnline(context)) {
                return;
            }
            if (mNativeAd != null && mNativeAd.isAdLoaded()) {
                return;
            }
            mNativeAd = new NativeAd(context.getApplicationContext(), context.getResources().getString(R.string.facebook_native));
            mNativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills nativeAdLayout with the preloaded native ad (and preloads the next one), or loads a
     * new ad into it when none is ready.
     */
    public static void loadNativeFB1(Context context, NativeAdLayout nativeAdLayout) {
        try {
            if (nativeAdLayout == null || !isOnline(context)) {
                return;
            }
            if (mNativeAd != null && mNativeAd.isAdLoaded()) {
                NativeAd nativeAd = mNativeAd;
                mNativeAd = null;
                inflateAd(nativeAd, nativeAdLayout);
                loadNativeFB(context);
            } else {
                loadNativeInto(context, nativeAdLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a new native ad into nativeAdLayout (the result screens).
     */
    public static void loadNativeFB2(Activity activity, NativeAdLayout nativeAdLayout) {
        try {
            if (activity == null || nativeAdLayout == null || !isOnline(activity)) {
                return;
            }
            loadNativeInto(activity, nativeAdLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no banner SDK in this build, so the banner container is left empty.
     */
    public static void bannerAdLoadGoogle(Context context, LinearLayout linearLayout) {
    }

    /**
     * The splash screen's connectivity check, shared by the screens that ask it here.
     */
    public static boolean isOnline(Context context) {
        return Tech_SplashScreen.isOnline(context);
    }

    private static void loadNativeInto(Context context, final NativeAdLayout nativeAdLayout) {
        final NativeAd nativeAd = new NativeAd(context.getApplicationContext(), context.getResources().getString(R.string.facebook_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    inflateAd(nativeAd, nativeAdLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Replaces the content of nativeAdLayout with the small native ad layout, filled from
     * nativeAd.
     */
    private static void inflateAd(NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        nativeAdLayout.removeAllViews();
        NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(nativeAdLayout.getContext()).inflate(R.layout.nativead_layout_small, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView actionTextView = adView.findViewById(R.id.tv_ads_text);
        RelativeLayout adCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        actionTextView.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        adChoicesContainer.removeAllViews();
        AdOptionsView adOptionsView = new AdOptionsView(nativeAdLayout.getContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.addView(adOptionsView, 0);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(adCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
