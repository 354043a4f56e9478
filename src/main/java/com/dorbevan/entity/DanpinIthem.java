package com.dorbevan.entity;

/**
 * One single product; payPrice is in cents.
 */
public class DanpinIthem {

	private String id;// 商品id
	private String name;// 名称
	private String danPinImg;// 图片
	/**
	 * Cents: 1999 shows as 19.99 yuan.
	 */
	private int payPrice;// 价格（分）
	private int collectNum;// 收藏数

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDanPinImg() {
		return danPinImg;
	}

	public int getPayPrice() {
		return payPrice;
	}

	public int getCollectNum() {
		return collectNum;
	}

}
