/*
 * Builds the rows of a read-only list of device details. BaseRecyclerAdapter holds the data and
 * the click listener; each row is an inflated item_device_information view inside a
 * DeviceInformationViewHolder.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.DeviceInformationViewHolder;
import com.system.filetransfer.bean.DeviceInformationItemBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;
import app.select.EmptyHolderCallback;

/**
 * Title and detail rows about a device. Not selectable: the holders get a callback that does
 * nothing.
 */
public final class DeviceInformationRecyclerViewAdapter extends BaseRecyclerAdapter<DeviceInformationItemBean> {

    public DeviceInformationRecyclerViewAdapter(Context context, OnItemClickListener listener) {
        super(context,listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_device_information,parent,false);

        // A null view from inflateLayout stops row creation with an exception, so a holder is
        // never built around null.
        if (view==null) throw new RuntimeException("Wrong layout file");

        // Each row gets its own new EmptyHolderCallback; none is shared between holders.
        return new DeviceInformationViewHolder(view,new EmptyHolderCallback());
    }
}
