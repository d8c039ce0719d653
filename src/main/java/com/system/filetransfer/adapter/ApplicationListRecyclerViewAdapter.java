/*
 * Builds the rows of a multi-select list of installed applications. The MultiSelectAdapter base
 * holds the data, the click listener and the selection callback; this class only inflates
 * item_application and wraps it in an ApplicationListViewHolder.
 */
package com.system.filetransfer.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.ApplicationListViewHolder;
import com.system.filetransfer.bean.ApplicationInformationBean;

import app.clipboard.CoroutineUtils;
import app.select.MultiSelectCallback;

/**
 * Installed applications with multi-select.
 */
public final class ApplicationListRecyclerViewAdapter extends MultiSelectAdapter<ApplicationInformationBean> {

    public ApplicationListRecyclerViewAdapter(FragmentActivity activity,
                                              OnItemClickListener listener,
                                              MultiSelectCallback<ApplicationInformationBean> selectionCallback) {
        super(activity,listener,selectionCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=CoroutineUtils.inflateLayout(getContext(),R.layout.item_application,parent,false);

        // A null view from inflateLayout stops row creation with an exception, so a holder is
        // never built around null.
        if (view==null) throw new RuntimeException("Wrong layout file");

        // The adapter itself is the holder callback, so each row gets its selection state.
        return new ApplicationListViewHolder(view,this);
    }
}
