/* Stand-in for the Alibaba trade SDK, which no registry serves: a completed trade; the stand-in never makes one. */
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
