/*
 * Returns the first substring of the input that matches the pattern, or an empty string when
 * nothing matches; the pattern is compiled again on every call.
 */
package com.telnelia.vsofopay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式相关函数集合
 *
 */
class RegexUtils {

	
	/**
	 * 根据正则表达式从源字符串中获取匹配的字符串
	 * @param RegexStr 正则表达式
	 * @return   返回匹配的字符串，如果失败则返回空字符串
	 */
	static  String matchRegex(String RegexStr,String jsonString) {
		String patternstr = null;
		Pattern pattern = Pattern.compile(RegexStr);
		Matcher matcher = pattern.matcher(jsonString);
		if (matcher.find()) {
			patternstr = matcher.group();
		} else
			return "";
		return patternstr;
	}
}
