/*
 * Serves the download screen's tabs from two parallel lists. getItem and getPageTitle read
 * fragments and titles at the same position, and the tab count comes from fragments alone.
 */
package com.system.filetransfer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.system.filetransfer.base.fragment.OFBaseFragment;

import java.util.List;

/**
 * Tabs of the download screen: one fragment and one title per position.
 */
public final class DownloadFragmentPagerAdapter extends FragmentPagerAdapter {

    public final List<OFBaseFragment> fragments;
    public final List<String> titles;

    public DownloadFragmentPagerAdapter(List<OFBaseFragment> fragments, List<String> titles,
                                        FragmentManager fragmentManager, int behavior) {
        super(fragmentManager,behavior);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // titles must hold at least as many entries as fragments, or getPageTitle throws for the
        // last tabs.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
