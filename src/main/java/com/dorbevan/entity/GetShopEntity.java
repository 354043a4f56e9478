package com.dorbevan.entity;

import java.util.List;

/**
 * The shopping cart; also the answer to updating or deleting cart items. Status "0" means
 * success.
 */
public class GetShopEntity {

	/**
	 * Also returned for cart updates and deletes, so one parser serves all cart calls.
	 */
	private String status;// 状态码
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		private List<ShoppingEntity> list;// 购物车商品

		public List<ShoppingEntity> getList() {
			return list;
		}

	}

}
