/*
 * Singleton item-click listener that prints the clicked item to standard output. The item is cast
 * to a multi-select view holder first, so any other object throws ClassCastException, and the
 * position is not used.
 */
package app.ui.handlers;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

/**
 * Prints view holder to console.
 *
 */
public final class ItemClickLogger<VH> implements BaseRecyclerAdapter.OnItemClickListener {
    public static final ItemClickLogger INSTANCE;

    static {
        INSTANCE = new ItemClickLogger();
    }

    @Override
    public final void onItemClick(Object item, int position) {
        System.out.println((MultiSelectAdapterViewHolder) item);
    }
}
