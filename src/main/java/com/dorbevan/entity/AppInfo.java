package com.dorbevan.entity;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An installed app: label, package name, icon and launch intent.
 */
public class AppInfo {

	/**
	 * Fields are public and set directly; only the name has a getter.
	 */
	public String appName;// 应用名称
	public String pkgName;// 包名
	public Drawable appIcon;// 图标
	public Intent appIntent;// 启动Intent

	public String getAppName() {
		return appName;
	}

}
