/*
 * Binds an ApplicationInformationBean to a row with a title, a detail line, a logo and a selection
 * marker. onItemDataUpdated first passes the position and item to MultiSelectAdapterViewHolder,
 * then fills the text and loads the logo with Glide. updateSelectState sets the marker's icon or
 * hides it, based on a state number.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.ApplicationInformationBean;

import com.bumptech.glide.Glide;
import app.clipboard.CoroutineUtils;
import app.select.holder.HolderCallback;

public final class ApplicationListViewHolder extends MultiSelectAdapterViewHolder {

    public final TextView titleView;
    public final ImageView logoView;
    public final TextView detailView;
    public final ImageView selectImage;

    public ApplicationListViewHolder(View view, HolderCallback listener) {
        super(view,listener);

        titleView=view.findViewById(R.id.titleTextView);
        logoView=view.findViewById(R.id.imageView);
        detailView=view.findViewById(R.id.detailTextView);
        selectImage = view.findViewById(R.id.selectImageView);
    }

    @Override
    public void onItemDataUpdated(int position, Object data) {

        ApplicationInformationBean item=(ApplicationInformationBean) data;
        super.onItemDataUpdated(position,item);

        // A null version drops the parentheses: name "Notes" with version "2.1" gives "Notes
        // (2.1)", and with no version it gives just "Notes".
        if (item.getVersion()!=null) {
            titleView.setText(String.format("%s (%s)", item.getName(), item.getVersion()));
        } else {
            titleView.setText(item.getName());
        }

        // The detail reads as the formatted size followed by the package name in parentheses.
        detailView.setText(String.format("%s (%s)", CoroutineUtils.formatSize(item.getSize()),
                item.getPackageName()));

        Glide.with(getContext()).load(item.getLogo()).into(logoView);

    }

    @Override
    public void updateSelectState(int state) {
        System.out.println(state);
        // State 1 shows the list_select icon, 2 shows list_deselect and 0 hides the marker with
        // GONE; any other value leaves the view as it was.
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
