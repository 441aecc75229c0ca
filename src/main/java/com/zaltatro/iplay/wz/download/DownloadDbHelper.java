/*
 * Supplies the database name and version to BaseDbHelper and creates the single "Download" table
 * that DownloadDao reads and writes. It is shared as one instance per process. createTables builds
 * one CREATE TABLE IF NOT EXISTS statement, and upgradeTables is empty, so raising the version
 * changes no table here.
 */
package com.zaltatro.iplay.wz.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.framework.db.BaseDbHelper;

class DownloadDbHelper extends BaseDbHelper {

    /**
     * The getters return their own literals rather than these fields, so a rename or version
     * change must be made in both places.
     */
    private final String databaseName = "GBox.db";
    private final int databaseVersion = 1;
    private static DownloadDbHelper instance;

    @Override
    protected String getDatabaseName() {
        return "GBox.db";
    }

    @Override
    protected int getDatabaseVersion() {
        return 1;
    }

    private DownloadDbHelper(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context);
        }
        return instance;
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE IF NOT EXISTS ");
        buffer.append("Download");
        buffer.append(" (");
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so inserts that leave it out get the
        // next id automatically.
        buffer.append("_id INTEGER PRIMARY KEY,");
        // Not unique, so two inserts with the same key create two rows, and updateByKey then
        // rewrites both.
        buffer.append("key TEXT,");
        buffer.append("resUrl TEXT,");//资源地址
        buffer.append("filePath TEXT,");//下载文件保存路径
        buffer.append("fileName TEXT,");//下载文件名
        buffer.append("fileSize INTEGER,");//文件大小
        buffer.append("haveRead INTEGER,");//已读字节
        buffer.append("mimeType TEXT,");//文件类型"image/jpeg","video/avi","audio/mp3"
        buffer.append("state INTEGER,");//文件的下载状态
        buffer.append("classid INTEGER,");//分类ID
        buffer.append("isDelete INTEGER,");//删除

        buffer.append("ext1 TEXT,");
        buffer.append("ext2 TEXT,");
        buffer.append("ext3 TEXT,");
        buffer.append("ext4 TEXT,");
        buffer.append("ext5 TEXT,");
        buffer.append("ext6 TEXT,");
        buffer.append("ext7 TEXT,");
        buffer.append("ext8 TEXT,");
        buffer.append("ext9 TEXT,");
        buffer.append("ext10 TEXT,");
        buffer.append("ext11 TEXT,");
        buffer.append("ext12 TEXT,");
        buffer.append("ext13 TEXT,");
        buffer.append("ext14 TEXT,");
        buffer.append("ext15 TEXT,");
        buffer.append("ext16 TEXT,");

        // DownloadDao's insertFile and updateByKey never write these two columns, so they stay
        // null.
        buffer.append("createAt INTEGER,");
        buffer.append("modifiedAt INTEGER");
        buffer.append(");");
        String createTableSql = buffer.toString();
        // IF NOT EXISTS lets this statement run against a database that already has the table
        // without failing.
        db.execSQL(createTableSql);
    }

    @Override
    protected void upgradeTables(SQLiteDatabase db, int olderVersion, int newVersion) {
    }

}
