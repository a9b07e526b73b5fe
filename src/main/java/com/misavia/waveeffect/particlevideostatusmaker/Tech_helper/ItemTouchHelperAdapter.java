package com.misavia.waveeffect.particlevideostatusmaker.Tech_helper;

/**
 * Implemented by an adapter whose rows can be dragged (and swiped) through
 * SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called for each step of a drag. Returns true when the item was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /**
     * Called when a drag ends and the row is dropped.
     */
    void onDragClosed();
}
