/*
 * One page of personal-center items together with pageNo, the number of pages that can be loaded.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 一页条目
 */
public class PageNoDataEntity {

	private int pageNo;// 可加载到的页数
	private List<WoDeImteEntity> list;

	public int getPageNo() {
		return pageNo;
	}

	public List<WoDeImteEntity> getList() {
		return list;
	}

}
