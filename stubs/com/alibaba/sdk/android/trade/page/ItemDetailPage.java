/* Stand-in for the Alibaba trade SDK, which no registry serves: the Taobao/Tmall item page to open. */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage {

	private final String itemId;
	private final Map<String, String> exParams;

	public ItemDetailPage(String itemId, Map<String, String> exParams) {
		this.itemId = itemId;
		this.exParams = exParams;
	}

	public String getItemId() {
		return itemId;
	}

	public Map<String, String> getExParams() {
		return exParams;
	}
}
