/*
 * Keeps a private list of items and binds them through BaseRecyclerViewHolder. Each bind passes
 * the item at that position to the holder. It also makes this adapter the row's click and
 * long-click handler and stores the holder as the row's tag. A click reads the tag back, asks the
 * holder for its current position and hands both to the listener. Each method that changes the
 * list sends the matching notify call, so RecyclerView stays in step.
 */
package com.system.filetransfer.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter. Subclasses create the holders, which must extend BaseRecyclerViewHolder;
 * this class keeps the data and reports row clicks to the listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Gets the holder of the clicked row and that row's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(Object holder, int position);
    }

    private final Context context;
    /**
     * Used on every click with no null check, so it must be given.
     */
    private final OnItemClickListener listener;
    /**
     * The adapter's own list. setDataList copies into it, so callers may keep changing the list
     * they passed and report each change through appendItem, frontItem or updateItem.
     */
    private final List<T> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the live list, not a copy, and changes made through it are not reported to
     * RecyclerView.
     */
    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the rows with a copy of the list; null empties the adapter.
     */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // A full change, so RecyclerView rebinds every visible row without item animations.
        notifyDataSetChanged();
    }

    public void appendItem(T item) {
        dataList.add(item);
        // The new item is always last: after adding to two items the size is 3 and position 2 is
        // reported.
        notifyItemInserted(dataList.size() - 1);
    }

    public void frontItem(T item) {
        dataList.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * position must lie in 0..size-1, because List.set throws otherwise.
     */
    public void updateItem(int position, T item) {
        dataList.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseRecyclerViewHolder<T>) holder).onItemDataUpdated(position, dataList.get(position));
        // The tag leads a click on the row back to its holder.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
        // Read at click time rather than bind time, so a row moved by inserts since its bind
        // reports where it is now.
        int position = holder.getAdapterPosition();
        // A row that is being removed has no position any more.
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(holder, position);
        }
    }

    /**
     * Consumes the long press, so no click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
