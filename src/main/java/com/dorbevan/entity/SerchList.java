/*
 * One search hit, shared by products, articles and subjects. Which image field is filled depends
 * on the kind: img for articles and subjects, fimg for products.
 */
package com.dorbevan.entity;

/**
 * 搜索结果的一条（商品、文章或专题）
 */
public class SerchList {

	private String id;
	private String name;// 标题
	private String img;// 图片（文章、专题）
	private String fimg;// 图片（商品）
	private String iscollect;// 0 已收藏
	private String collectnum;// 收藏数
	private String price;// 价格，单位分（商品）

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getFimg() {
		return fimg;
	}

	public String getIscollect() {
		return iscollect;
	}

	/**
	 * The setters for collect state and count let the result list update after a collect tap
	 * without reloading.
	 */
	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getCollectnum() {
		return collectnum;
	}

	public void setCollectnum(String collectnum) {
		this.collectnum = collectnum;
	}

	public String getPrice() {
		return price;
	}

}
