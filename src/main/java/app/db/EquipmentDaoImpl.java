/*
 * Room data-access code for the Equipments table, serving insert, delete and getAll on one
 * RoomDatabase. The constructor builds statement adapters, and each adapter's createQuery SQL must
 * agree with its 1-based bind positions. Insert and delete run their adapter inside a transaction
 * that commits only when setTransactionSuccessful is reached. getAll runs a pooled SELECT with no
 * arguments, maps each cursor row to an Equipment by column index, and closes the cursor and
 * releases the query in a finally block.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.system.filetransfer.bean.database.Equipment;

import java.util.ArrayList;
import java.util.List;

public final class EquipmentDaoImpl implements EquipmentDao {
    /**
     * Database on which every transaction and query in this class runs.
     */
    public final RoomDatabase database;

    /**
     * INSERT OR REPLACE, so inserting an Equipment whose id already has a row overwrites that row
     * instead of failing.
     */
    public final EntityInsertionAdapter<Equipment> insertionAdapter;

    /**
     * Deletes by id only, so the other fields of the passed Equipment play no part.
     */
    public final EntityDeletionOrUpdateAdapter<Equipment> deleteAdapter;

    public EquipmentDaoImpl(RoomDatabase roomDatabase) {
        database = roomDatabase;
        insertionAdapter = new EntityInsertionAdapter<Equipment>(database) {

            @Override
            public String createQuery() {
                // This column order fixes the bind positions used below: id 1, name 2, model 3,
                // system_type 4, system 5.
                return "INSERT OR REPLACE INTO `Equipments` (`id`,`name`,`model`,`system_type`,`system`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Equipment equipment) {
                // Each nullable string is bound with bindNull when absent, because bindString does
                // not accept null.
                if (equipment.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, equipment.getId());
                }
                if (equipment.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, equipment.getName());
                }
                if (equipment.getModel() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, equipment.getModel());
                }
                // system_type is always bound as an integer, so a row written here never has NULL
                // in that column.
                supportSQLiteStatement.bindLong(4, equipment.getSystem_type());
                if (equipment.getSystem() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, equipment.getSystem());
                }
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<Equipment>(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM `Equipments` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Equipment equipment) {
                // A null id binds NULL, and in SQL WHERE id = NULL matches no row, so that delete
                // removes nothing.
                if (equipment.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, equipment.getId());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Equipment>(database) {

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Equipments` SET `id` = ?,`name` = ?,`model` = ?,`system_type` = ?,`system` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Equipment equipment) {
                if (equipment.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, equipment.getId());
                }
                if (equipment.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, equipment.getName());
                }
                if (equipment.getModel() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, equipment.getModel());
                }
                supportSQLiteStatement.bindLong(4, equipment.getSystem_type());
                if (equipment.getSystem() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, equipment.getSystem());
                }
                if (equipment.getId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, equipment.getId());
                }
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Equipments";
            }
        };
    }

    public void insert(Equipment equipment) {
        // Room check that this blocking transaction is not opened inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            insertionAdapter.insert(equipment);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the row with the equipment's id. If it throws, the transaction rolls back.
     */
    @Override
    public void delete(Equipment equipment) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows deleted, and that number is dropped; an id with no
            // row deletes 0 rows without error.
            deleteAdapter.handle(equipment);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<Equipment> getAll() {
        String sql = "SELECT * FROM Equipments";
        // Pooled query with 0 bind arguments; it must be released, which the finally block does.
        RoomSQLiteQuery sqLiteQuery = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        // Runs on the calling thread, without copying the cursor and with no cancellation signal.
        Cursor cursor = DBUtil.query(database, sqLiteQuery, false, null);
        try {
            // Column positions are looked up once by name, so the column order of SELECT * does
            // not matter; a missing column throws before any row is read.
            int cursorColumnIndexOrThrowId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int cursorColumnIndexOrThrowName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int cursorColumnIndexOrThrowModel = CursorUtil.getColumnIndexOrThrow(cursor, "model");
            int cursorColumnIndexOrThrowSystemType = CursorUtil.getColumnIndexOrThrow(cursor, "system_type");
            int cursorColumnIndexOrThrowSystem = CursorUtil.getColumnIndexOrThrow(cursor, "system");
            // Presized to the row count, so an empty table gives an empty list, not null.
            List<Equipment> equipments = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String id = cursor.getString(cursorColumnIndexOrThrowId);
                String name = cursor.getString(cursorColumnIndexOrThrowName);
                String model = cursor.getString(cursorColumnIndexOrThrowModel);
                int system_type = cursor.getInt(cursorColumnIndexOrThrowSystemType);
                String system = cursor.getString(cursorColumnIndexOrThrowSystem);
                final Equipment item;
                // Argument order follows the Equipment constructor: id, name, model, system_type,
                // system.
                item = new Equipment(id, name, model, system_type, system);
                equipments.add(item);
            }
            return equipments;
        } finally {
            // Runs on both return and exception, so the cursor is always closed and the query goes
            // back to the pool.
            cursor.close();
            sqLiteQuery.release();
        }

    }

}
