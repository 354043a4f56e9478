/*
 * User info for the sign-in page, carrying only the avatar address.
 */
package com.dorbevan.entity;

/**
 * 签到页的用户信息
 */
public class UserInfo {

	private String photo;// 头像

	public String getPhoto() {
		return photo;
	}

}
