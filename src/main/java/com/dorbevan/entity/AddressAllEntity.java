package com.dorbevan.entity;

import java.util.List;

/**
 * All provinces: ids and names in the same order. The status is read by the callers from the
 * raw JSON.
 */
public class AddressAllEntity {

	/**
	 * Index i of providerIds and of providerNamesArray describe the same province, so both must
	 * keep the same length and order.
	 */
	private List<Integer> providerIds;// 省id
	private String[] providerNamesArray;// 省名称

	public List<Integer> getProviderIds() {
		return providerIds;
	}

	public String[] getProviderNamesArray() {
		return providerNamesArray;
	}

}
