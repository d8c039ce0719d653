/*
 * Shows the files queued for sending in a list and lets the user open one in a full-screen
 * preview, select and delete entries, and start sending. LoadPreviewFilesJob is launched with this
 * activity on creation and again after each delete. previewList starts empty and is read by the
 * title, the send button and the preview. The adapter's selection mode decides what the back key
 * does, what the action bar title shows and whether the editing menu is inflated. Deleting removes
 * matching entries from the shared TransferTask list and notifies its listener. The send button
 * stores id and name maps in AppSession and then opens SendDevicesActivity.
 */
package com.system.filetransfer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.MultiSelectAdapter;
import com.system.filetransfer.adapter.SendPreviewRecyclerViewAdapter;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.SendFilePreviewBean;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import app.select.MultiSelectCallback;
import app.clipboard.CoroutineUtils;
import app.filetransfer.ui.task.LoadPreviewFilesJob;
import app.filetransfer.ui.task.AppSession;
import app.filetransfer.ui.task.DismissPromptListener;
import app.media.notify.TransferTask;
import app.media.notify.IdMatchPredicate;
import app.media.notify.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

public final class SendPreviewActivity extends AppCompatActivity {
    /**
     * Set once in onCreate; the back key, menu and delete paths still null-check it before each
     * use.
     */
    public SendPreviewRecyclerViewAdapter adapter;
    /**
     * Created lazily by findCachedView and never cleared, so a view id stays mapped to its first
     * lookup result for the activity's life.
     */
    public HashMap<Integer, View> viewCache;
    /**
     * Starts as Kotlin's shared empty list, so size() is 0 and the send button shows the no-file
     * dialog until a loaded list replaces it; nothing in this class assigns it afterwards.
     */
    @SuppressWarnings("unchecked")
    public List<SendFilePreviewBean> previewList = (List) EmptyList.INSTANCE;

