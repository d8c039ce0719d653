/*
 * Supplies rows for a text preview list: each row is inflated from item_file_preview_text and
 * wrapped in a FilePreviewTextViewHolder that shows one string, while the data list and click
 * listener are passed on to BaseRecyclerAdapter.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.FilePreviewTextViewHolder;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;

public final class FilePreviewTextRecyclerViewAdapter extends BaseRecyclerAdapter {

    public FilePreviewTextRecyclerViewAdapter(Context context,OnItemClickListener listener) {
        super(context,listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_file_preview_text,parent,false);

        // A null inflation result fails here, when the holder is created, instead of giving the
        // holder no view to work with.
        if (view==null) throw new RuntimeException("Wrong layout file");

        return new FilePreviewTextViewHolder(view);
    }

}
