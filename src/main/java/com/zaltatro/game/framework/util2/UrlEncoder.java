/*
 * Percent-encodes strings for URLs, returning an empty string for null or empty input.
 */
package com.zaltatro.game.framework.util2;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

	public static String encode(String str){
		String res = "";
		if (TextUtils.isEmpty(str)) {
			res = "";
		} else {
			try {
		        // URLEncoder writes a space as + and a literal + as %2B, so the replace changes
		        // only spaces: "a b+c" becomes "a%20b%2Bc".
		        res = URLEncoder.encode(str, "utf8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
		        res = encode(str);
			} 
		}
		return res;
	}

	public static String encodeWithCharset(String str,String charset){
		String res = "";
		if (TextUtils.isEmpty(str)) {
			res = "";
		} else {
			try {
		        res = URLEncoder.encode(str, charset).replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
		        // An unsupported charset falls back to encode and its UTF-8 encoding.
		        res = encode(str);
			} 
		}
		return res;
	}
}
