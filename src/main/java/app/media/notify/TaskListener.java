/*
 * Receives TransferTask events, and reset sends onCleared for a started task and onStopped
 * otherwise.
 */
package app.media.notify;

public interface TaskListener {
    public void onStarted(TransferTask task);
    public void onChanged(TransferTask task);
    public void onStopped(TransferTask task);
    /**
     * @description: 任务清空
     */
    public void onCleared(TransferTask task);
}
