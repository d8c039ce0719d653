/*
 * Builds the rows of a multi-select list of completed Fetch downloads. MultiSelectAdapter holds
 * the data, the click listener and the selection callback; each row is an inflated
 * item_download_completed view inside a DownloadCompletedViewHolder.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.DownloadCompletedViewHolder;
import com.tonyodev.fetch2.Download;

import app.clipboard.CoroutineUtils;
import app.select.MultiSelectCallback;

/**
 * Completed downloads with multi-select.
 */
public final class DownloadCompletedRecyclerViewAdapter extends MultiSelectAdapter<Download> {

    public DownloadCompletedRecyclerViewAdapter(Context context,
                                                OnItemClickListener listener,
                                                MultiSelectCallback<Download> selectionCallback) {
        // Takes a plain Context, unlike the application list adapter, which needs a
        // FragmentActivity.
        super(context,listener,selectionCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_download_completed,parent,false);

        // A null view from inflateLayout stops row creation with an exception instead of handing
        // the holder a null row.
        if (view==null) throw new RuntimeException("Wrong layout file");

        // The adapter itself is the holder callback, so each row gets its selection state.
        return new DownloadCompletedViewHolder(view,this);
    }
}
