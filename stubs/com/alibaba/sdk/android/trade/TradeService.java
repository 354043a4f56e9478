/* Stand-in for the Alibaba trade SDK, which no registry serves: Taobao/Tmall cannot be reached, so showing an
 * item page records it (getLastPage) and the purchase never completes: the callback gets onFailure. */
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;

import java.util.Map;

public class TradeService {

	public static final int UNAVAILABLE = -1;

	private ItemDetailPage mLastPage;

	public void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, Map<String, String> extra,
			TradeProcessCallback callback) {
		mLastPage = page;
		callback.onFailure(UNAVAILABLE, "Taobao trade is not available");
	}

	public ItemDetailPage getLastPage() {
		return mLastPage;
	}
}
