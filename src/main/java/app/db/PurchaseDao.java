package app.db;

import androidx.room.Dao;

/**
 * Declares no methods, so callers must hold PurchaseDaoImpl to use update.
 */
@Dao
public interface PurchaseDao {
}
