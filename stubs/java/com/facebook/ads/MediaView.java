/*
 * Stand-in for com.facebook.ads.MediaView of the Facebook Audience Network SDK, which cannot be
 * had here: the view that shows a native ad's image or video (a plain, empty FrameLayout here, as
 * no ad is filled).
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
