/*
 * Submit-order response: status "0" means success, errorMessage explains a failure, and PaidOrder
 * carries the created order's id, number, recipient and total.
 */
package com.dorbevan.entity;

/**
 * 提交订单的结果
 */
public class PaidEntity {

	private String status;// 0 成功
	private String errorMessage;// 失败原因
	private PaidOrder data;

	public String getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public PaidOrder getData() {
		return data;
	}

	public static class PaidOrder {

		private String id;// 订单id
		private String orderNo;// 订单编号
		private String recever;// 收件人
		private String receverPhone;// 收件人电话
		private String addres;// 地址
		/**
		 * Unlike the float amounts in NoPaidItem, this total is an int in fen, e.g. 2550 means
		 * 25.50 yuan.
		 */
		private int totalMoney;// 总计，单位分

		public String getId() {
			return id;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getRecever() {
			return recever;
		}

		public String getReceverPhone() {
			return receverPhone;
		}

		public String getAddres() {
			return addres;
		}

		public int getTotalMoney() {
			return totalMoney;
		}

	}

}
