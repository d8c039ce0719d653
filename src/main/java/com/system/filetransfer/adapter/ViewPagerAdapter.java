/*
 * A ViewPager adapter whose page objects are the page views themselves.
 */
package com.system.filetransfer.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public final class ViewPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        throw null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        throw null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // ViewPager counts a view as a page's view only when the page object is that very view, so
        // the check compares identity, not equality.
        return view==object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        throw null;
    }

}