    @Override
    public void onBackPressed() {
        // In selection mode the back key only clears the selection and the activity stays open;
        // otherwise the default back handling runs.
        if (adapter != null ? adapter.isSelectionMode() : false) {
            if (adapter != null) {
                adapter.clearSelection();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_preview);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SendPreviewRecyclerViewAdapter(this, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object view, int position) {
                Intent intent = new Intent(SendPreviewActivity.this, FilePreviewActivity.class);
                // The list and start position go through static fields of FilePreviewActivity
                // instead of Intent extras, so they must be set before startActivity; menuEnabled
                // is set to false for previews opened from here.
                FilePreviewActivity.pendingPreviewList = previewList;
                FilePreviewActivity.pendingPosition = position;
                FilePreviewActivity.menuEnabled = false;
                startActivity(intent);
            }
        }, new MultiSelectCallback<SendFilePreviewBean>() {
            @Override
            public void onItemChecked(MultiSelectAdapter<SendFilePreviewBean> adapter, int mode) {
                // Rebuilds the menu so onPrepareOptionsMenu can add or omit the editing menu; once
                // selection mode has ended, the title returns to the file count.
                invalidateOptionsMenu();
                if (!adapter.isSelectionMode()) {
                    ActionBar supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setTitle(String.format(getString(R.string.home_preview_message), previewList.size()));
                    }
                }
            }

            @Override
            public void onSelectionChanged(MultiSelectAdapter<SendFilePreviewBean> adapter, List<Integer> selectedPositions) {
                // The title shows selected/total while something is selected: 2 of 5 rows gives
                // "2/5". With no selection, or outside selection mode, it falls back to the
                // formatted size of previewList.
                if (adapter.isSelectionMode()) {
                    // The total here is the size of the adapter's own data list, not of
                    // previewList.
                    int countAll = adapter.getDataList().size();
                    if (null != selectedPositions && selectedPositions.size() > 0) {
                        ActionBar supportActionBar = getSupportActionBar();
                        if (supportActionBar != null) {
                            supportActionBar.setTitle(selectedPositions.size() + "/" + countAll);
                        }
                    } else {
                        ActionBar supportActionBar = getSupportActionBar();
                        if (supportActionBar != null) {
                            supportActionBar.setTitle(String.format(getString(R.string.home_preview_message), previewList.size()));
                        }
                    }
                } else {
                    ActionBar supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setTitle(String.format(getString(R.string.home_preview_message), previewList.size()));
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Starts the loading job in GlobalScope and returns without waiting for it.
        CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new LoadPreviewFilesJob(this, null), 3, null);

        ((FloatingActionButton) findCachedView(R.id.floatButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // With at least one file, the progress bar is shown and preparation runs in a
                // coroutine; with none, a dialog says there is nothing to send.
                if (previewList.size() > 0) {
                    ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
                    progressBar.setVisibility(View.VISIBLE);

                    // Collects the id and name of every file to send, then opens the device list on the main thread.
                    @DebugMetadata(c = "com.system.filetransfer.ui.activity.SendPreviewActivity$onCreate$3$1", f = "SendPreviewActivity.kt", l = {}, m = "invokeSuspend")
                    final class PrepareSendTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                        // The scope this task runs in, set by create or invoke and used to launch
                        // ShowDevicesTask.
                        public CoroutineScope scope;

                        @Override
                        public final Object invoke(CoroutineScope receiver, Continuation<? super Unit> completion) {
                            // Builds a fresh task bound to the given scope and runs its body at
                            // once, returning Unit.
                            PrepareSendTask task = new PrepareSendTask(completion);
                            task.scope = receiver;
                            Unit unit = Unit.INSTANCE;
                            task.invokeSuspend(unit);
                            return unit;
                        }

                        @Override
                        public final Object invokeSuspend(Object result) {
                            CoroutineUtils.throwOnFailure(result);
                            CoroutineScope currentScope = scope;
                            // previewList is read when the task runs, not when the button is
                            // pressed, so a reload that finishes in between changes what gets
                            // sent.
                            Iterable<SendFilePreviewBean> beans = previewList;
                            ArrayList fileJSONs = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(beans, 10));
                            for (SendFilePreviewBean bean : beans) {
                                Pair[] pairs = new Pair[2];
                                // Each file becomes a two-key map: a file with id "7" and name
                                // "a.jpg" gives {fid=7, name=a.jpg}.
                                pairs[0] = new Pair<>("fid", bean.getFile().getId());
                                pairs[1] = new Pair<>("name", bean.getName());
                                fileJSONs.add(MapsKt.mapOf(pairs));
                            }
                            // Stored in a static field of AppSession before the device screen is
                            // started, replacing any earlier value.
                            AppSession.fileMaps = fileJSONs;

                            @DebugMetadata(c = "com.system.filetransfer.ui.activity.SendPreviewActivity$onCreate$3$1$1", f = "SendPreviewActivity.kt", l = {}, m = "invokeSuspend")
                            final class ShowDevicesTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                                public CoroutineScope scope;

                                @Override
                                public final Object invoke(CoroutineScope receiver, Continuation<? super Unit> completion) {
                                    ShowDevicesTask task = new ShowDevicesTask(completion);
                                    task.scope = receiver;
                                    Unit unit = Unit.INSTANCE;
                                    task.invokeSuspend(unit);
                                    return unit;
                                }

                                @Override
                                public final Object invokeSuspend(Object result) {
                                    CoroutineUtils.throwOnFailure(result);
                                    // Hides the spinner shown on click and then opens the device
                                    // list; this view work is why the task goes to the main
                                    // dispatcher.
                                    ProgressBar progressBar = (ProgressBar) SendPreviewActivity.this.findCachedView(R.id.progressBar);
                                    progressBar.setVisibility(View.GONE);
                                    SendPreviewActivity.this.startActivity(
                                            new Intent(
                                                    SendPreviewActivity.this,
                                                    SendDevicesActivity.class
                                            )
                                    );
                                    return Unit.INSTANCE;
                                }

                                public ShowDevicesTask(Continuation completion) {
                                    // Arity 2 matches the (scope, continuation) parameters of
                                    // Function2.
                                    super(2, completion);
                                }

                                @Override
                                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                                    // create returns a new task bound to the given scope rather
                                    // than reusing this one.
                                    ShowDevicesTask task = new ShowDevicesTask(completion);
                                    task.scope = (CoroutineScope) value;
                                    return (Continuation<Unit>) (Continuation) task;
                                }
                            }
                            // Launched in the scope of PrepareSendTask with
                            // MainDispatcherLoader.dispatcher, so the view work runs on the main
                            // thread after the maps are stored.
                            CoroutineUtils.launch(currentScope, MainDispatcherLoader.dispatcher, null, new ShowDevicesTask(null), 2, null);
                            return Unit.INSTANCE;
                        }

                        public PrepareSendTask(Continuation completion) {
                            super(2, completion);
                        }

                        @Override
                        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                            PrepareSendTask task = new PrepareSendTask(completion);
                            task.scope = (CoroutineScope) value;
                            return (Continuation<Unit>) (Continuation) task;
                        }
                    }
                    // GlobalScope ties this work to no lifecycle, so it can still open the device
                    // screen after this activity has gone.
                    CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new PrepareSendTask(null), 3, null);
                } else {
                    // The dialog's only button uses DismissPromptListener.instance.
                    Dialog dialog = new AlertDialog.Builder(SendPreviewActivity.this)
                            .setTitle(R.string.home_preview_dialog_no_file_message)
                            .setNegativeButton(R.string.home_preview_dialog_done, DismissPromptListener.instance)
                            .create();
                    dialog.show();
                }
            }
        });

        // Installed after the listeners; the title callbacks null-check getSupportActionBar, so
        // any call made before this line changes no title.
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow closes the screen; every branch still ends in the superclass call below.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_select_all) {
            if (adapter != null) {
                adapter.selectAll();
            }
        } else if (itemId == R.id.action_delete) {
            // Positions index previewList, which this loop never changes, so each stays valid
            // while tasks are removed; a position past the end of previewList is skipped.
            List positions = adapter != null ? adapter.getSelectedPositions() : null;
            if (positions != null && positions.size() > 0) {
                Iterator iterator = positions.iterator();
                while (iterator.hasNext()) {
                    int i = ((Number) iterator.next()).intValue();
                    if (previewList.size() > i) {
                        SendFilePreviewBean bean = previewList.get(i);
                        // TransferTask.instance is shared: its elements list and listener are read
                        // and changed directly here.
                        TransferTask transferTask = TransferTask.instance;
                        String id = bean.getFile().getId();
                        List tasks = transferTask.elements;
                        IdMatchPredicate predicate = new IdMatchPredicate(id);
                        // Removes every task with this id, keeping the order of the rest.
                        if (!(tasks instanceof RandomAccess)) {
                            // A Kotlin read-only collection cannot be changed through its
                            // iterator, so a ClassCastException is raised here instead.
                            if (tasks instanceof KMappedMarker) {
                                TypeIntrinsics.throwCce(tasks, "kotlin.collections.MutableIterable");
                                throw null;
                            }
                            // Lists without fast index access are filtered with Iterator.remove.
                            Iterator taskIterator = tasks.iterator();
                            while (taskIterator.hasNext()) {
                                if ((Boolean) predicate.invoke((SendFileBean) taskIterator.next())) {
                                    taskIterator.remove();
                                }
                            }
                        } else {
                            // Random-access lists are compacted in place. Kept elements shift left
                            // to slot keptCount, then the tail is cut off. For ids [1,2,1] with 1
                            // removed, 2 moves to slot 0, keptCount ends at 1, and indices 2 and 1
                            // are removed, leaving [2].
                            int keptCount = 0;
                            int lastIndex = CollectionsKt.getLastIndex(tasks);
                            // An empty list has last index -1 and skips the scan.
                            if (lastIndex >= 0) {
                                int readIndex = 0;
                                while (true) {
                                    Object element = tasks.get(readIndex);
                                    if (!(Boolean) predicate.invoke((SendFileBean) element)) {
                                        if (keptCount != readIndex) {
                                            tasks.set(keptCount, element);
                                        }
                                        keptCount++;
                                    }
                                    if (readIndex == lastIndex) {
                                        break;
                                    }
                                    readIndex++;
                                }
                            }
                            // Removes from the last index downward, so each remove(tail) takes the
                            // current last element and nothing has to shift.
                            if (keptCount < tasks.size()) {
                                int tail = CollectionsKt.getLastIndex(tasks);
                                if (tail >= keptCount) {
                                    while (true) {
                                        tasks.remove(tail);
                                        if (tail == keptCount) {
                                            break;
                                        }
                                        tail--;
                                    }
                                }
                            }
                        }
                        // The listener is called once per deleted position, even when no task
                        // matched that id.
                        TaskListener listener = transferTask.listener;
                        if (listener != null) {
                            listener.onChanged(transferTask);
                        }
                    }
                }
                if (adapter != null) {
                    adapter.clearSelection();
                }
                // After every deletion the selection is cleared and the same loading job as in
                // onCreate is launched again.
                CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new LoadPreviewFilesJob(this, null), 3, null);
            }
        }
        // Every item ends here, so the superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The editing menu is added only in selection mode; invalidateOptionsMenu in
        // onItemChecked causes this to run again.
        if (adapter != null && adapter.isSelectionMode()) {
            getMenuInflater().inflate(R.menu.menu_device_management_editing, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // Looks a view up once and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A failed lookup stores null, and since null counts as missing, the next call searches
        // the layout again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
