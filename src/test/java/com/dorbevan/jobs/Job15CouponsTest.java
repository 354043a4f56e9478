package com.dorbevan.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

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
		waitFor(() -> {
			names.clear();
			List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
			for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
				if (page.isInstance(fragment) && fragment.getView() != null) {
					ListView list = (ListView) fragment.getView().findViewById(R.id.coupons);
					for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
						View row = list.getAdapter().getView(i, null, list);
						if (row.findViewById(R.id.duecouponname) != null) {
							names.add(((TextView) row.findViewById(R.id.duecouponname)).getText().toString());
						}
					}
				}
			}
			return names.size() == count;
		});
		return names;
	}

	private void redeem(String code) {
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
		assertEquals("1", server.store.first("userCoupons", row -> row.get("userId").getAsString().equals("9001")
				&& row.get("couponId").getAsString().equals("401")).get("state").getAsString());

		CouponsActivity again = open(CouponsActivity.class);
		assertEquals(Arrays.asList("满减券", "新人券"), names(again, NotUseCouponsFragment.class, 2));
	}

	@Test
	public void emptyWrongExpiredOrTakenCodesGetTheirMessages() {
		int owned = server.store.table("userCoupons").size();
		redeem("  ");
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
		list.getAdapter().getView(1, null, list).performClick();
		pick.findViewById(R.id.back_).performClick();
		Intent result = Shadows.shadowOf(pick).getResultIntent();
		assertEquals("满减券", result.getStringExtra("name"));
		assertEquals("402", result.getStringExtra("id"));
		assertEquals("5", result.getStringExtra("money"));
		assertTrue(pick.isFinishing());
	}
}
