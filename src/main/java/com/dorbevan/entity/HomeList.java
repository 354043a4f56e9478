package com.dorbevan.entity;

import java.util.List;

/**
 * One home or subject row pointing at an article, product or subject (referType "articleInfo",
 * "product", "subject"). isCollect is 0 when collected and stays null when left out; a row with
 * items shows them in a horizontal list.
 */
public class HomeList {

	/**
	 * Decides what referId means: an article, product or subject id.
	 */
	private String referType;// 类型
	private String referId;// 目标id
	private String title;// 标题
	private String image;// 图片
	private String recommend;// 推荐语
	/**
	 * An Integer, so null (left out) stays apart from 0 (collected). Test for null before
	 * unboxing.
	 */
	private Integer isCollect;// 0 已收藏
	private int collectNum;// 收藏数
	/**
	 * When present, the row shows these items in a horizontal list instead of a single entry.
	 */
	private List<ListItem> itemList;// 子条目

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

	public String getRecommend() {
		return recommend;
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

	/**
	 * Lets the screen update the count locally after a collect request.
	 */
	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public List<ListItem> getItemList() {
		return itemList;
	}

}
