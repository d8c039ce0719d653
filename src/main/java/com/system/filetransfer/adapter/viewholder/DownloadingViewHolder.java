package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.system.filetransfer.R;

import com.bumptech.glide.Glide;
import app.clipboard.CoroutineUtils;
import app.select.holder.HolderCallback;

import e.a.a.b;
import e.a.a.s_2;

/**
 * Row for an active or queued transfer with a progress bar.
 */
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

        b item=(b) data;
        super.onItemDataUpdated(position,item);

        // The float cast avoids integer division, which would give 0 until the transfer completes.
        // For example, v()=512 and n()=2048 gives 25. If n() is 0, the result is NaN (cast to 0)
        // or Infinity (cast to Integer.MAX_VALUE).
        int progress=(int)(((float)item.v()/(float)item.n())*100);


        String name=t.w.h.F(item.l(),"/",null,2);


        nameView.setText(name);
        progressBar.setProgress(progress);
        progressView.setText(String.format("%d%%", progress));


        // Only DOWNLOADING and COMPLETED show the total size with the downloading background.
        // Every other state clears the size so a recycled row shows no stale value.
        if (item.L()== s_2.DOWNLOADING || item.L()==s_2.COMPLETED){

            String totalSize= CoroutineUtils.formatSize(item.n());

            totalSizeView.setText(totalSize);
            backgroundView.setBackground(getContext().getDrawable(R.drawable.background_shape_downloading));
        }else {

            totalSizeView.setText("");
            backgroundView.setBackground(getContext().getDrawable(R.drawable.background_shape_waiting));
        }

        Glide.with(getContext()).load(CoroutineUtils.getFileIcon(name)).into(iconView);

    }

    @Override
    public void updateSelectState(int state) {
        System.out.println(state);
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
