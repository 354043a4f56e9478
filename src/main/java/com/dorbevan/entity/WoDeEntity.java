/*
 * Personal-center response: status "0" means success, with data alongside.
 */
package com.dorbevan.entity;

/**
 * 个人中心
 */
public class WoDeEntity {

	private String status;// 0 成功
	private WoDeDaTaEntity data;

	public String getStatus() {
		return status;
	}

	public WoDeDaTaEntity getData() {
		return data;
	}

}
