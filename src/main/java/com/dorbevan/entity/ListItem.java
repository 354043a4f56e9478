package com.dorbevan.entity;

/**
 * One item inside a home row: an article (referType "articleInfo") or a product.
 */
public class ListItem {

	/**
	 * "articleInfo" opens an article; the other type opens a product.
	 */
	private String referType;// 类型
	private String referId;// 目标id
	private String title;// 标题
	private String image;// 图片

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

}
