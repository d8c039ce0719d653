/*
 * Orders items by their date for sorting. Both arguments are cast to NsdServiceInfoBean, so any
 * other element type fails with a ClassCastException.
 */
package app.nearby;

import com.system.filetransfer.bean.NsdServiceInfoBean;

import java.util.Comparator;

import app.clipboard.CoroutineUtils;

public final class DateComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        NsdServiceInfoBean firstBean = (NsdServiceInfoBean) first;
        NsdServiceInfoBean secondBean = (NsdServiceInfoBean) second;
        // The two timestamps are compared through CoroutineUtils.compareLongs, and that result
        // decides the order that getServices returns.
        return CoroutineUtils.compareLongs(firstBean.getDate(), secondBean.getDate());
    }
}
