/*
 * Builds the send-preview list in two coroutine steps. The outer job reads the queued SendFileBean
 * items from TransferTask.instance and asks each for preview information through the activity's
 * ContentResolver. It builds a SendFilePreviewBean with a name and size for each item. It then
 * launches an inner step on the main dispatcher. That step hides the progress bar, rejects any
 * null row, and stores the list in activity.previewList. It then gives the list to the adapter and
 * sets the toolbar title to a message formatted with the row count.
 */
package app.filetransfer.ui.task;

import android.content.ContentResolver;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.media.notify.TransferTask;
import app.clipboard.CoroutineUtils;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.FilePreviewBean;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.SendFilePreviewBean;
import com.system.filetransfer.ui.activity.SendPreviewActivity;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.SendPreviewActivity$updateRecyclerViewList$1", f = "SendPreviewActivity.kt", l = {}, m = "invokeSuspend")
public final class LoadPreviewFilesJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    // Scope given by create or invoke; the UI step is launched in it.
    public CoroutineScope scope;

    public final SendPreviewActivity activity;

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineUtils.throwOnFailure(object);
        CoroutineScope coroutineScope = this.scope;
        Iterable iterable = TransferTask.instance.copyElements();

        ArrayList items = new ArrayList(CoroutineUtils.collectionSizeOrDefault(iterable, 10));

        for (Object item : iterable) {
            // Each element is cast to SendFileBean; any other type throws ClassCastException and
            // stops the job.
            SendFileBean bean = (SendFileBean)item;
            ContentResolver contentResolver = activity.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "contentResolver");

            // A bean with no preview information keeps its row: the name falls back to "" and the
            // size to 0. For example, a null previewBean gives SendFilePreviewBean(bean, "", 0).
            FilePreviewBean previewBean = bean.previewInformation(contentResolver);
            String name = previewBean != null ? previewBean.getName() : null;
            if (name == null) {
                name = "";
            }

            Long size = previewBean != null ? new Long(previewBean.getSize()) : null;
            if (size == null) {
                size = 0L;
            }

            items.add(new SendFilePreviewBean(bean, name, size));
        }

        // Captured by the inner step through its constructor, not through a field on the activity.
        List list = (List)items;
        // Runs on the main dispatcher and applies the built rows to the screen: it hides the
        // progress bar, then updates the list and the toolbar title.
        @DebugMetadata(c = "com.system.filetransfer.ui.activity.SendPreviewActivity$updateRecyclerViewList$1$1", f = "SendPreviewActivity.kt", l = {}, m = "invokeSuspend")
        final class PreviewTitleUpdater extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

            public CoroutineScope scope;

            // The rows built by the outer job; they are passed on unchanged by create and invoke.
            final List files;

            @Override
            public final Object invokeSuspend(Object object) {
                CoroutineUtils.throwOnFailure(object);
                ProgressBar progressBar = (ProgressBar)activity.findCachedView(R.id.progressBar);
                Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                // The progress bar is hidden before the null check, so it stays hidden even if
                // that check throws.
                progressBar.setVisibility(View.GONE);
                List previewList = files;
                Intrinsics.checkNotNullParameter(previewList, "$this$requireNoNulls");
                // A null row throws IllegalArgumentException before anything is stored, so
                // previewList never holds nulls.
                for (Object element : previewList) {
                    if (element == null) {
                        throw new IllegalArgumentException("null element found in " + previewList + ".");
                    }
                }
                // previewList is set before the title is built, so the count matches the shown list.
                activity.previewList = previewList;
                SendPreviewActivity sendPreviewActivity = activity;
                BaseRecyclerAdapter recyclerAdapter = sendPreviewActivity.adapter;
                if (recyclerAdapter != null) {
                    // If the adapter is not set yet, the list is only stored on the activity.
                    recyclerAdapter.setDataList(sendPreviewActivity.previewList);
                }
                Toolbar toolbar = (Toolbar)activity.findCachedView(R.id.toolbar);
                Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
                String title = activity.getString(R.string.home_preview_message);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.home_preview_message)");
                // The format string gets one argument, the row count; with 3 rows it is formatted
                // with 3.
                Object[] formatArgs = new Object[]{new Integer(activity.previewList.size())};
                String formattedTitle = String.format(title, Arrays.copyOf(formatArgs, 1));
                Intrinsics.checkNotNullExpressionValue(formattedTitle, "java.lang.String.format(format, *args)");
                toolbar.setTitle(formattedTitle);
                return Unit.INSTANCE;
            }

            // Arity 2 matches Function2; the list is held so new instances can reuse it.
            PreviewTitleUpdater(List list, Continuation completion) {
                super(2, completion);
                files = list;
            }

            @Override
            public final Continuation<Unit> create(Object object, Continuation<?> completion) {
                Intrinsics.checkNotNullParameter(completion, "completion");
                PreviewTitleUpdater previewTitleUpdater = new PreviewTitleUpdater(files, completion);
                previewTitleUpdater.scope = (CoroutineScope)object;
                return (Continuation<Unit>) (Continuation)previewTitleUpdater;
            }

            @Override
            public final Object invoke(CoroutineScope object, Continuation<? super Unit> completion) {
                Continuation continuation = (Continuation)completion;
                Intrinsics.checkNotNullParameter(continuation, "completion");
                PreviewTitleUpdater previewTitleUpdater = new PreviewTitleUpdater(files, continuation);
                previewTitleUpdater.scope = (CoroutineScope)object;
                Unit unit = Unit.INSTANCE;
                previewTitleUpdater.invokeSuspend(unit);
                return unit;
            }
        }

        // The list and title are updated on the main dispatcher
        CoroutineUtils.launch(coroutineScope, Dispatchers.getMain(), null, new PreviewTitleUpdater(list, null), 2, null);
        return Unit.INSTANCE;
    }

    // The activity is the only captured state; the rows are rebuilt on every run.
    public LoadPreviewFilesJob(SendPreviewActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        LoadPreviewFilesJob loadPreviewFilesJob = new LoadPreviewFilesJob(this.activity, completion);
        loadPreviewFilesJob.scope = (CoroutineScope)object;
        return (Continuation<Unit>) (Continuation)loadPreviewFilesJob;
    }

    @Override
    public final Object invoke(CoroutineScope object, Continuation<? super Unit> completion) {
        Continuation continuation = (Continuation)completion;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        LoadPreviewFilesJob loadPreviewFilesJob = new LoadPreviewFilesJob(this.activity, continuation);
        loadPreviewFilesJob.scope = (CoroutineScope)object;
        Unit unit = Unit.INSTANCE;
        loadPreviewFilesJob.invokeSuspend(unit);
        return unit;
    }
}
