/*
 * Coroutine body that reads a file's text lines in the current scope and then shows them in the
 * file preview fragment. invokeSuspend checks that the path names a non-empty file, reads it
 * through FilePreviewFragment.readLines, and launches the local ApplyPreview body on the main
 * dispatcher in the same scope. ApplyPreview does all view work: it hides the progress bar, gives
 * the text list a linear layout manager and a new FROM_FILE adapter, and hands it the lines.
 * invoke and create each produce a fresh copy bound to a scope, and that copy is what runs.
 */
package app.ui.handlers;

import android.content.ContentResolver;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.R;
import com.system.filetransfer.adapter.FilePreviewTextRecyclerViewAdapter;
import com.system.filetransfer.ui.fragment.FilePreviewFragment;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import unnamed.PreviewAdapterCallbacks;

/**
 * Loads file preview.
 *
 */
public final class LoadFilePreviewTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Assigned by invoke or create; invokeSuspend launches the UI step on this scope, so it must
     * be set before the body runs.
     */
    public CoroutineScope scope;

    public final String path;

    public final ContentResolver resolver;

    public final FilePreviewFragment fragment;

    /**
     * Arity 2 matches the (scope, continuation) Function2 shape.
     */
    public LoadFilePreviewTask(
            String taskFilePath,
            Continuation completion,
            ContentResolver resolver,
            FilePreviewFragment filePreviewFragment) {
        super(2, completion);
        this.path = taskFilePath;
        this.resolver = resolver;
        this.fragment = filePreviewFragment;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        // Runs the body at once on a scope-bound copy and returns Unit whatever the body did.
        LoadFilePreviewTask task = new LoadFilePreviewTask(this.path, continuation, this.resolver,
                this.fragment);
        task.scope = value;
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object param) {
        try {
            CoroutineUtils.throwOnFailure(param);
            // Captured here so the main-thread step joins the same scope and is cancelled with it.
            CoroutineScope coroutineScope = this.scope;
            File file = new File(this.path);
            // file exists and not empty
            if (file.exists() && file.length() > 0L) {
                FileInputStream stream = new FileInputStream(file);
                // Read before switching threads; the lines are captured as a final local for the
                // main-thread step.
                final List lines = FilePreviewFragment.readLines(fragment, stream);
                // Local coroutine body that touches views only, so it is launched on the main
                // dispatcher.
                final class ApplyPreview extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                    public CoroutineScope scope;

                    ApplyPreview(Continuation completion) {
                        super(2, completion);
                    }

                    @Override
                    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
                        ApplyPreview task = new ApplyPreview(continuation);
                        task.scope = value;
                        Unit result = Unit.INSTANCE;
                        task.invokeSuspend(result);
                        return result;
                    }

                    @Override
                    public final Object invokeSuspend(Object param) {
                        CoroutineUtils.throwOnFailure(param);
                        ProgressBar progressBar = (ProgressBar) fragment.findCachedViewById(R.id.progressBar);
                        progressBar.setVisibility(View.GONE);
                        RecyclerView textRecyclerView = (RecyclerView) fragment.findCachedViewById(R.id.textRecyclerView);
                        // getActivity can return null once the fragment is detached, while
                        // requireActivity below throws in that case instead.
                        FragmentActivity activity = fragment.getActivity();
                        textRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        FilePreviewFragment filePreviewFragment = fragment;
                        FragmentActivity filePreviewActivity = filePreviewFragment.requireActivity();
                        PreviewAdapterCallbacks callback = PreviewAdapterCallbacks.FROM_FILE;
                        // A new adapter is built on every run, replacing any earlier one held by
                        // the fragment.
                        filePreviewFragment.textAdapter = new FilePreviewTextRecyclerViewAdapter(filePreviewActivity, callback);
                        // Looked up again so the adapter is attached to the view currently cached
                        // by the fragment.
                        textRecyclerView = (RecyclerView) fragment.findCachedViewById(R.id.textRecyclerView);
                        RecyclerView.Adapter textAdapter = fragment.textAdapter;
                        textRecyclerView.setAdapter(textAdapter);
                        BaseRecyclerAdapter adapter = fragment.textAdapter;
                        // Guards the field read back from the fragment, which was assigned just
                        // above.
                        if (null != adapter) {
                            adapter.setDataList(lines);
                        }
                        return Unit.INSTANCE;
                    }

                    @Override
                    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                        ApplyPreview task = new ApplyPreview(completion);
                        task.scope = (CoroutineScope) value;
                        return (Continuation<Unit>) (Continuation) task;
                    }
                }
                // The reading work stays in the caller's dispatcher; only the view update moves to
                // the main thread.
                CoroutineUtils.launch(coroutineScope, Dispatchers.getMain(), null, new ApplyPreview(null), 2, null);
            }
            return Unit.INSTANCE;
        } catch (Throwable error) {
            // Errors leave unchanged, so an IOException from opening or reading the file reaches
            // the scope's handler as is.
            throw sneakyThrow(error);
        }
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Called by the coroutine machinery to get the runnable, scope-bound copy.
        LoadFilePreviewTask task = new LoadFilePreviewTask(this.path, completion, this.resolver,
                    this.fragment);
        task.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) task;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable passes through unchanged, and the method never
        // returns.
        throw (T) thrown;
    }
}
