/*
 * Base activity that hides the window title and defines the shared handler codes SUCCESS (200) and
 * ERROR (300) for subclasses.
 */
package com.dorbevan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {
	public static final int SUCCESS = 0X00C8;
	public static final int ERROR = 0X012C;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
