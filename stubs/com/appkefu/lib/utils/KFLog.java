/* Stand-in for the AppKeFu chat SDK, which no registry serves: its debug log, written to the Android log. */
package com.appkefu.lib.utils;

import android.util.Log;

public class KFLog {

	public static void d(String msg) {
		Log.d("KFLog", msg);
	}
}
