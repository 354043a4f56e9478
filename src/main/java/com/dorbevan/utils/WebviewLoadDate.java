/*
 * Wraps an HTML fragment in a page whose body uses a font loaded from the app's assets, for
 * display in a WebView.
 */
package com.dorbevan.utils;

public class WebviewLoadDate {

	/**
	 * 加载网页数据
	 */
	public static String LoadDate(String date) {
		String result = "";
		try {
			result = "<html>" + "<style type=\"text/css\">"
					+ "@font-face {font-family: \"MyFont\";"
					+ "src: url('file:///android_asset/FZLTXHK.ttf');}"
					+ "</style><body style=\"font-family: 'MyFont'\">" + date
					+ "</body></html>";

		} catch (Exception e) {
		}
		return result;
	}
}
