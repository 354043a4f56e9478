/*
 * Checks the order screens for user 9001: the paged order list, the detail of one order, its
 * delivery trace, and the toasts or notices shown when loading fails. Rows are found by their
 * order number and compared with server.store, whose rows the tests edit before opening a screen.
 * Where a screen refreshes on a timer, the tests advance the shadow system clock while polling.
 */
package com.dorbevan.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.CheckTheLogisticsActivity;
import com.dorbevan.ui.MyOrderActivity;
import com.dorbevan.ui.OneOrderActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Job13OrdersTest extends ServerTestCase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listOpenConfirmReceiptTraceAndDelete() throws IOException {
		login("9001");
		// the shipped order holds two items
		order("702").getAsJsonArray("items").add(order("703").getAsJsonArray("items").get(0).deepCopy());
		// The count comes from the store, so the wait matches however many orders the user holds.
		int count = mine().size();
		MyOrderActivity orders = open(MyOrderActivity.class);
		waitFor(() -> rows(orders).size() == count);
		assertEquals("已发货", text(row(orders, "20250102001"), R.id.order_status));
		assertEquals("待付款", text(row(orders, "20250101001"), R.id.order_status));
		assertEquals("已完成", text(row(orders, "20241220001"), R.id.order_status));
		Screens.assertRowsFit((ListView) row(orders, "20250102001").findViewById(R.id.listview));
		orders.findViewById(R.id.textview_bianji).performClick();
		// The list's edit button starts a web page whose text must contain 怎样付款.
		assertTrue(Screens.page(open(WebViewActiviy.class, nextStarted())).contains("怎样付款"));

		// the shipped order in detail: confirming receipt moves it on
		row(orders, "20250102001").performClick();
		OneOrderActivity detail = open(OneOrderActivity.class, nextStarted());
		waitFor(() -> text(detail, R.id.order_status).equals("已发货"));
		assertEquals("20250102001", text(detail, R.id.order_id));
		Screens.assertRowsFit((ListView) detail.findViewById(R.id.listview));
		assertEquals("确认收货", text(detail, R.id.order_003));
		// Confirming receipt sets order 702's status to "3" in the store and hides the confirm
		// button.
		detail.findViewById(R.id.order_003).performClick();
		waitFor(() -> text(detail, R.id.order_status).equals("已收货"));
		assertEquals("3", order("702").get("status").getAsString());
		assertEquals(View.GONE, detail.findViewById(R.id.order_003).getVisibility());

		// its trace
		assertEquals("查看物流", text(detail, R.id.order_002));
		detail.findViewById(R.id.order_002).performClick();
		CheckTheLogisticsActivity trace = open(CheckTheLogisticsActivity.class, nextStarted());
		ListView traceList = (ListView) trace.findViewById(R.id.listview);
		waitFor(() -> traceList.getAdapter() != null);
		assertEquals("承运来源：顺丰速运", text(trace, R.id.order_company));
		// The trace of order 702 has three entries.
		assertEquals(3, traceList.getAdapter().getCount());
		assertEquals("北京市朝阳区派送中，快递员王师傅", text(traceList.getAdapter().getView(0, null, traceList), R.id.textview_context));

		// deleting the unpaid order from the list removes it
		MyOrderActivity again = open(MyOrderActivity.class);
		// A fresh list screen is opened, so the unpaid order is looked up on a list loaded after
		// the confirm.
		waitFor(() -> rows(again).size() == count);
		View unpaid = row(again, "20250101001");
		assertEquals("删除订单", text(unpaid, R.id.order_001));
		unpaid.findViewById(R.id.order_001).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The row numbered 20250101001 is order 701. After deletion the row count drops by one and
		// the store row is gone.
		assertEquals(count - 1, rows(again).size());
		assertNull(order("701"));
	}

	@Test
	public void confirmingReceiptInTheListRefreshesIt() {
		login("9001");
		int count = mine().size();
		MyOrderActivity orders = open(MyOrderActivity.class);
		waitFor(() -> rows(orders).size() == count);
		row(orders, "20250102001").findViewById(R.id.order_003).performClick();
		// the list refreshes itself 2 s after the answer: let the clock run on while waiting
		waitFor(() -> {
			// Each poll moves the clock 500 ms, so about four polls pass the 2 s delay.
			ShadowSystemClock.advanceBy(Duration.ofMillis(500));
			return text(row(orders, "20250102001"), R.id.order_status).equals("已收货");
		});
		assertEquals("3", order("702").get("status").getAsString());
	}

	@Test
	public void listPagesByTen() {
		login("9001");
		// Nine copies of order 703, with ids 800 to 808, push the user's orders past one page, so
		// the list first shows 10 rows.
		for (int i = 0; i < 9; i++) {
			JsonObject copy = order("703").deepCopy();
			copy.addProperty("id", "80" + i);
			server.store.insert("orders", copy);
		}
		MyOrderActivity orders = open(MyOrderActivity.class);
		waitFor(() -> rows(orders).size() == 10);
		ListView listView = (ListView) orders.findViewById(R.id.listview_myorder);
		// The footer is the last adapter position. Clicking it asks for the next page, which
		// arrives once the clock has moved 2 s.
		listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView)
				.findViewById(R.id.xlistview_footer_content).performClick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		waitFor(() -> rows(orders).size() == mine().size());
	}

	@Test
	public void failuresGetTheirMessages() {
		login("9001");
		// an order the user does not have
		open(OneOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), OneOrderActivity.class).putExtra("id", "999"));
		waitFor(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()));
		// no trace for an unpaid order
		open(CheckTheLogisticsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckTheLogisticsActivity.class).putExtra("id", "701"));
		waitFor(() -> "查看失败！".equals(ShadowToast.getTextOfLatestToast()));
		// a user without orders sees the empty notice
		server.store.remove("orders", row -> true);
		MyOrderActivity orders = open(MyOrderActivity.class);
		waitFor(() -> orders.findViewById(R.id.relati_img).getVisibility() == View.VISIBLE);
		// and so when the answer holds an empty list
		server.route("/j/myshop/productOrder/getOrderList", request -> JsonParser.parseString("{\"status\":\"0\",\"data\":{\"totalPage\":0,\"list\":[]}}"));
		MyOrderActivity empty = open(MyOrderActivity.class);
		waitFor(() -> empty.findViewById(R.id.relati_img).getVisibility() == View.VISIBLE);
	}

	private List<JsonObject> mine() {
		return server.store.find("orders", row -> row.get("userId").getAsString().equals("9001"));
	}

	private JsonObject order(String id) {
		return server.store.byField("orders", "id", id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the row whose order_id text equals the order number, and fails with that number when
	 * no row matches.
	 */
	private static View row(Activity screen, String orderNo) {
		for (View row : rows(screen)) {
			if (text(row, R.id.order_id).equals(orderNo)) {
				return row;
			}
		}
		throw new AssertionError("no row " + orderNo);
	}

	/** The order rows the list shows (the XListView's header and footer left out). */
	private static List<View> rows(Activity screen) {
		// Skips the list's header and footer positions. It returns an empty list before the
		// adapter is set, so waitFor can poll it from the start.
		ListView listView = (ListView) screen.findViewById(R.id.listview_myorder);
		List<View> rows = new ArrayList<View>();
		if (listView.getAdapter() != null) {
			for (int i = listView.getHeaderViewsCount(); i < listView.getAdapter().getCount() - listView.getFooterViewsCount(); i++) {
				rows.add(listView.getAdapter().getView(i, null, listView));
			}
		}
		return rows;
	}
}
