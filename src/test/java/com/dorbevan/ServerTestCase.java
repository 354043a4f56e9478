package com.dorbevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorbevan.server.ApiServer;
import com.dorbevan.utils.SPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Runs each test with the API replacement on a free port and ApiClient pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected ApiServer server;
	private Set<Thread> earlier;

	@Before
	public void startServer() throws Exception {
		// Threads alive before this test are recorded, so waitForThreads only waits for threads
		// this test started and not for ones left by the runner or earlier tests.
		earlier = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// Port 0 lets the system pick a free port, so two test runs never fight over one.
		server = ApiServer.start(0);
		System.setProperty("api.server", "http://127.0.0.1:" + server.port());
	}

	/**
	 * The app's requests end against this test's server and their replies reach its main looper here, not a later
	 * test's; image loads still on their way are cancelled, so none lands on an old screen in a later test.
	 */
	@After
	public void stopServer() {
		try {
			waitForThreads("Thread-\\d+");
			ImageLoader.getInstance().stop();
		} finally {
			// This is in finally, so the server stops and the property clears even when the wait
			// above times out; otherwise the next test would reach a dead server.
			server.stop();
			System.clearProperty("api.server");
		}
	}

	/** Logs in as the seeded user (or any user id) the way LoginActivity leaves it. */
	protected void login(String userId) {
		SPUtil.set(RuntimeEnvironment.getApplication(), "userId", userId);
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Runs the main looper while the app's threads work, until the condition holds (fails after 10 s). */
	protected void waitFor(BooleanSupplier condition) {
		// The deadline is checked only after a failed check, so a condition that already holds
		// passes even on a slow machine.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The looper is idled and the condition checked before this, so there is always at
			// least one full attempt.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Runs the main looper until no thread this test started (named like name, e.g. the app's workers) is alive, then
	 * once more, so what their last messages do has been done; again while those messages start new such threads.
	 */
	protected void waitForThreads(String name) {
		BooleanSupplier none = () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getName().matches(name) && !earlier.contains(thread));
		// Idling after the wait may run messages that start new worker threads, so it loops until
		// a check after idling finds none.
		do {
			waitFor(none);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		} while (!none.getAsBoolean());
	}

	/** Runs the step while nothing answers the app's requests (as when the network drops), until those requests end. */
	protected void unreachable(Runnable step) {
		// The socket is closed when the try ends, before the step runs. The port is then free with
		// nothing listening, so requests are refused instead of hanging.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("api.server", "http://127.0.0.1:" + free.getLocalPort());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		try {
			step.run();
			waitForThreads("Thread-\\d+");
		} finally {
			// Restored in finally, so later steps of the test reach the server again even if the
			// step throws or times out.
			System.setProperty("api.server", "http://127.0.0.1:" + server.port());
		}
	}

	/** The next activity the app started, or null. */
	protected Intent nextStarted() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
