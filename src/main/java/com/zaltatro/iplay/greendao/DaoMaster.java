/*
 * Binds the three generated DAO classes to one database at schema version 1. The static helpers
 * create or drop all three tables. The constructor registers each DAO class so that the sessions
 * it makes can serve them. Of the nested open helpers, OpenHelper creates the tables for a new
 * database, and DevOpenHelper also drops and recreates everything on upgrade. Every session made
 * here shares the master's database and DAO configs.
 */
package com.zaltatro.iplay.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): creates the tables and sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true, tables that are already present are left alone instead of raising an
     * error.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SplashInfoDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        GameInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SplashInfoDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        GameInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The version passed up and the one given by the open helpers are both SCHEMA_VERSION.
        super(db, SCHEMA_VERSION);
        registerDaoClass(SplashInfoDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(GameInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so one row read twice in the same
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public DaoSession createSession() {
        return newSession();
    }

    /**
     * Calls createAllTables when the database is created.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The database is new, so no table can exist yet.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: drops all tables on upgrade. Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets a table absent from the old schema be skipped; onCreate then
            // builds every table of the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
