package com.dorbevan.utils;

import android.widget.EditText;

import java.util.regex.Pattern;

public class ViewUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return MOBILE.matcher(mobiles.trim()).matches();
	}

	/**
	 * 输入框内容（去掉首尾空格）是否为空
	 */
	public static boolean justEditEmpty(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}
}
