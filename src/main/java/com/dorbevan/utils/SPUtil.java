package com.dorbevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息等简单数据，取不到时返回""
 */
public class SPUtil {
	private static final String FILE_NAME = "dorbevan_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String get(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void set(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void delete(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
