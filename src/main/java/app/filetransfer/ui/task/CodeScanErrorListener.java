package app.filetransfer.ui.task;

import android.content.Intent;

import com.system.filetransfer.ui.activity.CodeScanActivity;

public final class CodeScanErrorListener implements e.d.a.a.h {
    public final CodeScanActivity activity;

    @Override
    public final void a(final Exception it) {
        t.q.c.h.e(it, "it");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                // The message may be null. The caller gets result code 0 (RESULT_CANCELED) and
                // reads any text under "SCAN_QR_CODE_Error".
                intent.putExtra("SCAN_QR_CODE_Error", it.getMessage());
                CodeScanErrorListener.this.activity.setResult(0, intent);
                CodeScanErrorListener.this.activity.finish();
            }
        });
    }

    public CodeScanErrorListener(CodeScanActivity activity) {
        this.activity = activity;
    }
}
