/*
 * Serializable item shared by personal-center lists and the points mall. The lists fill title and
 * img, while the mall fills name and image plus the points cost, original price and stock.
 */
package com.dorbevan.entity;

import java.io.Serializable;

/**
 * 个人中心列表和积分商城共用的商品/文章/话题条目
 */
public class WoDeImteEntity implements Serializable {

	private String id;
	private String title;// 标题（个人中心列表）
	private String img;// 图片（个人中心列表）
	private String name;// 名称（积分商城）
	private String image;// 图片（积分商城）
	private int exchangeScore;// 兑换所需积分
	private String showPrice;// 原价
	private int stockNum;// 库存

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public int getExchangeScore() {
		return exchangeScore;
	}

	public String getShowPrice() {
		return showPrice;
	}

	public int getStockNum() {
		return stockNum;
	}

}
