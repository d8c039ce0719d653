/*
 * Builds the rows of a multi-select list of unfinished Fetch downloads. The MultiSelectAdapter
 * base holds the data, the click listener and the selection callback; each row is an inflated
 * item_downloading view inside a DownloadingViewHolder.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.DownloadingViewHolder;
import com.tonyodev.fetch2.Download;

import app.clipboard.CoroutineUtils;
import app.select.MultiSelectCallback;

/**
 * Downloads in progress or waiting, with multi-select. The selection callback may be null.
 */
public final class DownloadingMultiSelectRecyclerViewAdapter extends MultiSelectAdapter<Download> {

    public DownloadingMultiSelectRecyclerViewAdapter(Context context,
                                                     OnItemClickListener listener,
                                                     MultiSelectCallback<Download> selectionCallback) {
        // All three arguments go to the base unchanged, including a null selectionCallback.
        super(context,listener,selectionCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_downloading,parent,false);

        // A null view from inflateLayout stops row creation with an exception, so a holder is
        // never built around null.
        if (view==null) throw new RuntimeException("Wrong layout file");

        // The adapter itself is the holder callback, so each row gets its selection state.
        return new DownloadingViewHolder(view,this);
    }
}
