/*
 * Singleton failure listener for Play Core tasks that writes the exception to standard output.
 */
package app.filetransfer.ui.task;

import com.google.android.play.core.tasks.OnFailureListener;

public final class PrintErrorCallback implements OnFailureListener {
    public static final PrintErrorCallback INSTANCE;

    static {
        INSTANCE = new PrintErrorCallback();
    }

    @Override
    public final void onFailure(Exception exception) {
        System.out.println(exception);
    }
}
