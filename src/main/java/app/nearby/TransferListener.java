/*
 * Callbacks that TransferEventReceiver invokes with the sender and content from a received
 * broadcast.
 */
package app.nearby;

import android.content.Context;

public interface TransferListener {
    void onClipboardReceived(Context context, String from, String content);
    void onFileReceived(Context context, String from, String content);
}
