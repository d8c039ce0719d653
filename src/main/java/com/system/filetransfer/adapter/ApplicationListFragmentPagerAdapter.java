/*
 * Pages the application list by category using only two fragments, both built when the adapter is
 * made. Position 0 shows firstFragment and every other position shows lastFragment, while the page
 * count and titles come from the categories list. The listener becomes the provider of both
 * fragments. hasSelectedItems and clearSelections reach through each fragment's adapter, which
 * stays null until that fragment sets it.
 */
package com.system.filetransfer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.system.filetransfer.bean.ApplicationListCategoryBean;
import com.system.filetransfer.ui.fragment.ApplicationListFragment;

import app.select.MultiSelectItemListener;

import java.util.List;

/**
 * Tabs of the application list: the first category on firstFragment, the last on lastFragment.
 * Both fragments are made here, each with the listener as provider and its category.
 */
public final class ApplicationListFragmentPagerAdapter extends FragmentPagerAdapter {

    public final List<ApplicationListCategoryBean> categories;
    public final ApplicationListFragment firstFragment = new ApplicationListFragment();
    public final ApplicationListFragment lastFragment = new ApplicationListFragment();

    public ApplicationListFragmentPagerAdapter(List<ApplicationListCategoryBean> categories,
                                               MultiSelectItemListener listener,
                                               FragmentManager fragmentManager,
                                               int behavior) {
        super(fragmentManager,behavior);
        this.categories = categories;
        firstFragment.provider = listener;
        lastFragment.provider = listener;
        // With no categories both fragments keep a null category and show an empty list.
        if (!categories.isEmpty()) {
            firstFragment.categoryBean = categories.get(0);
            lastFragment.categoryBean = categories.get(categories.size() - 1);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Example: with two categories, position 0 gives firstFragment and 1 gives lastFragment;
        // with one category, getCount is 1, so only firstFragment is ever requested.
        return position == 0 ? firstFragment : lastFragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read straight from categories, so position must be below getCount.
        return categories.get(position).getName();
    }

    /**
     * True while either tab is in selection mode.
     */
    public boolean hasSelectedItems() {
        MultiSelectAdapter first = firstFragment.adapter;
        MultiSelectAdapter last = lastFragment.adapter;
        // A fragment whose adapter is still null counts as not being in selection mode.
        return (first != null && first.isSelectionMode()) || (last != null && last.isSelectionMode());
    }

    /**
     * Clears the selection of both tabs and leaves selection mode.
     */
    public void clearSelections() {
        MultiSelectAdapter first = firstFragment.adapter;
        if (first != null) {
            first.clearSelection();
        }
        MultiSelectAdapter last = lastFragment.adapter;
        if (last != null) {
            last.clearSelection();
        }
    }
}
