/*
 * Drives the shopping flow from cart lines through checkout, coupons and payment. The tests seed
 * cart, order and address rows in server.store and then assert both the screens and the store.
 * Each test starts logged in as user 9001 with the PayTask test switch off, so a PayTask payment
 * is expected to fail unless a test turns the switch on; @After turns it off again. Each screen is
 * opened from the intent the previous screen started, and the coupon result is delivered to the
 * order screen by hand.
 */
package com.dorbevan.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.DiscountCouponactivity;
import com.dorbevan.ui.NoPaidOrderActivity;
import com.dorbevan.ui.PayActivity;
import com.dorbevan.ui.PaySuccessActivity;
import com.dorbevan.ui.ShoppingCartActivity;
import com.dorbevan.utils.ApiClient;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Job12CartTest extends ServerTestCase {
	@Before
	public void unpaid() {
		PayTask.setTestPaid(false);
		login("9001");
	}

	@After
	public void noTestPay() {
		PayTask.setTestPaid(false);
	}

	/**
	 * Inserts a cart line for user 9001 under a fresh store id and returns that id. The checkout
	 * intent later lists these ids.
	 */
	private String cart(String productId, int num) {
		JsonObject row = new JsonObject();
		row.addProperty("id", String.valueOf(server.store.nextId()));
		row.addProperty("userId", "9001");
		row.addProperty("productId", productId);
		row.addProperty("num", num);
		server.store.insert("cart", row);
		return row.get("id").getAsString();
	}

	private JsonObject cartRow(String id) {
		return server.store.byField("cart", "id", id);
	}

	private JsonObject order(Intent pay) {
		return server.store.byField("orders", "id", pay.getStringExtra("id"));
	}

	/** Row i of a list as its adapter draws it. */
	private View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until a started intent appears. The one-element array lets the lambda hand the intent
	 * it saw back to the caller.
	 */
	private Intent started() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/**
	 * Waits for the exact number of cart lines, so a leftover or missing line fails here rather
	 * than at a later assertion.
	 */
	private ShoppingCartActivity openCart(int lines) {
		ShoppingCartActivity cart = open(ShoppingCartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.shopping_carts_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines);
		return cart;
	}

	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cartToCheckoutWithACouponMakesAnUnpaidOrder() {
		String cold = cart("101", 2);
		String cough = cart("103", 1);
		ShoppingCartActivity cart = openCart(2);
		ListView list = (ListView) cart.findViewById(R.id.shopping_carts_list);
		assertEquals("感冒灵颗粒 10袋装", ((TextView) row(list, 0).findViewById(R.id.shop_name)).getText().toString());
		assertEquals("15.50", ((TextView) row(list, 0).findViewById(R.id.shop_price)).getText().toString());
		row(list, 0).findViewById(R.id.relativalayout).performClick();
		assertEquals("31.00", text(cart, R.id.all_money));
		row(list, 1).findViewById(R.id.relativalayout).performClick();
		assertEquals("39.60", text(cart, R.id.all_money));

		// edit: one more cough tablet, saved to the store, and the total follows
		cart.findViewById(R.id.hand_bianji).performClick();
		row(list, 1).findViewById(R.id.text_tianjia).performClick();
		cart.findViewById(R.id.hand_bianji).performClick();
		waitForToast("保存成功！");
		// Once the second unit of product 103 is saved, the total is 39.60 + 8.60 = 48.20.
		assertEquals("48.20", text(cart, R.id.all_money));
		assertEquals(2, cartRow(cough).get("num").getAsInt());

		cart.findViewById(R.id.textview_qujiesuan).performClick();
		Intent checkout = nextStarted();
		// The selected cart ids are passed comma-joined, in list order.
		assertEquals(cold + "," + cough, checkout.getStringExtra("myCartIdList"));
		NoPaidOrderActivity order = open(NoPaidOrderActivity.class, checkout);
		waitFor(() -> !text(order, R.id.all_money).isEmpty());
		assertEquals("收货人：林小　13800000000", text(order, R.id.name_and_tell));
		assertEquals("￥48.20", text(order, R.id.product_money));
		// The order page adds 8.00 postage, so 48.20 + 8.00 = 56.20.
		assertEquals("￥8.00", text(order, R.id.post_money));
		assertEquals("56.20", text(order, R.id.all_money));
		Screens.assertRowsFit((ListView) order.findViewById(R.id.listview));

		// the coupon page offers the user's 5 yuan coupon; picking it takes 5 yuan off
		order.findViewById(R.id.ret_youhuiquan).performClick();
		Intent pick = nextStarted();
		DiscountCouponactivity coupons = open(DiscountCouponactivity.class, pick);
		// The coupon list lives in the first fragment. It is polled until it holds three rows, and
		// row 1 is the coupon picked.
		ListView usable = (ListView) coupons.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.coupons);
		waitFor(() -> usable.getAdapter() != null && usable.getAdapter().getCount() == 3);
		row(usable, 1).performClick();
		coupons.findViewById(R.id.back_).performClick();
		// The order screen receives the coupon screen's result intent directly with
		// RESULT_CANCELED. The assertions below show that the coupon is still taken from the
		// intent.
		Shadows.shadowOf(order).receiveResult(pick, Activity.RESULT_CANCELED, Shadows.shadowOf(coupons).getResultIntent());
		assertEquals("满减券", text(order, R.id.textview_youhuiquan));
		// 56.20 − 5.00 = 51.20.
		assertEquals("51.20", text(order, R.id.all_money));

		((TextView) order.findViewById(R.id.edit_text)).setText("请尽快发货 谢谢");
		order.findViewById(R.id.tijiaodiangdan).performClick();
		Intent pay = started();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		JsonObject made = order(pay);
		assertEquals("8", made.get("status").getAsString());
		// The store keeps money in cents, so 51.20 is stored as 5120 and the 5.00 coupon as 500.
		assertEquals(5120, made.get("totalMoney").getAsInt());
		assertEquals(500, made.get("couponMoney").getAsInt());
		assertEquals("请尽快发货 谢谢", made.get("remark").getAsString());
		assertEquals(2, made.getAsJsonArray("items").size());
		// Submitting removes the ordered cart line and sets coupon 402's user row to state 2.
		assertNull(cartRow(cold));
		assertEquals("2", server.store.first("userCoupons", row -> row.get("couponId").getAsString().equals("402")).get("state").getAsString());

		// Alipay's stand-in does not pay: the code's message, no success page, the order stays unpaid
		PayActivity paying = open(PayActivity.class, pay);
		assertEquals("51.20", text(paying, R.id.totall_money));
		// Waits until the private zhifu field, read by reflection, is set before pay is pressed.
		waitFor(() -> field(paying, "zhifu") != null);
		paying.findViewById(R.id.textview_qujiesuan).performClick();
		waitForToast("支付失败");
		assertNull(nextStarted());
		assertEquals("8", order(pay).get("status").getAsString());
	}

	@Test
	public void weChatLeavesTheOrderUnpaidAndOnlyATestPaidAlipayOpensTheSuccessPage() throws Exception {
		cart("102", 1);
		ShoppingCartActivity cart = openCart(1);
		cart.findViewById(R.id.linear_layout).performClick();
		cart.findViewById(R.id.textview_qujiesuan).performClick();
		NoPaidOrderActivity checkout = open(NoPaidOrderActivity.class, nextStarted());
		waitFor(() -> !text(checkout, R.id.all_money).isEmpty());
		checkout.findViewById(R.id.tijiaodiangdan).performClick();
		Intent paying = started();
		PayActivity pay = open(PayActivity.class, paying);
		String orderNo = paying.getStringExtra("orderid");
		// Both payment fields must be set before either payment method is tried.
		waitFor(() -> field(pay, "zhifu") != null && field(pay, "weixin") != null);

		// Counting the sent requests beforehand lets the assertion pick out the single request
		// this click adds. Its prepay id is "wx" followed by the order number.
		int sent = WXAPIFactory.getSentRequests().size();
		pay.findViewById(R.id.layout_weixin).performClick();
		pay.findViewById(R.id.textview_qujiesuan).performClick();
		List<PayReq> requests = WXAPIFactory.getSentRequests();
		assertEquals(sent + 1, requests.size());
		assertEquals("wx" + orderNo, requests.get(sent).prepayId);
		// Sending that request starts no screen and leaves the order status at "8".
		assertNull(nextStarted());
		assertEquals("8", order(paying).get("status").getAsString());

		PayTask.setTestPaid(true);
		pay.findViewById(R.id.layout_zhifubao).performClick();
		pay.findViewById(R.id.textview_qujiesuan).performClick();
		Intent success = started();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// as Alipay, tell the notify_url of the order info that it was paid
		Matcher notify = Pattern.compile("notify_url=\"([^\"]+)\"").matcher(PayTask.getLastOrderInfo());
		assertTrue(notify.find());
		// Calling the notify_url taken from the order info, with the order number and
		// TRADE_SUCCESS, moves the stored status from "8" to "1".
		ApiClient.Get(notify.group(1) + "?out_trade_no=" + orderNo + "&trade_status=TRADE_SUCCESS");
		assertEquals("1", order(paying).get("status").getAsString());
		PaySuccessActivity done = open(PaySuccessActivity.class, success);
		assertEquals("订单号：" + orderNo, text(done, R.id.order_number));
		// One unit of product 102 at 22.80 plus 8.00 postage gives 30.80.
		assertEquals("￥30.80", text(done, R.id.order_money));
	}

	@Test
	public void cartRulesSelectionStockAndDelete() {
		// 120 units of product 101 exceed what the stock check allows, so adding one more in edit
		// mode is refused.
		String cold = cart("101", 120);
		String cough = cart("103", 1);
		ShoppingCartActivity cart = openCart(2);
		ListView list = (ListView) cart.findViewById(R.id.shopping_carts_list);
		// Nothing is selected yet, so checkout is refused.
		cart.findViewById(R.id.textview_qujiesuan).performClick();
		assertEquals("提交商品不能为空！", ShadowToast.getTextOfLatestToast());

		cart.findViewById(R.id.hand_bianji).performClick();
		row(list, 0).findViewById(R.id.text_tianjia).performClick();
		assertEquals("库存不足无法添加！", ShadowToast.getTextOfLatestToast());
		// In edit mode the same button deletes the selected lines, and it asks for a selection
		// first.
		cart.findViewById(R.id.textview_qujiesuan).performClick();
		assertEquals("请选择所要删除的商品！", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.relativalayout).performClick();
		cart.findViewById(R.id.textview_qujiesuan).performClick();
		waitForToast("删除成功！");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertNull(cartRow(cold));
		assertEquals("复方甘草片 100片", ((TextView) row(list, 0).findViewById(R.id.shop_name)).getText().toString());
		assertEquals(1, cartRow(cough).get("num").getAsInt());
	}

	@Test
	public void buyNowWithoutAnAddressAsksForOne() {
		// With no address, the order screen shows its add-address prompt and later refuses to
		// submit.
		server.store.remove("addresses", row -> row.get("userId").getAsString().equals("9001"));
		int orders = server.store.table("orders").size();
		Intent buy = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NoPaidOrderActivity.class);
		buy.putExtra("productId", "102");
		NoPaidOrderActivity order = open(NoPaidOrderActivity.class, buy);
		waitFor(() -> !text(order, R.id.all_money).isEmpty());
		assertEquals(View.VISIBLE, order.findViewById(R.id.tianjia_adress).getVisibility());
		// Buying now creates a cart line for product 102. This reference is the store's own row,
		// so the quantity saved below shows up on it.
		JsonObject line = server.store.first("cart", row -> row.get("productId").getAsString().equals("102"));

		// edit the quantity: saved to the store, the order reloads with the same cart line
		order.findViewById(R.id.textview_bianji).performClick();
		ListView items = (ListView) order.findViewById(R.id.listview);
		row(items, 0).findViewById(R.id.text_tianjia).performClick();
		order.findViewById(R.id.textview_bianji).performClick();
		waitForToast("保存成功！");
		// 2 × 22.80 = 45.60. The store still holds a single line for product 102, so the edit
		// updated that line rather than adding a new one.
		waitFor(() -> text(order, R.id.product_money).equals("￥45.60"));
		assertEquals(2, line.get("num").getAsInt());
		assertEquals(1, server.store.find("cart", row -> row.get("productId").getAsString().equals("102")).size());

		order.findViewById(R.id.tijiaodiangdan).performClick();
		assertEquals("请完善收货地址！", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, server.store.table("orders").size());
	}

	/**
	 * Reads a private field declared on the object's own class; getDeclaredField does not search
	 * superclasses. Any reflection failure becomes an AssertionError that fails the test.
	 */
	private static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
