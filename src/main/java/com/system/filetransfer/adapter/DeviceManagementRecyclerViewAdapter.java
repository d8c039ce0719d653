/*
 * Builds the rows of the device list. BaseRecyclerAdapter holds the data and the click listener;
 * each row is an inflated item_device view inside a DeviceManagementViewHolder.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.DeviceManagementViewHolder;
import com.system.filetransfer.bean.DeviceManagementInformationBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;
import app.select.NoOpHolderCallback;

/**
 * Device rows (saved devices, found services and the fixed action rows). Not selectable: the
 * holders get a callback that does nothing.
 */
public final class DeviceManagementRecyclerViewAdapter extends BaseRecyclerAdapter<DeviceManagementInformationBean> {

    public DeviceManagementRecyclerViewAdapter(Context context, OnItemClickListener listener) {
        super(context,listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_device,parent,false);

        // A null view from inflateLayout stops row creation with an exception, so a holder is
        // never built around null.
        if (view==null) throw new RuntimeException("Wrong layout file");

        // Check marks are set by DeviceManagementActivity through updateSelectState, not through
        // this callback.
        return new DeviceManagementViewHolder(view,new NoOpHolderCallback());
    }
}
