/*
 * Broadcast receiver that turns intents carrying "type", "from" and "content" extras into
 * TransferListener calls. The STRING_VALUE content type goes to onClipboardReceived, and URL_VALUE
 * goes to onFileReceived. An intent is dropped if it is null, lacks from or content, has any other
 * type, or arrives while no listener is set.
 */
package app.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.system.filetransfer.bean.ClipboardDataOuterClass;

public final class TransferEventReceiver extends BroadcastReceiver {
    public TransferListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "type" extra reads as 0, so it matches only a content type whose number is 0.
        Integer type = intent != null ? intent.getIntExtra("type", 0) : null;
        String from = intent != null ? intent.getStringExtra("from") : null;
        String content = intent != null ? intent.getStringExtra("content") : null;
        if (from != null && content != null) {
            if (type != null && type.intValue() == ClipboardDataOuterClass.ContentType.STRING_VALUE) {
                TransferListener listener = this.listener;
                if(listener != null) listener.onClipboardReceived(context, from, content);
            }
            if (type != null && type.intValue() == ClipboardDataOuterClass.ContentType.URL_VALUE) {
                TransferListener listener = this.listener;
                if(listener != null) listener.onFileReceived(context, from, content);
            }
        }
    }
}
