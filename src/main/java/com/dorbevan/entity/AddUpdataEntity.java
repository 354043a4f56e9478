package com.dorbevan.entity;

/**
 * One delivery address fetched by its id for editing; status "SUCCESS" means it was found.
 */
public class AddUpdataEntity {

	/**
	 * This answer uses the text "SUCCESS" where most answers use "0".
	 */
	private String status;// SUCCESS 成功
	private AddressData data;// 地址详情

	public String getStatus() {
		return status;
	}

	public AddressData getData() {
		return data;
	}

}
