/*
 * One product line in a cart or an order, with a unit price in fen and a points cost. num and
 * selected have setters, so quantity changes and check-box state can be kept locally.
 */
package com.dorbevan.entity;

/**
 * 购物车或订单里的一件商品；selected 是购物车里的本地选中状态
 */
public class ShoppingEntity {

	private String id;// 购物车id
	private String productId;// 商品id
	private String productName;// 商品名称
	private String img;// 商品图片
	/**
	 * Boxed Integer counted in fen, e.g. 1250 is 12.50 yuan; unboxing a null value throws.
	 */
	private Integer onePrice;// 单价，单位分
	private int num;// 数量
	private Integer stockNum;// 库存
	private Integer isScoreShop;// 1 积分商品
	private int exchangeScore;// 兑换所需积分
	private boolean selected;// 是否选中

	public String getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getImg() {
		return img;
	}

	public Integer getOnePrice() {
		return onePrice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Integer getStockNum() {
		return stockNum;
	}

	public Integer getIsScoreShop() {
		return isScoreShop;
	}

	public int getExchangeScore() {
		return exchangeScore;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
