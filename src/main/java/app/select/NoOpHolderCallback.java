package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

import app.select.holder.HolderCallback;

import t.q.c.h;

/**
 * Only hands the holder to h.e with the label "holder" and has no other effect.
 */
public final class NoOpHolderCallback implements HolderCallback {
    @Override
    public void onHolder(MultiSelectAdapterViewHolder<?> multiSelectAdapterViewHolder) {
        h.e(multiSelectAdapterViewHolder, "holder");
    }
}
