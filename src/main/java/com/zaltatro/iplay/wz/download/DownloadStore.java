/*
 * Lets the downloader's BaseFileStore interface persist records through the DownloadDao singleton.
 * insertFile, updateFile and queryFiles delegate directly, with updateFile matching rows on the
 * file's key. updateFields turns a loosely typed map of column names to values into ContentValues,
 * casting each value to the type its column expects. Map entries with unknown names are skipped,
 * and the DAO notifies its observer after each update.
 */
package com.zaltatro.iplay.wz.download;

import android.content.ContentValues;
import android.content.Context;

import com.zaltatro.downloader.BaseFileStore;
import com.zaltatro.downloader.DownloadFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadStore extends BaseFileStore {

    private Context context;
    private DownloadDao dao;

    public DownloadStore(Context context) {
        this.context = context;
        // The DAO is the shared singleton using AppManager's context, not the context passed in
        // here.
        dao = DownloadDao.getInstance();
    }

    @Override
    public long insertFile(DownloadFile info) {
        // Returns the new row id, or -1 when the insert failed.
        return dao.insertFile(info);
    }

    @Override
    public boolean updateFile(DownloadFile info) {
        // True when at least one row with this key was rewritten; false when no row has the key.
        return dao.updateByKey(info, info.getKey()) > 0;
    }

    @Override
    public boolean updateFields(HashMap<String, Object> updateFileds, String selection, String[] selectionArgs) {
        boolean success = false;
        // A null or empty map returns false without touching the database or the observer.
        if (updateFileds != null && updateFileds.size() > 0) {
            ContentValues cv = new ContentValues();
            Set<String> keys = updateFileds.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                // Each known name casts its value to a fixed type: classid, state and isDelete
                // need Integer, fileSize and haveRead need Long, and the rest need String. Putting
                // Integer 5 under "fileSize" throws ClassCastException, while a null value is
                // stored as NULL.
                String key = (String) it.next();
                if ("key".equals(key)) {
                    cv.put("key", (String) updateFileds.get(key));
                } else if ("classid".equals(key)) {
                    cv.put("classid", (Integer) updateFileds.get(key));
                } else if ("fileName".equals(key)) {
                    cv.put("fileName", (String) updateFileds.get(key));
                } else if ("filePath".equals(key)) {
                    cv.put("filePath", (String) updateFileds.get(key));
                } else if ("fileSize".equals(key)) {
                    cv.put("fileSize", (Long) updateFileds.get(key));
                } else if ("resUrl".equals(key)) {
                    cv.put("resUrl", (String) updateFileds.get(key));
                } else if ("haveRead".equals(key)) {
                    cv.put("haveRead", (Long) updateFileds.get(key));
                } else if ("mimeType".equals(key)) {
                    cv.put("mimeType", (String) updateFileds.get(key));
                } else if ("state".equals(key)) {
                    cv.put("state", (Integer) updateFileds.get(key));
                } else if ("isDelete".equals(key)) {
                    cv.put("isDelete", (Integer) updateFileds.get(key));
                } else if ("ext1".equals(key)) {
                    cv.put("ext1", (String) updateFileds.get(key));
                } else if ("ext2".equals(key)) {
                    cv.put("ext2", (String) updateFileds.get(key));
                } else if ("ext3".equals(key)) {
                    cv.put("ext3", (String) updateFileds.get(key));
                } else if ("ext4".equals(key)) {
                    cv.put("ext4", (String) updateFileds.get(key));
                } else if ("ext5".equals(key)) {
                    cv.put("ext5", (String) updateFileds.get(key));
                } else if ("ext6".equals(key)) {
                    cv.put("ext6", (String) updateFileds.get(key));
                } else if ("ext7".equals(key)) {
                    cv.put("ext7", (String) updateFileds.get(key));
                } else if ("ext8".equals(key)) {
                    cv.put("ext8", (String) updateFileds.get(key));
                } else if ("ext9".equals(key)) {
                    cv.put("ext9", (String) updateFileds.get(key));
                } else if ("ext10".equals(key)) {
                    cv.put("ext10", (String) updateFileds.get(key));
                } else if ("ext11".equals(key)) {
                    cv.put("ext11", (String) updateFileds.get(key));
                } else if ("ext12".equals(key)) {
                    cv.put("ext12", (String) updateFileds.get(key));
                } else if ("ext13".equals(key)) {
                    cv.put("ext13", (String) updateFileds.get(key));
                } else if ("ext14".equals(key)) {
                    cv.put("ext14", (String) updateFileds.get(key));
                } else if ("ext15".equals(key)) {
                    cv.put("ext15", (String) updateFileds.get(key));
                } else if ("ext16".equals(key)) {
                    cv.put("ext16", (String) updateFileds.get(key));
                }
            }
            // If every name in the map was unknown, cv is empty, and SQLiteDatabase.update rejects
            // empty values with IllegalArgumentException.
            long rows = dao.updateRows(cv, selection, selectionArgs);
            success = rows > 0;
        }
        return success;
    }

    @Override
    public List<DownloadFile> queryFiles(String selection, String[] selectionArgs) {
        // No ordering is passed, so rows come back in whatever order SQLite returns them.
        return dao.queryFiles(selection, selectionArgs, null);
    }

}
