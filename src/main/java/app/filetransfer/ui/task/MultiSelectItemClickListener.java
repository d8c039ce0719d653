/*
 * Opens DownloadActivity when a row of the downloads list is tapped. It first sets the static
 * initialTab from the tapped entry's status, so the new screen starts on the matching tab. Clicks
 * are ignored while pendingDownloads is empty.
 */
package app.filetransfer.ui.task;

import android.content.Intent;

import com.system.filetransfer.ui.activity.DownloadActivity;
import com.system.filetransfer.ui.activity.MainActivity;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;
import com.tonyodev.fetch2.Status;

public final class MultiSelectItemClickListener<VH>
implements BaseRecyclerAdapter.OnItemClickListener {
    public final MainActivity activity;
    /**
     * Serves only as the Intent's Context; activity performs the start.
     */
    public final MainActivity targetActivity;

    public MultiSelectItemClickListener(MainActivity activity, MainActivity targetActivity) {
        this.activity = activity;
        this.targetActivity = targetActivity;
    }

    @Override
    public void onItemClick(Object object, int position) {
        if (MainActivity.pendingDownloads.size() > 0) {
            // position is used directly as a pendingDownloads index, so the list must match the
            // adapter's order. COMPLETED selects tab 1, any other state tab 0.
            if (MainActivity.pendingDownloads.get(position).getStatus() == Status.COMPLETED) {
                DownloadActivity.initialTab = 1;
            } else {
                DownloadActivity.initialTab = 0;
            }
            try {
                // Only a RuntimeException from startActivity is caught, and it is printed.
                this.activity.startActivity(new Intent(this.targetActivity, DownloadActivity.class));
            }
            catch (RuntimeException runtimeException) {
                System.out.println(runtimeException);
            }
        }
    }
}
