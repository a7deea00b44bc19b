/*
 * Masks a value by keeping a few characters at each end around "***", keeping more of them as the
 * length grows.
 */
package com.sdk.plugable.standard.log.filter;

import com.elrotec.framework.utils.StringUtil;

/**
 * 日志工具类
 */
public class SafeLogUtil {

	public static String getSemiHiddenStr(String oldStr) {
		if (StringUtil.isEmpty(oldStr)) {
			return oldStr;
		}
		// Examples: "abc" gives "***", "abcdef" gives "ab***ef", "abcdefgh" gives "abc***fgh", and
		// twelve or more characters keep four at each end.
		String result = oldStr;
		// 半隐藏敏感信息
		int length = oldStr.length();
		if(length < 0){
			return result;
		}else if (length > 0 && length < 5) {
			result = "***";
		}else if (length > 4 && length < 7) {
			result = oldStr.substring(0, 2) + "***"
					+ oldStr.substring(length - 2, length);
		}else if (length > 6 && length < 12) {
			result = oldStr.substring(0, 3) + "***"
					+ oldStr.substring(length - 3, length);
		}else {
			result = oldStr.substring(0, 4) + "***"
					+ oldStr.substring(length - 4, length);
		}
		return result;
	}

}
