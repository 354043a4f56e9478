package com.dorbevan.entity;

/**
 * Answer to adding a product to the shopping cart; status "0" means it was added.
 */
public class AddShopEntity {

	/**
	 * Kept as text, so callers compare against the string "0".
	 */
	private String status;// 状态码

	public String getStatus() {
		return status;
	}

}
