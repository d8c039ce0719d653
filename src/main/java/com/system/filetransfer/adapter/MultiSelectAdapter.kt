/*
 * Adds a long-press multi-select mode to a recycler adapter and tracks selected rows by adapter
 * position. A long press moves selectionMode from 0 to 1 and selects the pressed row. Later clicks
 * toggle rows in the map and report the sorted positions through the selection callback, while
 * clicks outside selection mode go to the base adapter. clearSelection empties the map, returns to
 * mode 0 and redraws; it also runs when the last row is deselected if exitOnEmpty is set. Holders
 * get state 0 outside selection mode, 2 for unselected rows and 1 for selected rows.
 */
package com.system.filetransfer.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.select.MultiSelectCallback
import app.select.holder.HolderCallback
import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter

/**
 * 多选适配器
 * <p>
 * @param context 上下文
 * @param listener [BaseRecyclerAdapter.OnItemClickListener]
 * @param selectionListener 主动选中和取消 多选回调
 * */
abstract class MultiSelectAdapter<DATA>(
    context: Context,
    listener: BaseRecyclerAdapter.OnItemClickListener,
    /**
     * 主动选中和取消 多选回调
     * */
    private val selectionListener: MultiSelectCallback<DATA>?
) : BaseRecyclerAdapter<DATA>(context, listener),
    HolderCallback {
    /**
     * 集合展示的控件
     * */
    private var recyclerView: RecyclerView? = null

    /**
     * 当前点选 模式
     *   * 0 正常点选模式
     *   * 1 多选模式
     * */
    private var selectionMode = 0

    /**
     * 存储选中的位置
     * <p>
     * key =   位置
     * </p>
     *
     * */
    private val selectedPositions: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * 选中集合为空后退出多选状态 true
     * */
    var exitOnEmpty = true

    /**
     * 绑定的View被回收的时候调用
     * */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The cast throws ClassCastException for any other holder type, so every holder this
        // adapter creates must extend MultiSelectAdapterViewHolder.
        holder as MultiSelectAdapterViewHolder<*>
        super.onViewRecycled(holder)
        if (isSelectionMode && selectable) {
            val adapterPosition = holder.adapterPosition

            // State 2 is set first and replaced by 1 only for positions in the map, so each row
            // ends in exactly one of the two selection states.
            holder.updateSelectState(2)
            // 选中的条目
            if (selectedPositions.containsKey(adapterPosition))
                holder.updateSelectState(1)
        } else {
            holder.updateSelectState(0)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val vh = holder as MultiSelectAdapterViewHolder<*>
        // The adapter itself receives clicks and long clicks, so onClick and onLongClick decide
        // between toggling a selection and passing the event to the base listener.
        vh.itemView.setOnClickListener(this)
        vh.itemView.setOnLongClickListener(this)

        if (isSelectionMode && selectable) {
            vh.updateSelectState(2)
            // 选中
            if (selectedPositions.containsKey(position))
                vh.updateSelectState(1)
        } else {
            vh.updateSelectState(0)
        }
    }

    /**
     * 返回当前点选 模式
     * @return true 多选模式 false 普通模式
     * */
    val isSelectionMode: Boolean
        get() = selectionMode == 1

    /**
     * 清空选中并退出多选模式
     * */
    fun clearSelection() {
        // Visible holders are reset to state 0 directly. Rows off screen only get
        // notifyItemChanged, and the final notifyDataSetChanged rebinds everything after
        // selectionMode is already 0.
        selectedPositions.clear()
        for (i in dataList.indices) {
            val holder = recyclerView?.findViewHolderForAdapterPosition(i)
            if (holder is MultiSelectAdapterViewHolder<*>) {
                holder.updateSelectState(0)
            }
            notifyItemChanged(i)
        }

        selectionMode = 0
        // onItemChecked receives the new mode value: 0 here, 1 when selection starts.
        selectionListener?.onItemChecked(this, 0)
        notifyDataSetChanged()
    }

    /**
     * 全选
     * */
    fun selectAll() {
        // Selects indices 0 until dataList.size. For a list of 3, the map becomes {0, 1, 2} and
        // the callback receives [0, 1, 2]. Only visible holders are updated here; other rows show
        // state 1 when they are next bound.
        for (i in dataList.indices) {
            selectedPositions[i] = true

            // 选中
            val holder = recyclerView?.findViewHolderForAdapterPosition(i)
            if (holder is MultiSelectAdapterViewHolder<*>) {
                holder.updateSelectState(1)
            }
        }
        selectionListener?.onSelectionChanged(this, selectedPositions())

        selectionMode = 1
        selectionListener?.onItemChecked(this, 1)
    }


    /**
     * 是否启用多选
     * */
    var selectable = true

    /**
     * 抛出被选中的记录位置
     * @return 选中的位置下标 集合 如果为null 则表示 没有选中
     * */
    @JvmName("getSelectedPositions")
    fun selectedPositions(): List<Int?>? {
        // Keys are sorted, so callers get ascending order whatever the tap order; taps on 5 then 2
        // yield [2, 5]. An empty selection yields null, not an empty list.
        return if (selectedPositions.size > 0) selectedPositions.keys.sorted() else null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The RecyclerView is kept so the selection methods can find visible holders. While it is
        // detached, those lookups return null and no holder is touched.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }


    /**
     * Applies the same state rule as binding, through HolderCallback, so a holder can refresh its
     * own look.
     */
    override fun onHolder(holder: MultiSelectAdapterViewHolder<*>) {
        when {
            isSelectionMode && selectable -> {
                val adapterPosition = holder.adapterPosition
                holder.updateSelectState(2)

                // 选中的条目
                if (selectedPositions.containsKey(adapterPosition))
                    holder.updateSelectState(1)
            }
            else -> {
                holder.updateSelectState(0)
            }
        }
    }

    /**
     * 点选条目 长按后生效
     * */
    override fun onClick(view: View?) {
        // With multi-select disabled, every click goes straight to the base listener.
        if (!selectable) {
            super.onClick(view)
            return
        }
        if (view != null) {
            val holder =
                recyclerView?.findContainingViewHolder(view) as? MultiSelectAdapterViewHolder<DATA>
            val position = holder?.adapterPosition

            if (holder != null && position != null) {
                // 多选
                if (selectionMode == 1) {
                    // 存在则将其取消选中
                    if (selectedPositions.containsKey(position)) {
                        // Tapping a selected row removes it and reports the smaller list, which
                        // becomes null once the map is empty.
                        selectedPositions.remove(position)
                        holder.updateSelectState(2)
                        selectionListener?.onSelectionChanged(this, selectedPositions())

                        // 如果集合为空了且表示 自动退出多选
                        if (exitOnEmpty && selectedPositions.isEmpty()) {
                            // With exitOnEmpty set, removing the last row ends selection mode
                            // through clearSelection, which reports mode 0.
                            clearSelection()
                        }
                    } else {
                        // Tapping an unselected row adds it and reports the larger sorted list.
                        selectedPositions[position] = true
                        selectionListener?.onSelectionChanged(this, selectedPositions())
                        holder.updateSelectState(1)
                    }
                    // 正常点选事件
                } else {
                    super.onClick(view)
                }
            }
        }
    }

    /**
     * 开启多选模式
     *
     * */
    override fun onLongClick(view: View?): Boolean {
        // The base long-click handler always runs first, and its result is returned unchanged, so
        // selection never changes whether the event counts as consumed.
        val handled = super.onLongClick(view)
        if (!selectable) return handled
        if (view != null) {
            val holder = recyclerView?.findContainingViewHolder(view)
            val position = holder?.adapterPosition

            // 多选状态则不做操作
            if (selectionMode == 0) {
                // Work is done only when entering from mode 0; a long press during selection does
                // nothing beyond the base handler. The map is cleared so the new selection holds
                // just the pressed row.
                selectedPositions.clear()
                selectionMode = 1
                selectionListener?.onItemChecked(this, 1)

                // 刷新显示状态
                for (i in dataList.indices) {
                    val rowHolder = recyclerView?.findViewHolderForAdapterPosition(i)
                    if (rowHolder is MultiSelectAdapterViewHolder<*>) {
                        // A long press on row 4 gives visible row 4 state 1 and the other visible
                        // rows state 2.
                        if (position == null || position != i) {
                            rowHolder.updateSelectState(2)
                        } else {
                            rowHolder.updateSelectState(1)
                        }
                    }
                }

                // 长按的也要选中此条
                if (position != null) {
                    selectedPositions[position] = true
                }
                selectionListener?.onSelectionChanged(this, selectedPositions())
                // Rebinds every row so rows that are not visible also show state 2 or 1 from the
                // map.
                notifyDataSetChanged()
            }
        }
        return handled
    }
}
