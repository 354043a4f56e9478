/*
 * Exercises the coupon screens against the test server's store for user 9001, who logs in before
 * each test. Tests seed or change the store's coupons and userCoupons tables, then open the wallet
 * and checkout screens and read the lists back. The helpers names(), list(), more() and pullUp()
 * locate a fragment of a given class in the screen's fragment manager and read or drive its
 * R.id.coupons list. List reads poll through waitFor, because the lists fill only after the server
 * replies. Pages hold ten coupons, so the load-more tests seed past that size.
 */
package com.dorbevan.jobs;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.fragment.AvailableCouponsFragment;
import com.dorbevan.fragment.DueCouponsFragment;
import com.dorbevan.fragment.NoAvailableCouponsFragment;
import com.dorbevan.fragment.NotUseCouponsFragment;
import com.dorbevan.fragment.UsedCouponsFragment;
import com.dorbevan.ui.AddCouponsActivity;
import com.dorbevan.ui.CouponsActivity;
import com.dorbevan.ui.DiscountCouponactivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Job15CouponsTest extends ServerTestCase {
	@Before
	public void user() {
		login("9001");
	}

	/** The coupon names a fragment's list shows, once it shows as many. */
	private List<String> names(FragmentActivity screen, Class<? extends Fragment> page, int count) {
		List<String> names = new ArrayList<String>();
		// waitFor may run this lambda many times, so the list is cleared on each poll and holds
		// only the latest read when the wait ends.
		waitFor(() -> {
			names.clear();
			List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
			// The fragment list can be null before any fragment is attached, so an empty list
			// stands in to let the poll retry.
			for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
				if (page.isInstance(fragment) && fragment.getView() != null) {
					ListView list = (ListView) fragment.getView().findViewById(R.id.coupons);
					// Every adapter position is read, including any header or footer entries; only
					// views carrying R.id.duecouponname count as coupon rows.
					for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
						View row = list.getAdapter().getView(i, null, list);
						if (row.findViewById(R.id.duecouponname) != null) {
							names.add(((TextView) row.findViewById(R.id.duecouponname)).getText().toString());
						}
					}
				}
			}
			// The wait ends only on an exact count, so a list longer than expected keeps polling
			// rather than passing.
			return names.size() == count;
		});
		return names;
	}

	/** The coupons list of the fragment of that class the screen holds. */
	private ListView list(FragmentActivity screen, Class<? extends Fragment> page) {
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment) && fragment.getView() != null) {
				return (ListView) fragment.getView().findViewById(R.id.coupons);
			}
		}
		// Fails the test when no fragment of that class has a view yet, instead of returning null.
		throw new AssertionError("no " + page.getSimpleName());
	}

	/** Taps the list's 查看更多 footer and lets its delay pass. */
	private void more(FragmentActivity screen, Class<? extends Fragment> page) {
		Screens.more(list(screen, page));
	}

	/** A finger drags the fragment's list up and lets go, as a user pulls for more, and the delay passes. */
	private void pullUp(FragmentActivity screen, Class<? extends Fragment> page) {
		ListView list = list(screen, page);
		// Each event carries the same timestamp, so the gesture is one instant drag from y=600 up
		// to y=100.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
		// Ten MOVE events, at y=550 down to y=100 in steps of 50, make the drag long enough to
		// count as a pull.
		for (int y = 550; y >= 100; y -= 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
		// Running the main looper two seconds ahead lets the list's delayed load-more callback
		// fire.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Gives user 9001 count more coupons like the seeded coupon id, each its own name, in that state. */
	private void own(String id, String state, int count) {
		for (int i = 0; i < count; i++) {
			// A deep copy is needed because the seeded row stays in the store and must not be
			// altered.
			JsonObject coupon = server.store.byField("coupons", "id", id).deepCopy();
			// The id, code and name all come from one fresh store id, so each copy is distinct.
			// For example, nextId() returning 900 gives code "C900" and name "券900".
			String copy = String.valueOf(server.store.nextId());
			coupon.addProperty("id", copy);
			coupon.addProperty("code", "C" + copy);
			coupon.addProperty("name", "券" + copy);
			server.store.insert("coupons", coupon);
			// The userCoupons link attaches the copy to user 9001; the state value decides which
			// tab shows it.
			JsonObject owned = new JsonObject();
			owned.addProperty("userId", "9001");
			owned.addProperty("couponId", copy);
			owned.addProperty("state", state);
			server.store.insert("userCoupons", owned);
		}
	}

	private Intent checkout() {
		Intent checkout = new Intent(RuntimeEnvironment.getApplication(), DiscountCouponactivity.class);
		checkout.putExtra("prductmoney", 800f);
		return checkout;
	}

	private void redeem(String code) {
		// Each call opens a fresh AddCouponsActivity, so no earlier input or toast stays on the
		// form.
		AddCouponsActivity add = open(AddCouponsActivity.class);
		((TextView) add.findViewById(R.id.input_invation)).setText(code);
		add.findViewById(R.id.app_ok).performClick();
	}

	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void couponsListByStateAndARedeemedCodeJoinsTheUnused() {
		CouponsActivity coupons = open(CouponsActivity.class);
		assertEquals(Arrays.asList("满减券"), names(coupons, NotUseCouponsFragment.class, 1));
		coupons.findViewById(R.id.zhuanti_radiobtn).performClick();
		assertEquals(Arrays.asList("体验券"), names(coupons, UsedCouponsFragment.class, 1));
		coupons.findViewById(R.id.wode_radiobtn).performClick();
		assertEquals(Arrays.asList("春节券"), names(coupons, DueCouponsFragment.class, 1));

		coupons.findViewById(R.id.add_).performClick();
		Intent add = nextStarted();
		assertEquals(AddCouponsActivity.class.getName(), add.getComponent().getClassName());
		AddCouponsActivity redeem = open(AddCouponsActivity.class, add);
		((TextView) redeem.findViewById(R.id.input_invation)).setText(" DYT10 ");
		redeem.findViewById(R.id.app_ok).performClick();
		waitForToast("领取成功");
		assertTrue(redeem.isFinishing());
		// The spaces around the code still redeem coupon 401, which now belongs to 9001 with state
		// "1", the same state the unused tab shows.
		assertEquals("1", server.store.first("userCoupons", row -> row.get("userId").getAsString().equals("9001")
				&& row.get("couponId").getAsString().equals("401")).get("state").getAsString());

		// A new CouponsActivity is opened because the first one loaded its list before the redeem.
		CouponsActivity again = open(CouponsActivity.class);
		assertEquals(Arrays.asList("满减券", "新人券"), names(again, NotUseCouponsFragment.class, 2));
	}

	@Test
	public void emptyWrongExpiredOrTakenCodesGetTheirMessages() {
		// The row count is taken before any attempt; none of the four codes below may add a
		// userCoupons row.
		int owned = server.store.table("userCoupons").size();
		redeem("  ");
		// The blank-code toast is read at once, without waitFor, since it shows before any server
		// reply.
		assertEquals("请填写优惠券", ShadowToast.getTextOfLatestToast());
		redeem("NOPE");
		waitForToast("优惠券号码不存在");
		redeem("OLD20");
		waitForToast("该优惠券已过期");
		redeem("DYT5");
		waitForToast("您已领取过该优惠券");
		assertEquals(owned, server.store.table("userCoupons").size());
	}

	@Test
	public void atCheckoutCouponsSplitByTheOrderAndThePickedOneGoesBack() {
		// Giving 9001 coupon 401 puts a second coupon in play at checkout. At an order total of
		// 800, 401 lands in the not-available tab and the seeded 402 in the available one.
		JsonObject big = new JsonObject();
		big.addProperty("userId", "9001");
		big.addProperty("couponId", "401");
		big.addProperty("state", "1");
		server.store.insert("userCoupons", big);
		Intent checkout = new Intent(RuntimeEnvironment.getApplication(), DiscountCouponactivity.class);
		checkout.putExtra("prductmoney", 800f);
		DiscountCouponactivity pick = open(DiscountCouponactivity.class, checkout);
		assertEquals(Arrays.asList("满减券"), names(pick, AvailableCouponsFragment.class, 1));
		assertEquals(Arrays.asList("新人券"), names(pick, NoAvailableCouponsFragment.class, 1));

		ListView list = null;
		for (Fragment fragment : pick.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AvailableCouponsFragment) {
				list = (ListView) fragment.getView().findViewById(R.id.coupons);
			}
		}
		// Adapter position 1 holds the coupon row here; names() counts only views carrying the
		// name field, so position 0 is passed over.
		list.getAdapter().getView(1, null, list).performClick();
		pick.findViewById(R.id.back_).performClick();
		Intent result = Shadows.shadowOf(pick).getResultIntent();
		assertEquals("满减券", result.getStringExtra("name"));
		assertEquals("402", result.getStringExtra("id"));
		// The result carries the picked coupon's name, id and amount as string extras.
		assertEquals("5", result.getStringExtra("money"));
		assertTrue(pick.isFinishing());
	}

	@Test
	public void loadingMoreAddsTheNextPageBelowTheFirstAlsoAfterAFailedTry() {
		// The counts fill each tab past one page of ten. Unused: 1 seeded + 10 + 11 = 22, so one
		// load shows 20. Used: 1 + 10 = 11. Due: 1 + 10 = 11.
		own("402", "1", 10);
		own("401", "1", 11);
		own("404", "2", 10);
		own("403", "1", 10);
		CouponsActivity coupons = open(CouponsActivity.class);
		names(coupons, NotUseCouponsFragment.class, 10);
		// The first load-more runs inside unreachable; the plain call after it must still append
		// the next page to the ten rows already shown.
		unreachable(() -> more(coupons, NotUseCouponsFragment.class));
		more(coupons, NotUseCouponsFragment.class);
		names(coupons, NotUseCouponsFragment.class, 20);
		coupons.findViewById(R.id.zhuanti_radiobtn).performClick();
		names(coupons, UsedCouponsFragment.class, 10);
		unreachable(() -> more(coupons, UsedCouponsFragment.class));
		more(coupons, UsedCouponsFragment.class);
		// After loading more, the seeded coupon is still the first row, so the next page goes
		// below the first.
		assertEquals("体验券", names(coupons, UsedCouponsFragment.class, 11).get(0));
		coupons.findViewById(R.id.wode_radiobtn).performClick();
		names(coupons, DueCouponsFragment.class, 10);
		unreachable(() -> more(coupons, DueCouponsFragment.class));
		more(coupons, DueCouponsFragment.class);
		assertEquals("春节券", names(coupons, DueCouponsFragment.class, 11).get(0));

		DiscountCouponactivity pick = open(DiscountCouponactivity.class, checkout());
		// At 800, the ten copies of 402 join 满减券 as usable, while the eleven copies of 401 are all
		// not usable, so each tab has 11 rows and shows 10 at first.
		names(pick, AvailableCouponsFragment.class, 10);
		names(pick, NoAvailableCouponsFragment.class, 10);
		unreachable(() -> more(pick, AvailableCouponsFragment.class));
		more(pick, AvailableCouponsFragment.class);
		assertEquals("满减券", names(pick, AvailableCouponsFragment.class, 11).get(0));
		unreachable(() -> more(pick, NoAvailableCouponsFragment.class));
		more(pick, NoAvailableCouponsFragment.class);
		names(pick, NoAvailableCouponsFragment.class, 11);
	}

	@Test
	public void loadingMoreAfterAFailedFirstPageLeavesTheScreenUp() {
		JsonObject failed = new JsonObject();
		failed.addProperty("status", "1");
		// Every myCoupons request answers with status "1", so no tab ever receives a first page.
		server.route("/j/myshop/myCoupons/myCoupons", request -> failed);
		CouponsActivity coupons = open(CouponsActivity.class);
		// Waiting for the fragments as well as the toast ensures list() has fragments to search
		// when the pulls start.
		waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()) && coupons.getSupportFragmentManager().getFragments() != null);
		// Background threads with default Java names are drained before each pull, so no page load
		// is still running when the gesture starts.
		waitForThreads("Thread-\\d+");
		pullUp(coupons, NotUseCouponsFragment.class);
		coupons.findViewById(R.id.zhuanti_radiobtn).performClick();
		waitForThreads("Thread-\\d+");
		pullUp(coupons, UsedCouponsFragment.class);
		coupons.findViewById(R.id.wode_radiobtn).performClick();
		waitForThreads("Thread-\\d+");
		pullUp(coupons, DueCouponsFragment.class);

		DiscountCouponactivity pick = open(DiscountCouponactivity.class, checkout());
		waitForThreads("Thread-\\d+");
		pullUp(pick, AvailableCouponsFragment.class);
		pullUp(pick, NoAvailableCouponsFragment.class);
		// Passing means each pull on an empty, failed list left both screens running.
		assertTrue(!pick.isFinishing() && !coupons.isFinishing());
	}

	@Test
	public void noExpiredCouponsSaySo() {
		// Removing every link to coupon 403 leaves the due tab with no rows.
		server.store.remove("userCoupons", row -> row.get("couponId").getAsString().equals("403"));
		CouponsActivity coupons = open(CouponsActivity.class);
		waitFor(() -> coupons.getSupportFragmentManager().getFragments() != null);
		coupons.findViewById(R.id.wode_radiobtn).performClick();
		// The empty-state views sit in the list's parent layout, not in the list, so the lookup
		// goes through getParent().
		waitFor(() -> ((View) list(coupons, DueCouponsFragment.class).getParent()).findViewById(R.id.availa_img).getVisibility() == View.VISIBLE);
		assertEquals("您还没有过期的礼券哦~", ((TextView) ((View) list(coupons, DueCouponsFragment.class).getParent()).findViewById(R.id.mtxtview)).getText().toString());
	}

	@Test
	public void couponScreensComeBackWhenTheSystemRecreatesThem() {
		ActivityController<CouponsActivity> coupons = Robolectric.buildActivity(CouponsActivity.class).setup();
		names(coupons.get(), NotUseCouponsFragment.class, 1);
		coupons.get().findViewById(R.id.wode_radiobtn).performClick();
		names(coupons.get(), DueCouponsFragment.class, 1);
		// recreate() runs the system teardown and rebuild, so the fragments are restored from
		// saved state rather than added fresh.
		coupons.recreate();
		assertEquals(Arrays.asList("满减券"), names(coupons.get(), NotUseCouponsFragment.class, 1));
		assertEquals(Arrays.asList("体验券"), names(coupons.get(), UsedCouponsFragment.class, 1));
		assertEquals(Arrays.asList("春节券"), names(coupons.get(), DueCouponsFragment.class, 1));

		ActivityController<DiscountCouponactivity> pick = Robolectric.buildActivity(DiscountCouponactivity.class, checkout()).setup();
		names(pick.get(), AvailableCouponsFragment.class, 1);
		pick.recreate();
		assertEquals(Arrays.asList("满减券"), names(pick.get(), AvailableCouponsFragment.class, 1));
		// The list is looked up again after recreate because the old activity's views no longer
		// belong to the screen.
		ListView usable = list(pick.get(), AvailableCouponsFragment.class);
		usable.getAdapter().getView(1, null, usable).performClick();
		pick.get().findViewById(R.id.back_).performClick();
		assertEquals("402", Shadows.shadowOf(pick.get()).getResultIntent().getStringExtra("id"));
	}
}
