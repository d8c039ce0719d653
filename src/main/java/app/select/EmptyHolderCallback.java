package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

import app.select.holder.HolderCallback;

import t.q.c.h;

/**
 * Same body as the other holder callbacks here: the holder goes to h.e under "holder" and nothing
 * else.
 */
public final class EmptyHolderCallback implements HolderCallback {
    @Override
    public void onHolder(MultiSelectAdapterViewHolder<?> multiSelectAdapterViewHolder) {
        h.e(multiSelectAdapterViewHolder, "holder");
    }
}
