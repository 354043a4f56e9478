/*
 * My-points response: status "0" means success, with the data object alongside.
 */
package com.dorbevan.entity;

/**
 * 我的积分
 */
public class ScoreEntity {

	private String status;// 0 成功
	private ScoreItmeEntity data;

	public String getStatus() {
		return status;
	}

	public ScoreItmeEntity getData() {
		return data;
	}

}
