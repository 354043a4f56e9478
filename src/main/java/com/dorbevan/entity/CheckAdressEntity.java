package com.dorbevan.entity;

import java.util.List;

/**
 * Shipment tracking of one order; status "0" means success.
 */
public class CheckAdressEntity {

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
		 * One order has one carrier and one waybill number for the whole tracking list.
		 */
		private String orderNo;// 订单号
		private String postCompany;// 承运来源
		private String postNo;// 运单编号
		private List<CheckItem> list;// 物流记录，最新在前

		public String getOrderNo() {
			return orderNo;
		}

		public String getPostCompany() {
			return postCompany;
		}

		public String getPostNo() {
			return postNo;
		}

		public List<CheckItem> getList() {
			return list;
		}

	}

}
