package com.dorbevan.entity;

/**
 * 签到日历的一天
 */
public class SignItem {

	private String day;// 显示的日，空串为占位
	private String date;// 日期，与 nowDate 同格式
	/**
	 * These flags are text. Compare sign and todayBefore with "0", not as numbers.
	 */
	private String sign;// 0 已签到，1 未签到
	private String todayBefore;// 0 今天之前

	public String getDay() {
		return day;
	}

	public String getDate() {
		return date;
	}

	public String getSign() {
		return sign;
	}

	public String getTodayBefore() {
		return todayBefore;
	}

}
