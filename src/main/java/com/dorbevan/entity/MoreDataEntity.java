/*
 * One page of recommended apps, together with the total number of pages from the same answer.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 推荐应用分页
 */
public class MoreDataEntity {

	private int totalPage;// 总页数
	private List<MoreDataList> dataList;// 应用列表

	public int getTotalPage() {
		return totalPage;
	}

	public List<MoreDataList> getDataList() {
		return dataList;
	}

}
