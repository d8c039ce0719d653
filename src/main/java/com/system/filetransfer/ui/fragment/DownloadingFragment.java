/*
 * Keeps a list of waiting and running downloads in step with the default Fetch instance.
 * onRootViewCreated builds the list and its adapter, asks Fetch once, then registers
 * fetchListener. Every event the listener handles asks again through reload, and onDestroy
 * unregisters it. Each request hands Fetch a DownloadingTasksCallback built with this fragment.
 * Selection events from the adapter go through a ForwardingSelectionListener that holds this
 * fragment.
 */
package com.system.filetransfer.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.DownloadingMultiSelectRecyclerViewAdapter;
import com.system.filetransfer.base.fragment.OFBaseFragment;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import app.select.MultiSelectCallback;
import app.ui.handlers.DownloadingTasksCallback;
import app.ui.handlers.ForwardingSelectionListener;
import app.ui.handlers.ItemClickLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the downloads that are waiting or running, oldest first, and passes selection events on
 * to selectionListener.
 */
public final class DownloadingFragment extends OFBaseFragment {
  /**
   * Created in onRootViewCreated, so it is null until the root view exists.
   */
  public DownloadingMultiSelectRecyclerViewAdapter adapter;
  /**
   * Public; this class never reassigns it or adds to it.
   */
  public List<Download> downloads = new ArrayList<>();
  /**
   * Set by DownloadActivity; ForwardingSelectionListener reads it on every event, so while it is
   * null, events are dropped.
   */
  public MultiSelectCallback<Download> selectionListener;
  /** Asks Fetch again on every change to a download, so rows move and finished ones leave. */
  public final FetchListener fetchListener = new FetchListener() {
    // Each handled event gets the same answer: a full request for all downloads rather than a
    // change to the one row.
    @Override
    public void onAdded(Download download) {
      reload();
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
      reload();
    }

    @Override
    public void onWaitingNetwork(Download download) {
      reload();
    }

    @Override
    public void onCompleted(Download download) {
      reload();
    }

    @Override
    public void onError(Download download, Error error, Throwable throwable) {
      reload();
    }

    // Comes with each onProgress, which already asks again.
    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
    }

    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
      reload();
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
      // Progress events repeat while a file is loading, so each running download causes a steady
      // stream of full requests.
      reload();
    }

    @Override
    public void onPaused(Download download) {
      reload();
    }

    @Override
    public void onResumed(Download download) {
      reload();
    }

    @Override
    public void onCancelled(Download download) {
      reload();
    }

    @Override
    public void onRemoved(Download download) {
      reload();
    }

    @Override
    public void onDeleted(Download download) {
      reload();
    }
  };

  @Override
  public void onRootViewCreated(View view) {
    RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.downloadingRecyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // A tap on a row is only logged; the adapter's selection goes through this fragment.
    this.adapter = new DownloadingMultiSelectRecyclerViewAdapter(requireContext(), ItemClickLogger.INSTANCE,
        new ForwardingSelectionListener(this));
    recyclerView.setAdapter(this.adapter);
    // Asked once the views exist, because the callback shows or hides placeholderContent.
    reload();
    // Added after the first request and kept until onDestroy, so reloads go on for as long as the
    // fragment lives.
    Fetch.Impl.getDefaultInstance().addListener(fetchListener);
  }

  // rootView lives as long as the fragment, so the listener goes with the fragment.
  @Override
  public void onDestroy() {
    // Uses the same default instance the listener was added to, so this call finds and removes it.
    Fetch.Impl.getDefaultInstance().removeListener(fetchListener);
    super.onDestroy();
  }

  /**
   * Each call passes Fetch a new callback, so several events in a row start several independent
   * requests whose answers come back later.
   */
  public void reload() {
    Fetch.Impl.getDefaultInstance().getDownloads(new DownloadingTasksCallback<>(this));
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_downloading;
  }
}
