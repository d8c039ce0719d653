/*
 * A row holder with one hook, onItemDataUpdated, which receives the position and item on each
 * bind. getContext returns the row view's context.
 */
package com.system.filetransfer.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base row holder. BaseRecyclerAdapter hands it the item of its position on every bind.
 */
public class BaseRecyclerViewHolder<DATA> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View view) {
        super(view);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Does nothing here; rows without their own binding, such as headers, keep it.
     */
    public void onItemDataUpdated(int position, DATA data) {
    }
}
