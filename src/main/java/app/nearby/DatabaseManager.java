/*
 * init must run before anything reads database or uses ClipboardSender's equipment source. A
 * second call builds another MyDB and replaces the field.
 */
package app.nearby;

import android.content.Context;

import androidx.room.Room;

import com.system.filetransfer.dao.base.MyDB;

/**
 * Holds the app's single MyDB. init builds it, gives ClipboardSender its equipment source and
 * starts ClipboardSender's discovery browser.
 */
public final class DatabaseManager {
    public static final DatabaseManager shared = new DatabaseManager();

    public MyDB database;

    public final void init(Context context) {
        // The application context keeps the database from holding an activity.
        // allowMainThreadQueries lets callers query on the UI thread, and a version change with no
        // migration makes Room drop and recreate the tables.
        database = Room.databaseBuilder(context.getApplicationContext(), MyDB.class, "com.system.filetransfer.db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        ClipboardSender.instance.equipmentSource = database.equipmentDao();
        ClipboardSender.instance.discoveryBrowser.start(context);
    }
}
