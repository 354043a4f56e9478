package com.dorbevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorbevan.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as Android would, with Robolectric as its host. Starts the API replacement of stubs/ on a
 * free port, points ApiClient at it, launches the manifest's launcher activity, lets its timers and threads run,
 * follows the activities it starts, then prints the one in front and saves a PNG of its screen.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		// Port 0 lets the server take any free port.
		ApiServer server = ApiServer.start(0);
		// Set before any activity is built so the app reads this address.
		System.setProperty("api.server", "http://127.0.0.1:" + server.port());
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dorbevan");
			Activity front = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
			// Run time comes from -Dlaunch.seconds, default 8.
			long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 8) * 1000;
			while (System.currentTimeMillis() < end) {
				// Runs pending main-looper tasks so posted timers and handlers fire.
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// Only intents naming a component can be built. One started activity is taken per
				// pass.
				if (next != null && next.getComponent() != null) {
					front = Robolectric.buildActivity(activityClass(next), next).setup().get();
				}
				Thread.sleep(100);
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			View root = front.getWindow().getDecorView();
			// At least 1x1, since createBitmap rejects zero sizes.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File(System.getProperty("launch.out", "target/screen.png"));
			try (FileOutputStream stream = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
			System.out.println("In front: " + front.getClass().getName());
			System.out.println("Screen: " + out.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}
}
