package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

import app.select.holder.HolderCallback;

import t.q.c.h;

/**
 * Does nothing with the holder beyond passing it to h.e labelled "holder".
 */
public final class IgnoringHolderCallback implements HolderCallback {
    @Override
    public void onHolder(MultiSelectAdapterViewHolder<?> multiSelectAdapterViewHolder) {
        h.e(multiSelectAdapterViewHolder, "holder");
    }
}
