package com.dorbevan.entity;

import java.util.List;

/**
 * One page of the user's orders; also the answer to deleting or receiving an order. Status "0"
 * means success.
 */
public class GetOrderListEntity {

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
		 * Stop asking for more pages once the current page reaches this number.
		 */
		private int totalPage;// 总页数
		private List<NoPaidItem> list;// 订单

		public int getTotalPage() {
			return totalPage;
		}

		public List<NoPaidItem> getList() {
			return list;
		}

	}

}
