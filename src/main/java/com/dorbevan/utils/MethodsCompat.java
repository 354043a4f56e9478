package com.dorbevan.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 只在较高系统版本上才有的方法，调用前用BaseApplication.isMethodsCompat判断
 */
public class MethodsCompat {

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
