package com.dorbevan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class PhoneUtils {
	private static PhoneUtils instance;
	private static Context mContext;

	public static PhoneUtils getInstance(Context context) {
		mContext = context.getApplicationContext();
		if (instance == null) {
			instance = new PhoneUtils();
		}
		return instance;
	}

	/**
	 * 当前应用的版本号(versionCode)
	 */
	public int getVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 当前应用的版本名称(versionName)
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 手机唯一标识：ANDROID_ID，取不到时用保存的随机UUID
	 */
	public static String getPhoneDeviceID() {
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = SPUtil.get(mContext, "deviceId");
			if (id.equals("")) {
				id = UUID.randomUUID().toString();
				SPUtil.set(mContext, "deviceId", id);
			}
		}
		return id;
	}
}
