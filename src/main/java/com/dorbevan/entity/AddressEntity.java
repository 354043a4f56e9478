package com.dorbevan.entity;

import java.util.List;

/**
 * The user's delivery addresses; the status ("SUCCESS", "EMPTY") is read by the callers from
 * the raw JSON.
 */
public class AddressEntity {

	/**
	 * There is no status field here, so the raw JSON status must be checked before data is used.
	 */
	private List<AddressData> data;// 地址列表

	public List<AddressData> getData() {
		return data;
	}

}
