package com.dorbevan.entity;

/**
 * One coupon. sunString is its value in yuan as text; checked marks the coupon picked in the list
 * and is not sent by the server.
 */
public class CouponsList {

	private String id;// 优惠券id
	private String name;// 名称
	/**
	 * Yuan as text, for example "5" is 5 yuan, unlike the cent prices elsewhere.
	 */
	private String sunString;// 金额（元）
	private String startDateString;// 开始日期
	private String endDateString;// 结束日期
	/**
	 * Local only: set by the list when picked and not sent by the server.
	 */
	private boolean checked;// 是否选中

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSunString() {
		return sunString;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
