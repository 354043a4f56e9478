/*
 * User info for the personal-center and points pages: the avatar address and the nickname.
 */
package com.dorbevan.entity;

/**
 * 个人中心和积分页的用户信息
 */
public class UserInfoEntity {

	private String photo;// 头像
	private String realName;// 昵称

	public String getPhoto() {
		return photo;
	}

	public String getRealName() {
		return realName;
	}

}
