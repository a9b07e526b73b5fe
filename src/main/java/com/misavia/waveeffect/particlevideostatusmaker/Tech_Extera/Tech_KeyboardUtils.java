package com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes. The keyboard counts as open when the
 * visible part of the window is more than 200 dp shorter than the window itself.
 */
public class Tech_KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final int KEYBOARD_MIN_HEIGHT_DP = 200;

    private final SoftKeyboardToggleListener mCallback;
    private final View mRootView;
    private final float mScreenDensity;
    private boolean mVisible = false;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private Tech_KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        mCallback = listener;
        mRootView = activity.findViewById(android.R.id.content);
        mScreenDensity = activity.getResources().getDisplayMetrics().density;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * The listener lives as long as the activity's views; it is called only on a change.
     */
    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        new Tech_KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
        boolean isVisible = heightDiff / mScreenDensity > KEYBOARD_MIN_HEIGHT_DP;
        if (isVisible != mVisible) {
            mVisible = isVisible;
            mCallback.onToggleSoftKeyboard(isVisible);
        }
    }
}
