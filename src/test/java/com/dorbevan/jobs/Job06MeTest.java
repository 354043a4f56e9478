/*
 * Drives the me tab of MainActivity and the three collection list fragments against the test
 * server. The shared main field holds the activity each test opens; text, collections, top, opened
 * and tapped all read from it, so it must be set before any of them is used. me clicks the tab,
 * waits until the name label shows the expected text and drains started intents, so later
 * nextStarted calls see only the link under test. Tests cover collected items by kind, paging each
 * kind, every shortcut link, where the kind bar sits while scrolling, the logged-out prompt, and
 * collection pages hosted in a bare FragmentActivity, including recreation.
 */
package com.dorbevan.jobs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.entity.MyShopArticleEntity;
import com.dorbevan.fragment.LikeDanPinFragment;
import com.dorbevan.fragment.LikeMyKitsFragment;
import com.dorbevan.fragment.LikeProjectFrgment;
import com.dorbevan.ui.CouponsActivity;
import com.dorbevan.ui.CustomerServiceActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.LoginActivity;
import com.dorbevan.ui.MainActivity;
import com.dorbevan.ui.MoreActivity;
import com.dorbevan.ui.MyOrderActivity;
import com.dorbevan.ui.MyScoreActivity;
import com.dorbevan.ui.ShoppingCartActivity;
import com.dorbevan.ui.SystemMessageActivity;
import com.dorbevan.ui.UserInfoActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 6: the me tab (WoDeFragment in MainActivity's fourth tab) and the user's collections. */
public class Job06MeTest extends ServerTestCase {
	/**
	 * Set by each test before any helper below is called; the helpers dereference it without a
	 * check.
	 */
	private MainActivity main;

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private List<String> collections() {
		// Passes the same label id twice to Job03HomeTest.titles, since a collection row has one
		// title view.
		return Job03HomeTest.titles((ListView) main.findViewById(R.id.likedanpin), R.id.likename, R.id.likename);
	}

	private void me(String shown) {
		main.findViewById(R.id.main_bottom_wo).performClick();
		// Waits on presence and text together because the label exists before the user's data
		// arrives.
		waitFor(() -> main.findViewById(R.id.textname) != null && text(R.id.textname).equals(shown));
		while (nextStarted() != null) {
		}
	}

	private String opened(int id) {
		main.findViewById(id).performClick();
		// Assumes the click started an activity; a null from nextStarted throws here.
		return nextStarted().getComponent().getClassName();
	}

	/**
	 * The window y of the view's top edge, taken from the two-element array getLocationInWindow
	 * fills as x then y.
	 */
	private int top(int id) {
		int[] at = new int[2];
		main.findViewById(id).getLocationInWindow(at);
		return at[1];
	}

	/** A finger's tap in the middle of the view: the screen it starts, or null. */
	private String tapped(int id) {
		View view = main.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view's center in window coordinates; a view at (0, 600) sized 360 by 100 gives (180,
		// 650).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		// Dispatched through the decor view rather than the view itself, so the tap reaches the
		// view only if nothing laid over it takes the touch.
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 10 ms after the down at the same point, so it reads as a tap rather
		// than a drag.
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent started = nextStarted();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void meTabShowsTheUserAndWhatTheyCollectedByKind() {
		login("9001");
		JsonObject message = new JsonObject();
		message.addProperty("id", "1");
		message.addProperty("userId", "9001");
		// A message row for user 9001, so the unread marker on the me tab must show.
		message.addProperty("isSee", "2");
		server.store.insert("messages", message);
		main = open(MainActivity.class);
		ListView home = (ListView) main.findViewById(R.id.home_listview);
		waitFor(() -> Job03HomeTest.titles(home, R.id.textview_content01, R.id.textview_content02).size() > 0);
		// Collects article 302 from the home list, so the article kind below holds exactly that
		// entry.
		Job03HomeTest.row(home, "头痛的五个常见原因").findViewById(R.id.collection_image01).performClick();
		// Waits until the server holds the collection before switching tabs; otherwise the me tab
		// could load before it exists.
		waitFor(() -> server.store.find("collections", r -> r.get("dataId").getAsString().equals("302")).size() == 1);

		me("测试用户");
		// The score label must match the user's score in the store, after the label prefix.
		assertEquals("积分：" + server.store.byField("users", "userId", "9001").get("score"), text(R.id.textintegral));
		assertEquals(View.VISIBLE, main.findViewById(R.id.MessageCount).getVisibility());
		// Products is the kind shown first; subjects and articles are checked after switching with
		// their buttons.
		assertEquals(List.of("感冒灵颗粒 10袋装"), collections());
		main.findViewById(R.id.zhuanti_radiobtn).performClick();
		assertEquals(List.of("感冒发热专题"), collections());
		main.findViewById(R.id.wode_radiobtn).performClick();
		assertEquals(List.of("头痛的五个常见原因"), collections());

		// Back to the products kind, so row 0 is a product and tapping it opens the drug detail
		// screen.
		main.findViewById(R.id.danpin_radiobtn).performClick();
		ListView list = (ListView) main.findViewById(R.id.likedanpin);
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(DrugDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** 13 collections of each kind for user 9001: two pages. */
	private void collectThirteenOfEachKind() {
		// Each pair is a collection type and the data id every added row points at.
		String[][] kinds = {{"myshop_product", "101"}, {"myshop_subject", "201"}, {"myshop_article", "301"}};
		for (String[] kind : kinds) {
			// Counts what user 9001 already has of that type and only tops it up, so seeded rows
			// count toward 13 and none are removed.
			while (server.store.find("collections", r -> r.get("userId").getAsString().equals("9001")
					&& r.get("type").getAsString().equals(kind[0])).size() < 13) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", "9001");
				row.addProperty("dataId", kind[1]);
				row.addProperty("type", kind[0]);
				server.store.insert("collections", row);
			}
		}
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOfEachKind() {
		login("9001");
		collectThirteenOfEachKind();
		main = open(MainActivity.class);
		me("测试用户");
		ScrollView scroll = (ScrollView) main.findViewById(R.id.scollview);
		for (int tab : new int[] {R.id.danpin_radiobtn, R.id.zhuanti_radiobtn, R.id.wode_radiobtn}) {
			// Scrolls to the top before switching kinds so the later scroll to the end is a fresh
			// change that can ask for the next page.
			scroll.scrollTo(0, 0);
			main.findViewById(tab).performClick();
			// Thirteen items with ten on a page: the first page shows ten.
			waitFor(() -> collections().size() == 10);
			// A first scroll to the end runs inside unreachable; after resetting, a second scroll
			// must still load the other three.
			unreachable(() -> scroll.scrollTo(0, scroll.getChildAt(0).getHeight()));
			scroll.scrollTo(0, 0);
			// Scrolling to the child's full height leaves the view at its bottom, since ScrollView
			// clamps to its largest offset.
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
			waitFor(() -> collections().size() == 13);
		}
	}

	@Test
	public void eachLinkOpensItsScreen() {
		login("9001");
		// a returning user: the symptom drawer does not open by itself; a tap closes the sign-in panel
		RuntimeEnvironment.getApplication().getSharedPreferences("Guide", 0).edit().putBoolean("isListStart", false).commit();
		main = open(MainActivity.class);
		me("测试用户");
		View signIn = main.findViewById(R.id.qiandao_layout);
		// The sign-in panel shows only once loaded; the click then dismisses it so the taps below
		// are not covered.
		waitFor(() -> signIn.getVisibility() == View.VISIBLE);
		signIn.performClick();
		int[] links = {R.id.gouwuche_lin, R.id.dingdan_lin, R.id.lijuan_lin, R.id.zixun_lin, R.id.imgmessage, R.id.imgsetting};
		String[] words = {"购物车", "订单", "礼券", "咨询", "消息", "设置"};
		for (int i = 0; i < links.length; i++) {
			// Each link's visible word must match the expected word, in the same order as the ids.
			assertEquals(words[i], Screens.word(main.findViewById(links[i])));
		}
		// The cart link is first reached with real touch events, showing it is tappable on screen,
		// and then every link is clicked directly.
		assertEquals(ShoppingCartActivity.class.getName(), tapped(R.id.gouwuche_lin));
		assertEquals(MyScoreActivity.class.getName(), opened(R.id.textintegral));
		assertEquals(ShoppingCartActivity.class.getName(), opened(R.id.gouwuche_lin));
		assertEquals(MyOrderActivity.class.getName(), opened(R.id.dingdan_lin));
		assertEquals(CouponsActivity.class.getName(), opened(R.id.lijuan_lin));
		assertEquals(CustomerServiceActivity.class.getName(), opened(R.id.zixun_lin));
		assertEquals(SystemMessageActivity.class.getName(), opened(R.id.imgmessage));
		assertEquals(MoreActivity.class.getName(), opened(R.id.imgsetting));
		assertEquals(UserInfoActivity.class.getName(), opened(R.id.head_view1));
		main.findViewById(R.id.wode_radiobtn).performClick();
		// No articles are collected in this test, so the empty view and its message must show.
		assertEquals(View.VISIBLE, main.findViewById(R.id.Nodata2).getVisibility());
		assertEquals("喜欢的锦囊放在这里哦~", text(R.id.textnames));
	}

	@Test
	public void theKindBarRestsUnderTheShortcutsAndStaysUnderTheTitle() {
		login("9001");
		// Three extra product collections lengthen the list so the scroll view has room to move.
		for (String product : new String[] {"102", "103", "104"}) {
			JsonObject collection = new JsonObject();
			collection.addProperty("userId", "9001");
			collection.addProperty("dataId", product);
			collection.addProperty("type", "myshop_product");
			server.store.insert("collections", collection);
		}
		main = open(MainActivity.class);
		me("测试用户");
		// Before scrolling, the kind bar sits directly below the shortcut row.
		assertEquals(top(R.id.gouwuche_lin) + main.findViewById(R.id.gouwuche_lin).getHeight(), top(R.id.wpde_group));
		ScrollView scroll = (ScrollView) main.findViewById(R.id.scollview);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		// After scrolling to the bottom it must sit directly below the title bar instead.
		assertEquals(top(R.id.title_bg) + main.findViewById(R.id.title_bg).getHeight(), top(R.id.wpde_group));
	}

	@Test
	public void loggedOutTheTabAsksForLogin() {
		main = open(MainActivity.class);
		// Logged out, the name label shows the login prompt and the kind buttons are disabled.
		me("请点击登录!");
		assertFalse(main.findViewById(R.id.danpin_radiobtn).isEnabled());
		main.findViewById(R.id.gouwuche_lin).performClick();
		TextView question = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.teltes);
		assertEquals("登陆后，才可以查看购物车哦~", question.getText().toString());
		// Confirming the dialog must open the login screen; tapping the avatar does the same.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.qued).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), opened(R.id.head_view1));
	}

	/** The titles a collection page shows on its screen. */
	private List<String> likes(FragmentActivity screen) {
		return Job03HomeTest.titles((ListView) screen.findViewById(R.id.likedanpin), R.id.likename, R.id.likename);
	}

	/** Taps the collection page's 查看更多 footer and lets its delay pass. */
	private void more(FragmentActivity screen) {
		Screens.more((ListView) screen.findViewById(R.id.likedanpin));
	}

	/** A finger pulls the collection page down and lets go, and the delay passes. */
	private void pullDown(FragmentActivity screen) {
		Screens.pullDown((ListView) screen.findViewById(R.id.likedanpin));
	}

	@Test
	public void collectionPagesAddPagesRefreshToTheFirstAndComeBackRecreated() {
		login("9001");
		collectThirteenOfEachKind();
		// Runs the same sequence for products, subjects and articles, each in a fresh host
		// activity.
		for (int kind = 0; kind < 3; kind++) {
			// the adapter fills the given list in place, so each kind gets its own empty page
			MyShopArticleEntity none = new Gson().fromJson("{\"totalPage\":0,\"list\":[]}", MyShopArticleEntity.class);
			ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
			Fragment page = kind == 0 ? new LikeDanPinFragment(host.get(), none) : kind == 1 ? new LikeProjectFrgment(host.get(), none)
					: new LikeMyKitsFragment(host.get(), none);
			// Added under android.R.id.content, the host's root container, since the bare
			// FragmentActivity sets no layout of its own.
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
			waitFor(() -> likes(host.get()).size() == 10);
			// The first more tap runs inside unreachable; the page must still load the next page
			// after it.
			unreachable(() -> more(host.get()));
			more(host.get());
			waitFor(() -> likes(host.get()).size() == 13);
			// Pulling down refreshes back to the first ten rows rather than adding to them.
			pullDown(host.get());
			waitFor(() -> likes(host.get()).size() == 10);
			// recreate rebuilds the activity and its fragment, which is why every check below
			// reads host.get() again instead of keeping the old activity.
			host.recreate();
			// the recreated page starts from the shown list; its page count comes with the first page's reply
			waitForThreads("Thread-\\d+");
			waitFor(() -> likes(host.get()).size() == 10);
			// The more tap must reach 13 again, just as before recreation.
			more(host.get());
			waitFor(() -> likes(host.get()).size() == 13);
		}
	}
}
