/*
 * Shows the entries of categoryBean's list in a vertical RecyclerView and sends item and selection
 * events to provider. provider and categoryBean are public fields that must be set before
 * onViewCreated runs. Without an activity or a provider, the list gets no layout manager and no
 * adapter. Without categoryBean, setDataList receives null.
 */
package com.system.filetransfer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.ApplicationListRecyclerViewAdapter;
import com.system.filetransfer.bean.ApplicationListCategoryBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.select.MultiSelectItemListener;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationListFragment extends Fragment {

  /**
   * Id-to-view cache for the current view hierarchy; onDestroyView empties it.
   */
  public HashMap viewCache;
  public MultiSelectItemListener provider;
  public ApplicationListCategoryBean categoryBean;
  public ApplicationListRecyclerViewAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    return inflater.inflate(R.layout.fragment_application_list, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so that a view hierarchy created when the fragment returns is not served views from
    // the destroyed one.
    if (this.viewCache != null) this.viewCache.clear();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    FragmentActivity activity = getActivity();
    MultiSelectItemListener listener = provider;
    if (activity != null && listener != null) {
      RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.recyclerView);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
      recyclerView.setLayoutManager(new LinearLayoutManager(activity));
      // The same listener is passed as both the second and the third constructor argument.
      this.adapter = new ApplicationListRecyclerViewAdapter(activity, listener, listener);
      RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.recyclerView);
      Intrinsics.checkNotNullExpressionValue(recyclerView2, "recyclerView");
      recyclerView2.setAdapter(this.adapter);
      BaseRecyclerAdapter baseRecyclerAdapter = this.adapter;
      if (baseRecyclerAdapter != null) {
        ApplicationListCategoryBean applicationListCategoryBean = this.categoryBean;
        baseRecyclerAdapter.setDataList(applicationListCategoryBean != null ? applicationListCategoryBean.getList() : null);
      }
    }
  }

  // Looks up a view of the fragment's layout once and keeps it for later calls
  public View getCachedView(int id) {
    if (this.viewCache == null) this.viewCache = new HashMap();
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      View root = getView();
      // Before onCreateView has produced a view, or after it is destroyed, getView is null, and
      // null is returned without caching anything.
      if (root == null) return null;
      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }
}
