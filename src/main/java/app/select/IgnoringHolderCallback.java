package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

import app.select.holder.HolderCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Does nothing with the holder beyond passing it to Intrinsics.checkNotNullParameter labelled
 * "holder".
 */
public final class IgnoringHolderCallback implements HolderCallback {
    @Override
    public void onHolder(MultiSelectAdapterViewHolder<?> multiSelectAdapterViewHolder) {
        Intrinsics.checkNotNullParameter(multiSelectAdapterViewHolder, "holder");
    }
}
