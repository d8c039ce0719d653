/*
 * Supplies folder rows for a list with multi-selection: each row is inflated from
 * item_download_completed and held by a FolderViewHolder, while the click listener and the
 * MultiSelectCallback given to the constructor are passed to MultiSelectAdapter.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.FolderViewHolder;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;
import app.select.MultiSelectCallback;

public final class FolderPickerRecyclerViewAdapter extends MultiSelectAdapter {

    public FolderPickerRecyclerViewAdapter(Context context,OnItemClickListener listener,
                                           MultiSelectCallback selectionCallback) {
        super(context,listener,selectionCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_download_completed,parent,false);

        // A null inflation result stops here with a RuntimeException rather than building a holder
        // around no view.
        if (view==null) throw new RuntimeException("Wrong layout file");

        // The holder receives this adapter as its second constructor argument, which links each
        // row back to the adapter that was given the selection callback.
        return new FolderViewHolder(view,this);
    }

}
