/*
 * Response for one personal-center list page: status "0" means success, and data holds the page.
 */
package com.dorbevan.entity;

/**
 * 个人中心列表的一页
 */
public class WoDePageNoEntity {

	private String status;// 0 成功
	private PageNoDataEntity data;

	public String getStatus() {
		return status;
	}

	public PageNoDataEntity getData() {
		return data;
	}

}
