/*
 * Maps GameInfo objects to rows of the GAME_INFO table for greenDAO. The id lives in the _id
 * primary key, name and icon URL in nullable text columns, and the selected flag in a non-null
 * integer column holding 1 or 0. bindValues writes an entity into a prepared statement by 1-based
 * parameter index. readKey and the two readEntity methods read a cursor row from a column offset,
 * in the same column order as Properties. After an insert, the row id SQLite assigns is written
 * back into the entity's id.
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
 * DAO for table "GAME_INFO".
 */
public class GameInfoDao extends AbstractDao<GameInfo, Long> {

    public static final String TABLENAME = "GAME_INFO";

    /**
     * Ordinals 0 to 3 are the offsets readEntity adds to its offset argument, and the last
     * argument of each Property is the column name used in createTable, so the three must change
     * together.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property iconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        public final static Property selected = new Property(3, boolean.class, "selected", false, "SELECTED");
    }

    public GameInfoDao(DaoConfig config) {
        super(config);
    }

    public GameInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted highest row; SELECTED is NOT NULL because bindValues binds it for every entity.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NAME\" TEXT," +
                "\"ICON_URL\" TEXT," +
                "\"SELECTED\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameInfo entity) {
        // Bindings are cleared first so no value survives from an earlier use of the statement; a
        // null field is then left unbound and stored as SQL NULL, and a null id lets SQLite choose
        // the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }
        // The boolean is stored as an integer, so selected true binds 1L to parameter 4 and false
        // binds 0L.
        stmt.bindLong(4, entity.getSelected() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at column offset + 0; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GameInfo readEntity(Cursor cursor, int offset) {
        // Reads four columns in Properties order from offset; SELECTED becomes true for any
        // non-zero value, so a stored 1 gives true and 0 gives false.
        return new GameInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getShort(offset + 3) != 0);
    }

    @Override
    public void readEntity(Cursor cursor, GameInfo entity, int offset) {
        // Same mapping as the constructor form, but it fills an existing entity instead of
        // creating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSelected(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(GameInfo entity, long rowId) {
        // rowId is the id SQLite assigned; for example, an entity inserted with a null id that
        // lands in row 5 has getId() return 5 afterwards, so getKey and hasKey see it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GameInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GameInfo entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that entities of this type may be changed in place, as the
        // second readEntity does.
        return true;
    }
}
