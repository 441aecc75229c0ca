/*
 * Turns the query part of a URL into a map from key to value.
 */
package com.zaltatro.iplay.wz.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UrlParser {

  static String cachedUrl = null;

  public static HashMap<String, String> parseQueryParams(String url) {
    HashMap<String, String> hashMap = null;
    if (TextUtils.isEmpty(url)) {
      return hashMap;
    }

    // Null comes back for an empty url, for one without both http and ?, and for one with no
    // key=value pair. Everything after the first ? is used, and nothing is decoded.
    if (url.contains("http") && url.contains("?")) {
      String parameters = url.substring(url.indexOf("?") + 1, url.length());
      hashMap = new HashMap<String, String>();
      if (parameters.contains("&")) {
        ArrayList<String> list = new ArrayList<String>();
        splitParams(parameters, list);
        if (list.size() > 0) {
          for (String str : list) {
            putKeyValue(str, hashMap);
          }
        }
      } else {
        putKeyValue(parameters, hashMap);
      }
      if (hashMap.size() > 0) {
        return hashMap;
      }
    }

    return null;
  }

  /**
   * Cuts at each & in turn, with one recursive call per piece, so a=1&&b=2 gives a=1, an empty
   * piece and b=2.
   */
  private static void splitParams(String parameters, ArrayList<String> list) {
    if (parameters.contains("&")) {
      int index = parameters.indexOf("&");
      String value = parameters.substring(0, index);
      list.add(value);
      splitParams(parameters.substring(index + 1, parameters.length()), list);
    } else {
      list.add(parameters);
    }
  }

  private static void putKeyValue(String text, HashMap<String, String> map) {
    // Splits at the first =, so k=a=b maps k to a=b. A piece without = is skipped, and a repeated
    // key keeps its last value.
    if (text.contains("=")) {
      int index = text.indexOf("=");
      String key = text.substring(0, index);
      String value = text.substring(index + 1, text.length());
      map.put(key, value);
    }
  }

}
