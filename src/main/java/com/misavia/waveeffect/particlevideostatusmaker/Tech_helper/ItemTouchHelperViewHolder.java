package com.misavia.waveeffect.particlevideostatusmaker.Tech_helper;

/**
 * Implemented by a view holder that reacts to being picked up and dropped.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
