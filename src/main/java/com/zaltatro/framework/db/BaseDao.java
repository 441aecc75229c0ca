package com.zaltatro.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of a DAO for rows of type T; the subclass says which database it reads and writes.
 */
public abstract class BaseDao<T> {

    private final Context context;

    protected BaseDao(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract SQLiteDatabase readDatabase();

    protected abstract SQLiteDatabase writeDatabase();
}
