/*
 * Presents the send screen, which has a devices list, a fixed two-row send list and a one-row
 * quick-copy list. Each list is backed by a DeviceManagementRecyclerViewAdapter whose click
 * listener reads the adapters and equipmentList held here. onCreate picks the transfer mode from
 * an intent extra. For share intents it queues each shared Uri in TransferTask and builds
 * AppSession.fileMaps; otherwise a background coroutine builds those maps from elements already
 * queued. onResume launches a device-list update job with the current pro status, and onDestroy
 * clears the queued transfers in QuickCopy mode.
 */
package com.system.filetransfer.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.DeviceManagementRecyclerViewAdapter;
import com.system.filetransfer.bean.DeviceManagementInformationBean;
import com.system.filetransfer.bean.FilePreviewBean;
import com.system.filetransfer.bean.OFUUID;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.dao.base.MyDB;

import app.AppMode;
import app.StringUtils;
import app.db.EquipmentDao;
import app.clipboard.CoroutineUtils;
import app.nearby.PurchaseStore;
import app.filetransfer.ui.task.AppSession;
import app.filetransfer.ui.task.DeviceListUpdateJob;
import app.filetransfer.ui.task.TransferMode;
import app.media.notify.TransferTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;

public final class SendDevicesActivity extends AppCompatActivity {
    /**
     * Created lazily by findViewCached; maps view ids to the views found for them.
     */
    public HashMap viewCache;

