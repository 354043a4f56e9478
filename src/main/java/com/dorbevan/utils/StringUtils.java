package com.dorbevan.utils;

public class StringUtils {

	/**
	 * 字符串为null或只含空白时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
