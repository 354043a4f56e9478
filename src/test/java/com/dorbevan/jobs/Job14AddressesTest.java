/*
 * Tests the address screens for user 9001: the address list, the add and edit screens, and the
 * region popup whose province and city wheels load their lists from the server in the background.
 * The wheels are driven with setCurrentItem. A screen's private cityId field, read by reflection,
 * shows when a city list has arrived: 101 after the first province's list and 301 after 广东's. One
 * helper points the api.server system property at a second server that holds a reply back, so a
 * city list arrives late. Saved results are checked in the addresses table of server.store.
 */
package com.dorbevan.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.server.ApiServer;
import com.dorbevan.ui.AddUpdataAddresses;
import com.dorbevan.ui.AddessesAddActivity;
import com.dorbevan.ui.AddessesListActivity;
import com.dorbevan.wheel.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Job14AddressesTest extends ServerTestCase {

	@Test
	public void addEditAndDeleteAnAddress() {
		login("9001");
		int count = mine().size();
		AddessesListActivity list = open(AddessesListActivity.class);
		waitFor(() -> rows(list).size() == count);
		list.findViewById(R.id.addok).performClick();
		// The add button starts the add screen, which is opened here from the recorded intent.
		AddessesAddActivity add = open(AddessesAddActivity.class, nextStarted());
		text(add, R.id.add_name).setText("王芳");
		text(add, R.id.phone).setText("13912345678");
		text(add, R.id.minute_address).setText("天河路88号");
		// switch1 is toggled here, and the saved row is expected to carry defaultAddress 2.
		add.findViewById(R.id.switch1).performClick();
		// the region wheels: 广东 on the province wheel, then 深圳市 on the city wheel
		waitFor(() -> cityId(add) == 101);
		add.findViewById(R.id.address).performClick();
		View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.id_province)).setCurrentItem(2);
		// Turning the province wheel to index 2 loads its cities. Waiting for 301 ensures they are
		// in before the city wheel moves to index 1.
		waitFor(() -> cityId(add) == 301);
		((WheelView) pop.findViewById(R.id.id_city)).setCurrentItem(1);
		pop.findViewById(R.id.btn_confirm).performClick();
		// The add screen shows the confirmed province and city joined by a comma.
		assertEquals("广东,深圳市", text(add, R.id.address).getText().toString());
		add.findViewById(R.id.addok).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.store.byField("addresses", "consigneeName", "王芳");
		assertEquals("深圳市", saved.get("cityName").getAsString());
		assertEquals(2, saved.get("defaultAddress").getAsInt());

		// listed, as the new default; editing it through the list changes it
		AddessesListActivity again = open(AddessesListActivity.class);
		waitFor(() -> rows(again).size() == count + 1);
		View row = row(again, "王芳");
		// The new address is expected first in the list, and only its row shows the acquiesce
		// marker.
		assertEquals("王芳", text(rows(again).get(0), R.id.addressname).getText().toString());
		assertEquals("天河路88号", text(row, R.id.addressaddre).getText().toString());
		for (View other : rows(again)) {
			boolean added = text(other, R.id.addressname).getText().toString().equals("王芳");
			assertEquals(added ? View.VISIBLE : View.GONE, other.findViewById(R.id.acquiesce).getVisibility());
		}
		row.findViewById(R.id.addesses_updata).performClick();
		AddUpdataAddresses edit = open(AddUpdataAddresses.class, nextStarted());
		waitFor(() -> text(edit, R.id.add_name).length() > 0);
		// The edit screen shows province and city with no separator, unlike the add screen's
		// comma.
		assertEquals("广东深圳市", text(edit, R.id.address).getText().toString());
		text(edit, R.id.add_name).setText("王芳芳");
		edit.findViewById(R.id.addok).performClick();
		waitFor(edit::isFinishing);
		assertEquals("王芳芳", server.store.byField("addresses", "addressId", saved.get("addressId").getAsString())
				.get("consigneeName").getAsString());

		// deleting it from the list removes it; cancelling first keeps it
		AddessesListActivity third = open(AddessesListActivity.class);
		waitFor(() -> rows(third).size() == count + 1);
		row(third, "王芳芳").findViewById(R.id.addesses_delete).performClick();
		// Cancelling the dialog keeps the row. Confirming deletes it, after which both the list
		// and the store are back to the starting count.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel).performClick();
		assertEquals(count + 1, rows(third).size());
		row(third, "王芳芳").findViewById(R.id.addesses_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store.byField("addresses", "consigneeName", "王芳芳"));
		assertEquals(count, rows(third).size());
		assertEquals(count, mine().size());
	}

	@Test
	public void emptyNameOrWrongMobileIsRefused() {
		login("9001");
		int count = mine().size();
		AddessesAddActivity add = open(AddessesAddActivity.class);
		// Validation order: an empty name is reported first, then a seven-digit number as wrong,
		// then an empty number. Nothing reaches the store.
		text(add, R.id.phone).setText("13912345678");
		text(add, R.id.minute_address).setText("天河路88号");
		add.findViewById(R.id.addok).performClick();
		assertEquals("请填写名字", ShadowToast.getTextOfLatestToast());
		text(add, R.id.add_name).setText("王芳");
		text(add, R.id.phone).setText("1391234");
		add.findViewById(R.id.addok).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		text(add, R.id.phone).setText("");
		add.findViewById(R.id.addok).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(count, mine().size());
	}

	@Test
	public void deletingTheLastAddressLeavesAnEmptyList() {
		login("9001");
		JsonObject last = mine().get(0);
		// Every other address of user 9001 is removed, so the one that remains is the last.
		server.store.remove("addresses", row -> row.get("userId").getAsString().equals("9001") && row != last);
		AddessesListActivity list = open(AddessesListActivity.class);
		waitFor(() -> rows(list).size() == 1);
		// Clicking add_img_rel on a row starts the edit screen for that address, where the delete
		// is made.
		rows(list).get(0).findViewById(R.id.add_img_rel).performClick();
		AddUpdataAddresses edit = open(AddUpdataAddresses.class, nextStarted());
		waitFor(() -> text(edit, R.id.add_name).length() > 0);
		edit.findViewById(R.id.delete_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallery).performClick();
		waitFor(edit::isFinishing);
		// Deleting the only address closes the edit screen with the empty-list toast. A new list
		// screen then shows text_address instead of rows.
		assertEquals("列表为空", ShadowToast.getTextOfLatestToast());
		AddessesListActivity again = open(AddessesListActivity.class);
		waitFor(() -> again.findViewById(R.id.text_address).getVisibility() == View.VISIBLE);
		assertTrue(mine().isEmpty());
	}

	@Test
	public void anAddressWithoutAPickedProvinceAndCityIsNotSaved() {
		login("9001");
		int count = mine().size();
		AddessesAddActivity add = open(AddessesAddActivity.class);
		// The first province's cities are in, but nothing was confirmed in the popup, so saving is
		// refused.
		waitFor(() -> cityId(add) == 101);
		fill(add);
		add.findViewById(R.id.addok).performClick();
		assertEquals("请选择一座城市", ShadowToast.getTextOfLatestToast());
		// Lets any background threads finish before the store is counted.
		waitForThreads("Thread-\\d+");
		assertEquals(count, mine().size());

		// the edit screen of an address deleted meanwhile loads nothing: it isn't saved with no region either
		AddessesListActivity list = open(AddessesListActivity.class);
		waitFor(() -> rows(list).size() == count);
		// The addresses vanish from the store after the list has loaded. The edit screen for the
		// first row therefore loads nothing and shows its failure toast.
		server.store.remove("addresses", row -> row.get("userId").getAsString().equals("9001"));
		rows(list).get(0).findViewById(R.id.addesses_updata).performClick();
		AddUpdataAddresses edit = open(AddUpdataAddresses.class, nextStarted());
		waitFor(() -> "保存失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		fill(edit);
		edit.findViewById(R.id.addok).performClick();
		assertEquals("请选择一座城市", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingTheRegionBeforeItsListsAreInLeavesItAsItWas() {
		login("9001");
		// With no active network reported, the region lists are not in, so confirming the popup
		// leaves the shown region empty on both screens.
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AddessesAddActivity add = open(AddessesAddActivity.class);
		add.findViewById(R.id.address).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		assertEquals("", text(add, R.id.address).getText().toString());

		// Address 601 is opened for editing directly with its AddressId and defaultAddress extras.
		AddUpdataAddresses edit = open(AddUpdataAddresses.class, new Intent(RuntimeEnvironment.getApplication(),
				AddUpdataAddresses.class).putExtra("AddressId", "601").putExtra("defaultAddress", 2));
		edit.findViewById(R.id.address).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		assertEquals("", text(edit, R.id.address).getText().toString());
	}

	@Test
	public void theRegionPopupOpenedAgainKeepsTheProvinceItShows() {
		login("9001");
		AddUpdataAddresses edit = open(AddUpdataAddresses.class, new Intent(RuntimeEnvironment.getApplication(),
				AddUpdataAddresses.class).putExtra("AddressId", "601").putExtra("defaultAddress", 2));
		waitFor(() -> text(edit, R.id.add_name).length() > 0);
		edit.findViewById(R.id.address).performClick();
		View pop = popup();
		// Waits for the threads before each wheel turn, so each turn acts on a loaded list.
		waitForThreads("Thread-\\d+");
		((WheelView) pop.findViewById(R.id.id_province)).setCurrentItem(2);
		waitForThreads("Thread-\\d+");
		((WheelView) pop.findViewById(R.id.id_city)).setCurrentItem(1);
		pop.findViewById(R.id.btn_confirm).performClick();
		assertEquals("广东,深圳市", text(edit, R.id.address).getText().toString());
		// Reopening the popup keeps 广东 on the province wheel, but the city confirmed is then 广州市,
		// and that is the city saved for 601.
		edit.findViewById(R.id.address).performClick();
		waitForThreads("Thread-\\d+");
		pop.findViewById(R.id.btn_confirm).performClick();
		assertEquals("广东,广州市", text(edit, R.id.address).getText().toString());
		edit.findViewById(R.id.addok).performClick();
		waitFor(edit::isFinishing);
		assertEquals("广州市", server.store.byField("addresses", "addressId", "601").get("cityName").getAsString());
	}

	@Test
	public void aRegionPopupClosedWithoutConfirmingLeavesTheRegionShown() {
		login("9001");
		AddessesAddActivity add = open(AddessesAddActivity.class);
		fill(add);
		waitFor(() -> cityId(add) == 101);
		add.findViewById(R.id.address).performClick();
		// Confirming straight after the first city list is in picks the first province and its
		// first city.
		popup().findViewById(R.id.btn_confirm).performClick();
		turnToGuangdongAndClose(add);
		// The popup was turned to 广东 and dismissed, yet the shown region and the saved city stay
		// as first confirmed.
		assertEquals("北京,北京市", text(add, R.id.address).getText().toString());
		add.findViewById(R.id.addok).performClick();
		waitFor(add::isFinishing);
		assertEquals("北京市", server.store.byField("addresses", "consigneeName", "王芳").get("cityName").getAsString());

		AddUpdataAddresses edit = open(AddUpdataAddresses.class, new Intent(RuntimeEnvironment.getApplication(),
				AddUpdataAddresses.class).putExtra("AddressId", "601").putExtra("defaultAddress", 2));
		waitFor(() -> text(edit, R.id.add_name).length() > 0);
		// On the edit screen the region is turned without any confirm, and 601's saved city stays
		// 北京市.
		turnToGuangdongAndClose(edit);
		edit.findViewById(R.id.addok).performClick();
		waitFor(edit::isFinishing);
		assertEquals("北京市", server.store.byField("addresses", "addressId", "601").get("cityName").getAsString());
	}

	/** Opens the screen's region popup, turns it to 广东 and closes it the way the back key does. */
	private void turnToGuangdongAndClose(Activity screen) {
		screen.findViewById(R.id.address).performClick();
		waitForThreads("Thread-\\d+");
		((WheelView) popup().findViewById(R.id.id_province)).setCurrentItem(2);
		waitFor(() -> cityId(screen) == 301);
		// Dismissing the window directly, as the back key does, bypasses the confirm button.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
	}

	@Test
	public void aLateCityListOfAProvinceTurnedPastIsNotShown() throws Exception {
		login("9001");
		AddessesAddActivity add = open(AddessesAddActivity.class);
		// The add and edit screens are given different path prefixes, so each call names the
		// prefix under which the slow server's city route is looked up.
		lateCitiesOfAProvinceTurnedPast(add, "/mall/jfsc");
		AddUpdataAddresses edit = open(AddUpdataAddresses.class, new Intent(RuntimeEnvironment.getApplication(),
				AddUpdataAddresses.class).putExtra("AddressId", "601").putExtra("defaultAddress", 2));
		waitFor(() -> text(edit, R.id.add_name).length() > 0);
		lateCitiesOfAProvinceTurnedPast(edit, "/jfsc");
	}

	/**
	 * Turns the screen's province wheel to 上海, whose cities a second replacement holds back, then on to 广东: once
	 * 上海's cities come after 广东's, the wheels and the picked city are still 广东's.
	 */
	private void lateCitiesOfAProvinceTurnedPast(Activity screen, String prefix) throws Exception {
		screen.findViewById(R.id.address).performClick();
		View pop = popup();
		waitForThreads("Thread-\\d+");
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		// A second server started on port 0 takes a free port. Its own handler for the city path
		// is wrapped so that a request counts down asked and then waits up to 10 s on answer
		// before replying.
		ApiServer slow = ApiServer.start(0);
		String path = prefix + "/area/getCitiesByProvinceId.html";
		ApiServer.Handler cities = ReflectionHelpers.<Map<String, ApiServer.Handler>>getField(slow, "routes").get(path);
		slow.route(path, request -> {
			asked.countDown();
			answer.await(10, TimeUnit.SECONDS);
			return cities.handle(request);
		});
		try {
			// Only the 上海 turn goes to the slow server. The property is pointed back before the 广东
			// turn, so 广东's cities arrive first.
			System.setProperty("api.server", "http://127.0.0.1:" + slow.port());
			((WheelView) pop.findViewById(R.id.id_province)).setCurrentItem(1);
			// Blocks until the slow request has reached its handler, so 上海's reply is certain to
			// be pending.
			assertTrue(asked.await(10, TimeUnit.SECONDS));
			System.setProperty("api.server", "http://127.0.0.1:" + server.port());
			((WheelView) pop.findViewById(R.id.id_province)).setCurrentItem(2);
			waitFor(() -> cityId(screen) == 301);
			// Releasing the held reply now makes 上海's cities come after 广东's. Waiting for the
			// threads lets that late reply be handled before the checks.
			answer.countDown();
			waitForThreads("Thread-\\d+");
		} finally {
			// Restores the property and releases the latch even when an assertion fails, so the
			// held request stops waiting and the slow server can be stopped.
			System.setProperty("api.server", "http://127.0.0.1:" + server.port());
			answer.countDown();
			slow.stop();
		}
		pop.findViewById(R.id.btn_confirm).performClick();
		// The late list must not replace 广东's: the confirmed region and cityId still belong to
		// 广东's first city, 301.
		assertEquals("广东,广州市", text(screen, R.id.address).getText().toString());
		assertEquals(301, cityId(screen));
	}

	private static View popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void fill(Activity screen) {
		text(screen, R.id.add_name).setText("王芳");
		text(screen, R.id.phone).setText("13912345678");
		text(screen, R.id.minute_address).setText("天河路88号");
	}

	private List<JsonObject> mine() {
		return server.store.find("addresses", row -> row.get("userId").getAsString().equals("9001"));
	}

	/** The city the add screen would save: its city wheel's list is in once this is that list's first city. */
	private static int cityId(Activity add) {
		return ReflectionHelpers.<Integer>getField(add, "cityId");
	}

	private static TextView text(Activity screen, int id) {
		return (TextView) screen.findViewById(id);
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	/** The address rows the list shows. */
	private static List<View> rows(Activity screen) {
		ListView listView = (ListView) screen.findViewById(R.id.address_list);
		List<View> rows = new ArrayList<View>();
		// Returns no rows while the list is hidden or has no adapter, so waitFor can poll before
		// loading ends.
		if (listView.getVisibility() == View.VISIBLE && listView.getAdapter() != null) {
			for (int i = 0; i < listView.getAdapter().getCount(); i++) {
				rows.add(listView.getAdapter().getView(i, null, listView));
			}
		}
		return rows;
	}

	/**
	 * Returns the row whose addressname equals the name, and fails with that name when no row
	 * matches.
	 */
	private static View row(Activity screen, String name) {
		for (View row : rows(screen)) {
			if (text(row, R.id.addressname).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
