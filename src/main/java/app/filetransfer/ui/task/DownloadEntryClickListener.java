/*
 * On a click, asks Fetch's default instance whether any downloads are active, then in the callback
 * sets DownloadActivity's static initialTab before starting that activity, so the choice is in
 * place when the new screen is created. Active downloads select tab 0, none select tab 1.
 */
package app.filetransfer.ui.task;

import android.content.Intent;
import android.view.View;

import com.system.filetransfer.ui.activity.DownloadActivity;
import com.system.filetransfer.ui.activity.MainActivity;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2core.Func;

public final class DownloadEntryClickListener
implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Serves only as the Context of the Intent; activity is the one that performs the start.
     */
    public final MainActivity targetActivity;

    public DownloadEntryClickListener(MainActivity activity, MainActivity targetActivity) {
        this.activity = activity;
        this.targetActivity = targetActivity;
    }

    @Override
    public final void onClick(View view) {
        Fetch.Impl.getDefaultInstance().hasActiveDownloads(true, new Func() {

            @Override
            public void call(Object object) {
                Boolean hasActiveDownloads = (Boolean) object;
                if (hasActiveDownloads) {
                    DownloadActivity.initialTab = 0;
                } else {
                    DownloadActivity.initialTab = 1;
                }
                try {
                    DownloadEntryClickListener.this.activity.startActivity(
                            new Intent(DownloadEntryClickListener.this.targetActivity, DownloadActivity.class));
                }
                catch (RuntimeException runtimeException) {
                    // A failed start is only printed, and initialTab keeps the value just set.
                    System.out.println(runtimeException);
                }
            }
        });
    }
}
