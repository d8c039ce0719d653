/*
 * Renders a navigation list that mixes three kinds of rows. getItemViewType reads the type stored
 * in each NavigationItemBean, and RecyclerView hands that number to onCreateViewHolder to pick a
 * layout. Type 0 gives an entry row bound by HomeNavigationItemViewHolder, while 1 gives a header
 * and 2 a line, both held by a plain BaseRecyclerViewHolder.
 */
package com.system.filetransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.viewholder.HomeNavigationItemViewHolder;
import com.system.filetransfer.bean.NavigationItemBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerViewHolder;

import app.clipboard.CoroutineUtils;

public final class HomeNavigationAdapter extends BaseRecyclerAdapter {

    public HomeNavigationAdapter(Context context, OnItemClickListener listener) {
        super(context,listener);
    }

    @Override
    public int getItemViewType(int position) {

        // Every element of the data list must be a NavigationItemBean, or this cast throws
        // ClassCastException.
        NavigationItemBean item=(NavigationItemBean) getDataList().get(position);

        return item.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseRecyclerViewHolder<NavigationItemBean> holder;

        View view;

        switch (viewType) {

            case 0:

                view=CoroutineUtils.inflateLayout(getContext(),R.layout.navigation_home_item,parent,false);

                holder=new HomeNavigationItemViewHolder(view);
                break;

            case 1:

                view=CoroutineUtils.inflateLayout(getContext(),R.layout.navigation_home_header,parent,false);

                holder=new BaseRecyclerViewHolder<NavigationItemBean>(view);
                break;

            case 2:

                view=CoroutineUtils.inflateLayout(getContext(),R.layout.navigation_home_line,parent,false);

                holder=new BaseRecyclerViewHolder<NavigationItemBean>(view);
                break;

            // An unknown type falls back to the entry layout, so a bad type value still yields a
            // row, and holder is assigned on every path.
            default:

                view=CoroutineUtils.inflateLayout(getContext(),R.layout.navigation_home_item,parent,false);

                holder=new HomeNavigationItemViewHolder(view);
                break;


        }


        return holder;
    }

}
