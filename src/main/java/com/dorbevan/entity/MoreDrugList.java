/*
 * One entry of a multi-symptom query result, where type separates a product from an article. Most
 * fields are read-only strings. Only iscollect and collectnum have setters, so the app can change
 * collection state locally after a tap without reloading the list.
 */
package com.dorbevan.entity;

/**
 * 多症状查询的一条结果：type 为 product 或 articleInfo
 */
public class MoreDrugList {

	private String id;
	private String type;// product 商品，articleInfo 文章
	private String name;// 标题
	private String img;// 图片
	private String iscollect;// 0 已收藏
	private String collectnum;// 收藏数
	private String isotc;// 处方类型
	private String medicinetype;// 药品类型
	private String isinsurance;// 医保
	private String effect;// 功效，html
	private String content;// 描述，html
	/**
	 * Kept as a string counted in fen, so it must be converted before display, e.g. "1999" is
	 * 19.99 yuan.
	 */
	private String price;// 价格，单位分

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getCollectnum() {
		return collectnum;
	}

	public void setCollectnum(String collectnum) {
		this.collectnum = collectnum;
	}

	public String getIsotc() {
		return isotc;
	}

	public String getMedicinetype() {
		return medicinetype;
	}

	public String getIsinsurance() {
		return isinsurance;
	}

	public String getEffect() {
		return effect;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

}
