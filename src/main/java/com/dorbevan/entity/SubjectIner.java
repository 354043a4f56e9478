/*
 * Content of one subject: a header, an html description, collect state, a mixed list of product
 * and article items, and share data. isCollect and collectNum have setters, so a collect tap can
 * update the header locally.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 专题内容
 */
public class SubjectIner {

	private String id;// 专题id
	private String title;// 标题
	private String headImage;// 头图
	private String description;// 描述，html
	/**
	 * Boxed, and 0 means collected; unboxing a null value throws.
	 */
	private Integer isCollect;// 0 已收藏
	private int collectNum;// 收藏数
	private List<SubjectListItem> itemList;// 专题里的商品和文章
	private Share share;// 分享内容

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getDescription() {
		return description;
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

	public List<SubjectListItem> getItemList() {
		return itemList;
	}

	public Share getShare() {
		return share;
	}

	/**
	 * Share title, url and image for this subject.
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
