/* Stand-in for the Umeng analytics SDK, which no registry serves: there is no analytics server, so the
 * screen and page calls the app makes report nothing and keep nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Umeng starts a session count here; this body keeps nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
