/*
 * Binds a DeviceManagementInformationBean to a row that shows its title and a logo loaded with
 * Glide, and drives a selection marker image. The base MultiSelectAdapterViewHolder receives the
 * position and item before the row is filled. updateSelectState maps a state number to the
 * marker's icon or hides the marker.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.DeviceManagementInformationBean;

import com.bumptech.glide.Glide;
import app.select.holder.HolderCallback;

public final class DeviceManagementViewHolder extends MultiSelectAdapterViewHolder {

    public final TextView titleView;
    public final ImageView logoView;
    public final ImageView selectImage;

    public DeviceManagementViewHolder(View view,HolderCallback listener) {
        super(view,listener);

        titleView=view.findViewById(R.id.titleTextView);
        logoView=view.findViewById(R.id.imageView);
        selectImage = view.findViewById(R.id.selectImageView);

     }

    @Override
    public void onItemDataUpdated(int position, Object data) {

        // Data of any other type throws ClassCastException here, before the base class or any view
        // is touched.
        DeviceManagementInformationBean item=(DeviceManagementInformationBean) data;
        super.onItemDataUpdated(position,item);

        titleView.setText(item.getTitle());

        Glide.with(getContext()).load(item.getLogo()).into(logoView);

    }

    @Override
    public void updateSelectState(int state) {
        System.out.println(state);
        // State 1 shows list_select, 2 shows list_deselect and 0 hides the marker with GONE so it
        // takes no layout space; other values change nothing.
        switch (state){
            case 1:
                selectImage.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(R.drawable.list_select).into(selectImage);
                break;
            case 2:
                selectImage.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(R.drawable.list_deselect).into(selectImage);
                break;
            case 0:
                selectImage.setVisibility(View.GONE);
                break;
        }
    }
}
