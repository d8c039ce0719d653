/*
 * Two shared stateless instances that differ only by identity. onItemClick is empty, so a tap on a
 * preview row does nothing.
 */
package unnamed;

import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

/**
 * Item listeners of the text preview lists, which ignore taps. FROM_FILE serves lines read from a
 * file path, FROM_STREAM lines read from a stream.
 */
public final class PreviewAdapterCallbacks implements BaseRecyclerAdapter.OnItemClickListener {
    public static final PreviewAdapterCallbacks FROM_FILE = new PreviewAdapterCallbacks();
    public static final PreviewAdapterCallbacks FROM_STREAM = new PreviewAdapterCallbacks();

    /**
     * Private, so these two constants are the only instances.
     */
    private PreviewAdapterCallbacks() {
    }

    @Override
    public void onItemClick(Object holder, int position) {
    }
}
