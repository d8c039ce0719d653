/*
 * Supplies rows inflated from item_home, each bound by a HomeToolsViewHolder, while the data list
 * and the click listener given to the constructor are handled by BaseRecyclerAdapter.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.HomeToolsViewHolder;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;

public final class HomeToolsRecyclerViewAdapter extends BaseRecyclerAdapter {

    public HomeToolsRecyclerViewAdapter(Context context, OnItemClickListener listener) {
        super(context,listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_home,parent,false);

        // A null inflation result stops here with a RuntimeException rather than building a holder
        // around no view.
        if (view==null) throw new RuntimeException("Wrong layout file");

        return new HomeToolsViewHolder(view);
    }

}
