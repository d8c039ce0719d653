/*
 * Supplies rows for a send preview list with multi-selection. Each row is inflated from
 * item_send_preview and bound by a SendPreviewViewHolder. The MultiSelectCallback given to the
 * constructor goes to MultiSelectAdapter along with the click listener.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.SendPreviewViewHolder;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;
import app.select.MultiSelectCallback;

public final class SendPreviewRecyclerViewAdapter extends MultiSelectAdapter {

    public SendPreviewRecyclerViewAdapter(Context context,
                                          OnItemClickListener listener,
                                          MultiSelectCallback selectionCallback) {
        super(context,listener,selectionCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_send_preview,parent,false);

        // A null inflation result fails here, when the holder is created, rather than later inside
        // the holder.
        if (view==null) throw new RuntimeException("Wrong layout file");

        // The holder receives this adapter as its second argument, which ties the row back to the
        // adapter that holds the selection callback.
        return new SendPreviewViewHolder(view,this);
    }
}
