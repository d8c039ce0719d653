/*
 * Receives the result of WebServerBinder.bind: a loaded task, which may be null, or an error
 * message with an optional code.
 */
package app.nearby;

import com.system.filetransfer.bean.Task;

public interface ReceiveFilesTaskListener {

    void onTaskLoaded(Task task);

    void onError(String message, Integer code);
}
