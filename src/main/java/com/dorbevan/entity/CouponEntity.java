package com.dorbevan.entity;

/**
 * The coupon center: first pages of expired, used and unused coupons; status "0" means success.
 */
public class CouponEntity {

	private String status;// 状态码
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * Each state has its own CouponsEntity and page count, so each list pages on its own.
		 */
		private CouponsEntity dueCoupons;// 已过期
		private CouponsEntity usedCoupons;// 已使用
		private CouponsEntity notUseCoupons;// 未使用

		public CouponsEntity getDueCoupons() {
			return dueCoupons;
		}

		public CouponsEntity getUsedCoupons() {
			return usedCoupons;
		}

		public CouponsEntity getNotUseCoupons() {
			return notUseCoupons;
		}

	}

}
