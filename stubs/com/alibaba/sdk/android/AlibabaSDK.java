/* Stand-in for the Alibaba trade SDK, which no registry serves: hands out the trade service, the only one the app asks for. */
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.trade.TradeService;

public class AlibabaSDK {

	private static final TradeService sTradeService = new TradeService();

	public static <T> T getService(Class<T> type) {
		if (type == TradeService.class) {
			return type.cast(sTradeService);
		}
		return null;
	}
}
