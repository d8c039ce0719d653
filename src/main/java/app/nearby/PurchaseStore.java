/*
 * Loads the purchase record for one id from the Room database, creates a trial record when none
 * exists, and writes later type changes back. The constructor opens the database, queries by id
 * and then inserts the chosen record. updateType relies on that constructed state and its dao.
 */
package app.nearby;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.db.PurchaseDao;
import app.db.PurchaseDaoImpl;

import com.system.filetransfer.bean.database.Purchase;
import com.system.filetransfer.bean.database.PurchaseType;
import com.system.filetransfer.dao.base.MyDB;

public final class PurchaseStore {
    public Purchase purchase;
    public PurchaseDao dao;

    /**
     * Changes the in-memory record first and then writes it through dao.update. With a null dao,
     * only the in-memory record changes.
     */
    public final void updateType(PurchaseType type) {
        this.purchase.setType(type.getRaw());
        PurchaseDao currentDao = dao;
        if (currentDao != null) {
            Purchase current = this.purchase;
            currentDao.update(current);
        }

    }

    public PurchaseStore(Context context, String id) {
        // Queries may run on the main thread, and a schema version change drops the stored data
        // instead of migrating it.
        RoomDatabase database = Room.databaseBuilder(context.getApplicationContext(), MyDB.class, "com.system.filetransfer.db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        MyDB auth = (MyDB) database;
        dao = auth.purchaseDao();
        Purchase found;
        // Leaving the block by break keeps a row that was found. Falling through to the end
        // installs the default record instead.
        lookup:
        {
            if (dao != null) {
                PurchaseDaoImpl daoImpl = (PurchaseDaoImpl) dao;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Purchase WHERE id = ?", 1);
                query.bindString(1, id);
                daoImpl.database.assertNotSuspendingTransaction();
                found = null;
                Cursor cursor = DBUtil.query(daoImpl.database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int expireDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expireDate");
                    // Only the first matching row is read. When there is no row, found stays null.
                    if (cursor.moveToFirst()) {
                        String purchaseId = cursor.getString(idIndex);
                        int purchaseType = cursor.getInt(typeIndex);
                        long expireDate = cursor.getLong(expireDateIndex);
                        found = new Purchase(purchaseId, purchaseType, expireDate);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                if (found != null) {
                    break lookup;
                }
            }

            // A missing record becomes a TRIAL purchase with expireDate 0.
            found = new Purchase(id, PurchaseType.TRIAL.getRaw(), 0L);
        }

        this.purchase = found;
        PurchaseDao insertDao = dao;
        // The record is inserted even when it was just read from the table. The insert runs inside
        // a transaction that is ended in finally, so a failing insert does not leave the
        // transaction open.
        if (insertDao != null) {
            PurchaseDaoImpl daoImpl = (PurchaseDaoImpl) insertDao;
            daoImpl.database.assertNotSuspendingTransaction();
            daoImpl.database.beginTransaction();
            try {
                daoImpl.insertionAdapter.insert(found);
                daoImpl.database.setTransactionSuccessful();
            } finally {
                daoImpl.database.endTransaction();
            }
        }

    }
}
