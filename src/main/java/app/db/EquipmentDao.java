/*
 * Room DAO for the Equipments table: insert overwrites a conflicting row, getAll reads every row,
 * and delete removes a row by its key.
 */
package app.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.system.filetransfer.bean.database.Equipment;

import java.util.List;

@Dao
public interface EquipmentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Equipment equipment);

    @Query("SELECT * FROM Equipments")
    List<Equipment> getAll();

    @Delete
    void delete(Equipment equipment);
}
