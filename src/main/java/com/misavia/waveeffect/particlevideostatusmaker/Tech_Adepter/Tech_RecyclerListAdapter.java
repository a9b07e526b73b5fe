/*
 * Shows image files as numbered thumbnails that can be reordered with a drag-and-drop touch
 * helper. A long press hands the holder to the drag listener, and a tap reports the bound position
 * to the edit callback. The touch helper calls onItemMove and onItemDismiss, which edit the
 * caller's own path list in place. A move only sends an item-moved notification, so the flag it
 * sets lets onDragClosed rebind every row once the drag ends. That refreshes the 1-based numbers
 * and the positions captured by the click listeners.
 */
package com.misavia.waveeffect.particlevideostatusmaker.Tech_Adepter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.misavia.waveeffect.particlevideostatusmaker.R;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_helper.ItemTouchHelperAdapter;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_helper.ItemTouchHelperViewHolder;
import com.misavia.waveeffect.particlevideostatusmaker.Tech_helper.OnStartDragListener;

import java.io.File;
import java.util.ArrayList;

public class Tech_RecyclerListAdapter extends RecyclerView.Adapter<Tech_RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * True when the latest onItemMove call changed the order; onDragClosed reads it.
     */
    Boolean setchangeValue  = false;
    private ArrayList<String> mItems;
    private final OnStartDragListener mDragStartListener;
    private OnClickImageEdit onClickImageEdit;
    private Activity mContext;

    public interface OnClickImageEdit {
        void onClickImageEdit(int position);
    }

    /**
     * @param context          activity used for loading the thumbnails
     * @param dragListener     notified when a thumbnail is long-pressed to start a drag
     * @param listItems        image file paths
     * @param onClickImageEdit notified when a thumbnail is clicked
     */
    public Tech_RecyclerListAdapter(Activity context, OnStartDragListener dragListener, ArrayList<String> listItems,
                                    OnClickImageEdit onClickImageEdit) {
        mDragStartListener = dragListener;
        mItems = listItems;
        mContext = context;
        this.onClickImageEdit = onClickImageEdit;
    }


    /**
     * Returns the same list the adapter edits, so it reflects every move and dismissal.
     */
    public ArrayList<String> getmItems() {
        return mItems;
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_edit_swap, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Both Glide caches are skipped, so a file rewritten at the same path is read again rather
        // than shown from the cache.
        Glide.with(mContext)
                .load(new File(mItems.get(position)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.thumbnail);

        // Shows the 1-based position; a moved row keeps its old number until it is bound again.
        holder.number.setText(position + 1 + "");


        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDragStartListener.onStartDrag(holder);
                return true;
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value at bind time, so after a move it stays stale until
                // onDragClosed rebinds the rows.
                onClickImageEdit.onClickImageEdit(position);
            }
        });
    }

    @Override
    public void onItemDismiss(int pos) {
        // Removes from the list passed in, so the caller's list shrinks too.
        mItems.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        if (fromPosition == toPosition) {
            setchangeValue = false;
        } else {
            // Moving up: inserting at toPosition shifts the original one place right, so it is
            // removed at fromPosition + 1. For example [A,B,C,D] from 3 to 1 gives [A,D,B,C,D],
            // then [A,D,B,C].
            if (fromPosition > toPosition) {
                mItems.add(toPosition , mItems.get(fromPosition));
                mItems.remove(fromPosition + 1);
            } else {
                // Moving down: the copy goes after the item at toPosition, and the original, still
                // at fromPosition, is removed. For example [A,B,C,D] from 0 to 2 gives
                // [A,B,C,A,D], then [B,C,A,D].
                mItems.add(toPosition + 1 , mItems.get(fromPosition));
                mItems.remove(fromPosition);
            }
            notifyItemMoved(fromPosition, toPosition);
            setchangeValue = true;
        }
        // Every move is reported as accepted, including a move to the same position.
        return true;
    }

    @Override
    public void onDragClosed() {
        if(setchangeValue)
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView thumbnail;
        TextView number;

        ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            number = itemView.findViewById(R.id.number);
        }

        /**
         * Selecting and clearing a drag leave the row's look unchanged.
         */
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }
}
