/*
 * Joins the recycler item-click listener with multi-select callbacks typed to
 * ApplicationInformationBean, so one object handles both kinds of event.
 */
package app.select;

import com.system.filetransfer.adapter.viewholder.MultiSelectAdapterViewHolder;
import com.system.filetransfer.bean.ApplicationInformationBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

public interface MultiSelectItemListener
        extends BaseRecyclerAdapter.OnItemClickListener,
        MultiSelectCallback<ApplicationInformationBean> {

}
