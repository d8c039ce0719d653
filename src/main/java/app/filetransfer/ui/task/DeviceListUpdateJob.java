/*
 * Builds the device list for the send-devices screen in two coroutine steps. The outer job opens
 * the Room database, stores the database and its equipment DAO on the activity, loads all
 * equipment into activity.equipmentList, then launches an inner step on the main dispatcher. The
 * inner step turns that list into label-and-icon rows, adds a pro notice to every device after the
 * first when isPro is false, and hands the rows to the activity's adapter. An empty list becomes a
 * single add-device row. The activity fields are shared state: the inner step reads equipmentList,
 * so it must be set first.
 */
package app.filetransfer.ui.task;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.clipboard.CoroutineUtils;
import app.db.EquipmentDao;
import app.db.EquipmentDaoImpl;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.DeviceManagementInformationBean;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.bean.database.SystemType;
import com.system.filetransfer.dao.base.MyDB;
import com.system.filetransfer.ui.activity.SendDevicesActivity;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

@DebugMetadata(c = "com.system.filetransfer.ui.activity.SendDevicesActivity$updateRecyclerView$1", f = "SendDevicesActivity.kt", l = {}, m = "invokeSuspend")
public final class DeviceListUpdateJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    // Scope given by create or invoke; the UI step is launched in it.
    public CoroutineScope scope;

    public final SendDevicesActivity activity;

    // When false, every row after the first gets the pro-available text.
    public final boolean isPro;

    @Override
    public final Object invokeSuspend(Object object) {
        List equipments = CollectionsKt.emptyList();
        CoroutineUtils.throwOnFailure(object);
        CoroutineScope coroutineScope = this.scope;

        Intrinsics.checkNotNullParameter(activity, "context");
        // Builds a new database handle on each run. Main-thread queries are allowed, and when no
        // migration path exists Room drops and recreates the tables, so stored equipment is lost.
        RoomDatabase build = Room.databaseBuilder(activity.getApplicationContext(), MyDB.class, "com.system.filetransfer.db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        Intrinsics.checkNotNullExpressionValue(build, "Room.databaseBuilder(\n  …\n                .build()");
        activity.database = (MyDB)build;
        SendDevicesActivity devicesActivity = activity;
        MyDB myDb = devicesActivity.database;
        // If no database was built, the DAO stays null and the equipment list below stays empty.
        devicesActivity.equipmentDao = myDb != null ? myDb.equipmentDao() : null;

        SendDevicesActivity sendDevicesActivity = activity;
        try {
            EquipmentDao dao = sendDevicesActivity.equipmentDao;
            if (dao != null) {
                // The DAO is cast to EquipmentDaoImpl to call getAll; this runs in this coroutine,
                // before the main-dispatcher step is launched.
                equipments = ((EquipmentDaoImpl) dao).getAll();
            }
        } catch (Error ignored) {
            // On failure the empty list is kept
        }

        // Set before the UI step is launched, because that step reads activity.equipmentList
        // rather than a captured copy.
        sendDevicesActivity.equipmentList = equipments;
        // Runs on the main dispatcher and maps activity.equipmentList to
        // DeviceManagementInformationBean rows, then gives them to the adapter.
        @DebugMetadata(c = "com.system.filetransfer.ui.activity.SendDevicesActivity$updateRecyclerView$1$1", f = "SendDevicesActivity.kt", l = {}, m = "invokeSuspend")
        final class DeviceListUiUpdater extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

            public CoroutineScope scope;

            @Override
            public final Object invokeSuspend(Object object) {
                List<DeviceManagementInformationBean> dataList;
                CoroutineUtils.throwOnFailure(object);
                if (activity.equipmentList.size() > 0) {
                    Iterable iterable = activity.equipmentList;
                    // Initial capacity comes from CoroutineUtils.collectionSizeOrDefault, with 10
                    // as its default.
                    ArrayList items = new ArrayList(CoroutineUtils.collectionSizeOrDefault(iterable, 10));

                    for (Object element : iterable) {
                        int index;
                        // The index is the position of the first equal element; index 0 is the
                        // first device, which never gets the pro notice.
                        index = activity.equipmentList.indexOf(element);

                        // Base label is "name (model)"; for example, name Desk and model X1 give
                        // "Desk (X1)".
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(((Equipment)element).getName());
                        stringBuilder.append(" (");
                        stringBuilder.append(((Equipment)element).getModel());
                        stringBuilder.append(")");

                        String label = stringBuilder.toString();

                        // Without pro, each later device gets two spaces and the pro-available
                        // text appended, so the second device becomes "Desk (X1)" plus two spaces
                        // and that string. With pro, all labels stay plain.
                        if (!isPro && index != 0) {
                            String proStatus = activity.getString(R.string.pro_available);
                            Intrinsics.checkNotNullExpressionValue(proStatus, "getString(R.string.pro_available)");

                            StringBuilder proLabelBuilder = new StringBuilder();
                            proLabelBuilder.append(((Equipment)element).getName());
                            proLabelBuilder.append(" (");
                            proLabelBuilder.append(((Equipment)element).getModel());
                            proLabelBuilder.append(")");
                            proLabelBuilder.append("  ");
                            proLabelBuilder.append(proStatus);

                            label = proLabelBuilder.toString();
                        }

                        // Laptop icon by default; the Android and iOS system types get the phone
                        // icon.
                        int icon = R.drawable.device_management_laptop;
                        if (((Equipment)element).getSystem_type() == SystemType.Android.getValue() || ((Equipment)element).getSystem_type() == SystemType.IOS.getValue()) {
                            icon = R.drawable.device_management_phone;
                        }

                        String id = ((Equipment)element).getId();
                        items.add(new DeviceManagementInformationBean(label, icon, id));
                    }

                    dataList = (List)items;
                } else {
                    String addDevice = activity.getString(R.string.send_devices_item_please_add_device);
                    Intrinsics.checkNotNullExpressionValue(addDevice, "getString(R.string.send_…s_item_please_add_device)");

                    // The marker id "SendDevicesViewTypeAdd" stands in the place of an equipment
                    // id for the add-device row.
                    dataList = CoroutineUtils.listOf(new DeviceManagementInformationBean(addDevice, R.drawable.send_devices_item_add, "SendDevicesViewTypeAdd"));
                }

                // If the adapter is not set yet, the rows are dropped, but activity.equipmentList
                // still holds the loaded data.
                BaseRecyclerAdapter recyclerAdapter = activity.devicesAdapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.setDataList(dataList);
                }
                return Unit.INSTANCE;
            }

            // Arity 2 matches the scope and continuation parameters of Function2.
            DeviceListUiUpdater(Continuation completion) {
                super(2, completion);
            }

            @Override
            public final Continuation<Unit> create(Object object, Continuation<?> completion) {
                Intrinsics.checkNotNullParameter(completion, "completion");
                DeviceListUiUpdater deviceListUiUpdater = new DeviceListUiUpdater(completion);
                deviceListUiUpdater.scope = (CoroutineScope)object;
                return (Continuation<Unit>) (Continuation)deviceListUiUpdater;
            }

            @Override
            public final Object invoke(CoroutineScope object, Continuation<? super Unit> completion) {
                Continuation continuation = (Continuation)completion;
                Intrinsics.checkNotNullParameter(continuation, "completion");
                DeviceListUiUpdater deviceListUiUpdater = new DeviceListUiUpdater(continuation);
                deviceListUiUpdater.scope = (CoroutineScope)object;
                Unit unit = Unit.INSTANCE;
                deviceListUiUpdater.invokeSuspend(unit);
                return unit;
            }
        }
        // The list is shown on the main dispatcher
        CoroutineUtils.launch(coroutineScope, Dispatchers.getMain(), null, new DeviceListUiUpdater(null), 2, null);
        return Unit.INSTANCE;
    }

    // The activity and the pro flag are captured here and passed on to every instance made by
    // create and invoke.
    public DeviceListUpdateJob(SendDevicesActivity activity, boolean isPro, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.isPro = isPro;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        DeviceListUpdateJob deviceListUpdateJob = new DeviceListUpdateJob(this.activity, this.isPro, completion);
        deviceListUpdateJob.scope = (CoroutineScope)object;
        return (Continuation<Unit>) (Continuation)deviceListUpdateJob;
    }

    @Override
    public final Object invoke(CoroutineScope object, Continuation<? super Unit> completion) {
        Continuation continuation = (Continuation)completion;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        DeviceListUpdateJob deviceListUpdateJob = new DeviceListUpdateJob(this.activity, this.isPro, continuation);
        deviceListUpdateJob.scope = (CoroutineScope)object;
        Unit unit = Unit.INSTANCE;
        deviceListUpdateJob.invokeSuspend(unit);
        return unit;
    }
}
