/*
 * Two checks of the local purchase data. One opens MyDB under the file name the app uses and
 * round-trips Equipment rows through its DAO. The other builds PurchaseStore for a device id and
 * checks how the stored expiry and type decide isPro. The test expects each new PurchaseStore for
 * the same id to see what an earlier one wrote.
 */
package app.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.bean.database.PurchaseType;
import com.system.filetransfer.dao.base.MyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PurchaseStoreTest {
    private Context context;

    @Before
    public void start() {
        AppStart.startApplication();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void equipmentsAreWrittenAndReadThroughTheDatabaseTheAppOpens() {
        // allowMainThreadQueries lets the DAO run on the test thread.
        // fallbackToDestructiveMigration rebuilds the tables, instead of failing, when the stored
        // schema version differs.
        MyDB db = Room.databaseBuilder(context, MyDB.class, "com.system.filetransfer.db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        Equipment other = new Equipment("0123456789abcdef", "Desk", "PC", 4, "Windows");
        db.equipmentDao().insert(other);
        db.equipmentDao().insert(new Equipment("fedcba9876543210", "Phone", "P1", 2, "Android"));
        List<Equipment> all = db.equipmentDao().getAll();
        assertEquals(2, all.size());
        // contains relies on Equipment equality, so a row read back with equal fields counts as
        // found.
        assertTrue(all.contains(other));
        db.equipmentDao().delete(other);
        assertFalse(db.equipmentDao().getAll().contains(other));
    }

    @Test
    public void aNewDeviceIsAnExpiredTrialAndTheStoredTypeDecidesPro() {
        PurchaseStore store = new PurchaseStore(context, "a-new-device-id");
        // An id with no stored row starts as a TRIAL that is already not pro.
        assertEquals(PurchaseType.TRIAL.getRaw(), store.purchase.getType());
        assertFalse(store.purchase.isPro());

        // An expiry one minute ahead makes the trial pro, and one minute behind ends it, as each
        // new store shows.
        store.purchase.setExpireDate(System.currentTimeMillis() + 60_000L);
        store.dao.update(store.purchase);
        assertTrue(new PurchaseStore(context, "a-new-device-id").purchase.isPro());

        store.purchase.setExpireDate(System.currentTimeMillis() - 60_000L);
        store.dao.update(store.purchase);
        assertFalse(new PurchaseStore(context, "a-new-device-id").purchase.isPro());

        // The expiry is still in the past here, so LIFE alone makes the purchase pro.
        store.updateType(PurchaseType.LIFE);
        assertTrue(new PurchaseStore(context, "a-new-device-id").purchase.isPro());
    }
}
