/*
 * Finds a drawer row by a string resource's text and clicks the view drawn for it. The text is
 * compared with each navigationItems title in list order, and the first match wins.
 */
package com.system.filetransfer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.ui.activity.MainActivity;

import java.time.Duration;

/**
 * The home screen's drawer, used as a user does: a row is found by its title and tapped.
 */
public final class HomeDrawer {
    private HomeDrawer() {
    }

    public static void tap(MainActivity main, int titleRes) {
        String title = main.getString(titleRes);
        RecyclerView list = main.findViewById(R.id.mNavigationRecyclerView);
        for (int i = 0; i < main.navigationItems.size(); i++) {
            if (title.equals(main.navigationItems.get(i).getInformation().getTitle())) {
                // Rows below the fold are drawn once the list scrolls to them.
                list.scrollToPosition(i);
                // Idling the main looper for 100 ms lets the scroll lay out the row. Without it,
                // findViewHolderForAdapterPosition can return null for a row below the fold.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // Reached only when no navigation item has this title.
        throw new AssertionError("no drawer row " + title);
    }
}
