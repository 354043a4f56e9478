package com.dorbevan.entity;

/**
 * One tracking step: what happened and when, as text.
 */
public class CheckItem {

	private String context;// 物流信息
	/**
	 * Kept as text and not parsed, so the order comes from the server.
	 */
	private String time;// 时间

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}

}
