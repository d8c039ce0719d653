/*
 * Binds a SendFilePreviewBean to a selectable preview row, showing its name, a formatted size and
 * a file-type icon chosen from the name. Like the folder rows, it passes the holder to the
 * HolderCallback through the inherited bind. Its updateSelectState shows the selection mark
 * hidden, selected or deselected for states 0, 1 and 2.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.SendFilePreviewBean;

import com.bumptech.glide.Glide;
import app.select.holder.HolderCallback;
import app.clipboard.CoroutineUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SendPreviewViewHolder extends MultiSelectAdapterViewHolder<SendFilePreviewBean> {
    public final ImageView iconImageView;
    public final TextView titleTextView;
    public final TextView detailTextView;
    public final ImageView selectImageView;
    public final View backgroundView;
    public final ImageView fileTypeIconImageView;

    public SendPreviewViewHolder(View view, HolderCallback listener) {
        super(view, listener);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(listener, "listener");
        ImageView imageView = (ImageView) view.findViewById(R.id.iconImageView);
        Intrinsics.checkNotNullExpressionValue(imageView, "view.iconImageView");
        this.iconImageView = imageView;
        TextView textView = (TextView) view.findViewById(R.id.titleTextView);
        Intrinsics.checkNotNullExpressionValue(textView, "view.titleTextView");
        this.titleTextView = textView;
        TextView detailTextView = (TextView) view.findViewById(R.id.detailTextView);
        Intrinsics.checkNotNullExpressionValue(detailTextView, "view.detailTextView");
        this.detailTextView = detailTextView;
        // These three lookups are not checked here. backgroundView is checked before use in the
        // bind, and selectImageView in updateSelectState.
        this.selectImageView = (ImageView) view.findViewById(R.id.selectImageView);
        this.backgroundView = view.findViewById(R.id.backgroundView);
        this.fileTypeIconImageView = (ImageView) view.findViewById(R.id.fileTypeIconImageView);
    }
    @Override
    public void updateSelectState(int state) {
        System.out.println(state);
        // State 0 removes the mark from the layout; states 1 and 2 show it with the select or
        // deselect drawable. Any other value leaves the mark unchanged.
        if (state == 0) {
            ImageView imageView = this.selectImageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "selectImageView");
            imageView.setVisibility(View.GONE);
        } else if (state == 1) {
            ImageView imageView = this.selectImageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "selectImageView");
            imageView.setVisibility(View.VISIBLE);
            Intrinsics.checkNotNullExpressionValue(Glide.with(getContext()).load(Integer.valueOf(R.drawable.list_select)).into(selectImageView), "Glide.with(context).load…ct).into(selectImageView)");
        } else if (state == 2) {
            ImageView imageView = this.selectImageView;
            Intrinsics.checkNotNullExpressionValue(imageView, "selectImageView");
            imageView.setVisibility(View.VISIBLE);
            Intrinsics.checkNotNullExpressionValue(Glide.with(getContext()).load(Integer.valueOf(R.drawable.list_deselect)).into(selectImageView), "Glide.with(context).load…ct).into(selectImageView)");
        }
    }
    @Override
    public void onItemDataUpdated(int position, SendFilePreviewBean data) {
        Intrinsics.checkNotNullParameter(data, "data");
        super.onItemDataUpdated(position, data);
        // The superclass call runs first, so the callback sees this holder before these fields are
        // filled.
        this.titleTextView.setText(data.getName());
        TextView textView = this.detailTextView;
        // The byte count from getSize is turned into display text by the helper.
        textView.setText(CoroutineUtils.formatFileSize(data.getSize()));
        // The generic icon keeps its space but stays hidden while the background shows. Both are
        // set on every bind, so recycled rows are reset.
        this.iconImageView.setVisibility(View.INVISIBLE);
        View view = this.backgroundView;
        Intrinsics.checkNotNullExpressionValue(view, "backgroundView");
        view.setVisibility(View.VISIBLE);
        // The type icon is chosen from the file name alone, as in the folder rows, and loaded by
        // Glide as a drawable resource.
        Glide.with(getContext()).load(Integer.valueOf(CoroutineUtils.getFileIcon(data.getName()))).into(this.fileTypeIconImageView);
    }
}
