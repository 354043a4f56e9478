/*
 * Exercises the drug list screen (MoreDrugActivity), opened with comma-separated symptom tags in
 * the targets extra, together with its right-hand drawer menu for choosing symptoms again. Rows
 * are read as the adapter builds them: position 0 shows the chosen tags and each later position
 * shows one listed entry. Results are checked against server.store, and waitFor polls until
 * loading, the drawer animation or collecting has finished.
 */
package com.dorbevan.jobs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.MoreDrugActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class Job11SymptomTest extends ServerTestCase {
	@Test
	public void drugsForChosenTagsChoosingAgainAndCollect() {
		login("9001");
		MoreDrugActivity drugs = drugs("头痛,发热");
		ListView list = (ListView) drugs.findViewById(R.id.more_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("感冒灵颗粒 10袋装,布洛芬缓释胶囊 24粒", titles(list));

		// Position 2 is the second entry after the tag row, product 102. Its collect view toggles
		// the store row on and then off again.
		View collect = list.getAdapter().getView(2, null, list).findViewById(R.id.collectNum);
		collect.performClick();
		waitFor(() -> collected("102"));
		collect.performClick();
		waitFor(() -> !collected("102"));

		DrawerLayout drawer = (DrawerLayout) drugs.findViewById(R.id.drawer_layout);
		drugs.findViewById(R.id.hand_share).performClick();
		// The drawer opens by animation. Each poll advances the main looper by 100 ms and calls
		// computeScroll to step the drag, until the right drawer counts as open.
		waitFor(() -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawer.computeScroll();
			return drawer.isDrawerOpen(drugs.findViewById(R.id.right_drawer));
		});
		ExpandableListView menu = (ExpandableListView) drugs.findViewById(R.id.seek_durg_exlistview);
		waitFor(() -> menu.getExpandableListAdapter() != null);
		((CompoundButton) drugs.findViewById(R.id.switch1)).setChecked(true);
		ListView symptoms = symptoms(menu, 1);
		symptoms.getAdapter().getView(1, null, symptoms).performClick();
		symptoms.getAdapter().getView(2, null, symptoms).performClick();
		drugs.findViewById(R.id.image_ischecked).performClick();
		MoreDrugActivity again = open(MoreDrugActivity.class, nextStarted());
		ListView other = (ListView) again.findViewById(R.id.more_listview);
		waitFor(() -> other.getAdapter() != null);
		assertEquals("蒙脱石散 10袋", titles(other));
	}

	@Test
	public void aRowReusedForADrugWithoutPriceOpensThatDrug() {
		MoreDrugActivity drugs = drugs("头痛,发热");
		ListView list = (ListView) drugs.findViewById(R.id.more_listview);
		waitFor(() -> list.getAdapter() != null);
		// Nulls the price of adapter entry 1, which is shown at position 2 because the tag row
		// takes position 0. Position 2 is then drawn into the view built for position 1, so the
		// reused row must still show and open product 102.
		ReflectionHelpers.setField(ReflectionHelpers.<List<?>>getField(list.getAdapter(), "mHomeList").get(1), "price", null);
		View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		assertEquals("布洛芬缓释胶囊 24粒", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.performClick();
		assertEquals("102", nextStarted().getStringExtra("id"));
	}

	@Test
	public void menuNeedsSeveralSymptomsAndUnmatchedTagsSayNoResult() {
		// These tags match nothing, so the no-result toast appears, yet the drawer menu still
		// loads.
		MoreDrugActivity drugs = drugs("感冒,腹泻");
		waitFor(() -> "亲，沒有匹配结果！".equals(ShadowToast.getTextOfLatestToast()));
		ExpandableListView menu = (ExpandableListView) drugs.findViewById(R.id.seek_durg_exlistview);
		waitFor(() -> menu.getExpandableListAdapter() != null);
		((CompoundButton) drugs.findViewById(R.id.switch1)).setChecked(true);
		// With multi-select on, confirming with no symptom and then with a single symptom gives
		// two different refusal toasts.
		drugs.findViewById(R.id.image_ischecked).performClick();
		assertEquals("请选选择症状！", ShadowToast.getTextOfLatestToast());
		ListView symptoms = symptoms(menu, 0);
		symptoms.getAdapter().getView(0, null, symptoms).performClick();
		drugs.findViewById(R.id.image_ischecked).performClick();
		assertEquals("多选匹配模式，需选中多个症状！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theListStaysWhenAnotherScreenComesToTheFront() {
		ActivityController<MoreDrugActivity> drugs = Robolectric.buildActivity(MoreDrugActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreDrugActivity.class).putExtra("targets", "头痛,发热")).setup();
		ListView list = (ListView) drugs.get().findViewById(R.id.more_listview);
		waitFor(() -> list.getAdapter() != null);
		// Stopping without finishing and then restarting keeps the same ListView. It must still
		// list both drugs without waiting for a new load.
		drugs.pause().stop();
		assertFalse(drugs.get().isFinishing());
		drugs.restart().start().resume();
		assertEquals("感冒灵颗粒 10袋装,布洛芬缓释胶囊 24粒", titles(list));
	}

	private MoreDrugActivity drugs(String tags) {
		return open(MoreDrugActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreDrugActivity.class).putExtra("targets", tags));
	}

	/** The symptoms of a category, as the drawer's menu lists them. */
	private static ListView symptoms(ExpandableListView menu, int category) {
		return (ListView) menu.getExpandableListAdapter().getChildView(category, 0, true, null, menu).findViewById(R.id.listview_menu);
	}

	/** The titles of the listed drugs and articles (row 0 is the chosen tags). */
	private static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		// Starts at 1 to skip the tag row. Unlike the subject screen, it runs to the last position
		// because this list has no trailing comment row.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			titles.append(i > 1 ? "," : "").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText());
		}
		return titles.toString();
	}

	/**
	 * True when the store holds a myshop_product collection row linking user 9001 to the given
	 * product.
	 */
	private boolean collected(String productId) {
		return server.store.first("collections", row -> row.get("userId").getAsString().equals("9001")
				&& row.get("dataId").getAsString().equals(productId) && row.get("type").getAsString().equals("myshop_product")) != null;
	}
}
