/*
 * Room DAO whose one operation updates a Purchase row matched by id.
 */
package app.db;

import androidx.room.Dao;
import androidx.room.Update;

import com.system.filetransfer.bean.database.Purchase;

@Dao
public interface PurchaseDao {
    @Update
    void update(Purchase purchase);
}
