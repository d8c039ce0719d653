/*
 * Binds a HomeItemBean to a home tools tile with an icon and a title. The constructor looks up
 * both views and fails fast if either is missing. Each bind loads the icon through Glide and sets
 * the title, replacing whatever a recycled tile showed.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.HomeItemBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerViewHolder;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;

public final class HomeToolsViewHolder extends BaseRecyclerViewHolder<HomeItemBean> {

    public final ImageView iconImageView;
    public final TextView titleTextView;

    public HomeToolsViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // The ivToolsIcon and tvToolsContent ids are required; their checks throw at construction
        // if the layout lacks them.
        ImageView imageView = (ImageView) view.findViewById(R.id.ivToolsIcon);
        Intrinsics.checkNotNullExpressionValue(imageView, "view.ivToolsIcon");
        this.iconImageView = imageView;
        TextView textView = (TextView) view.findViewById(R.id.tvToolsContent);
        Intrinsics.checkNotNullExpressionValue(textView, "view.tvToolsContent");
        this.titleTextView = textView;
    }

    @Override
    public void onItemDataUpdated(int position, HomeItemBean homeItemBean) {
        Intrinsics.checkNotNullParameter(homeItemBean, "homeItemBean");
        super.onItemDataUpdated(position, homeItemBean);
        // Glide loads getIcon's value asynchronously, while the title is set synchronously on the
        // next line.
        Glide.with(getContext()).load(homeItemBean.getIcon()).into(this.iconImageView);
        this.titleTextView.setText(homeItemBean.getTitle());
    }
}
