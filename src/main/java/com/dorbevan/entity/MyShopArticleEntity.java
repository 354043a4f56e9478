/*
 * One serializable page of personal-center items, with the total page count so callers can tell
 * when paging ends.
 */
package com.dorbevan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心的一页列表（商品、话题或分享）
 */
public class MyShopArticleEntity implements Serializable {

	private int totalPage;// 总页数
	private List<WoDeImteEntity> list;

	public int getTotalPage() {
		return totalPage;
	}

	public List<WoDeImteEntity> getList() {
		return list;
	}

}
