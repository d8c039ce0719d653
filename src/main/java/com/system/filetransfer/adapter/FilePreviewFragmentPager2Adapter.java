/*
 * Feeds a ViewPager2 with one preview page per file. A FilePreviewFragment is built from the list
 * entry each time the pager creates a page, and getFileName gives a bounds-checked name lookup on
 * the same list.
 */
package com.system.filetransfer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.system.filetransfer.bean.SendFilePreviewBean;
import com.system.filetransfer.ui.fragment.FilePreviewFragment;

import java.util.List;

/**
 * One FilePreviewFragment page per file.
 */
public final class FilePreviewFragmentPager2Adapter extends FragmentStateAdapter {

    public final List<SendFilePreviewBean> previewList;

    public FilePreviewFragmentPager2Adapter(List<SendFilePreviewBean> previewList, FragmentActivity activity) {
        super(activity);
        this.previewList = previewList;
    }

    @Override
    public Fragment createFragment(int position) {
        // Unlike getFileName, position is not checked here; the pager asks only for positions
        // below getItemCount.
        return FilePreviewFragment.newInstance(previewList.get(position));
    }

    @Override
    public int getItemCount() {
        return previewList.size();
    }

    /**
     * The name of the file at that position, or null when there is none.
     */
    public String getFileName(int position) {
        // Example: with three files, -1 or 3 gives null, and 2 gives the third file's name.
        if (position < 0 || position >= previewList.size()) return null;
        return previewList.get(position).getName();
    }
}