    /**
     * Starts empty; DeviceItemClickListener indexes it by the tapped row position and ignores taps
     * beyond its size.
     */
    public List<Equipment> equipmentList = CollectionsKt.emptyList();
    public EquipmentDao equipmentDao;
    public MyDB database;
    public DeviceManagementRecyclerViewAdapter devicesAdapter;
    public DeviceManagementRecyclerViewAdapter sendAdapter;
    public DeviceManagementRecyclerViewAdapter quickCopyAdapter;
    /**
     * Normal unless the launching intent carries a nonzero send-type extra; it decides whether the
     * quick-copy section shows and whether onDestroy resets the queue.
     */
    public TransferMode sendType = TransferMode.Normal;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_devices);
        // Any nonzero extra means QuickCopy, and a missing extra falls back to 0, so a plain
        // launch is Normal; for example, extra 1 gives QuickCopy.
        sendType = getIntent().getIntExtra("SendDevicesActivityIntentExtraSendType", 0) == 0 ? TransferMode.Normal : TransferMode.QuickCopy;

        // handle android share
        final Intent intent = getIntent();
        // Only SEND and SEND_MULTIPLE share intents switch the app into share-extension mode and
        // queue files here. Other launches stay in App mode, and the maps are rebuilt below.
        StringUtils.appMode = AppMode.App;
        // Cleared on every creation so the null check further down can tell whether a share intent
        // has already built the maps.
        AppSession.fileMaps = null;
        // areEqual treats a null action as unequal, so a launch without an action skips the share
        // branch.
        if (intent != null && (intent.getAction() != null && Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND")
                || Intrinsics.areEqual(intent.getAction(), "android.intent.action.SEND_MULTIPLE"))) {

            // mark application as Share Extension
            StringUtils.appMode = AppMode.ShareExtension;

            // parse uri and create file
            final Iterable<Uri> shareUris = CoroutineUtils.getShareUris(intent);

            // If no Uris can be read, fileMaps stays null and the background rebuild further down
            // runs instead.
            if (shareUris != null) {
                final ArrayList<SendFileBean> shareFiles = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(shareUris, 10));
                for (Uri uri : shareUris) {
                    // Each shared Uri gets a fresh id, which is later written as the fid of its
                    // file map.
                    String uuid = OFUUID.Companion.getUUID();
                    shareFiles.add(new SendFileBean(uri, uuid));
                }

                // Files are queued first, and the maps are then built from the same beans in the
                // same order.
                TransferTask.instance.addElements(shareFiles);

                ArrayList fileMaps = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(shareFiles, 10));
                for (SendFileBean file : shareFiles) {
                    final ContentResolver contentResolver = getContentResolver();
                    final FilePreviewBean previewBean = file.previewInformation(contentResolver);
                    String name;
                    // A file with no preview or no name gets an empty name instead of being
                    // dropped, so every queued file has a map; two shared Uris, one with no
                    // preview, give two maps, the second with an empty name.
                    if (previewBean == null || (name = previewBean.getName()) == null) {
                        name = "";
                    }
                    fileMaps.add(MapsKt.mapOf(new Pair[]{new Pair<>("fid", file.getId()), new Pair<>("name", name)}));
                }
                AppSession.fileMaps = fileMaps;
            }
        }

        ((RecyclerView) findViewCached(R.id.devicesRecyclerView)).setLayoutManager(new LinearLayoutManager(this));

        // Listener type 0 ties this adapter to the device branch of DeviceItemClickListener, which
        // reads devicesAdapter back from this activity.
        DeviceItemClickListener devicesListener = new DeviceItemClickListener<>(0, this);
        devicesAdapter = new DeviceManagementRecyclerViewAdapter(this, devicesListener);

        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.devicesRecyclerView);
        recyclerView.setAdapter(devicesAdapter);

        ((RecyclerView) findViewCached(R.id.sendRecyclerView)).setLayoutManager(new LinearLayoutManager(this));

        // Type 1 selects the send-list branch of the same listener class.
        DeviceItemClickListener sendListener = new DeviceItemClickListener<>(1, this);
        sendAdapter = new DeviceManagementRecyclerViewAdapter(this, sendListener);

        recyclerView = (RecyclerView) findViewCached(R.id.sendRecyclerView);
        recyclerView.setAdapter(sendAdapter);

        if (sendAdapter != null) {
            // These tags are the exact strings DeviceItemClickListener compares, so changing one
            // leaves that row doing nothing when tapped.
            sendAdapter.setDataList(CollectionsKt.listOf(new DeviceManagementInformationBean[]{new DeviceManagementInformationBean(getString(R.string.send_devices_header_other_title), R.drawable.send_devices_item_publicly, "SendDevicesViewTypePublicly"), new DeviceManagementInformationBean(getString(R.string.send_devices_other_downloadable_title), R.drawable.send_devices_item_downloadable_list, "SendDevicesViewTypePubliclyDownloadableList")}));
        }

        ((RecyclerView) findViewCached(R.id.copyRecyclerView)).setLayoutManager(new LinearLayoutManager(this));

        QuickCopyClickListener quickCopyListener = new QuickCopyClickListener<>(this);
        quickCopyAdapter = new DeviceManagementRecyclerViewAdapter(this, quickCopyListener);

        recyclerView = (RecyclerView) findViewCached(R.id.copyRecyclerView);
        recyclerView.setAdapter(quickCopyAdapter);
        if (quickCopyAdapter != null) {
            // This tag must match the one QuickCopyClickListener checks, or taps on the row are
            // ignored.
            quickCopyAdapter.setDataList(CoroutineUtils.singletonList(new DeviceManagementInformationBean(getString(R.string.send_devices_quick_copy_title), R.drawable.send_devices_item_quick_copy, "SendDevicesViewTypeQuickCopy")));
        }

        // The quick-copy section is shown only in QuickCopy mode. That section is the separator,
        // the header and the list.
        if (sendType == TransferMode.Normal) {
            View separator2 = findViewCached(R.id.separator2);
            separator2.setVisibility(View.GONE);
            TextView textView3 = (TextView) findViewCached(R.id.textView3);
            textView3.setVisibility(View.GONE);
            recyclerView = (RecyclerView) findViewCached(R.id.copyRecyclerView);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Each view is set visible explicitly, so QuickCopy mode does not depend on how the
            // layout starts them.
            View separator2 = findViewCached(R.id.separator2);
            separator2.setVisibility(View.VISIBLE);
            TextView textView3 = (TextView) findViewCached(R.id.textView3);
            textView3.setVisibility(View.VISIBLE);
            recyclerView = (RecyclerView) findViewCached(R.id.copyRecyclerView);
            recyclerView.setVisibility(View.VISIBLE);
        }

        ((FloatingActionButton) findViewCached(R.id.floatButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SendDevicesActivity.this.startActivity(new Intent(SendDevicesActivity.this, DeviceManagementActivity.class));
            }
        });
        // Null here means no share intent supplied Uris, so the maps are built from whatever
        // TransferTask already holds.
        if (AppSession.fileMaps == null) {
            // builds the file maps from the pending transfer elements
            final class LoadSendFilesCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                private CoroutineScope scope;

                LoadSendFilesCoroutine(final Continuation completion) {
                    super(2, completion);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    // Rethrows if the resume value carries a failure, before any work is done.
                    CoroutineUtils.throwOnFailure(result);
                    final Iterable tasks = TransferTask.instance.copyElements();
                    ArrayList fileMaps = new ArrayList<>(CoroutineUtils.collectionSizeOrDefault(tasks, 10));
                    // Builds one map per pending file in queue order, with the same fid and name
                    // shape as the share path.
                    for (SendFileBean file : (Iterable<SendFileBean>) tasks) {
                        final ContentResolver contentResolver = SendDevicesActivity.this.getContentResolver();
                        final FilePreviewBean previewBean = file.previewInformation(contentResolver);
                        String name;
                        if (previewBean == null || (name = previewBean.getName()) == null) {
                            name = "";
                        }
                        fileMaps.add(MapsKt.mapOf(new Pair[]{new Pair<>("fid", file.getId()), new Pair<>("name", name)}));
                    }
                    // The session maps are replaced in a single assignment once every name has
                    // been read.
                    AppSession.fileMaps = fileMaps;
                    return Unit.INSTANCE;
                }

                @Override
                public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
                    Continuation cont = (Continuation) completion;
                    // invoke builds a fresh instance bound to the given scope, runs its body
                    // directly and returns Unit.
                    LoadSendFilesCoroutine continuation = new LoadSendFilesCoroutine(cont);
                    continuation.scope = (CoroutineScope) value;
                    Unit unit = Unit.INSTANCE;
                    continuation.invokeSuspend(unit);
                    return unit;
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                    LoadSendFilesCoroutine continuation = new LoadSendFilesCoroutine(completion);
                    continuation.scope = (CoroutineScope) value;
                    return (Continuation<Unit>) (Continuation) continuation;
                }
            }

            CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new LoadSendFilesCoroutine(null), 3, null);
        }

        setSupportActionBar((Toolbar) findViewCached(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Only QuickCopy mode resets the queued transfers on exit; Normal mode leaves them in
        // TransferTask.
        if (sendType == TransferMode.QuickCopy) {
            TransferTask.instance.reset();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                Intent intent = new Intent(this, WebViewActivity.class);
                // The help page address is built from the guide path by StringUtils and passed as
                // the url extra.
                intent.putExtra("url", StringUtils.buildUrl("/guide/"));
                startActivity(intent);
                break;
        }

        // Both handled items still fall through to the superclass, and its return value is passed
        // back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pro status is read again on every resume, so a change in purchase state applies when the
        // screen returns.
        boolean isPro = (new PurchaseStore(this, Equipment.Companion.getCurrent().getId())).purchase.isPro();
        // The update job gets this activity and the pro flag, and it runs in GlobalScope rather
        // than a scope tied to this activity.
        CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, new DeviceListUpdateJob(this, isPro, null), 3, null);
    }

    public View findViewCached(final int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result;
        View cached;
        cached = (View) this.viewCache.get(id);
        // A null lookup is stored too, but it reads back as missing, so that id is looked up again
        // on the next call.
        if (cached == null) {
            cached = findViewById(id);
            this.viewCache.put(id, cached);
        }

        result = cached;
        return result;
    }
}
