/*
 * Holds one process-wide greenDAO DaoMaster and DaoSession for the database file iplay-db.db.
 * getInstance creates the single instance lazily, with double-checked locking on the volatile
 * field. init opens a writable database and must run before getDaoSession, which returns null
 * until then.
 */
package com.zaltatro.iplay.wz.a;

import android.content.Context;

import com.zaltatro.iplay.greendao.DaoMaster;
import com.zaltatro.iplay.greendao.DaoSession;

public class DatabaseManager {

    private static volatile DatabaseManager instance;
    private DaoSession daoSession;
    private DaoMaster daoMaster;

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                     instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "iplay-db.db", null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.createSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
