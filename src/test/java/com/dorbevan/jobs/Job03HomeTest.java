/*
 * Tests the home list: its first page against a fixed title list, the banner row and its timer,
 * collecting and uncollecting with counts checked in server.store, each item type opening its
 * screen, pull-to-refresh and paged load-more, the cached page when the server is gone, and
 * leaving or going offline while requests run. The static helpers titles and row read rows by
 * building fresh views from the adapter; Job04SubjectsTest reuses them. home() opens MainActivity,
 * waits for rows and drains started intents so later nextStarted() calls see only the test's own.
 */
package com.dorbevan.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.LoginActivity;
import com.dorbevan.ui.MainActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.dorbevan.utils.ApiClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: the home tab (HomeFragement in MainActivity's first tab). */
public class Job03HomeTest extends ServerTestCase {
	/**
	 * The first page's ten titles in order, as the seeded server returns them.
	 */
	static final String[] PAGE_ONE = {"感冒发热专题", "感冒灵颗粒 10袋装", "头痛的五个常见原因", "布洛芬缓释胶囊 24粒", "咳嗽专题",
			"感冒了怎么办", "复方甘草片 100片", "咳嗽用药小常识", "健胃消食片 36片", "肠胃不适专题"};

	/** The titles the list's rows show, in order. */
	static List<String> titles(ListView list, int titleId, int otherTitleId) {
		List<String> titles = new ArrayList<String>();
		// Each row is built with getView(i, null, list), so rows off screen are read too; rows
		// carrying neither title id are skipped, and a list without an adapter yields an empty
		// list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(titleId);
			title = title != null ? title : (TextView) row.findViewById(otherTitleId);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	/** A fresh row view of the list showing the title. */
	static View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] {R.id.textview_content01, R.id.textview_content02}) {
				TextView text = (TextView) row.findViewById(id);
				if (text != null && text.getText().toString().equals(title)) {
					return row;
				}
			}
		}
		throw new AssertionError("no row " + title);
	}

	private List<String> titles(ListView list) {
		return titles(list, R.id.textview_content01, R.id.textview_content02);
	}

	private ListView home() {
		MainActivity main = open(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.home_listview);
		waitFor(() -> titles(list).size() > 0);
		// Empties the queue of started intents so each later check sees only what the test itself
		// starts.
		while (nextStarted() != null) {
		}
		return list;
	}

	private boolean collected(String dataId, String type) {
		// True when the store holds a collection row of user 9001 for this data id and type.
		return server.store.first("collections", r -> r.get("userId").getAsString().equals("9001")
				&& r.get("dataId").getAsString().equals(dataId) && r.get("type").getAsString().equals(type)) != null;
	}

	@Test
	public void homeTabShowsBannerAndPageCollectsAndOpensItems() {
		login("9001");
		ListView list = home();
		assertEquals(List.of(PAGE_ONE), titles(list));
		// The list's second child holds the banner.
		ViewPager banner = (ViewPager) ((ViewGroup) list.getChildAt(1)).findViewById(R.id.action_viewpager);
		assertEquals(server.store.table("lunbo").size(), banner.getAdapter().getCount());

		// The count shown must equal the store's collection rows for product 102; after the tap, a
		// fresh row must show one more, e.g. 3 becomes 4.
		int count = server.store.find("collections", r -> r.get("dataId").getAsString().equals("102")).size();
		View row = row(list, "布洛芬缓释胶囊 24粒");
		assertEquals("" + count, ((TextView) row.findViewById(R.id.text_collectnumber01)).getText().toString());
		row.findViewById(R.id.collection_image01).performClick();
		waitFor(() -> collected("102", "myshop_product"));
		assertEquals("" + (count + 1), ((TextView) row(list, "布洛芬缓释胶囊 24粒").findViewById(R.id.text_collectnumber01)).getText().toString());

		MainActivity main = (MainActivity) list.getContext();
		main.findViewById(R.id.main_bottom_wo).performClick();
		// The Mine tab's liked-products list must now include the product.
		waitFor(() -> main.findViewById(R.id.likedanpin) != null && ((ListView) main.findViewById(R.id.likedanpin)).getAdapter() != null
				&& titles((ListView) main.findViewById(R.id.likedanpin), R.id.likename, R.id.likename).contains("布洛芬缓释胶囊 24粒"));

		main.findViewById(R.id.main_bottom_shouye).performClick();
		row(list, "布洛芬缓释胶囊 24粒").findViewById(R.id.collection_image01).performClick();
		// Tapping the same control again removes the collection row.
		waitFor(() -> !collected("102", "myshop_product"));

		row(list, "布洛芬缓释胶囊 24粒").performClick();
		assertEquals("102", nextStarted().getStringExtra("id"));
	}

	@Test
	public void theBannerShowsWithAnEmptyListAndTurnsOncePerIntervalHoweverOftenItIsBound() {
		// Removes every home row, so only the banner row can show.
		server.store.remove("home", row -> true);
		MainActivity main = open(MainActivity.class);
		ListView list = (ListView) main.findViewById(R.id.home_listview);
		waitFor(() -> list.getChildCount() > 1 && banner(list.getChildAt(1)).getAdapter() != null);
		assertEquals(server.store.table("lunbo").size(), banner(list.getChildAt(1)).getAdapter().getCount());

		// bound three times a second apart, the banner turns 3 s after the last binding, not before
		View row = null;
		// Rebinds the same view three times, one second apart; after the last binding another 1.9
		// s gives 2.9 s with no turn, then 0.2 s more gives 3.1 s and the first turn, although 4.9
		// s have passed since the first binding.
		for (int i = 0; i < 3; i++) {
			row = list.getAdapter().getView(1, row, list);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(0, banner(row).getCurrentItem());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, banner(row).getCurrentItem());
	}

	private static ViewPager banner(View row) {
		return (ViewPager) row.findViewById(R.id.action_viewpager);
	}

	@Test
	public void eachTypeOpensItsScreen() throws IOException {
		ListView list = home();
		row(list, "感冒发热专题").performClick();
		assertEquals(SingleSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
		row(list, "头痛的五个常见原因").performClick();
		assertEquals(ArticleInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		row(list, "健胃消食片 36片").performClick();
		assertEquals(DrugDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

		ViewPager banner = (ViewPager) ((ViewGroup) list.getChildAt(1)).findViewById(R.id.action_viewpager);
		// Pages are laid out without animation; ViewPager children are not kept in page order, so
		// each child's position field in its layout params is read by reflection to find page 3.
		banner.setCurrentItem(3, false);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < banner.getChildCount(); i++) {
			if ((int) ReflectionHelpers.getField(banner.getChildAt(i).getLayoutParams(), "position") == 3) {
				banner.getChildAt(i).performClick();
			}
		}
		Intent web = nextStarted();
		assertEquals(WebViewActiviy.class.getName(), web.getComponent().getClassName());
		// Fetches the page at the URL ApiClient.rewrite returns for the banner's link and checks
		// its text.
		String page = new String(new URL(ApiClient.rewrite(web.getStringExtra("url"))).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("用药前请看清说明书"));
	}

	@Test
	public void pullRefreshesAndLoadMoreAppendsUntilTheLastPage() {
		ListView list = home();
		// With the first home row gone on the server, a pull-down refresh must show the old second
		// title first.
		server.store.table("home").remove(0);
		Screens.pullDown(list);
		waitFor(() -> titles(list).get(0).equals("感冒灵颗粒 10袋装"));

		View more = list.findViewById(R.id.xlistview_footer_content);
		// A load-more that fails while nothing answers must not block later ones; the 2 s idle
		// lets delayed footer work run.
		unreachable(() -> {
			more.performClick();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		});
		more.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The next load appends to reach 11 titles; a third finds nothing more, hides the footer
		// and leaves 11.
		waitFor(() -> titles(list).size() == 11);
		assertEquals("天猫直供", ((TextView) row(list, "蒙脱石散 10袋").findViewById(R.id.textview_isRecommend)).getText().toString());
		more.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(11, titles(list).size());
	}

	@Test
	public void cachedFirstPageShowsWhenTheServerIsUnreachable() {
		// The first visit caches page one; the second must show the changed title, so the cache
		// holds the latest reply.
		home();
		server.store.byField("products", "id", "101").addProperty("title", "感冒灵颗粒 新装");
		ListView fresh = home();
		waitFor(() -> titles(fresh).contains("感冒灵颗粒 新装"));
		server.stop();
		// With the server stopped, the cached page shows before any wait, and stays after the
		// failure toast.
		MainActivity again = open(MainActivity.class);
		ListView list = (ListView) again.findViewById(R.id.home_listview);
		List<String> latest = new ArrayList<String>(List.of(PAGE_ONE));
		latest.set(1, "感冒灵颗粒 新装");
		assertEquals(latest, titles(list));
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(latest, titles(list));
	}

	@Test
	public void collectingLoggedOutAsksForLogin() {
		ListView list = home();
		// No login here, so collecting asks to log in, confirming opens LoginActivity, and no
		// collection row is added.
		int collections = server.store.table("collections").size();
		row(list, "感冒灵颗粒 10袋装").findViewById(R.id.collection_image01).performClick();
		TextView question = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.teltes);
		assertEquals("亲，需要登录哦~", question.getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.qued).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(collections, server.store.table("collections").size());
	}

	@Test
	public void leavingWhileTheListIsOnItsWayEndsQuietly() {
		CountDownLatch left = new CountDownLatch(1);
		JsonObject failed = new JsonObject();
		failed.addProperty("status", "1");
		// The list request blocks until the activity is destroyed, then answers with status "1";
		// the reply must then end without trouble.
		server.route("/j/myshop/home/rolldata", request -> {
			left.await();
			return failed;
		});
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.pause().stop().destroy();
		left.countDown();
		waitForThreads("Thread-\\d+");
		assertTrue(main.get().isDestroyed());
	}

	@Test
	public void retryAfterComingBackOfflineShowsTheFirstPageOnceInPlaceOfTheNoNetworkView() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) main.get().findViewById(R.id.home_listview);
		// Ten rows first; one load-more brings twelve.
		waitFor(() -> titles(list).size() == 10);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> titles(list).size() == 12);

		ConnectivityManager connectivity = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network, then a restart, so the activity finds itself offline and shows the
		// no-network view.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		main.pause().stop().start().resume();
		View offline = ((View) list.getParent()).findViewById(R.id.rela_layout);
		assertEquals(View.VISIBLE, offline.getVisibility());
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
		offline.findViewById(R.id.imageview_nowifi).performClick();
		waitForThreads("Thread-\\d+");
		assertEquals(View.GONE, offline.getVisibility());
		// After the retry the list holds exactly page one: the twelve rows are replaced, not
		// appended to or doubled.
		assertEquals(List.of(PAGE_ONE), titles(list));
	}
}
