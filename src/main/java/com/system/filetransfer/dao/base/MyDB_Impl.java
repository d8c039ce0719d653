/*
 * Concrete Room database for MyDB that creates, checks and clears the `Equipments` and `Purchase`
 * tables and lazily builds one DAO per table. createOpenHelper hands Room a delegate that creates
 * the tables on a fresh file, drops them on destructive migration and compares the live schema
 * against the expected columns on every open. createInvalidationTracker names the same two tables
 * so observers hear about writes to them. The DAO getters share this instance's lock, and
 * clearAllTables needs the open helper that createOpenHelper built.
 */
package com.system.filetransfer.dao.base;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.EquipmentDao;
import app.db.EquipmentDaoImpl;
import app.db.PurchaseDao;
import app.db.PurchaseDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MyDB_Impl extends MyDB {
	/**
	 * Volatile so that a DAO set under the lock is seen by threads that take the unlocked fast
	 * path in the getters.
	 */
	public volatile EquipmentDao equipmentDaoInstance;
	public volatile PurchaseDao purchaseDaoInstance;

	@Override
	public EquipmentDao equipmentDao() {
		if (equipmentDaoInstance != null) {
			return equipmentDaoInstance;
		} else {
			// Double-checked locking: the lock is taken only while the field is null, and the
			// second null check stops two racing threads from both building a DAO.
			synchronized(this) {
				if(equipmentDaoInstance == null) {
					equipmentDaoInstance = new EquipmentDaoImpl(this);
				}
				return equipmentDaoInstance;
			}
		}
	}

	@Override
	public PurchaseDao purchaseDao() {
		if (purchaseDaoInstance != null) {
			return purchaseDaoInstance;
		} else {
			synchronized(this) {
				if(purchaseDaoInstance == null) {
					purchaseDaoInstance = new PurchaseDaoImpl(this);
				}
				return purchaseDaoInstance;
			}
		}
	}

	@Override
	public void clearAllTables() {
		// Room throws here when called on the main thread, unless the builder allowed main-thread
		// queries.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// Both deletes run in one transaction, so either both tables end up empty or neither
			// does.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `Equipments`");
			_db.execSQL("DELETE FROM `Purchase`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// The checkpoint runs after the transaction ends so that the deletions are written
			// from the WAL into the main file, and VACUUM is skipped while any outer transaction
			// is open because SQLite refuses it there.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public InvalidationTracker createInvalidationTracker() {
		// No shadow tables or views exist, so both maps stay empty and the tracker watches only
		// the two named tables.
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Equipments","Purchase");
	}

	@Override
	public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The version given to the delegate must match the @Database version of 3, or Room treats
		// the file as needing migration.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// The column names, types and NOT NULL flags here must agree with what
				// onValidateSchema expects, or a newly created file would fail validation.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Equipments` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `model` TEXT NOT NULL, `system_type` INTEGER NOT NULL, `system` TEXT NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Purchase` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `expireDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// RoomOpenHelper reads this row back on open and compares it with the identity
				// hash passed below to spot a schema that changed without a version bump.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db5b501a20d9a4cc6571fe4319b442a1')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Used when fallbackToDestructiveMigration drops the data; the registered
				// callbacks are told after both tables are gone.
				_db.execSQL("DROP TABLE IF EXISTS `Equipments`");
				_db.execSQL("DROP TABLE IF EXISTS `Purchase`");
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The database and the invalidation tracker are set up before user callbacks run,
				// so a callback may already query and observe.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
				// Room's standard step before migrations, run on every migration whatever the
				// tables are.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				// In each column entry, primary key position 1 marks `id` as the only key column
				// and 0 marks a column outside the key.
				final HashMap<String, TableInfo.Column> _columnsEquipments = new HashMap<String, TableInfo.Column>(5);
				_columnsEquipments.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsEquipments.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsEquipments.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsEquipments.put("system_type", new TableInfo.Column("system_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsEquipments.put("system", new TableInfo.Column("system", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysEquipments = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesEquipments = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoEquipments = new TableInfo("Equipments", _columnsEquipments, _foreignKeysEquipments, _indicesEquipments);
				// Reads the table's real structure from the file; any difference in columns, keys
				// or indices makes Room report the expected and found layouts as an error instead
				// of opening.
				final TableInfo _existingEquipments = TableInfo.read(_db, "Equipments");
				if (! _infoEquipments.equals(_existingEquipments)) {
					return new RoomOpenHelper.ValidationResult(false, "Equipments(com.system.filetransfer.bean.database.Equipment).\n"
							+ " Expected:\n" + _infoEquipments + "\n"
							+ " Found:\n" + _existingEquipments);
				}
				final HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<String, TableInfo.Column>(3);
				_columnsPurchase.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPurchase.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPurchase.put("expireDate", new TableInfo.Column("expireDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysPurchase = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesPurchase = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoPurchase = new TableInfo("Purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
				final TableInfo _existingPurchase = TableInfo.read(_db, "Purchase");
				if (! _infoPurchase.equals(_existingPurchase)) {
					return new RoomOpenHelper.ValidationResult(false, "Purchase(com.system.filetransfer.bean.database.Purchase).\n"
							+ " Expected:\n" + _infoPurchase + "\n"
							+ " Found:\n" + _existingPurchase);
				}
				// Reached only when both tables match exactly.
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "db5b501a20d9a4cc6571fe4319b442a1", "c4f9992b6caaa58490d7274437388f6e");
		// The file name and open callback come from the builder's configuration, and the factory
		// it chose builds the actual SQLite helper.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}
}
