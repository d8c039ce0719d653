/*
 * Single-method callback that receives a multi-select adapter view holder.
 */
package app.select.holder;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;

public interface HolderCallback {
    void onHolder(MultiSelectAdapterViewHolder<?> holder);
}
