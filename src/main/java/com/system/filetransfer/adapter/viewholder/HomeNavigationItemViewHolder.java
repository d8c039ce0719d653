/*
 * Binds a NavigationItemBean to a home navigation row. Every bound value is read from the bean's
 * getInformation() object: an icon loaded through Glide, a title, a description and a badge flag.
 * The badge flag only toggles the visibility of a separate badge view. The constructor fails fast
 * if the layout lacks any of the four views.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.NavigationItemBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerViewHolder;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;

public final class HomeNavigationItemViewHolder extends BaseRecyclerViewHolder<NavigationItemBean> {

    public final ImageView iconImageView;
    public final TextView titleTextView;

    public final View badgeView;
    public final TextView descriptionTextView;

    public HomeNavigationItemViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        // Each lookup is checked non-null immediately, so a layout without one of these ids fails
        // when the holder is created.
        ImageView imageView = (ImageView) view.findViewById(R.id.iconImageView);
        Intrinsics.checkNotNullExpressionValue(imageView, "view.iconImageView");
        this.iconImageView = imageView;
        TextView textView = (TextView) view.findViewById(R.id.titleTextView);
        Intrinsics.checkNotNullExpressionValue(textView, "view.titleTextView");
        this.titleTextView = textView;
        View badgeView = view.findViewById(R.id.badgeView);
        Intrinsics.checkNotNullExpressionValue(badgeView, "view.badgeView");
        this.badgeView = badgeView;
        TextView descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        Intrinsics.checkNotNullExpressionValue(descriptionTextView, "view.descriptionTextView");
        this.descriptionTextView = descriptionTextView;
    }

    @Override
    public void onItemDataUpdated(int position, NavigationItemBean data) {
        Intrinsics.checkNotNullParameter(data, "data");
        super.onItemDataUpdated(position, data);
        // Glide loads whatever getIcon returns into the icon view, so it can be any model Glide
        // accepts.
        Glide.with(getContext()).load(data.getInformation().getIcon()).into(this.iconImageView);
        this.titleTextView.setText(data.getInformation().getTitle());
        View view = this.badgeView;
        boolean badge = data.getInformation().getBadge();
        // INVISIBLE rather than GONE keeps the badge's space, so the row's layout does not shift
        // between items with and without a badge. Because visibility is set on every bind, a
        // recycled row never keeps a previous item's badge.
        view.setVisibility(badge ? View.VISIBLE : View.INVISIBLE);
        // The description is set after the badge, and it too is overwritten on each bind.
        this.descriptionTextView.setText(data.getInformation().getDescription());
    }
}
