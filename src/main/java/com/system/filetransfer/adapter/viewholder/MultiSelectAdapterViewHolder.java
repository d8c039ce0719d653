/*
 * Base holder for rows that take part in multi-selection. It keeps the root view and a
 * HolderCallback. Each bind passes the holder to the callback's onHolder. Subclasses override
 * updateSelectState to draw the selection mark.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;

import com.system.filetransfer.widget.recyclerview.BaseRecyclerViewHolder;

import app.select.holder.HolderCallback;

import kotlin.jvm.internal.Intrinsics;

public class MultiSelectAdapterViewHolder<DATA> extends BaseRecyclerViewHolder<DATA> {
    public final View rootView;
    public final HolderCallback listener;

    public MultiSelectAdapterViewHolder(View view, HolderCallback listener) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.rootView = view;
        this.listener = listener;
    }


    // 0 hides the selection mark, 1 shows it selected, 2 shows it deselected
    public void updateSelectState(int state) {
        // The base version only prints the state; subclasses supply the visible change.
        System.out.println(state);
    }

    @Override
    public void onItemDataUpdated(int position, DATA data) {
        super.onItemDataUpdated(position, data);
        // Runs after the base bind, so the callback receives a holder whose item is already
        // recorded.
        this.listener.onHolder(this);
    }
}
