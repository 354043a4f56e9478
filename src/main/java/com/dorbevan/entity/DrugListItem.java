package com.dorbevan.entity;

/**
 * One recommended product; payPrice is in cents and referId is the product id.
 */
public class DrugListItem {

	/**
	 * The product id used to open the product detail.
	 */
	private String referId;// 商品id
	private String title;// 名称
	private String image;// 图片
	/**
	 * Cents: 1999 shows as 19.99 yuan.
	 */
	private int payPrice;// 价格（分）

	public String getReferId() {
		return referId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public int getPayPrice() {
		return payPrice;
	}

}
