package com.dorbevan.entity;

import java.util.List;

/**
 * One page of coupons; pageNo is the number of pages there are.
 */
public class CouponsEntity {

	/**
	 * Despite the name, this is the total: a pageNo of 3 means three pages exist.
	 */
	private int pageNo;// 总页数
	private List<CouponsList> list;// 优惠券

	public int getPageNo() {
		return pageNo;
	}

	public List<CouponsList> getList() {
		return list;
	}

}
