/*
 * One order returned by the server, used both when an order is generated and when it is viewed.
 * Money fields are floats counted in fen, e.g. a totalMoney of 2550.0 shows as 25.50 yuan.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 订单；金额单位为分
 */
public class NoPaidItem {

	private String id;// 订单id
	private String orderNo;// 订单编号
	private String status;// 订单状态
	private String statusString;// 状态字符串
	private String addressId;// 收件人地址id
	private String recever;// 收件人
	private String receverPhone;// 收件人电话
	private String addres;// 地址
	private String remark;// 订单备注
	/**
	 * Order lines reuse ShoppingEntity, the cart item type, so unit price and quantity are read
	 * the same way as in the cart.
	 */
	private List<ShoppingEntity> cartList;// 商品
	/**
	 * Unlike the int point fields beside it, this is a boxed Integer, so it can be null, and
	 * unboxing a null value throws.
	 */
	private Integer isScoreShop;// 1 积分商品
	private int exchangeScore;// 扣除积分
	private int scoreNum;// 可用积分
	private float scoreMoney;// 积分抵用金额
	private int giveScoreNum;// 赠送积分
	private float productMoney;// 商品总额
	private float postMoney;// 邮费
	private float couponMoney;// 优惠券金额
	private float totalMoney;// 总计

	public String getId() {
		return id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusString() {
		return statusString;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getRecever() {
		return recever;
	}

	public String getReceverPhone() {
		return receverPhone;
	}

	public String getAddres() {
		return addres;
	}

	public String getRemark() {
		return remark;
	}

	public List<ShoppingEntity> getCartList() {
		return cartList;
	}

	public Integer getIsScoreShop() {
		return isScoreShop;
	}

	public int getExchangeScore() {
		return exchangeScore;
	}

	public int getScoreNum() {
		return scoreNum;
	}

	public float getScoreMoney() {
		return scoreMoney;
	}

	public int getGiveScoreNum() {
		return giveScoreNum;
	}

	public float getProductMoney() {
		return productMoney;
	}

	public float getPostMoney() {
		return postMoney;
	}

	public float getCouponMoney() {
		return couponMoney;
	}

	public float getTotalMoney() {
		return totalMoney;
	}

}
