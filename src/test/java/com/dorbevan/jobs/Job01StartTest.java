/*
 * Drives the app's launch path against the test server: the splash screen, the first-start chooser
 * that stores a sex and an age, and later launches that skip the chooser and go to MainActivity.
 * launch() starts AppStartActivity with the package's launch intent, splash() waits until the
 * splash image has a drawable, and started() polls until some activity has been started. Each test
 * relies on ServerTestCase having started a fresh server and pointed the app at it.
 */
package com.dorbevan.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.AppStartActivity;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.FirstStartActivity;
import com.dorbevan.ui.MainActivity;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class Job01StartTest extends ServerTestCase {
	private final Context app = RuntimeEnvironment.getApplication();

	private AppStartActivity launch() {
		// The package manager resolves the launcher intent for the app's package, so the screen
		// starts as it would from the home screen rather than from an explicit intent.
		return open(AppStartActivity.class, app.getPackageManager().getLaunchIntentForPackage("com.dorbevan"));
	}

	private Intent started() {
		// A one-element array lets the lambda store the intent it polled; nextStarted() removes
		// what it returns, so the value that ended the wait must be kept rather than read again.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	private ImageView splash(AppStartActivity start) {
		ImageView image = (ImageView) start.findViewById(R.id.load_img);
		// The splash image is set asynchronously, so wait until it has a drawable; waitFor fails
		// after 10 s.
		waitFor(() -> image.getDrawable() != null);
		return image;
	}

	@Test
	public void firstStartChoosesSexAndAgeThenLaunchesGoToMain() {
		splash(launch());
		Intent first = started();
		assertEquals(FirstStartActivity.class.getName(), first.getComponent().getClassName());

		// The chooser is opened with the very intent the launcher started, as the app itself
		// would.
		FirstStartActivity choose = open(FirstStartActivity.class, first);
		assertEquals("男", Screens.word(choose.findViewById(R.id.relat_man)));
		assertEquals("女", Screens.word(choose.findViewById(R.id.relat_woman)));
		choose.findViewById(R.id.relat_man).performClick();
		TextView age = (TextView) choose.findViewById(R.id.text_age);
		age.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
		// The height of one wheel item: 40 scaled pixels times scaledDensity, e.g. 40 px at a
		// scaledDensity of 1.0, so the move below drags 120 px upward.
		float item = 40 * app.getResources().getDisplayMetrics().scaledDensity;
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 200 - 3 * item, 0));
		// The age field must already show the dragged value before the dialog's positive button is
		// pressed.
		assertEquals("33岁", age.getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		choose.findViewById(R.id.jinrudaoyaotu).performClick();
		// The choice is saved twice: readable words in the "Guide" preferences and a code under
		// "sex" in SPUtil's store.
		SharedPreferences guide = app.getSharedPreferences("Guide", 0);
		assertEquals("男", guide.getString("sex", ""));
		assertEquals("33岁", guide.getString("age", ""));
		assertEquals("male", SPUtil.get(app, "sex"));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// the next launch: splash, then straight to MainActivity
		splash(launch());
		// The saved choice makes the launcher skip FirstStartActivity this time.
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

		// the splash's link opens its article; skip jumps at once
		AppStartActivity start = launch();
		splash(start).performClick();
		Intent article = nextStarted();
		assertEquals(ArticleInfoActivity.class.getName(), article.getComponent().getClassName());
		// The splash row seeded on the server links to the article with id "301".
		assertEquals("301", article.getStringExtra("articleId"));
		assertEquals("跳过", Screens.word(start.findViewById(R.id.skip)));
		start.findViewById(R.id.skip).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void enteringWithoutSexOrAgeAsksForBoth() {
		// Opened directly, with nothing chosen yet.
		FirstStartActivity choose = open(FirstStartActivity.class);
		choose.findViewById(R.id.jinrudaoyaotu).performClick();
		assertEquals("请选择性别与年龄！", ShadowToast.getTextOfLatestToast());
		choose.findViewById(R.id.relat_woman).performClick();
		choose.findViewById(R.id.jinrudaoyaotu).performClick();
		// Choosing only a sex still gets the same toast; both values are required.
		assertEquals("请选择性别与年龄！", ShadowToast.getTextOfLatestToast());
		// Neither attempt starts a screen or writes the choice.
		assertNull(nextStarted());
		assertEquals("", app.getSharedPreferences("Guide", 0).getString("sex", ""));
	}

	@Test
	public void withoutASplashTheLauncherStillMovesOn() {
		// Removes the first row of the server's splash table; the launcher must still move on to
		// FirstStartActivity, leaving the image empty.
		server.store.table("splash").remove(0);
		AppStartActivity start = launch();
		assertEquals(FirstStartActivity.class.getName(), started().getComponent().getClassName());
		assertNull(((ImageView) start.findViewById(R.id.load_img)).getDrawable());
	}
}
