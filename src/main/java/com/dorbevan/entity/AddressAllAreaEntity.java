package com.dorbevan.entity;

import java.util.List;

/**
 * The cities of one province: ids and names in the same order. The status is read by the callers
 * from the raw JSON.
 */
public class AddressAllAreaEntity {

	/**
	 * Index i of cityIds and of cityNamesArray describe the same city, so both must keep the same
	 * length and order.
	 */
	private List<Integer> cityIds;// 市id
	private String[] cityNamesArray;// 市名称

	public List<Integer> getCityIds() {
		return cityIds;
	}

	public String[] getCityNamesArray() {
		return cityNamesArray;
	}

}
