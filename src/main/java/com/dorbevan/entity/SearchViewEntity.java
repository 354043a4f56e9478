/*
 * Search-suggestion response: status "0" means success, and data is a plain list of suggested
 * words.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 搜索提示词
 */
public class SearchViewEntity {

	private String status;// 0 成功
	private List<String> data;

	public String getStatus() {
		return status;
	}

	public List<String> getData() {
		return data;
	}

}
