/*
 * Response for the more page: an integer code plus its data object.
 */
package com.dorbevan.entity;

/**
 * 更多页：推荐应用列表
 */
public class MoreEntity {

	private int code;
	private MoreDataEntity data;

	public int getCode() {
		return code;
	}

	public MoreDataEntity getData() {
		return data;
	}

}
