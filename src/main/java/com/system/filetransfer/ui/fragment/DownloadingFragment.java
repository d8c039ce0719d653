package com.system.filetransfer.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.DownloadingMultiSelectRecyclerViewAdapter;
import com.system.filetransfer.base.fragment.OFBaseFragment;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;

import app.select.MultiSelectCallback;
import app.ui.handlers.DownloadingTasksCallback;
import app.ui.handlers.ForwardingSelectionListener;
import app.ui.handlers.ItemClickLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the downloads that are waiting or running, oldest first, and passes selection events on
 * to selectionListener.
 */
public final class DownloadingFragment extends OFBaseFragment {
  public DownloadingMultiSelectRecyclerViewAdapter adapter;
  public List<Download> downloads = new ArrayList<>();
  /**
   * Set by DownloadActivity; ForwardingSelectionListener reads it on every event, so while it is
   * null, events are dropped.
   */
  public MultiSelectCallback<Download> selectionListener;
  public HashMap viewCache;

  @Override
  public void onRootViewCreated(View view) {
    RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.downloadingRecyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // A tap on a row is only logged; the adapter's selection goes through this fragment.
    this.adapter = new DownloadingMultiSelectRecyclerViewAdapter(requireContext(), ItemClickLogger.INSTANCE,
        new ForwardingSelectionListener(this));
    recyclerView.setAdapter(this.adapter);
    // Asked once the views exist, because the callback shows or hides placeholderContent.
    Fetch.Impl.getDefaultInstance().getDownloads(new DownloadingTasksCallback<>(this));
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_downloading;
  }

  // Looks up a view of the fragment's layout once and keeps it for later calls. It searches
  // rootView, which exists from onRootViewCreated on (before getView() does) and is kept for the
  // fragment's whole life, so the cache never goes stale.
  public View findCachedViewById(int i) {
    if (this.viewCache == null) this.viewCache = new HashMap();
    View view = (View) this.viewCache.get(i);
    if (view == null) {
      View root = rootView;
      if (root == null) {
        return null;
      }
      view = root.findViewById(i);
      this.viewCache.put(i, view);
    }
    return view;
  }
}
