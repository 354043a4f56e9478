package com.dorbevan.jobs;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.MainActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 5: the products tab (DanpinFragment in MainActivity's second tab). */
public class Job05ProductsTest extends ServerTestCase {
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.text_view_name));
		}
		return names;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private GridView products() {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.main_bottom_danpin).performClick();
		waitFor(() -> main.findViewById(R.id.gridview) != null && names((GridView) main.findViewById(R.id.gridview)).size() > 0);
		while (nextStarted() != null) {
		}
		return (GridView) main.findViewById(R.id.gridview);
	}

	@Test
	public void productsTabListsSingleProductsAndOpensTheTappedOne() {
		GridView grid = products();
		assertEquals(List.of("感冒灵颗粒", "布洛芬缓释胶囊", "复方甘草片"), names(grid));
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("15.50", text(first, R.id.textview_price));
		assertEquals("" + server.store.find("collections", r -> r.get("dataId").getAsString().equals("101")).size(),
				text(first, R.id.textview_collection));
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent detail = nextStarted();
		assertEquals(DrugDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("id"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheLast() {
		for (int i = 1; i <= 9; i++) {
			JsonObject product = server.store.byField("products", "id", "101").deepCopy();
			product.addProperty("id", String.valueOf(110 + i));
			product.addProperty("name", "单品" + i);
			server.store.insert("products", product);
		}
		GridView grid = products();
		assertEquals(10, names(grid).size());
		grid.smoothScrollToPosition(9);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> names(grid).size() == 12);
		assertEquals("单品9", names(grid).get(11));
		grid.smoothScrollToPosition(11);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("已是最后一页！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cachedFirstPageShowsWhenTheServerIsUnreachable() {
		products();
		server.store.byField("products", "id", "101").addProperty("name", "感冒灵颗粒 新装");
		GridView fresh = products();
		waitFor(() -> names(fresh).contains("感冒灵颗粒 新装"));
		assertEquals(3, names(fresh).size());
		server.stop();
		GridView grid = products();
		assertEquals(List.of("感冒灵颗粒 新装", "布洛芬缓释胶囊", "复方甘草片"), names(grid));
		waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, names(grid).size());
	}
}
