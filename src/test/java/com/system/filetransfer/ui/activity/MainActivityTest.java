/*
 * Checks the home screen's first layout: the tool list shows six tools in order, and the
 * navigation drawer, opened from the toolbar's navigation button, lists its eleven items in order.
 * Row texts are read through rowTexts, which scrolls to each RecyclerView position and lays the
 * list out again so that every row gets a bound view holder, as a scrolling user would see it.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {
    @Before
    public void start() {
        AppStart.startApplication();
    }

    @Test
    public void startShowsTheSixToolsAndTheDrawerItems() {
        // setup takes the activity through create, start and resume, so both lists have adapters
        // before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Arrays.asList("Photos", "Videos", "Audio", "Files", "Clipboard", "Apps"),
                rowTexts(activity.findViewById(R.id.toolRecyclerView), R.id.tvToolsContent));

        // The toolbar's navigation button opens the drawer.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button has no id to look up, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = activity.findViewById(R.id.mDrawerLayout);
        // The drawer slides in as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Each pass advances the main looper by 16 ms, roughly one frame, and draws the window so
        // the drawer animation moves on; after at most 100 frames the assertion below decides.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(Arrays.asList("Pro", "Device information", "Devices", "Feedback", "Contact us", "Rate us",
                        "Help", "About", "Share this app", "Settings", "Privacy policy"),
                rowTexts(activity.findViewById(R.id.mNavigationRecyclerView), R.id.titleTextView));
    }

    /** The text of each row that has the text view, scrolling the list as a user would. */
    static List<String> rowTexts(RecyclerView list, int textId) {
        // Rows without the given text view are skipped, so the result can be shorter than the
        // adapter's item count.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling only requests a layout; the explicit measure and layout at the list's
            // current size are what bind a holder for position i.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A missing or hidden holder fails the test and puts the row number in the message.
            assertTrue("row " + i + " shown", holder != null && holder.itemView.isShown());
            TextView text = holder.itemView.findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
