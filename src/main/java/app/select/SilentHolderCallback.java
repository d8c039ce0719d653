package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

import app.select.holder.HolderCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * The holder is passed to Intrinsics.checkNotNullParameter under the label "holder"; no other
 * work is done.
 */
public final class SilentHolderCallback implements HolderCallback {
    @Override
    public void onHolder(MultiSelectAdapterViewHolder<?> multiSelectAdapterViewHolder) {
        Intrinsics.checkNotNullParameter(multiSelectAdapterViewHolder, "holder");
    }
}
