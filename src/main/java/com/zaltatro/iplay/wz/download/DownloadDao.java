/*
 * Stores download records as rows of the "Download" table and maps them back to DownloadFile
 * objects, as a single shared instance. Connections come from the DownloadDbHelper singleton
 * through the readDatabase and writeDatabase overrides. insertFile writes every column the DAO
 * knows, including key. updateByKey matches rows on key and rewrites all the other columns, while
 * updateRows takes any ContentValues and where clause. When an observer is set, inserts report the
 * file with code 16 and updates report null with code 17.
 */
package com.zaltatro.iplay.wz.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.downloader.DownloadFile;
import com.zaltatro.framework.db.BaseDao;
import com.zaltatro.framework.db.DataObserver;
import com.zaltatro.iplay.wz.common.AppManager;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao extends BaseDao<DownloadFile> {

    /**
     * Created lazily with the application context from AppManager, not with any caller's context.
     */
    private static DownloadDao instance;
    private DataObserver<DownloadFile> observer;

    private DownloadDao(Context context) {
        super(context);
    }

    /**
     * synchronized so that two threads calling this at the same time still share a single DAO.
     */
    public static synchronized DownloadDao getInstance() {
        if (instance == null) {
            instance = new DownloadDao(AppManager.getInstance().getContext());
        }
        return instance;
    }

    @Override
    protected SQLiteDatabase readDatabase() {
        // Each call goes through the helper singleton; the helper keeps whichever context first
        // created it.
        return DownloadDbHelper.getInstance(getContext()).getReadableDb();
    }

    @Override
    protected SQLiteDatabase writeDatabase() {
        return DownloadDbHelper.getInstance(getContext()).getWritableDb();
    }

    /**
     * Writes every mapped column except _id, which SQLite assigns, and createAt/modifiedAt, which
     * stay null. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertFile(DownloadFile file) {
        ContentValues cv = new ContentValues();
        cv.put("resUrl", file.getResUrl());
        cv.put("filePath", file.getFilePath());
        cv.put("fileName", file.getFileName());
        cv.put("fileSize", file.getFileSize());
        cv.put("mimeType", file.getMimeType());
        cv.put("haveRead", file.getHaveRead());
        cv.put("state", file.getState());
        cv.put("key", file.getKey());
        cv.put("classid", file.getClassId());
        cv.put("isDelete", file.getIsDelete());


        cv.put("ext1", file.getExt1());
        cv.put("ext2", file.getExt2());
        cv.put("ext3", file.getExt3());
        cv.put("ext4", file.getExt4());
        cv.put("ext5", file.getExt5());
        cv.put("ext6", file.getExt6());
        cv.put("ext7", file.getExt7());
        cv.put("ext8", file.getExt8());
        cv.put("ext9", file.getExt9());
        cv.put("ext10", file.getExt10());
        cv.put("ext11", file.getExt11());
        cv.put("ext12", file.getExt12());
        cv.put("ext13", file.getExt13());
        cv.put("ext14", file.getExt14());
        cv.put("ext15", file.getExt15());
        cv.put("ext16", file.getExt16());


        // The observer below is notified even when the insert failed and returned -1.
        long newRowId = writeDatabase().insert("Download", null, cv);
        if (observer != null) {
            // Passes the inserted file with code 16; updateRows passes null with code 17 because
            // it cannot tell which rows changed.
            observer.onDataChanged(file, 16);
        }
        return newRowId;
    }

    /**
     * Returns the number of rows changed. A null selection updates every row of the table.
     */
    public long updateRows(ContentValues cv, String selection, String[] selectionArgs) {
        long rows = writeDatabase().update("Download", cv, selection, selectionArgs);
        if (observer != null) {
            // Notified even when zero rows matched.
            observer.onDataChanged(null, 17);
        }
        return rows;
    }


    /**
     * A null selection returns all rows; a null orderby leaves row order to SQLite. All columns
     * are selected, which cursorToFiles needs.
     */
    public List<DownloadFile> queryFiles(String selection, String[] selectionArgs, String orderby) {
        //orderby 字段 顺序，逆序
        Cursor cursor = readDatabase().query("Download", null, selection, selectionArgs, null, null, orderby);
        return cursorToFiles(cursor);
    }

    /**
     * Returns null for a null cursor, otherwise a list that may be empty, and closes the cursor.
     * With zero rows, moveToFirst fails and isAfterLast is already true, so the loop is skipped
     * and an empty list comes back.
     */
    public static List<DownloadFile> cursorToFiles(Cursor cursor) {
        List<DownloadFile> files = null;
        if (cursor != null) {
            // Capacity is sized from the row count to avoid growing the list.
            files = new ArrayList<DownloadFile>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DownloadFile file = new DownloadFile();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
                // so the cursor must include every column read below, not only a projection.
                file.setId(cursor.getLong(cursor
                        .getColumnIndexOrThrow("_id")));
                file.setResUrl(cursor.getString(cursor
                        .getColumnIndexOrThrow("resUrl"))); // 资源地址
                file.setFilePath(cursor.getString(cursor
                        .getColumnIndexOrThrow("filePath"))); // 文件保存路径
                file.setFileName(cursor.getString(cursor
                        .getColumnIndexOrThrow("fileName"))); // 文件名
                file.setFileSize(cursor.getLong(cursor
                        .getColumnIndexOrThrow("fileSize"))); // 文件大小
                file.setHaveRead(cursor.getLong(cursor
                        .getColumnIndexOrThrow("haveRead"))); // 已经下载的字节
                file.setMimeType(cursor.getString(cursor
                        .getColumnIndexOrThrow("mimeType"))); // 文件类型"image/jpeg","video/avi","audio/mp3"
                file.setState(cursor.getInt(cursor
                        .getColumnIndexOrThrow("state"))); // 文件的下载状态
                file.setKey(cursor.getString(cursor
                        .getColumnIndexOrThrow("key")));
                file.setClassId(cursor.getInt(cursor
                        .getColumnIndexOrThrow("classid"))); // 分类ID
                file.setIsDelete(cursor.getInt(cursor
                        .getColumnIndexOrThrow("isDelete"))); // 删除
                file.setExt1(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext1")));
                file.setExt2(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext2")));
                file.setExt3(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext3")));
                file.setExt4(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext4")));
                file.setExt5(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext5")));
                file.setExt6(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext6")));
                file.setExt7(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext7")));
                file.setExt8(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext8")));
                file.setExt9(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext9")));
                file.setExt10(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext10")));
                file.setExt11(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext11")));
                file.setExt12(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext12")));
                file.setExt13(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext13")));
                file.setExt14(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext14")));
                file.setExt15(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext15")));
                file.setExt16(cursor.getString(cursor
                        .getColumnIndexOrThrow("ext16")));

                files.add(file);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return files;
    }


    /**
     * Every row whose key equals key is overwritten, since the table has no unique constraint on
     * key. The key column itself and _id are not written. Returns the matched row count from
     * updateRows, which also notifies the observer.
     */
    public long updateByKey(DownloadFile file, String key) {
        // The key is bound as an argument rather than concatenated into the SQL.
        String selection = "key = ? ";
        String[] selectionArgs = {key};
        ContentValues cv = new ContentValues();

        cv.put("resUrl", file.getResUrl());
        cv.put("filePath", file.getFilePath());
        cv.put("fileName", file.getFileName());
        cv.put("fileSize", file.getFileSize());
        cv.put("mimeType", file.getMimeType());
        cv.put("haveRead", file.getHaveRead());
        cv.put("state", file.getState());

        cv.put("classid", file.getClassId());
        cv.put("isDelete", file.getIsDelete());

        cv.put("ext1", file.getExt1());
        cv.put("ext2", file.getExt2());
        cv.put("ext3", file.getExt3());
        cv.put("ext4", file.getExt4());
        cv.put("ext5", file.getExt5());
        cv.put("ext6", file.getExt6());
        cv.put("ext7", file.getExt7());
        cv.put("ext8", file.getExt8());
        cv.put("ext9", file.getExt9());
        cv.put("ext10", file.getExt10());
        cv.put("ext11", file.getExt11());
        cv.put("ext12", file.getExt12());
        cv.put("ext13", file.getExt13());
        cv.put("ext14", file.getExt14());
        cv.put("ext15", file.getExt15());
        cv.put("ext16", file.getExt16());


        return updateRows(cv, selection, selectionArgs);
    }

}
