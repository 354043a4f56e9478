/*
 * One item inside a subject. referType says whether referId points at a product or an article.
 * Product-only labels such as price, efficacy and prescription type sit beside the text fields
 * that articles also use. isCollect and collectNum have setters for local collect updates.
 */
package com.dorbevan.entity;

/**
 * 专题里的一条：referType 为 product 或 articleInfo，referId 是它的id
 */
public class SubjectListItem {

	private String referType;
	private String referId;
	private String title;// 标题
	private String image;// 图片
	private String description;// 描述，html
	private String subTitle;// 小标题
	private String subDesc;// 小标题说明
	/**
	 * Boxed, and 0 means collected; unboxing a null value throws.
	 */
	private Integer isCollect;// 0 已收藏
	private int collectNum;// 收藏数
	private String isOtcString;// 处方类型
	private String typeString;// 药品类型
	private String isInsuranceString;// 医保
	private String efficacy;// 功效
	/**
	 * Int counted in fen, e.g. 3600 shows as 36.00 yuan.
	 */
	private int payPrice;// 价格，单位分

	public String getReferType() {
		return referType;
	}

	public String getReferId() {
		return referId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getSubDesc() {
		return subDesc;
	}

	public Integer getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(Integer isCollect) {
		this.isCollect = isCollect;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public String getIsOtcString() {
		return isOtcString;
	}

	public String getTypeString() {
		return typeString;
	}

	public String getIsInsuranceString() {
		return isInsuranceString;
	}

	public String getEfficacy() {
		return efficacy;
	}

	public int getPayPrice() {
		return payPrice;
	}

}
