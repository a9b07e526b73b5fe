package com.misavia.waveeffect.particlevideostatusmaker.Tech_helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter calls this (on a long press) so the owner of the ItemTouchHelper starts the drag.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
