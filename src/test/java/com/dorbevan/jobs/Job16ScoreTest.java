/*
 * Exercises the daily sign-in, the score balance, the score records list and exchanging score for
 * a product, against the test server's store. Tests log in as a user, drive the screens by
 * clicking views, and open each next activity from the intent the last screen started. The store
 * is read back to check the user's score in the users table and any score-shop order. The static
 * helpers read list rows and text views so the assertions compare plain strings.
 */
package com.dorbevan.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.adapter.SignInAdapter;
import com.dorbevan.entity.SignItem;
import com.dorbevan.ui.MoreActivity;
import com.dorbevan.ui.MyOrderActivity;
import com.dorbevan.ui.MyScoreActivity;
import com.dorbevan.ui.ScoreRecordActivity;
import com.dorbevan.ui.ScoreSubmitActivity;
import com.dorbevan.ui.ScoreSubmitSuccessActivity;
import com.dorbevan.ui.SignInActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Job16ScoreTest extends ServerTestCase {

	@Test
	public void signsInOnceADayListsEachChangeAndExchangesScoreForAProduct() throws IOException {
		login("9001");
		open(MoreActivity.class).findViewById(R.id.qiandao_jilu).performClick();
		SignInActivity sign = open(SignInActivity.class, nextStarted());
		// The day count and sign-in score appear only after the server replies, so the first field
		// is polled and the second then read directly.
		waitFor(() -> text(sign, R.id.continous_days).equals("1"));
		assertEquals("5", text(sign, R.id.signScore));
		Job02MainTest.todaysTickShows((GridView) sign.findViewById(R.id.gridview_04));
		// A second sign-in screen on the same day keeps the day count at 1, and the score stays at
		// 105: 100 from registration plus one sign-in of 5.
		SignInActivity again = open(SignInActivity.class);
		waitFor(() -> text(again, R.id.continous_days).equals("1"));
		assertEquals(105, score());

		again.findViewById(R.id.chakanjifen_textview).performClick();
		MyScoreActivity myScore = open(MyScoreActivity.class, nextStarted());
		waitFor(() -> text(myScore, R.id.score_itme_price).equals("我的积分: 105"));
		// Records list newest first, each as its amount and type.
		assertEquals(List.of("+5 签到", "+100 注册赠送"), records(myScore));
		myScore.findViewById(R.id.scorerule).performClick();
		assertTrue(Screens.page(open(WebViewActiviy.class, nextStarted())).contains("每天签到一次得5积分"));

		// Row 0 is the 50-point product 104. One tap on text_tianjia raises the quantity to 2, so
		// the order costs 100 and the score drops from 105 to 5.
		exchangeRow(myScore, 0).findViewById(R.id.score_but).performClick();
		ScoreSubmitActivity submit = open(ScoreSubmitActivity.class, nextStarted());
		waitFor(() -> text(submit, R.id.textview_address).equals("朝阳路1号"));
		assertEquals("50", text(submit, R.id.all_money));
		submit.findViewById(R.id.text_tianjia).performClick();
		submit.findViewById(R.id.tijiaodiangdan).performClick();
		waitFor(submit::isFinishing);
		ScoreSubmitSuccessActivity success = open(ScoreSubmitSuccessActivity.class, nextStarted());
		assertEquals("收货人：林小", text(success, R.id.order_name));
		assertEquals("100", text(success, R.id.order_money));
		assertEquals(5, score());
		JsonObject order = server.store.first("orders", row -> row.has("isScoreShop"));
		assertEquals("9001", order.get("userId").getAsString());
		assertEquals("104", order.getAsJsonArray("items").get(0).getAsJsonObject().get("productId").getAsString());
		ListView orders = (ListView) open(MyOrderActivity.class).findViewById(R.id.listview_myorder);
		// The order list counts as loaded once its adapter holds more than its header and footer
		// entries, that is, at least one order row.
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > orders.getHeaderViewsCount() + orders.getFooterViewsCount());
		// The first position after the headers is the newest order, the one just placed.
		View newest = orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders);
		assertEquals("100", ((TextView) newest.findViewById(R.id.totl_money)).getText().toString());
		assertEquals("50积分 X 2", Screens.shown((ListView) newest.findViewById(R.id.listview), R.id.shop_price));

		MyScoreActivity after = open(MyScoreActivity.class);
		waitFor(() -> text(after, R.id.score_itme_price).equals("我的积分: 5"));
		assertEquals(List.of("-100 积分兑换", "+5 签到", "+100 注册赠送"), records(after));
	}

	@Test
	public void aCalendarCellReusedForASignedDayShowsItsTick() {
		// Position 0 is a blank cell marked signed and before today, and position 1 is a numbered
		// day marked neither.
		List<SignItem> days = new Gson().fromJson("[{\"day\":\"\",\"date\":\"\",\"sign\":\"1\",\"todayBefore\":\"1\"},"
				+ "{\"day\":\"1\",\"date\":\"2025-03-01\",\"sign\":\"0\",\"todayBefore\":\"0\"}]", new TypeToken<List<SignItem>>() {}.getType());
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		SignInAdapter adapter = new SignInAdapter(RuntimeEnvironment.getApplication(), days, "2025-03-02");
		View cell = adapter.getView(0, null, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.imageview_time).getVisibility());
		// The cell built for position 0 is passed back as convertView, so position 1 must set the
		// tick's visibility itself rather than keep the GONE it inherits.
		assertEquals(View.VISIBLE, adapter.getView(1, cell, grid).findViewById(R.id.imageview_time).getVisibility());
	}

	@Test
	public void anExchangeWithoutEnoughScoreGetsTheMessage() {
		login("9001");
		MyScoreActivity myScore = open(MyScoreActivity.class);
		// This test does no sign-in, so the balance is the 100 from registration.
		waitFor(() -> text(myScore, R.id.score_itme_price).equals("我的积分: 100"));
		exchangeRow(myScore, 1).findViewById(R.id.score_but).performClick();
		assertEquals("您的积分不足，请先赚取足够的积分", dialogText());
		// The too-expensive row shows the dialog and starts no activity.
		assertNull(nextStarted());

		exchangeRow(myScore, 0).findViewById(R.id.score_but).performClick();
		ScoreSubmitActivity submit = open(ScoreSubmitActivity.class, nextStarted());
		waitFor(() -> text(submit, R.id.textview_address).equals("朝阳路1号"));
		// hand_bianji switches the quantity into editing; two taps of text_tianjia from 1 give 3,
		// and the second hand_bianji ends editing, giving 3 × 50 = 150, more than the 100 held.
		submit.findViewById(R.id.hand_bianji).performClick();
		for (int i = 0; i < 2; i++) {
			submit.findViewById(R.id.text_tianjia).performClick();
		}
		assertEquals("3", text(submit, R.id.textview_num));
		submit.findViewById(R.id.hand_bianji).performClick();
		assertEquals("150", text(submit, R.id.all_money));
		// The earlier dialog is kept so the wait below ends only when submitting opens a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		submit.findViewById(R.id.tijiaodiangdan).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("您的积分不足，请先赚取足够的积分", dialogText());
		assertEquals(100, score());
		// A refused exchange leaves the score and the orders table unchanged.
		assertNull(server.store.first("orders", row -> row.has("isScoreShop")));
	}

	@Test
	public void loadingMoreRecordsAppendsTheNextPage() {
		login("9001");
		// Ten share logs with scores 1 to 10 on days 11 to 20 of one month, plus the registration
		// record, give 11 records: one full page of 10 and one more.
		for (int i = 1; i <= 10; i++) {
			JsonObject log = new JsonObject();
			log.addProperty("userId", "9001");
			log.addProperty("score", i);
			log.addProperty("appType", "2");
			log.addProperty("scoreType", "分享");
			log.addProperty("scoreDate", "2025-02-" + (10 + i) + " 10:00:00");
			server.store.insert("scoreLogs", log);
		}
		ActivityController<ScoreRecordActivity> records = Robolectric.buildActivity(ScoreRecordActivity.class).setup();
		ListView list = (ListView) records.get().findViewById(R.id.score_list);
		waitFor(() -> rows(list).size() == 10);
		// The newest log, score 10, leads the first page.
		assertEquals("+10 分享", rows(list).get(0));
		// Tapping the XListView footer asks for the next page; the two-second idle lets its
		// delayed load run.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(list).size() == 11);
		// The registration record is the oldest, so it is the only row on the second page.
		assertEquals("+100 注册赠送", rows(list).get(10));

		// back on the screen, the list starts again from the first page
		records.pause().stop().restart().start().resume();
		waitFor(() -> rows(list).size() == 10);
		assertEquals("+10 分享", rows(list).get(0));
	}

	@Test
	public void aFailedSignInSaysSo() {
		login("9999");
		open(SignInActivity.class);
		// Logging in as 9999 instead of 9001 must end with this toast and nothing more.
		waitFor(() -> "签到失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The records screen the score screen opens, as its rows read "score type". */
	private List<String> records(MyScoreActivity myScore) {
		myScore.findViewById(R.id.score_jilu).performClick();
		ScoreRecordActivity records = open(ScoreRecordActivity.class, nextStarted());
		ListView list = (ListView) records.findViewById(R.id.score_list);
		waitFor(() -> !rows(list).isEmpty());
		return rows(list);
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		int headers = list.getHeaderViewsCount();
		// Headers and footers are excluded, so positions cover only record rows.
		for (int i = headers; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row reads as its amount, a space and its type, the format the records
			// assertions use.
			rows.add(((TextView) row.findViewById(R.id.scoreid)).getText() + " " + ((TextView) row.findViewById(R.id.texttype)).getText());
		}
		return rows;
	}

	private static View exchangeRow(MyScoreActivity myScore, int position) {
		ListView list = (ListView) myScore.findViewById(R.id.score_listview);
		// The position is passed straight to the adapter, with no header offset.
		return list.getAdapter().getView(position, null, list);
	}

	private static String dialogText() {
		// The message is read from the latest AlertDialog's R.id.scroe_text view, so this expects
		// a dialog to be open.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.scroe_text)).getText().toString();
	}

	private int score() {
		// The score is read from the store, not the screen, so it shows what the server really
		// charged or added.
		return server.store.byField("users", "userId", "9001").get("score").getAsInt();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
