/*
 * Lists downloads that the Fetch library reports as completed and lets the user preview them or
 * select several. onAttach starts a coroutine that asks Fetch's default instance for its
 * downloads, passing this fragment to CompletedTasksCallback. It also registers a FetchListener
 * whose onCompleted puts each unseen download at the front of both downloadList and the adapter,
 * and onDetach unregisters that listener. onRootViewCreated builds the adapter, so onCompleted
 * touches the view only once adapter is set. Tapping an item hands the whole downloadList and the
 * tapped position to FilePreviewActivity through static fields, and selection events are relayed
 * to selectionListener.
 */
package com.system.filetransfer.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.DownloadCompletedRecyclerViewAdapter;
import com.system.filetransfer.adapter.MultiSelectAdapter;
import com.system.filetransfer.base.fragment.OFBaseFragment;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.SendFilePreviewBean;
import com.system.filetransfer.ui.activity.FilePreviewActivity;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.clipboard.CoroutineUtils;
import app.select.MultiSelectCallback;
import app.ui.handlers.CompletedTasksCallback;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DownloadCompletedFragment extends OFBaseFragment {
  public DownloadCompletedRecyclerViewAdapter adapter;
  /**
   * Starts empty; onCompleted prepends to it, and item taps read it to build the preview list.
   */
  public List<Download> downloadList = new ArrayList<>();
  /**
   * Read at each event, so it can be set or replaced at any time; events arriving while it is null
   * are dropped.
   */
  public MultiSelectCallback<Download> selectionListener;
  public HashMap viewCache;
  /**
   * Holds the listener registered in onAttach so that onDetach removes that same instance; each
   * attach stores a new one here.
   */
  public FetchListener fetchListener;

  @Override
  public void onRootViewCreated(View view) {
    Intrinsics.checkNotNullParameter(view, "view");
    View completedListView = null;
    try {
      // A failed lookup is swallowed and leaves null, which the check below turns into a
      // NullPointerException naming mTransferCompletedRecyclerView.
      completedListView = rootView.findViewById(R.id.mTransferCompletedRecyclerView);
    }catch (Exception ignored){}
    RecyclerView recyclerView = (RecyclerView) completedListView;
    Intrinsics.checkNotNullExpressionValue(recyclerView, "mTransferCompletedRecyclerView");
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    Context requireContext = requireContext();
    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
    BaseRecyclerAdapter.OnItemClickListener itemClickListener = new  BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(Object holder, int position) {
        // With an empty list a tap does nothing.
        if (downloadList.size() > 0) {
          // The click position is used as the index into this list. It only points at the tapped
          // item while the adapter and downloadList keep the same order.
          ArrayList<SendFilePreviewBean> previewList = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(downloadList, 10));
          for (Download download : downloadList) {
            // The name is the part after the last "/", or the whole path when there is none:
            // "/data/files/a.pdf" gives "a.pdf".
            String fileName = StringsKt.substringAfterLast(download.getFile(), "/", download.getFile());
            // Each entry keeps the download's file URI, that name and the total size Fetch
            // reports.
            previewList.add(new SendFilePreviewBean(new SendFileBean(download.getFileUri()), fileName, download.getTotal()));
          }
          // The preview screen reads its input from static fields
          Intent intent = new Intent(getActivity(), FilePreviewActivity.class);
          // All three are assigned before startActivity, so they are in place when the preview
          // screen starts.
          FilePreviewActivity.pendingPreviewList = previewList;
          FilePreviewActivity.pendingPosition = position;
          FilePreviewActivity.menuEnabled = true;
          startActivity(intent);
        }
      }
    };
    MultiSelectCallback<Download> selectCallback = new  MultiSelectCallback<Download>() {
      @Override
      public void onItemChecked(MultiSelectAdapter<Download> multiSelectAdapter, int mode) {
        Intrinsics.checkNotNullParameter(multiSelectAdapter, "adapter");
        // Each relay reads selectionListener at call time and forwards the adapter and arguments
        // unchanged.
        MultiSelectCallback<Download> listener = selectionListener;
        if (listener != null) {
          listener.onItemChecked(multiSelectAdapter, mode);
        }
      }

      @Override
      public void onSelectionChanged(MultiSelectAdapter<Download> multiSelectAdapter, List<Integer> list) {
        Intrinsics.checkNotNullParameter(multiSelectAdapter, "adapter");
        MultiSelectCallback<Download> listener = selectionListener;
        if (listener != null) {
          listener.onSelectionChanged(multiSelectAdapter, list);
        }
      }
    };
    // The adapter gets the tap handler and the relaying selection callback; onCompleted
    // null-checks adapter because it can run before this assignment.
    this.adapter = new  DownloadCompletedRecyclerViewAdapter(requireContext, itemClickListener, selectCallback);
    recyclerView.setAdapter(this.adapter);
  }

  @Override
  public void onAttach(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    // Only starts the query for existing downloads and does not wait for it; the answer goes to
    // CompletedTasksCallback.
    CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new  FragmentAttachCoroutine(null), 3, null);
    // Only onCompleted acts on a download; every other callback at most null-checks its arguments.
    // onDetach removes it again.
    Fetch.Impl.getDefaultInstance().addListener(fetchListener = new FetchListener() {
      // Puts a newly reported download at the top unless it is already listed
      @Override
      public void onCompleted(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
        // Linear search by id; i ends as the index of the match, or -1 if there is none. Example:
        // with ids [7, 3], a download with id 3 gives i = 1 and nothing changes, while id 9 gives
        // -1 and the list becomes [9, 7, 3].
        Iterator<Download> iterator = downloadList.iterator();
        int i = 0;
        while (true) {
          if (!iterator.hasNext()) {
            i = -1;
            break;
          }
          if (iterator.next().getId() == download.getId()) break;
          i++;
        }
        if (i == -1) {
          // downloadList is updated even while adapter is still null.
          downloadList.add(0, download);
          BaseRecyclerAdapter baseRecyclerAdapter = adapter;
          if (baseRecyclerAdapter != null) {
            baseRecyclerAdapter.frontItem(download);
            // Adding an item hides the placeholder view.
            rootView.findViewById(R.id.placeholderContent).setVisibility(View.GONE);
          }
        }
      }

      @Override
      public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
        Intrinsics.checkNotNullParameter(download, "download");
        Intrinsics.checkNotNullParameter(downloadBlocks, "downloadBlocks");
      }

      @Override
      public void onError(Download download, com.tonyodev.fetch2.Error downloadError, Throwable throwable) {
        Intrinsics.checkNotNullParameter(download, "download");
        Intrinsics.checkNotNullParameter(downloadError, "error");
      }

      @Override
      public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        Intrinsics.checkNotNullParameter(download, "download");
      }

      @Override
      public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
        Intrinsics.checkNotNullParameter(download, "download");
        Intrinsics.checkNotNullParameter(downloadBlock, "downloadBlock");
      }

      @Override
      public void onAdded(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
      }

      @Override
      public void onWaitingNetwork(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
      }

      @Override
      public void onPaused(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
      }

      @Override
      public void onResumed(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
      }

      @Override
      public void onCancelled(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
      }

      @Override
      public void onRemoved(Download download) {
        Intrinsics.checkNotNullParameter(download, "download");
      }

      @Override
      public void onQueued(Download download, boolean waitingOnNetwork) {
        Intrinsics.checkNotNullParameter(download, "download");
      }

      @Override
      public void onDeleted(Download download) {
      }
    });
  }

  @Override
  public void onDetach() {
    // Removes the listener added by onAttach, so it stops changing downloadList once the fragment
    // is detached.
    Fetch.Impl.getDefaultInstance().removeListener(fetchListener);
    super.onDetach();
  }

  @Override
  public void onDestroyView() {
    // Emptied so that views of the destroyed hierarchy are not returned after the view is
    // recreated.
    super.onDestroyView();
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_download_completed;
  }

  // Looks up a view of the fragment's layout once and keeps it for later calls
  public View getCachedView(int id) {
    if (this.viewCache == null) this.viewCache = new HashMap();
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      View root = getView();
      // Returns null without caching anything while the fragment has no view.
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  // Requests the completed downloads once the fragment is attached
  @DebugMetadata(c = "com.system.filetransfer.ui.fragment.DownloadCompletedFragment$onAttach$1", f = "DownloadCompletedFragment.kt", l = {}, m = "invokeSuspend")
  final class FragmentAttachCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Receives the scope passed to create or invoke; invokeSuspend never reads it.
    public CoroutineScope scope;

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      FragmentAttachCoroutine fragmentAttachCoroutine = new FragmentAttachCoroutine(completion);
      fragmentAttachCoroutine.scope = value;
      // Builds a fresh instance bound to completion and runs it at once.
      return fragmentAttachCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
      // No suspension point: the body starts the Fetch query and returns Unit in a single call,
      // without waiting for the answer.
      CoroutineUtils.throwOnFailure(result);
      // Needs DownloadCompletedFragment.this, which is why this is an inner class; the callback
      // receives the fragment itself.
      Fetch.Impl.getDefaultInstance().getDownloads(new CompletedTasksCallback<>(DownloadCompletedFragment.this));
      return Unit.INSTANCE;
    }

    public FragmentAttachCoroutine(Continuation completion) {
      // Arity 2, matching Function2.
      super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      FragmentAttachCoroutine fragmentAttachCoroutine = new FragmentAttachCoroutine(completion);
      fragmentAttachCoroutine.scope = (CoroutineScope) value;
      return (Continuation<Unit>) (Continuation) fragmentAttachCoroutine;
    }
  }
}
