/*
 * Binds a DeviceInformationItemBean to a two-line row with a title and a detail, after handing the
 * position and item to MultiSelectAdapterViewHolder.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.DeviceInformationItemBean;

import app.select.holder.HolderCallback;

/**
 * There is no updateSelectState override here, so selection changes use whatever
 * MultiSelectAdapterViewHolder does.
 */
public final class DeviceInformationViewHolder extends MultiSelectAdapterViewHolder {

    public final TextView titleView;
    public final TextView detailView;

    public DeviceInformationViewHolder(View view, HolderCallback listener) {
        super(view,listener);

        titleView=view.findViewById(R.id.titleTextView);
        detailView=view.findViewById(R.id.detailTextView);
    }

    @Override
    public void onItemDataUpdated(int position, Object data) {

        DeviceInformationItemBean item=(DeviceInformationItemBean) data;
        super.onItemDataUpdated(position,item);

        titleView.setText(item.getTitle());
        detailView.setText(item.getDetail());

    }
}
