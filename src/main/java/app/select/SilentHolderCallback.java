package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

import app.select.holder.HolderCallback;

import t.q.c.h;

/**
 * The holder is passed to h.e under the label "holder"; no other work is done.
 */
public final class SilentHolderCallback implements HolderCallback {
    @Override
    public void onHolder(MultiSelectAdapterViewHolder<?> multiSelectAdapterViewHolder) {
        h.e(multiSelectAdapterViewHolder, "holder");
    }
}
