/*
 * Ends the scan activity when the code scanner reports an error. On the UI thread it sets
 * RESULT_CANCELED with the error's message under the extra "SCAN_QR_CODE_Error", then finishes the
 * activity.
 */
package app.filetransfer.ui.task;

import android.app.Activity;
import android.content.Intent;

import com.budiyev.android.codescanner.ErrorCallback;
import com.system.filetransfer.ui.activity.CodeScanActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CodeScanErrorListener implements ErrorCallback {
    public final CodeScanActivity activity;

    @Override
    public final void onError(final Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // runOnUiThread runs the block at once if the call is already on the UI thread and
        // otherwise posts it. If getMessage returns null, the extra holds null.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                intent.putExtra("SCAN_QR_CODE_Error", it.getMessage());
                CodeScanErrorListener.this.activity.setResult(Activity.RESULT_CANCELED, intent);
                CodeScanErrorListener.this.activity.finish();
            }
        });
    }

    public CodeScanErrorListener(CodeScanActivity activity) {
        this.activity = activity;
    }
}
