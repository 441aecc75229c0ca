/*
 * Path and file helpers built on java.io.File: splitting off a parent path, creating or recreating
 * folders, deleting trees, and reading a whole file into memory for a digest.
 */
package com.zaltatro.iplay.wz.util;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils {

  public static String getParentPath(String filePath) {
    if (!StringUtils.isEmpty(filePath)) {
      // a/b/c.txt gives a/b, and a path with no separator gives the empty string. An empty input
      // comes back unchanged.
      int filePosi = filePath.lastIndexOf(File.separator);
      filePath = (filePosi == -1) ? "" : filePath.substring(0, filePosi);
    }
    return filePath;
  }

  public static boolean createParentDir(String filePath, boolean recreate) {
    String folderName = FileUtils.getParentPath(filePath);
    if (StringUtils.isEmpty(folderName)) {
      return false;
    }

    File folder = new File(folderName);
    if (folder.exists())//存在
    {
      // With recreate, the existing folder and everything in it is deleted, then made again empty.
      if (recreate) {
        deleteRecursively(folderName);
        return folder.mkdirs();
      } else {
        return true;
      }
    } else {
      return folder.mkdirs();
    }
  }

  public static boolean fileExists(String filePath) {
    boolean result = false;
    if (!StringUtils.isNullOrEmpty(filePath)) {
      File tempFile = new File(filePath);
      // Folders give false; only an existing regular file counts.
      if (tempFile.exists() && tempFile.isFile()) {
        result = true;
      }
    }
    return result;
  }

  public static boolean deleteRecursively(String path) {
    boolean flag = true;
    // An empty or missing path counts as success. Results of deleting the children are ignored;
    // the return value only says whether the top folder itself was deleted.
    if (!StringUtils.isNullOrEmpty(path)) {
      File file = new File(path);
      if (file.exists()) {
        if (file.isFile()) {
          return file.delete();
        } else if (file.isDirectory()) {
          File[] files = file.listFiles();
          // 删除子目录
          for (File f : files) {
            if (f.isFile()) {
              f.delete();
            } else if (f.isDirectory()) {
              deleteRecursively(f.getAbsolutePath());
            }
          }
          return file.delete();
        } else {
          flag = false;
        }
      }
    }
    return flag;
  }

  public static String readFileDigest(String path) throws Exception {
    return DigestUtils.digest(readFile(path));
  }

  public static byte[] readFile(String path) throws Exception {
        /* 读取文件二进制值 */
    File file = new File(path);
    FileInputStream inputFile = new FileInputStream(file);
    // The buffer is sized to the file's length at this moment, cast to int.
    byte[] buffer = new byte[(int) file.length()];
    try {
      inputFile.read(buffer);
    } finally {
      inputFile.close();
    }

    return buffer;
  }
}
