/*
 * Coroutine body that reads text lines from an already opened stream and shows them in the file
 * preview fragment. It calls FilePreviewFragment.readLines in the current scope, then launches the
 * local ApplyPreview body on the main dispatcher in the same scope. ApplyPreview hides the
 * progress bar, sets a linear layout manager, builds a FROM_STREAM adapter and gives it the lines.
 * A null stream launches nothing. invoke and create each return a fresh copy bound to a scope, and
 * that copy runs the body.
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

import java.io.InputStream;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import unnamed.PreviewAdapterCallbacks;

/**
 * Reads text lines from a stream and shows them in the preview list of {@link FilePreviewFragment}.
 *
 * @see FilePreviewFragment
 */
public final class ShowTextPreviewTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Assigned by invoke or create; it is the scope the main-thread step is launched into.
     */
    public CoroutineScope scope;

    /**
     * May be null, in which case the body does nothing.
     */
    public final InputStream stream;

    public final ContentResolver resolver;

    public final FilePreviewFragment fragment;

    public ShowTextPreviewTask(
            InputStream stream,
            Continuation completion,
            ContentResolver resolver,
            FilePreviewFragment fragment) {
        // Arity 2 fits the (scope, continuation) Function2 shape.
        super(2, completion);
        this.stream = stream;
        this.resolver = resolver;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        // Runs the body immediately on a scope-bound copy and always returns Unit.
        ShowTextPreviewTask task = new ShowTextPreviewTask(this.stream, continuation, this.resolver, this.fragment);
        task.scope = value;
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object param) {
        // Unlike LoadFilePreviewTask, there is no catch wrapper here; anything thrown while
        // reading escapes directly.
        CoroutineUtils.throwOnFailure(param);
        CoroutineScope coroutineScope = this.scope;
        // With no stream the progress bar is left as it was and no adapter is created.
        if (null != this.stream) {
            // Lines are read before the dispatcher switch, off the UI step, and held in a final
            // local for ApplyPreview.
            final List lines = FilePreviewFragment.readLines(fragment, stream);
            // View-only body, launched on the main dispatcher so widgets are touched on the UI
            // thread.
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
                    // getActivity may be null after detach; the requireActivity call just after
                    // throws in that case.
                    FragmentActivity activity = fragment.getActivity();
                    textRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    FilePreviewFragment filePreviewFragment = fragment;
                    activity = filePreviewFragment.requireActivity();
                    // FROM_STREAM marks the adapter's source as a stream rather than a file path,
                    // the only difference from LoadFilePreviewTask's view step.
                    PreviewAdapterCallbacks callback = PreviewAdapterCallbacks.FROM_STREAM;
                    // Each run replaces the fragment's adapter with a new one.
                    filePreviewFragment.textAdapter = new FilePreviewTextRecyclerViewAdapter(activity,
                            callback);
                    textRecyclerView = (RecyclerView) fragment.findCachedViewById(R.id.textRecyclerView);
                    textRecyclerView.setAdapter(fragment.textAdapter);
                    BaseRecyclerAdapter adapter = fragment.textAdapter;
                    // Guards the adapter field read back from the fragment.
                    if (adapter != null) {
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
            // Only the view update is moved to the main thread; reading stayed on the caller's
            // dispatcher.
            CoroutineUtils.launch(coroutineScope, Dispatchers.getMain(), null, new ApplyPreview(null), 2, null);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Used by the coroutine machinery to get the scope-bound copy that actually runs.
        ShowTextPreviewTask task = new ShowTextPreviewTask(stream, completion, resolver, fragment);
        task.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) task;
    }
}
