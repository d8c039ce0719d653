package app.ui.handlers;

/**
 * Handles a selected path.
 */
public interface PathCallback {
    void onCancel();

    void onPathSelected(String path);
}
