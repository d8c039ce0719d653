/*
 * Binds a Fetch Download to a row with a name, a progress bar, a percent label, a total size and a
 * background that reflects its status. onItemDataUpdated computes a whole percentage from the
 * downloaded and total bytes and sends it to both the bar and the label. It then sets the size
 * text and the background by checking whether the status is DOWNLOADING or COMPLETED.
 * updateSelectState shows or hides a selection marker by state number.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.system.filetransfer.R;

import com.bumptech.glide.Glide;
import app.clipboard.CoroutineUtils;
import app.select.holder.HolderCallback;

import kotlin.text.StringsKt;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

public final class DownloadingViewHolder extends MultiSelectAdapterViewHolder {

    public final ImageView iconView;
    public final TextView nameView;
    public final ProgressBar progressBar;
    public final TextView totalSizeView;
    public final TextView progressView;
    public final View backgroundView;
    public final ImageView selectImage;

    public DownloadingViewHolder(View view,HolderCallback listener) {
        super(view,listener);

        iconView=view.findViewById(R.id.mInTransitIcon);
        nameView=view.findViewById(R.id.mInTransitName);
        progressBar=view.findViewById(R.id.mInTransitProgressBar);
        totalSizeView=view.findViewById(R.id.mInTransitTotalSize);
        progressView=view.findViewById(R.id.mInTransitProgress);
        backgroundView=view.findViewById(R.id.mBackgroundView);
        selectImage = view.findViewById(R.id.selectImageView);
    }

    @Override
    public void onItemDataUpdated(int position, Object data) {

        Download item=(Download) data;
        super.onItemDataUpdated(position,item);

        // The float cast avoids integer division, which would give 0 until the transfer completes.
        // For example, getDownloaded()=512 and getTotal()=2048 gives 25. If getTotal() is 0, the
        // result is NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
        int progress=(int)(((float)item.getDownloaded()/(float)item.getTotal())*100);


        // Text after the final "/", or the full string if there is none; "/data/movie.mp4" gives
        // "movie.mp4".
        String name=StringsKt.substringAfterLast(item.getFile(),"/",item.getFile());


        nameView.setText(name);
        progressBar.setProgress(progress);
        // "%d%%" prints the number followed by a literal percent sign, so 25 becomes "25%".
        progressView.setText(String.format("%d%%", progress));


        // Only DOWNLOADING and COMPLETED show the total and the downloading background; any other
        // status clears the size and uses the waiting background.
        if (item.getStatus()== Status.DOWNLOADING || item.getStatus()==Status.COMPLETED){

            String totalSize= CoroutineUtils.formatSize(item.getTotal());

            totalSizeView.setText(totalSize);
            backgroundView.setBackground(getContext().getDrawable(R.drawable.background_shape_downloading));
        }else {

            // The text is cleared rather than left alone, because a recycled holder would
            // otherwise keep the size of the item it showed before.
            totalSizeView.setText("");
            backgroundView.setBackground(getContext().getDrawable(R.drawable.background_shape_waiting));
        }

        // As in the completed rows, the icon lookup is given the bare name, not the full path.
        Glide.with(getContext()).load(CoroutineUtils.getFileIcon(name)).into(iconView);

    }

    @Override
    public void updateSelectState(int state) {
        System.out.println(state);
        // States 1 and 2 choose the selected and deselected icons, and 0 hides the marker; other
        // values keep its current state.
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
