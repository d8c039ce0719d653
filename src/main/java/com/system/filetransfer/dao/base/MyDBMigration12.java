/*
 * Room migration whose migrate step runs no SQL, so moving from its start to its end version
 * leaves tables and rows unchanged.
 */
package com.system.filetransfer.dao.base;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class MyDBMigration12 extends Migration {
    public MyDBMigration12(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // No schema changes are applied.
    }

}
