/*
 * Wraps a single SQLiteOpenHelper that is built lazily from the subclass's name and version and
 * forwards the helper's create and upgrade callbacks to the subclass's abstract methods. Both
 * accessors go through the same helper, so the database is opened, created or upgraded on the
 * first of them to be called.
 */
package com.zaltatro.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one SQLite database, named and versioned by the subclass, which creates and upgrades its
 * tables.
 */
public abstract class BaseDbHelper {

    private final Context context;
    /**
     * Null until the first getReadableDb or getWritableDb call.
     */
    private SQLiteOpenHelper openHelper;

    protected BaseDbHelper(Context context) {
        this.context = context;
    }

    protected abstract String getDatabaseName();

    protected abstract int getDatabaseVersion();

    protected abstract void createTables(SQLiteDatabase db);

    protected abstract void upgradeTables(SQLiteDatabase db, int olderVersion, int newVersion);

    public SQLiteDatabase getReadableDb() {
        return getOpenHelper().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb() {
        return getOpenHelper().getWritableDatabase();
    }

    /**
     * Made on first use, when the subclass is fully constructed.
     */
    private synchronized SQLiteOpenHelper getOpenHelper() {
        // The method is synchronized, so threads racing on first use still share one helper.
        if (openHelper == null) {
            openHelper = new SQLiteOpenHelper(context, getDatabaseName(), null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // SQLiteOpenHelper calls this only when the database file does not yet exist.
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Called when the stored version is lower than getDatabaseVersion().
                    upgradeTables(db, oldVersion, newVersion);
                }
            };
        }
        return openHelper;
    }
}
