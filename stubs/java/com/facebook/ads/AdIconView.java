/*
 * Stand-in for com.facebook.ads.AdIconView of the Facebook Audience Network SDK, which cannot be
 * had here: the view that shows a native ad's icon (a plain, empty FrameLayout here, as no ad is
 * filled).
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
