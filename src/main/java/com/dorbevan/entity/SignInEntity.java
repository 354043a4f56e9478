/*
 * Sign-in response: status "0" means success, with the data object alongside.
 */
package com.dorbevan.entity;

/**
 * 签到
 */
public class SignInEntity {

	private String status;// 0 成功
	private SingData data;

	public String getStatus() {
		return status;
	}

	public SingData getData() {
		return data;
	}

}
