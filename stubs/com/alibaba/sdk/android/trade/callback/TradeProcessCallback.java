/* Stand-in for the Alibaba trade SDK, which no registry serves: how a trade ends. */
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback {

	void onFailure(int code, String msg);

	void onPaySuccess(TradeResult tradeResult);
}
