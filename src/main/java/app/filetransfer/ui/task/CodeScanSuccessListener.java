/*
 * Ends the scan activity when the scanner decodes a code. On the UI thread it hands the decoded
 * text back to the caller as the activity result and then closes the activity.
 */
package app.filetransfer.ui.task;

import android.app.Activity;
import android.content.Intent;

import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.system.filetransfer.ui.activity.CodeScanActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CodeScanSuccessListener implements DecodeCallback {
    public final CodeScanActivity activity;

    @Override
    public final void onDecoded(Result result) {
        // The check uses the parameter name "it", so a null result fails here before anything is
        // posted to the UI thread.
        Intrinsics.checkNotNullParameter(result, "it");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                Result it = result;
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // The caller reads the result's text under "SCAN_QR_CODE_DATA", with result
                // code -1 (RESULT_OK).
                intent.putExtra("SCAN_QR_CODE_DATA", it.getText());
                // setResult comes before finish so that the result and intent are the ones
                // delivered when the activity closes.
                CodeScanSuccessListener.this.activity.setResult(Activity.RESULT_OK, intent);
                CodeScanSuccessListener.this.activity.finish();
            }
        });
    }

    public CodeScanSuccessListener(CodeScanActivity activity) {
        this.activity = activity;
    }
}
