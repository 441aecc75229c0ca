/*
 * Turns the query part of a URL into a key-value map, lowercasing the whole URL first so that keys
 * and values come out in lower case.
 */
package com.telnelia.vsofopay;

import java.util.HashMap;
import java.util.Map;

class UrlParams {

	private static String extractQuery(String URL) {
		String query = null;
		String url = URL.trim().toLowerCase();
		// Only the text between the first and second '?' is used.
		String[] firstSplits = url.split("[?]");
		if (url.length() > 1 && firstSplits.length > 1 && firstSplits[1] != null) {
			query = firstSplits[1];
		}
		return query;
	}

	static Map<String, String> parseQuery(String URL) {
		Map<String, String> MAP = new HashMap<String, String>();
		String query = extractQuery(URL);
		if (query != null) {
			String[] kv = query.split("[&]");
			for (String data : kv) {
				// Example: "A=1&b&c=2=3" gives {a=1, b="", c=2}. Text after a second '=' is
				// dropped, and an empty item, such as the one between "&&", is skipped.
				String[] tempKV = data.split("[=]");
				if (tempKV.length > 1) {
					MAP.put(tempKV[0], tempKV[1]);
				} else if (tempKV.length == 1 && !tempKV[0].isEmpty()) {
					MAP.put(tempKV[0], "");
				}
			}
		}
		return MAP;
	}

}
