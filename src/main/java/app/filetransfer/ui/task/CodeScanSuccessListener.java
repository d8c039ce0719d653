package app.filetransfer.ui.task;

import android.content.Intent;

import com.system.filetransfer.ui.activity.CodeScanActivity;

public final class CodeScanSuccessListener implements e.d.a.a.d {
    public final CodeScanActivity activity;

    @Override
    public final void a(e.g.g.p_2 result) {
        t.q.c.h.e(result, "it");
        // setResult and finish run on the UI thread, whatever thread the scanner calls back on.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                e.g.g.p_2 it = result;
                t.q.c.h.d(it, "it");
                // The caller reads the result's a value under "SCAN_QR_CODE_DATA", with result
                // code -1 (RESULT_OK).
                intent.putExtra("SCAN_QR_CODE_DATA", it.a);
                CodeScanSuccessListener.this.activity.setResult(-1, intent);
                CodeScanSuccessListener.this.activity.finish();
            }
        });
    }

    public CodeScanSuccessListener(CodeScanActivity activity) {
        this.activity = activity;
    }
}
