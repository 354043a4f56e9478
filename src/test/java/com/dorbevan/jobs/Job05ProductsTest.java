/*
 * Exercises the products tab of MainActivity through Robolectric against the test server inherited
 * from ServerTestCase. The products helper opens the main screen, switches to the tab, waits until
 * the grid holds named rows and then drains the started intents, so each test begins with a loaded
 * grid and an empty queue of launches. names and text read row labels by building each adapter
 * view afresh, and dragToTheEnd feeds raw touch events until the last row is visible. Tests cover
 * the first page's content and tap-through, paging to the end, the kept first page when the server
 * stops, and recovery once connectivity returns.
 */
package com.dorbevan.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.fragment.DanpinFragment;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 5: the products tab (DanpinFragment in MainActivity's second tab). */
public class Job05ProductsTest extends ServerTestCase {
	/**
	 * Builds a fresh view for each adapter position and reads its name label, so the result
	 * reflects adapter data rather than what is laid out on screen; a null adapter gives an empty
	 * list because the loop condition checks it before every getCount.
	 */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.text_view_name));
		}
		return names;
	}

	/**
	 * Assumes a TextView with that id exists in the view; otherwise findViewById gives null or the
	 * cast fails.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private GridView products() {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.main_bottom_danpin).performClick();
		// The grid exists only after the tab's fragment is attached, so the null check must come
		// before the cast and the name count.
		waitFor(() -> main.findViewById(R.id.gridview) != null && names((GridView) main.findViewById(R.id.gridview)).size() > 0);
		// Empty body on purpose: nextStarted is called until it returns null, so intents started
		// while loading are cleared and a test's later nextStarted sees only its own launch.
		while (nextStarted() != null) {
		}
		return (GridView) main.findViewById(R.id.gridview);
	}

	/** A finger drags the grid up and lets go, again until its last row shows. */
	private static void dragToTheEnd(GridView grid) {
		// A do-while, so at least one drag happens even when the last row already shows.
		do {
			long now = SystemClock.uptimeMillis();
			// All events share one down and event time; the finger lands one pixel above the
			// grid's bottom edge at x=100.
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, grid.getHeight() - 1, 0));
			// Moves upward in 20-pixel steps; for a 500-pixel-high grid the moves run from 479
			// down to 19, the last positive y before the next step would reach zero or below.
			for (int y = grid.getHeight() - 21; y > 0; y -= 20) {
				grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 1, 0));
			// Runs queued main-looper work so scrolling and anything the grid posted take effect
			// before the last visible position is checked.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		} while (grid.getLastVisiblePosition() < grid.getCount() - 1);
	}

	@Test
	public void productsTabListsSingleProductsAndOpensTheTappedOne() {
		GridView grid = products();
		assertEquals(List.of("感冒灵颗粒", "布洛芬缓释胶囊", "复方甘草片"), names(grid));
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("15.50", text(first, R.id.textview_price));
		// The shown count must equal the number of collection rows the server holds for product
		// 101, so it is computed from the store rather than hard-coded.
		assertEquals("" + server.store.find("collections", r -> r.get("dataId").getAsString().equals("101")).size(),
				text(first, R.id.textview_collection));
		// Taps the second row, so the detail intent must carry the second product's id, 102.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent detail = nextStarted();
		assertEquals(DrugDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("id"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLast() {
		// Nine copies of product 101 with ids 111 to 119 bring the list to twelve; the assertions
		// below expect ten on the first page, so two pages.
		for (int i = 1; i <= 9; i++) {
			JsonObject product = server.store.byField("products", "id", "101").deepCopy();
			product.addProperty("id", String.valueOf(110 + i));
			product.addProperty("name", "单品" + i);
			server.store.insert("products", product);
		}
		GridView grid = products();
		assertEquals(10, names(grid).size());
		// The same drag is first run inside unreachable; afterwards the grid must still load the
		// second page.
		unreachable(() -> dragToTheEnd(grid));
		grid.smoothScrollToPosition(9);
		// Advances the main looper by five seconds so the smooth scroll and any delayed work
		// finish.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> names(grid).size() == 12);
		// The last copy, id 119, is expected at index 11, the end of the second page.
		assertEquals("单品9", names(grid).get(11));
		grid.smoothScrollToPosition(11);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// With every page loaded, reaching the end again must only show the last-page toast.
		assertEquals("已是最后一页！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cachedFirstPageShowsWhenTheServerIsUnreachable() {
		products();
		// Renames product 101 in the store after the first visit, so the second visit shows
		// whether fresh data replaced the earlier page.
		server.store.byField("products", "id", "101").addProperty("name", "感冒灵颗粒 新装");
		GridView fresh = products();
		waitFor(() -> names(fresh).contains("感冒灵颗粒 新装"));
		assertEquals(3, names(fresh).size());
		// After stop, the third visit must still list the renamed first page, which can only come
		// from what the app kept from the second visit.
		server.stop();
		GridView grid = products();
		assertEquals(List.of("感冒灵颗粒 新装", "布洛芬缓释胶囊", "复方甘草片"), names(grid));
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Checked after the error toast, so the failed load must neither clear nor duplicate the
		// shown page.
		assertEquals(3, names(grid).size());
	}

	@Test
	public void retryAfterComingBackOfflineShowsTheFirstPageOnceInPlaceOfTheNoNetworkView() {
		// The same twelve products as the paging test, names unchanged, since only counts are
		// asserted.
		for (int i = 1; i <= 9; i++) {
			JsonObject product = server.store.byField("products", "id", "101").deepCopy();
			product.addProperty("id", String.valueOf(110 + i));
			server.store.insert("products", product);
		}
		// Built through an ActivityController rather than open, so the test can drive pause, stop,
		// start and resume itself.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.main_bottom_danpin).performClick();
		waitFor(() -> main.get().findViewById(R.id.gridview) != null && names((GridView) main.get().findViewById(R.id.gridview)).size() == 10);
		GridView grid = (GridView) main.get().findViewById(R.id.gridview);
		// Loads the second page first, so the retry must replace the list with the first page
		// instead of adding to twelve.
		dragToTheEnd(grid);
		waitFor(() -> names(grid).size() == 12);

		ConnectivityManager connectivity = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The original NetworkInfo is kept so it can be restored before the retry tap.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		// Cycles the lifecycle while offline so the tab checks connectivity again and shows its
		// no-network view.
		main.pause().stop().start().resume();
		View offline = null;
		// Walks all fragments; the last DanpinFragment found wins, and offline stays null if there
		// is none, which fails the next assertion.
		for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
			offline = fragment instanceof DanpinFragment ? fragment.getView().findViewById(R.id.rela_layout) : offline;
		}
		assertEquals(View.VISIBLE, offline.getVisibility());
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
		offline.findViewById(R.id.imageview_nowifi).performClick();
		// Waits for threads named Thread- followed by digits, so the retry's background work has
		// finished before the view and count are checked.
		waitForThreads("Thread-\\d+");
		assertEquals(View.GONE, offline.getVisibility());
		// Ten, not twelve or twenty: the first page appears once in place of what was shown
		// before.
		assertEquals(10, names(grid).size());
	}
}
