/*
 * Tests the drug detail screen against the test server: showing a product, adding it to the cart,
 * commenting, collecting, the error messages, and that its image pager stops once the screen is
 * gone. The product helper opens DrugDetailActivity with the id extra, and collected looks up a
 * product collection row for a user in the server store, so collection clicks are judged by what
 * the server holds rather than by the screen.
 */
package com.dorbevan.jobs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;
import com.dorbevan.ServerTestCase;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

public class Job08ProductTest extends ServerTestCase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void productShowsAndGoesToCartCommentsAndCollection() {
		login("9001");
		// A second image for product 102, so the image pager and its indicator have two entries.
		server.store.byField("products", "id", "102").getAsJsonArray("imgUrlList").add("/img/item.png");
		DrugDetailActivity detail = product("102");
		TextView name = (TextView) detail.findViewById(R.id.textview_name);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("布洛芬缓释胶囊", name.getText().toString());
		assertEquals("22.80", ((TextView) detail.findViewById(R.id.textview_price)).getText().toString());
		assertEquals("返回", Screens.word(detail.findViewById(R.id.hand_back)));
		assertEquals("购物车", Screens.word(detail.findViewById(R.id.shopping_cart)));
		assertEquals("分享", Screens.word(detail.findViewById(R.id.hand_share)));

		detail.findViewById(R.id.add_shop).performClick();
		// Waits on the server's cart row, since the add is not finished when the click returns.
		waitFor(() -> server.store.first("cart", row -> row.get("userId").getAsString().equals("9001")
				&& row.get("productId").getAsString().equals("102")) != null);
		detail.findViewById(R.id.shopping_cart).performClick();
		// The cart screen is opened from the intent the cart button started, so it receives
		// whatever extras the detail screen passed.
		ShoppingCartActivity cart = open(ShoppingCartActivity.class, nextStarted());
		ListView lines = (ListView) cart.findViewById(R.id.shopping_carts_list);
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
		assertEquals("布洛芬缓释胶囊 24粒", Screens.shown(lines, R.id.shop_name));

		// Opens the comment area before typing into its edit field.
		detail.findViewById(R.id.linear_pinglun).performClick();
		Screens.type(detail, R.id.edittext, "退烧很快");
		detail.findViewById(R.id.sendbutton).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.listview_pinglun);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0);
		assertEquals("退烧很快", Screens.shown(comments, R.id.myarticlecontent));
		Screens.type(detail, R.id.edittext, "不伤胃");
		detail.findViewById(R.id.sendbutton).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 2);
		// The newer comment is listed first.
		assertEquals("不伤胃,退烧很快", Screens.shown(comments, R.id.myarticlecontent));
		Screens.assertRowsFit(comments);
		// One indicator per image: the seeded one plus the one added above.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.img_play_ricon)).getChildCount());

		View collect = detail.findViewById(R.id.textview_collectnum);
		collect.performClick();
		waitFor(() -> collected("9001", "102"));
		// A second click must remove the same collection row again.
		collect.performClick();
		waitFor(() -> !collected("9001", "102"));
	}

	@Test
	public void emptyCommentUnknownProductAndOutsideShopGetTheirMessages() {
		login("9001");
		DrugDetailActivity detail = product("101");
		waitFor(() -> ((TextView) detail.findViewById(R.id.textview_name)).getText().length() > 0);
		// Sending with an empty field only shows a toast.
		detail.findViewById(R.id.sendbutton).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());

		// An id with no product makes the screen report it.
		product("999");
		waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));

		DrugDetailActivity tmall = product("105");
		TextView buy = (TextView) tmall.findViewById(R.id.add_shop);
		// Product 105 is bought elsewhere, so the buy button's text changes and the buy-now button
		// hides.
		waitFor(() -> buy.getText().toString().equals("去天猫购买"));
		assertEquals(View.GONE, tmall.findViewById(R.id.buy_it_now).getVisibility());
		buy.performClick();
		// The toast carries the failure code and message from the outside trade call.
		assertEquals("失败 -1Taobao trade is not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheProductStopsItsImagesTurning() {
		server.store.byField("products", "id", "102").getAsJsonArray("imgUrlList").add("/img/item.png");
		// Built through a controller so the test can drive pause, stop and destroy itself.
		ActivityController<DrugDetailActivity> detail = Robolectric.buildActivity(DrugDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DrugDetailActivity.class).putExtra("id", "102")).setup();
		ViewPager images = (ViewPager) detail.get().findViewById(R.id.action_viewpager);
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);
		// After destroy, four seconds of main-looper time pass; the pager must still be on its
		// first page, so nothing turns it once the screen is gone.
		detail.pause().stop().destroy();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, images.getCurrentItem());
	}

	private DrugDetailActivity product(String id) {
		return open(DrugDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DrugDetailActivity.class).putExtra("id", id));
	}

	private boolean collected(String userId, String productId) {
		// Matches user, data id and the product type, so a collection of another kind with the
		// same id does not count.
		return server.store.first("collections", row -> row.get("userId").getAsString().equals(userId)
				&& row.get("dataId").getAsString().equals(productId) && row.get("type").getAsString().equals("myshop_product")) != null;
	}
}
