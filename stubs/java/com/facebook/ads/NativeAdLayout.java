/*
 * Stand-in for com.facebook.ads.NativeAdLayout of the Facebook Audience Network SDK, which cannot
 * be had here: the container a native ad is laid out in (a plain FrameLayout here; put several
 * children in an inner layout).
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
