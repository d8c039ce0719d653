package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

import app.select.holder.HolderCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only hands the holder to Intrinsics.checkNotNullParameter with the label "holder" and has no
 * other effect.
 */
public final class NoOpHolderCallback implements HolderCallback {
    @Override
    public void onHolder(MultiSelectAdapterViewHolder<?> multiSelectAdapterViewHolder) {
        Intrinsics.checkNotNullParameter(multiSelectAdapterViewHolder, "holder");
    }
}
