/*
 * Transfer modes, each with an int value: Normal is 0 and QuickCopy is 1.
 */
package app.filetransfer.ui.task;

public enum TransferMode {

    /**
     * Normal transfer mode
     */
    Normal(0),

    QuickCopy(1);

    TransferMode(int value) {
        this.value = value;
    }

    public final int value;
}
