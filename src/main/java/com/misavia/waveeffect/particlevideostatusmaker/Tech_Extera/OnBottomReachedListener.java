package com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera;

/**
 * Told by a list adapter that the rows near the end are being shown, so the next page can load.
 */
public interface OnBottomReachedListener {

    void onBottomReached(int position);
}
