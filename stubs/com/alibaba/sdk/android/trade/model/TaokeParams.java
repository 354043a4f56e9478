/* Stand-in for the Alibaba trade SDK, which no registry serves: the affiliate (Taoke) parameters. */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

	public String pid;
}
