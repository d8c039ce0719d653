/*
 * Room database for the Equipment and Purchase entities at schema version 3, handing out one DAO
 * per table; MyDB_Impl supplies the concrete methods.
 */
package com.system.filetransfer.dao.base;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.bean.database.Purchase;

import app.db.EquipmentDao;
import app.db.PurchaseDao;

@Database(entities = {Equipment.class, Purchase.class}, version = 3, exportSchema = false)
public abstract class MyDB extends RoomDatabase {
    public MyDB () {
        new MyDBMigration12(1, 2);
    }
    public abstract EquipmentDao equipmentDao();
    public abstract PurchaseDao purchaseDao();
}
