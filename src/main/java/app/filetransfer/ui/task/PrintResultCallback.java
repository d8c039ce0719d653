/*
 * Singleton completion listener for Play Core tasks that prints the finished Task with print,
 * adding no line break.
 */
package app.filetransfer.ui.task;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Prints task result.
 *
 */
public final class PrintResultCallback<ResultT> implements OnCompleteListener<Void> {
    public static final PrintResultCallback INSTANCE;

    static {
        INSTANCE = new PrintResultCallback<Object>();
    }

    @Override
    public final void onComplete(Task<Void> t) {
        System.out.print(t);
    }
}
