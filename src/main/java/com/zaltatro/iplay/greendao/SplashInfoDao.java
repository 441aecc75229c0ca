/*
 * Maps SplashInfo objects to rows of SPLASH_INFO for greenDAO, keyed by the banner id in _id.
 * Image URL and jump info are nullable text, while the display seconds and the start and end times
 * are non-null integers. bindValues writes an entity into a statement by 1-based parameter index.
 * readKey and the two readEntity methods read a cursor row from a column offset in Properties
 * order. After an insert whose banner id was null, the new row id is written back into the entity.
 */
package com.zaltatro.iplay.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SPLASH_INFO".
 */
public class SplashInfoDao extends AbstractDao<SplashInfo, Long> {

    public static final String TABLENAME = "SPLASH_INFO";

    /**
     * The Java field is bannerId but its column is _id, and the true flag marks it as the primary
     * key; ordinals 0 to 5 are the offsets readEntity adds to its offset argument.
     */
    public static class Properties {
        public final static Property bannerId = new Property(0, Long.class, "bannerId", true, "_id");
        public final static Property imgUrl = new Property(1, String.class, "imgUrl", false, "IMG_URL");
        public final static Property jumpInfo = new Property(2, String.class, "jumpInfo", false, "JUMP_INFO");
        public final static Property seconds = new Property(3, int.class, "seconds", false, "SECONDS");
        public final static Property startTime = new Property(4, long.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(5, long.class, "endTime", false, "END_TIME");
    }

    public SplashInfoDao(DaoConfig config) {
        super(config);
    }

    public SplashInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With a plain INTEGER PRIMARY KEY, a banner bound with its own id keeps that id as the
        // row id, and a second row with the same banner id breaks the key unless it goes through
        // greenDAO's insertOrReplace.
        db.execSQL("CREATE TABLE " + constraint + "\"SPLASH_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"IMG_URL\" TEXT," +
                "\"JUMP_INFO\" TEXT," +
                "\"SECONDS\" INTEGER NOT NULL ," +
                "\"START_TIME\" INTEGER NOT NULL ," +
                "\"END_TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPLASH_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SplashInfo entity) {
        // Clearing first leaves a null banner id, image URL or jump info unbound, so each is
        // stored as NULL.
        stmt.clearBindings();
        Long bannerId = entity.getBannerId();
        if (bannerId != null) {
            stmt.bindLong(1, bannerId);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
        String jumpInfo = entity.getJumpInfo();
        if (jumpInfo != null) {
            stmt.bindString(3, jumpInfo);
        }
        // seconds is widened from int to long for binding, while startTime and endTime are stored
        // exactly as held, so their unit is whatever the caller stored.
        stmt.bindLong(4, entity.getSeconds());
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getEndTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SplashInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SplashInfo readEntity(Cursor cursor, int offset) {
        // SECONDS is read back with getInt, which fits because it was always bound from an int;
        // the two time columns come back as longs.
        return new SplashInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getLong(offset + 4),
                cursor.getLong(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, SplashInfo entity, int offset) {
        // Same six-column mapping as the constructor form, filling an existing entity.
        entity.setBannerId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImgUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJumpInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSeconds(cursor.getInt(offset + 3));
        entity.setStartTime(cursor.getLong(offset + 4));
        entity.setEndTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(SplashInfo entity, long rowId) {
        // For a banner inserted with an explicit id, rowId equals that id, so bannerId 42 stays
        // 42; only a null id receives a new value here.
        entity.setBannerId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SplashInfo entity) {
        return entity != null ? entity.getBannerId() : null;
    }

    @Override
    public boolean hasKey(SplashInfo entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getBannerId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
