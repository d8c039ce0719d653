package app.db;

import androidx.room.Dao;

/**
 * Declares no methods, so callers must hold EquipmentDaoImpl to use insert and getAll.
 */
@Dao
public interface EquipmentDao {

}
