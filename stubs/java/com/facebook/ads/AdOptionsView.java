/*
 * Stand-in for com.facebook.ads.AdOptionsView of the Facebook Audience Network SDK, which cannot be
 * had here: the ad-choices badge of a native ad. A plain, empty view here, as no ad is filled.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
