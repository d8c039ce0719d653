package app.media.notify;

/**
 * Callbacks from TransferTask. Each receives the task whose state changed.
 */
public interface TaskListener {
    public void onStarted(TransferTask instance);
    public void onChanged(TransferTask instance);
    public void onStopped(TransferTask instance);
    /**
     * @description: 任务清空
     */
    public void onCleared(TransferTask empty);
}
