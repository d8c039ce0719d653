/*
 * Binds a Fetch Download to a row. The name is the last path segment of its file, and the size
 * line combines the creation time with the formatted total. The icon is chosen from the file name.
 * Selection states show or hide a marker image in the same way as the other multi-select holders.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.filetransfer.R;

import com.bumptech.glide.Glide;
import app.clipboard.CoroutineUtils;
import app.select.holder.HolderCallback;
import app.select.holder.TimestampFormats;

import kotlin.text.StringsKt;

import com.tonyodev.fetch2.Download;

public final class DownloadCompletedViewHolder extends MultiSelectAdapterViewHolder {

    public final ImageView iconView;
    public final TextView nameView;
    public final TextView sizeView;
    public final ImageView selectImage;

    public DownloadCompletedViewHolder(View view,HolderCallback listener) {
        super(view,listener);

        iconView=view.findViewById(R.id.mInTransitIcon);
        nameView=view.findViewById(R.id.mInTransitName);
        sizeView=view.findViewById(R.id.mInTransitTotalSize);
        selectImage = view.findViewById(R.id.selectImageView);
    }

    @Override
    public void onItemDataUpdated(int position, Object data) {

        Download item=(Download) data;
        super.onItemDataUpdated(position,item);


        // Takes the text after the last slash, or the whole path when there is no slash;
        // "/sdcard/x/a.pdf" gives "a.pdf".
        String name=StringsKt.substringAfterLast(item.getFile(),"/",item.getFile());


        nameView.setText(name);

        // getCreated() is passed to Date(long), so it is read as milliseconds since the epoch.
        String date= TimestampFormats.timestampFormat.format(new java.util.Date(item.getCreated()));

        String size= CoroutineUtils.formatSize(item.getTotal());

        // The line reads as the formatted date followed by the formatted size in parentheses, with
        // the date pattern taken from TimestampFormats.timestampFormat.
        sizeView.setText(String.format("%s (%s)", date, size));

        // The icon lookup is given the bare name rather than the full path.
        Glide.with(getContext()).load(CoroutineUtils.getFileIcon(name)).into(iconView);

    }

    @Override
    public void updateSelectState(int state) {
        System.out.println(state);
        // States 1 and 2 show the selected and deselected icons, 0 hides the marker, and other
        // values leave it unchanged.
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
