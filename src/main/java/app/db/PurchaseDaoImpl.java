/*
 * Room data-access code for the Purchase table on one RoomDatabase. Its one public operation,
 * update, runs the update adapter inside a transaction that commits only when handle returns
 * without throwing. Each adapter binds id as a string, or as SQL NULL when it is absent, and binds
 * type and expireDate as integers at fixed 1-based positions.
 */
package app.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.system.filetransfer.bean.database.Purchase;

public final class PurchaseDaoImpl implements PurchaseDao {
    public final RoomDatabase database;

    /**
     * INSERT OR REPLACE statement that binds id, type and expireDate at positions 1 to 3 in that
     * column order.
     */
    public final EntityInsertionAdapter<Purchase> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<Purchase> updateAdapter;

    public PurchaseDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        insertionAdapter = new EntityInsertionAdapter<Purchase>(database) {

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Purchase` (`id`,`type`,`expireDate`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Purchase purchase) {
                if (purchase.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, purchase.getId());
                }
                supportSQLiteStatement.bindLong(2, purchase.getType());
                supportSQLiteStatement.bindLong(3, purchase.getExpireDate());
            }
        };
        new EntityDeletionOrUpdateAdapter<Purchase>(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM `Purchase` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Purchase purchase) {
                if (purchase.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, purchase.getId());
                }
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<Purchase>(database) {

            @Override
            public String createQuery() {
                // id is bound twice from the same getter, at 1 for SET and at 4 for WHERE, so the
                // row keeps its id; id "a", type 2 and expireDate 100 bind as a, 2, 100, a.
                return "UPDATE OR ABORT `Purchase` SET `id` = ?,`type` = ?,`expireDate` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Purchase purchase) {
                if (purchase.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, purchase.getId());
                }
                supportSQLiteStatement.bindLong(2, purchase.getType());
                supportSQLiteStatement.bindLong(3, purchase.getExpireDate());
                // A null id binds NULL here, and WHERE id = NULL matches nothing, so no row is
                // updated.
                if (purchase.getId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, purchase.getId());
                }
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Purchase";
            }
        };
    }

    public void update(Purchase purchase) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If no row has this id, 0 rows change and the transaction still commits; a constraint
            // failure under OR ABORT throws, so setTransactionSuccessful is skipped and the
            // finally block rolls back.
            updateAdapter.handle(purchase);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
