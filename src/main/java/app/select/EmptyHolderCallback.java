package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

import app.select.holder.HolderCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Same body as the other holder callbacks here: the holder goes to
 * Intrinsics.checkNotNullParameter under "holder" and nothing else.
 */
public final class EmptyHolderCallback implements HolderCallback {
    @Override
    public void onHolder(MultiSelectAdapterViewHolder<?> multiSelectAdapterViewHolder) {
        Intrinsics.checkNotNullParameter(multiSelectAdapterViewHolder, "holder");
    }
}
