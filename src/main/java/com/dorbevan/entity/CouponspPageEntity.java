package com.dorbevan.entity;

/**
 * Answer to a coupon page request; status "0" means success.
 */
public class CouponspPageEntity {

	private String status;// 状态码
	/**
	 * Has the same shape as one state in CouponEntity, so both lists can share code.
	 */
	private CouponsEntity data;// 优惠券分页

	public String getStatus() {
		return status;
	}

	public CouponsEntity getData() {
		return data;
	}

}
