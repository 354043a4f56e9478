/*
 * Exercises the more screen against the test server. The recommended-app grid downloads an app and
 * gives its install score once, and a guest gets the login hint instead. The push switch state
 * persists through the messageRemind table. Clearing the cache empties the app's files and the
 * image loader's caches, and the contribute and about entries open their pages. installed
 * registers a package with the shadow package manager and broadcasts its install, settled runs an
 * action and waits for the threads it started, and listening counts the registered
 * MyInstalledReceiver instances.
 */
package com.dorbevan.jobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.service.MyInstalledReceiver;
import com.dorbevan.ui.AboutActivity;
import com.dorbevan.ui.MoreActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Job21MoreTest extends ServerTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aRecommendedAppIsDownloadedAndItsInstallGivesItsScoreOnce() {
		login("9001");
		GridView grid = (GridView) open(MoreActivity.class).findViewById(R.id.more_grid);
		waitFor(() -> grid.getChildCount() == 2);
		assertEquals("1.健康计步", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
		assertEquals("2.用药提醒", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());

		grid.getChildAt(0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载并安装该应用？", Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The install intent appears only after the download, so nextStarted is polled, and the
		// result is kept in a one-element array that the lambda can write to.
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);

		// settled waits for the score request threads, so the check below sees the award: 100 plus
		// 20 gives 120.
		settled(() -> installed("com.example.steps", "健康计步"));
		assertEquals(120, score());
		assertEquals("亲，你的积分已经到账，是否查看？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.teltes)).getText().toString());
		// A second install of the same package is refused, and the score stays at 120.
		settled(() -> installed("com.example.steps", "健康计步"));
		assertEquals("您已领取过该应用的下载积分", ShadowToast.getTextOfLatestToast());
		assertEquals(120, score());
		assertEquals(1, server.store.find("scoreLogs", row -> row.get("scoreType").getAsString().equals("下载健康计步")).size());
	}

	@Test
	public void aGuestIsToldToLogInForTheScoreAndThatTheSwitchFailed() {
		GridView grid = (GridView) open(MoreActivity.class).findViewById(R.id.more_grid);
		// As a guest the switch request ends in the failure toast, while the grid still fills with
		// both apps.
		waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()) && grid.getChildCount() == 2);
		grid.getChildAt(1).performClick();
		installed("com.example.remind", "用药提醒");
		waitFor(() -> "亲，登录后下载才能把积分送给您！".equals(ShadowToast.getTextOfLatestToast()));
		// Nobody is logged in, so user 9001's score stays at 100.
		assertEquals(100, score());
	}

	@Test
	public void thePushSwitchStateSurvivesAReopen() {
		login("9001");
		CompoundButton first = (CompoundButton) open(MoreActivity.class).findViewById(R.id.switch1);
		// An isRemind of 1 shows as checked and 2 as unchecked. remind returns 0 while no row
		// exists.
		waitFor(() -> remind() == 1 && first.isChecked());
		first.performClick();
		waitFor(() -> remind() == 2);

		MoreActivity[] reopened = new MoreActivity[1];
		// The reopen is settled so the switch state has arrived before it is read.
		settled(() -> reopened[0] = open(MoreActivity.class));
		CompoundButton second = (CompoundButton) reopened[0].findViewById(R.id.switch1);
		assertFalse(second.isChecked());
		second.performClick();
		waitFor(() -> remind() == 1);
		CompoundButton third = (CompoundButton) open(MoreActivity.class).findViewById(R.id.switch1);
		waitFor(third::isChecked);
	}

	@Test
	public void clearingTheCacheEmptiesWhatTheAppCached() throws IOException {
		// One file in each of three app directories, one of them inside a subdirectory, all
		// expected to be removed by the clear.
		File[] files = {new File(app.getFilesDir(), "a.txt"), new File(app.getCacheDir(), "dir/b.txt"), new File(app.getExternalCacheDir(), "c.txt")};
		for (File file : files) {
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(new byte[2048]);
			}
		}
		login("9001");
		MoreActivity more = open(MoreActivity.class);
		TextView size = (TextView) more.findViewById(R.id.text_cache);
		// The written files give the cache label a non-zero size before clearing.
		assertNotEquals("0KB", size.getText().toString());
		ImageLoader images = ImageLoader.getInstance();
		String icon = "http://127.0.0.1:" + server.port() + "/img/item.png";
		GridView grid = (GridView) more.findViewById(R.id.more_grid);
		// Waits until both icons are shown so the image loader has filled its memory and disk
		// caches.
		waitFor(() -> grid.getChildCount() == 2 && icon(grid, 0) != null && icon(grid, 1) != null);
		assertFalse(images.getMemoryCache().keys().isEmpty());
		assertNotNull(images.getDiskCache().get(icon));
		more.findViewById(R.id.cache_lin).performClick();
		// The label resets at once, but the files and caches are checked only after the success
		// toast has appeared.
		assertEquals("0KB", size.getText().toString());
		waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		for (File file : files) {
			assertFalse(file.getPath(), file.exists());
		}
		assertTrue(images.getMemoryCache().keys().isEmpty());
		assertNull(images.getDiskCache().get(icon));
	}

	@Test
	public void theCoverLetterComesFromTheReplacementAndAboutOpens() throws IOException {
		login("9001");
		MoreActivity more = open(MoreActivity.class);
		more.findViewById(R.id.contribute_lin).performClick();
		WebViewActiviy page = open(WebViewActiviy.class, nextStarted());
		assertEquals("我要投稿", ((TextView) page.findViewById(R.id.hand_text)).getText().toString());
		String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + server.port() + "/m/webshop/mall/coverLetterforapp", url);
		// Fetches the page directly to check that the test server serves it as UTF-8 HTML
		// containing the cover-letter text.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("text/html; charset=utf-8", connection.getContentType());
		assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("投稿须知"));

		more.findViewById(R.id.about_rel).performClick();
		AboutActivity about = open(AboutActivity.class, nextStarted());
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
	}

	@Test
	public void aReturnToTheScreenListensForInstallsOnceAndLeavingItStops() {
		// The manifest-declared receiver is counted too, so counts are compared against this
		// baseline.
		long manifest = listening();
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
		more.pause().stop().restart().start().resume();
		// A full return to the screen leaves exactly one extra receiver, not one per start or
		// resume.
		assertEquals(manifest + 1, listening());
		more.pause().stop().destroy();
		// Destroying the screen removes its receiver again.
		assertEquals(manifest, listening());
	}

	/** How many install receivers are registered (the manifest's among them). */
	private long listening() {
		return Shadows.shadowOf(app).getRegisteredReceivers().stream()
				.filter(receiver -> receiver.getBroadcastReceiver() instanceof MyInstalledReceiver).count();
	}

	/** The package manager now lists the app under label, and the system tells of its install. */
	private void installed(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		Shadows.shadowOf(app.getPackageManager()).installPackage(info);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	/** Runs action and waits until the threads it started have answered. */
	private void settled(Runnable action) {
		// Threads alive before the action are remembered so only the ones it starts are waited on.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		// Only new threads named Thread- are waited for, which is the default prefix Java gives
		// unnamed threads.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
		waitFor(() -> true);
	}

	private static Drawable icon(GridView grid, int position) {
		return ((ImageView) grid.getChildAt(position).findViewById(R.id.imageicon)).getDrawable();
	}

	private int score() {
		return server.store.byField("users", "userId", "9001").get("score").getAsInt();
	}

	private int remind() {
		JsonObject row = server.store.byField("messageRemind", "userId", "9001");
		// A missing row reads as 0, so a wait for 1 or 2 keeps polling until the row exists.
		return row == null ? 0 : row.get("isRemind").getAsInt();
	}
}
