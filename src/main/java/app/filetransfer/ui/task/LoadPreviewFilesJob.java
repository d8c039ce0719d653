package app.filetransfer.ui.task;

import android.content.ContentResolver;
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

/**
 * Builds preview rows for the files queued to send, then shows them with a count in the toolbar
 * title.
 */
@t.o.k.a.e_2(c = "com.system.filetransfer.ui.activity.SendPreviewActivity$updateRecyclerViewList$1", f = "SendPreviewActivity.kt", l = {}, m = "invokeSuspend")
public final class LoadPreviewFilesJob extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {

    public l.a.t_2 scope;

    public final SendPreviewActivity activity;

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineUtils.throwOnFailure(object);
        l.a.t_2 coroutineScope = this.scope;
        TransferTask transferTask = TransferTask.instance;
        Iterable iterable = TransferTask.sendFiles.copyElements();

        ArrayList items = new ArrayList(CoroutineUtils.collectionSizeOrDefault(iterable, 10));

        for (Object item : iterable) {
            SendFileBean bean = (SendFileBean)item;
            ContentResolver contentResolver = activity.getContentResolver();
            t.q.c.h.d(contentResolver, "contentResolver");

            // Missing preview information gives an empty name and size 0 instead of dropping the
            // file, so each queued file keeps a row.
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

        List list = (List)items;
        l.a.r_2 dispatcher = l.a.b0.a;
        @t.o.k.a.e_2(c = "com.system.filetransfer.ui.activity.SendPreviewActivity$updateRecyclerViewList$1$1", f = "SendPreviewActivity.kt", l = {}, m = "invokeSuspend")
        final class PreviewTitleUpdater extends t.o.k.a.h implements t.q.b.p_2<l.a.t_2, t.o.d<? super t.l_2>, Object> {

            public l.a.t_2 scope;

            final List files;

            @Override
            public final Object invokeSuspend(Object object) {
                CoroutineUtils.throwOnFailure(object);
                ProgressBar progressBar = (ProgressBar)activity.findCachedView(R.id.progressBar);
                t.q.c.h.d(progressBar, "progressBar");
                // 8 is View.GONE.
                progressBar.setVisibility(8);
                List previewList = files;
                t.q.c.h.e(previewList, "$this$requireNoNulls");
                // A null row throws IllegalArgumentException before anything is stored, so
                // fileList never holds nulls.
                for (Object element : previewList) {
                    if (element == null) {
                        throw new IllegalArgumentException("null element found in " + previewList + ".");
                    }
                }
                // fileList is set before the title is built, so the count matches the shown list.
                activity.fileList = previewList;
                SendPreviewActivity sendPreviewActivity = activity;
                BaseRecyclerAdapter recyclerAdapter = sendPreviewActivity.previewAdapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.setDataList(sendPreviewActivity.fileList);
                }
                Toolbar toolbar = (Toolbar)activity.findCachedView(R.id.toolbar);
                t.q.c.h.d(toolbar, "toolbar");
                String title = activity.getString(R.string.home_preview_message);
                t.q.c.h.d(title, "getString(R.string.home_preview_message)");
                // The count is the only format argument; with 4 files, the title's placeholder
                // receives 4.
                Object[] formatArgs = new Object[]{new Integer(activity.fileList.size())};
                String formattedTitle = String.format(title, Arrays.copyOf(formatArgs, 1));
                t.q.c.h.d(formattedTitle, "java.lang.String.format(format, *args)");
                toolbar.setTitle(formattedTitle);
                return t.l_2.a;
            }

            // files is the list built before the launch, handed to each copy made by create and
            // invoke.
            PreviewTitleUpdater(List list, t.o.d completion) {
                super(2, completion);
                files = list;
            }

            @Override
            public final t.o.d<t.l_2> create(Object object, t.o.d<?> completion) {
                t.q.c.h.e(completion, "completion");
                PreviewTitleUpdater previewTitleUpdater = new PreviewTitleUpdater(files, completion);
                previewTitleUpdater.scope = (l.a.t_2)object;
                return (t.o.d<t.l_2>) (t.o.d)previewTitleUpdater;
            }

            @Override
            public final Object invoke(Object object, Object completion) {
                t.o.d continuation = (t.o.d)completion;
                t.q.c.h.e(continuation, "completion");
                PreviewTitleUpdater previewTitleUpdater = new PreviewTitleUpdater(files, continuation);
                previewTitleUpdater.scope = (l.a.t_2)object;
                t.l_2 unit = t.l_2.a;
                previewTitleUpdater.invokeSuspend(unit);
                return unit;
            }
        }

        // The list and title are updated on the main dispatcher
        CoroutineUtils.launch(coroutineScope, l.a.a.j.b, null, new PreviewTitleUpdater(list, null), 2, null);
        return t.l_2.a;
    }

    // Each instance reads the send queue once when its body runs.
    public LoadPreviewFilesJob(SendPreviewActivity activity, t.o.d completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final t.o.d<t.l_2> create(Object object, t.o.d<?> completion) {
        t.q.c.h.e(completion, "completion");
        LoadPreviewFilesJob loadPreviewFilesJob = new LoadPreviewFilesJob(this.activity, completion);
        loadPreviewFilesJob.scope = (l.a.t_2)object;
        return (t.o.d<t.l_2>) (t.o.d)loadPreviewFilesJob;
    }

    @Override
    public final Object invoke(Object object, Object completion) {
        t.o.d continuation = (t.o.d)completion;
        t.q.c.h.e(continuation, "completion");
        LoadPreviewFilesJob loadPreviewFilesJob = new LoadPreviewFilesJob(this.activity, continuation);
        loadPreviewFilesJob.scope = (l.a.t_2)object;
        t.l_2 unit = t.l_2.a;
        loadPreviewFilesJob.invokeSuspend(unit);
        return unit;
    }
}
