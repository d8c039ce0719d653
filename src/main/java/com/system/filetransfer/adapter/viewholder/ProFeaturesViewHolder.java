/*
 * Binds a ProFeaturesBean to a row that shows only its title. Unlike the other holders here, the
 * bind accepts a null item.
 */
package com.system.filetransfer.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.bean.ProFeaturesBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ProFeaturesViewHolder extends BaseRecyclerViewHolder<ProFeaturesBean> {
    public final TextView titleTextView;

    public ProFeaturesViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        TextView textView = (TextView) view.findViewById(R.id.titleTextView);
        Intrinsics.checkNotNullExpressionValue(textView, "view.titleTextView");
        this.titleTextView = textView;
    }

    @Override
    public void onItemDataUpdated(int position, ProFeaturesBean data) {
        super.onItemDataUpdated(position, data);
        TextView textView = this.titleTextView;
        String title;
        // A null item or null title shows an empty string, so a recycled row never keeps an
        // earlier title.
        if (data == null || (title = data.getTitle()) == null) {
            title = "";
        }
        textView.setText(title);
    }
}
