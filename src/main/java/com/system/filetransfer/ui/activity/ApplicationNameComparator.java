/*
 * Orders application beans by name through CoroutineUtils.compareNames; ApplicationListActivity
 * uses it to sort each tab's list before the tabs are built.
 */
package com.system.filetransfer.ui.activity;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.bean.ApplicationInformationBean;

import java.util.Comparator;

public final class ApplicationNameComparator<T> implements Comparator<T> {
    // Selects the sort variant; both variants order applications by name
    public final int variant;

    @Override
    public final int compare(T first, T second) {
        int i = variant;
        // Variants 0 and 1 both compare names; any other value executes throw null, which raises a
        // NullPointerException. Both arguments are cast to ApplicationInformationBean, so other
        // element types fail with ClassCastException.
        if (i != 0) {
            if (i != 1) {
                throw null;
            }
            return CoroutineUtils.compareNames(((ApplicationInformationBean) first).getName(), ((ApplicationInformationBean) second).getName());
        }
        return CoroutineUtils.compareNames(((ApplicationInformationBean) first).getName(), ((ApplicationInformationBean) second).getName());
    }

    public ApplicationNameComparator(int variant) {
        this.variant = variant;
    }
}
