package com.dorbevan.entity;

/**
 * A delivery address. defaultAddress is 2 for the default address and 1 otherwise.
 */
public class AddressData {

	private String addressId;// 地址id
	private String consigneeName;// 收件人
	private String consigneeMobile;// 收件人电话
	private String consigneeAdress;// 详细地址
	/**
	 * Not a boolean: only 2 and 1 have meanings, so a 0 is neither default nor non-default.
	 */
	private int defaultAddress;// 2 默认地址，1 非默认
	/**
	 * The id and name pairs refer to the same entries as AddressAllEntity and
	 * AddressAllAreaEntity.
	 */
	private int provinceId;// 省id
	private String provinceName;// 省名称
	private int cityId;// 市id
	private String cityName;// 市名称

	public String getAddressId() {
		return addressId;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	public String getConsigneeAdress() {
		return consigneeAdress;
	}

	public int getDefaultAddress() {
		return defaultAddress;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

}
