/*
 * Product detail object: carousel images, a price in fen, html description blocks, prescription
 * and insurance labels, stock, related items and share data. For products not sold by the store
 * itself it also carries a button label and a purchase target. isCollect is the only field with a
 * setter, so the collected state can change locally without refetching.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 商品详情；价格单位为分
 */
public class Product {

	private String id;// 商品id
	private String title;// 标题
	private String name;// 名称
	private List<String> imgUrlList;// 轮播图片
	private int collectNum;// 收藏数
	/**
	 * Boxed, and 0 means collected. It has no initializer and stays null until filled, and
	 * unboxing null throws, so compare it with equals.
	 */
	private Integer isCollect;// 0 已收藏
	private String efficacy;// 功效
	/**
	 * Int counted in fen, e.g. 1999 displays as 19.99 yuan.
	 */
	private int payPrice;// 价格
	private String description;// 描述，html
	private String domIntroduce;// 详情，html
	private String isOtcString;// 处方类型
	private String isInsuranceString;// 医保
	private String typeString;// 药品类型
	private String country;// 国家
	private String guiGe;// 规格
	private Integer stockNum;// 库存
	/**
	 * Boxed like isCollect. A value of 0 marks a product not sold by the store itself, which is
	 * the case where goWhere and target are used.
	 */
	private Integer isMy;// 0 非自营商品
	private String goWhere;// 非自营商品的购买按钮文字
	private String shopId;// 店铺，天猫商品为"天猫"
	private String thirdpartyProductId;// 天猫商品id
	private String target;// 非自营商品的购买地址
	private List<DrugListItem> itemList;// 相关推荐
	private Share share;// 分享内容

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public Integer getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(Integer isCollect) {
		this.isCollect = isCollect;
	}

	public String getEfficacy() {
		return efficacy;
	}

	public int getPayPrice() {
		return payPrice;
	}

	public String getDescription() {
		return description;
	}

	public String getDomIntroduce() {
		return domIntroduce;
	}

	public String getIsOtcString() {
		return isOtcString;
	}

	public String getIsInsuranceString() {
		return isInsuranceString;
	}

	public String getTypeString() {
		return typeString;
	}

	public String getCountry() {
		return country;
	}

	public String getGuiGe() {
		return guiGe;
	}

	public Integer getStockNum() {
		return stockNum;
	}

	public Integer getIsMy() {
		return isMy;
	}

	public String getGoWhere() {
		return goWhere;
	}

	public String getShopId() {
		return shopId;
	}

	public String getThirdpartyProductId() {
		return thirdpartyProductId;
	}

	public String getTarget() {
		return target;
	}

	public List<DrugListItem> getItemList() {
		return itemList;
	}

	public Share getShare() {
		return share;
	}

	/**
	 * Share title, url and image for this product, all read-only.
	 */
	public static class Share {

		private String title;
		private String url;
		private String img;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getImg() {
			return img;
		}

	}

}
