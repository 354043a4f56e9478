/*
 * Tests search from the history screen into the results screen against the test server. Typing
 * goes through Screens.type and listed text is read with Screens.shown; the keyword reaches
 * SearchActivity as the keyword extra of the intent nextStarted returns, and that intent opens the
 * results screen. Tests cover hot words and typed suggestions, results by products, articles and
 * subjects, the empty-word message and an unknown word, paging with a new sort starting again at
 * page one, and clearing the history. scrollToEnd reaches into the grid's scroll listener to
 * deliver the idle state a real swipe ends with.
 */
package com.dorbevan.jobs;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.SearchActivity;
import com.dorbevan.ui.SearchHistryActivity;
import com.dorbevan.view.FlowLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Job07SearchTest extends ServerTestCase {
	@Test
	public void typedWordFindsProductsArticlesAndSubjectsAndJoinsHistory() {
		login("9001");
		SearchHistryActivity history = open(SearchHistryActivity.class);
		FlowLayout hot = (FlowLayout) history.findViewById(R.id.selfdrug_detail_gridview);
		waitFor(() -> hot.getChildCount() > 0);
		// The first hot word is read from the first child of the flow layout.
		assertEquals("感冒", ((TextView) hot.getChildAt(0)).getText().toString());
		Screens.type(history, R.id.hand_text, "感冒");
		ListView tips = (ListView) history.findViewById(R.id.mLVi_01);
		// Suggestions appear only after typing, so the test waits for the list to show and for its
		// adapter to be set.
		waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.getAdapter() != null);
		assertEquals("感冒灵颗粒", Screens.shown(tips, R.id.search));
		Screens.type(history, R.id.hand_text, "咳嗽");
		history.findViewById(R.id.serch_button).performClick();
		Intent next = nextStarted();
		// The search button starts the results screen with the typed word, and that very intent
		// opens it below.
		assertEquals("咳嗽", next.getStringExtra("keyword"));

		SearchActivity search = open(SearchActivity.class, next);
		GridView products = (GridView) search.findViewById(R.id.gridview_product);
		waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() > 0);
		assertEquals("复方甘草片 100片", Screens.shown(products, R.id.text_view_name));
		ListView list = (ListView) search.findViewById(R.id.listview_artcle);
		// Articles and subjects share one list view; switching kinds refills it.
		search.findViewById(R.id.article_textview).performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("咳嗽用药小常识", Screens.shown(list, R.id.textview_title));
		search.findViewById(R.id.subject_textview).performClick();
		// Waits for the subject title itself, since the list is already visible from the article
		// kind.
		waitFor(() -> list.getVisibility() == View.VISIBLE && Screens.shown(list, R.id.textview_title).equals("咳嗽专题"));

		SearchHistryActivity again = open(SearchHistryActivity.class);
		ListView words = (ListView) again.findViewById(R.id.serchhistory_list);
		waitFor(() -> words.getAdapter() != null);
		// The searched word must be first in the history on the next visit.
		assertEquals("咳嗽", words.getAdapter().getItem(0));
	}

	@Test
	public void emptyWordGetsMessageAndUnknownWordFindsNothing() {
		login("9001");
		SearchHistryActivity history = open(SearchHistryActivity.class);
		history.findViewById(R.id.serch_button).performClick();
		// With nothing typed the button only shows the toast.
		assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

		SearchActivity search = open(SearchActivity.class,
				new Intent(history, SearchActivity.class).putExtra("keyword", "维生素"));
		GridView products = (GridView) search.findViewById(R.id.gridview_product);
		waitFor(() -> products.getAdapter() != null);
		// A word no product matches gives an empty adapter and the no-result image.
		assertEquals(0, products.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.ret_image_wzd).getVisibility());
	}

	@Test
	public void theNextPageKeepsThePlaceAndANewSortStartsAgainFromPageOne() {
		// Fourteen copies of product 103 with ids 910 to 923 and prices 1000 to 1013; the test
		// then expects 15 results, ten on the first page.
		for (int i = 0; i < 14; i++) {
			JsonObject copy = server.store.byField("products", "id", "103").deepCopy();
			copy.addProperty("id", "9" + (10 + i));
			copy.addProperty("title", "咳嗽片 " + i);
			copy.addProperty("payPrice", 1000 + i);
			server.store.insert("products", copy);
		}
		SearchActivity search = open(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", "咳嗽"));
		GridView products = (GridView) search.findViewById(R.id.gridview_product);
		waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 10);
		scrollToEnd(products);
		waitFor(() -> products.getAdapter().getCount() == 15);
		// After the next page arrives the grid must still be scrolled down, not put back at the
		// top.
		assertTrue(products.getFirstVisiblePosition() > 0);

		search.findViewById(R.id.textview_quxiao).performClick();
		ListView sorts = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_popup_list);
		// Picks the third sort option in the popup's list.
		sorts.performItemClick(null, 2, 2);
		// A new sort drops the loaded pages and shows ten again.
		waitFor(() -> products.getAdapter().getCount() == 10);
		// Screens.shown gives the names joined by commas, so split returns them in grid order;
		// under this sort the seeded product comes first.
		assertEquals("复方甘草片 100片", Screens.shown(products, R.id.text_view_name).split(",")[0]);
		scrollToEnd(products);
		waitFor(() -> products.getAdapter().getCount() == 15);
		// The last copy is at index 14 under this sort.
		assertEquals("咳嗽片 13", Screens.shown(products, R.id.text_view_name).split(",")[14]);
	}

	/** Scrolls the grid to its last item and lets it come to rest, as a user's swipe does. */
	private static void scrollToEnd(GridView grid) {
		// Selecting the last position brings it into view without any touch.
		grid.setSelection(grid.getCount() - 1);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The listener is read from the AbsListView field by reflection and called with
		// SCROLL_STATE_IDLE, the state a user's swipe ends in, so the grid reacts as after a real
		// scroll.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(grid, "mOnScrollListener")
				.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void clearingEmptiesHistory() {
		login("9001");
		SearchHistryActivity history = open(SearchHistryActivity.class);
		ListView words = (ListView) history.findViewById(R.id.serchhistory_list);
		waitFor(() -> words.getAdapter() != null);
		// The seeded history for user 9001 starts with this word.
		assertEquals("头痛", words.getAdapter().getItem(0));
		history.findViewById(R.id.textview_clearhistory).performClick();
		waitFor(() -> "搜索历史清空成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After clearing, the history block is hidden.
		assertEquals(View.GONE, history.findViewById(R.id.history_layout).getVisibility());

		SearchHistryActivity again = open(SearchHistryActivity.class);
		ListView after = (ListView) again.findViewById(R.id.serchhistory_list);
		waitFor(() -> after.getAdapter() != null);
		// A fresh visit must load an empty history, so the clearing outlasts the screen that did
		// it.
		assertEquals(0, after.getAdapter().getCount());
	}
}
